// Stand-in for Minecraft's Projectile: owner (kept by UUID), shooting from a direction or a rotation, the hit test along this tick's motion and the hit hooks.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private static final float DEGREES_TO_RADIANS = (float) (Math.PI / 180.0D);

    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    public Entity m_19749_() {
        if (cachedOwner == null && ownerUUID != null && m_9236_() instanceof ServerLevel serverLevel) {
            cachedOwner = serverLevel.m_8791_(ownerUUID);
        }
        return cachedOwner;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            cachedOwner = null;
        }
    }

    // Motion of the given speed along (x, y, z), spread by inaccuracy; the rotation follows the motion.
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double spread = 0.0172275D * inaccuracy;
        Vec3 motion = new Vec3(x, y, z).m_82541_()
                .m_82520_(spread * (f_19796_.m_188500_() - f_19796_.m_188500_()),
                        spread * (f_19796_.m_188500_() - f_19796_.m_188500_()),
                        spread * (f_19796_.m_188500_() - f_19796_.m_188500_()))
                .m_82490_(velocity);
        m_20256_(motion);
        double horizontal = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        float yRot = (float) (Math.atan2(motion.f_82479_, motion.f_82481_) * (180.0D / Math.PI));
        float xRot = (float) (Math.atan2(motion.f_82480_, horizontal) * (180.0D / Math.PI));
        m_7678_(m_20185_(), m_20186_(), m_20189_(), yRot, xRot);
    }

    // Shoots the way the shooter looks and adds the shooter's own motion (vertical only when airborne).
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double x = -Math.sin(yRot * DEGREES_TO_RADIANS) * Math.cos(xRot * DEGREES_TO_RADIANS);
        double y = -Math.sin((xRot + roll) * DEGREES_TO_RADIANS);
        double z = Math.cos(yRot * DEGREES_TO_RADIANS) * Math.cos(xRot * DEGREES_TO_RADIANS);
        m_6686_(x, y, z, velocity, inaccuracy);
        Vec3 shooterMotion = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(shooterMotion.f_82479_, shooter.m_20096_() ? 0.0D : shooterMotion.f_82480_,
                shooterMotion.f_82481_));
    }

    // What this tick's motion runs into: the nearest entity it may hit before any block, else the block, else a miss.
    protected HitResult hitResultOnMove() {
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        HitResult blockHit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            to = blockHit.m_82450_();
        }
        EntityHitResult entityHit = ProjectileUtil.m_37287_(this, from, to, m_20191_().m_82369_(m_20184_()).m_82400_(1.0D),
                this::canHitEntity, Double.MAX_VALUE);
        return entityHit != null ? entityHit : blockHit;
    }

    // A projectile never hits its own shooter here (vanilla lets it once it has left the shooter's box).
    protected boolean canHitEntity(Entity target) {
        return target != this && target != m_19749_() && target.m_6084_() && target.m_6087_()
                && !(target instanceof Player player && player.m_5833_());
    }

    // Sends the hit to onHitEntity or onHitBlock.
    protected void m_6532_(HitResult hitResult) {
        if (hitResult.m_6662_() == HitResult.Type.ENTITY) {
            m_5790_((EntityHitResult) hitResult);
        } else if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            m_8060_((BlockHitResult) hitResult);
        }
    }

    protected void m_5790_(EntityHitResult hitResult) {
    }

    protected void m_8060_(BlockHitResult hitResult) {
    }
}
