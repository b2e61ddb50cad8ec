/*
 * A thrown lance that flies until it hits something or times out, then stays fixed in place
 * ("anchored"). The anchored state lives in the synced boolean DATA_ANCHORED, which the tick, both
 * hit handlers and the save/load pair all read. anchorAt sets it to true during play; m7378
 * restores it from a tag. Once anchored, the lance ignores further hits and removes itself
 * (m_146870_) when its owner is null or in another level. Trail particles are drawn only where
 * f_46443_ is true.
 */
package dev.lansavik;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class MaggotWhiteSpineLanceProjectileEntity extends ThrowableItemProjectile {
    private static final EntityDataAccessor<Boolean> DATA_ANCHORED =
            SynchedEntityData.m_135353_(MaggotWhiteSpineLanceProjectileEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Compared with f_19797_. When it reaches 60 and f_46443_ is false, an unanchored lance
     * anchors wherever it currently is.
     */
    private static final int MAX_FLIGHT_TICKS = 60;

    public MaggotWhiteSpineLanceProjectileEntity(EntityType<? extends MaggotWhiteSpineLanceProjectileEntity> type, Level level) {
        super(type, level);
    }

    public MaggotWhiteSpineLanceProjectileEntity(Level level, LivingEntity owner) {
        super(MaggotEntities.WHITE_SPINE_LANCE_PROJECTILE.get(), owner, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ANCHORED, false);
    }

    @Override
    protected Item m_7881_() {
        return MaggotItems.WHITE_SPINE_LANCE.get();
    }

    @Override
    protected float m_7139_() {
        // Returns 0 once anchored and 0.012 while in flight.
        return this.isAnchored() ? 0.0f : 0.012f;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.isAnchored()) {
            // Zero motion and m_20242_(true) are applied again on every tick after the superclass
            // tick, not only once in anchorAt.
            this.m_20256_(Vec3.f_82478_);
            this.m_20242_(true);
            // Its lance can no longer find it once the owner has left this level: it despawns.
            Entity owner = this.m_19749_();
            if (!this.m_9236_().f_46443_ && (owner == null || owner.m_9236_() != this.m_9236_())) {
                this.m_146870_();
            }
        } else if (!this.m_9236_().f_46443_ && this.f_19797_ >= MAX_FLIGHT_TICKS) {
            this.anchorAt(this.m_20182_());
        }

        // Runs on even values of f_19797_. The second particle needs a multiple of 4, so it
        // appears at 0, 4, 8 and so on. The first particle is placed 0.35 of the motion behind the
        // lance; when anchored, motion is zero, so it sits on the lance itself.
        if (this.m_9236_().f_46443_ && (this.f_19797_ & 1) == 0) {
            Vec3 motion = this.m_20184_();
            this.m_9236_().m_7106_(
                    ParticleTypes.f_175821_,
                    this.m_20185_() - motion.f_82479_ * 0.35d,
                    this.m_20186_() - motion.f_82480_ * 0.35d,
                    this.m_20189_() - motion.f_82481_ * 0.35d,
                    0.0d,
                    0.0d,
                    0.0d
            );
            if ((this.f_19797_ & 3) == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0d, 0.0d, 0.0d);
            }
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // An anchored lance returns before doing anything, so it deals no further damage and skips
        // the superclass handling.
        if (this.isAnchored()) {
            return;
        }
        super.m_5790_(result);
        if (!this.m_9236_().f_46443_) {
            Entity target = result.m_82443_();
            Entity owner = this.m_19749_();
            // Flat 9.0 damage, with this lance and its owner passed to the source, after which the
            // lance anchors at the hit location.
            target.m_6469_(this.m_269291_().m_269390_(this, owner), 9.0f);
            this.anchorAt(result.m_82450_());
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        if (this.isAnchored()) {
            return;
        }
        super.m_8060_(result);
        if (!this.m_9236_().f_46443_) {
            // The hit face's normal is scaled to 0.16 and added, so the lance rests just off the
            // surface. For example, a normal of (0,1,0) at y=64.0 anchors it at y=64.16.
            Vec3 normal = Vec3.m_82528_(result.m_82434_().m_122436_());
            this.anchorAt(result.m_82450_().m_82549_(normal.m_82490_(0.16d)));
        }
    }

    private void anchorAt(Vec3 point) {
        this.m_6034_(point.f_82479_, point.f_82480_, point.f_82481_);
        this.m_20256_(Vec3.f_82478_);
        this.m_20242_(true);
        this.f_19804_.m_135381_(DATA_ANCHORED, true);
        // The burst (22 and 8 particles, spread 0.25 and 0.12) and the sound happen only in a
        // ServerLevel.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_175821_, point.f_82479_, point.f_82480_, point.f_82481_, 22, 0.25d, 0.25d, 0.25d, 0.02d);
            serverLevel.m_8767_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 8, 0.12d, 0.12d, 0.12d, 0.008d);
            this.m_5496_(SoundEvents.f_12515_, 1.15f, 0.72f);
        }
    }

    public boolean isAnchored() {
        return this.f_19804_.m_135370_(DATA_ANCHORED);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saved under "Anchored" so a reloaded lance keeps its state.
        tag.m_128379_("Anchored", this.isAnchored());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean anchored = tag.m_128471_("Anchored");
        this.f_19804_.m_135381_(DATA_ANCHORED, anchored);
        // m_20242_ is restored from the same flag. Motion is zeroed by the anchored branch on the
        // next tick.
        this.m_20242_(anchored);
    }
}
