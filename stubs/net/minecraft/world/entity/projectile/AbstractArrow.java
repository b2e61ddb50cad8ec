// Stand-in for Minecraft's AbstractArrow: flies by its motion with arrow gravity, hurts what it hits for speed x base damage
// (passing through up to pierce level entities) and sticks in blocks (each hit first posts ProjectileImpactEvent); base damage, pierce level and pickup rule. No crits or knockback.
package net.minecraft.world.entity.projectile;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class AbstractArrow extends Projectile {
    private static final double ARROW_GRAVITY = 0.05D;

    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0D;
    private byte pierceLevel;
    private final Set<Integer> piercedEntityIds = new HashSet<>();
    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_());
        m_5602_(shooter);
        if (shooter instanceof Player) {
            f_36705_ = Pickup.ALLOWED;
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // An arrow stuck in a block stays for good here, while Minecraft's arrow counts its ticks
        // in the ground and removes itself after 1200.
        if (inGround) {
            return;
        }
        HitResult hit = hitResultOnMove();
        if (hit.m_6662_() != HitResult.Type.MISS && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) {
            m_6532_(hit);
        }
        if (m_213877_() || inGround) {
            return;
        }
        Vec3 motion = m_20184_();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        // The drag is 0.99 even in water, where Minecraft's arrow slows by its water inertia (0.6)
        // instead.
        m_20256_(motion.m_82490_(0.99D));
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0D, -ARROW_GRAVITY, 0.0D));
        }
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        return super.canHitEntity(target) && !piercedEntityIds.contains(target.m_19879_());
    }

    @Override
    protected void m_5790_(EntityHitResult hitResult) {
        Entity target = hitResult.m_82443_();
        Entity owner = m_19749_();
        float damage = (float) Math.ceil(Math.min(Math.sqrt(m_20184_().m_82556_()) * baseDamage, Integer.MAX_VALUE));
        if (target.m_6469_(m_269291_().m_269418_(this, owner == null ? this : owner), damage)) {
            piercedEntityIds.add(target.m_19879_());
            if (piercedEntityIds.size() > pierceLevel) {
                m_146870_();
            }
        } else {
            m_20256_(m_20184_().m_82490_(-0.1D));
        }
    }

    // Sticks where it hit the block.
    @Override
    protected void m_8060_(BlockHitResult hitResult) {
        m_146884_(hitResult.m_82450_());
        m_20256_(Vec3.f_82478_);
        inGround = true;
    }

    public void m_36781_(double damage) {
        this.baseDamage = damage;
    }

    public double m_36789_() {
        return baseDamage;
    }

    public void m_36767_(byte level) {
        this.pierceLevel = level;
    }

    public byte m_36796_() {
        return pierceLevel;
    }

    /**
     * Minecraft's Pickup also has CREATIVE_ONLY, which this stub lacks.
     */
    public enum Pickup {
        DISALLOWED, ALLOWED
    }
}
