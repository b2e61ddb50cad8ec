/*
 * Defines a thrown projectile that uses the rot spore item. While it flies, it spawns two kinds of
 * trail particle on one side of the level. When it strikes an entity, it applies IMPACT_DAMAGE,
 * then a 60-tick, amplifier-0 effect if the damage call succeeded. A MaggotBroodQueenEntity, or a
 * larva owned by the queen that threw the glob, is skipped. On any impact the server side emits
 * two particle bursts and a sound, then calls m_146870_.
 */
package dev.lansavik;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public final class MaggotIchorGlobEntity extends ThrowableItemProjectile {
    /**
     * Amount passed to m_6469_ on an entity hit; the follow-up effect is applied only when that
     * call returns true.
     */
    private static final float IMPACT_DAMAGE = 3.5F;

    public MaggotIchorGlobEntity(EntityType<? extends MaggotIchorGlobEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Builds a glob of type ICHOR_GLOB with the given shooter passed to the superclass.
     */
    public MaggotIchorGlobEntity(Level level, LivingEntity shooter) {
        super(MaggotEntities.ICHOR_GLOB.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return MaggotItems.ROT_SPORE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.012F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Trail particles are only spawned on the client.
        if (!m_9236_().f_46443_) {
            return;
        }
        m_9236_().m_7106_(ParticleTypes.f_175833_, m_20185_(), m_20186_() + 0.05, m_20189_(), 0.0, 0.0, 0.0);
        m_9236_().m_7106_(ParticleTypes.f_123753_, m_20185_(), m_20186_(), m_20189_(), 0.0, 0.0, 0.0);
    }

    @Override
    protected void m_5790_(EntityHitResult hitResult) {
        super.m_5790_(hitResult);
        // Returns early under the same f_46443_ check that gates the trail, so damage and the
        // effect run only where that flag is false.
        if (m_9236_().f_46443_) {
            return;
        }
        Entity target = hitResult.m_82443_();
        Entity owner = m_19749_();
        // The queen and her own larvae are immune to the glob.
        if (target instanceof MaggotBroodQueenEntity || isOwnedLarva(target, owner)) {
            return;
        }

        // Tying the effect to the hurt result means a target that rejected the damage gets no
        // effect; owner is also passed as the effect's source.
        boolean hurt = target.m_6469_(m_269291_().m_269390_(this, owner), IMPACT_DAMAGE);
        if (hurt && target instanceof LivingEntity livingTarget) {
            livingTarget.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 60, 0), owner);
        }
    }

    @Override
    protected void m_6532_(HitResult hitResult) {
        super.m_6532_(hitResult);
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        serverLevel.m_8767_(
                ParticleTypes.f_123753_,
                m_20185_(),
                m_20186_(),
                m_20189_(),
                18,
                0.42,
                0.28,
                0.42,
                0.09
        );
        serverLevel.m_8767_(
                ParticleTypes.f_175833_,
                m_20185_(),
                m_20186_(),
                m_20189_(),
                10,
                0.52,
                0.34,
                0.52,
                0.025
        );
        m_5496_(SoundEvents.f_12470_, 0.9F, 0.72F);
        m_146870_();
    }

    private static boolean isOwnedLarva(Entity target, Entity owner) {
        // True only when the thrower is a queen and the target is a larva whose isOwnedBy accepts
        // that queen's m_20148_ value; a larva of another queen, or one hit by a glob with any
        // other owner including null, is not spared.
        return owner instanceof MaggotBroodQueenEntity queen
                && target instanceof MaggotLarvaEntity larva
                && larva.isOwnedBy(queen.m_20148_());
    }
}
