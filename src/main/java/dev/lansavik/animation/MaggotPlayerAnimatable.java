/*
 * Provides one shared GeckoLib animatable that stands in for entities of the type returned by
 * getReplacingEntityType. It registers a locomotion controller that picks FALL, CRAWL or IDLE, and
 * an action controller with three named one-shot triggers, headbutt, tail_sweep and molt. Its
 * instance cache is created once, together with the singleton.
 */
package dev.lansavik.animation;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import software.bernie.geckolib.animatable.GeoReplacedEntity;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class MaggotPlayerAnimatable implements GeoReplacedEntity {
    public static final MaggotPlayerAnimatable INSTANCE = new MaggotPlayerAnimatable();
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private MaggotPlayerAnimatable() {}

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Blends over 5 ticks. The check on m_20096_ comes first, so FALL wins over CRAWL even
        // while moving.
        controllers.add(MaggotGeoAnimationLibrary.locomotion(this, 5, state -> {
            Entity entity = state.getData(DataTickets.ENTITY);
            // With no ENTITY data ticket the entity is null and the choice falls through to the
            // moving check.
            if (entity != null && !entity.m_20096_()) {
                return MaggotGeoAnimationLibrary.FALL;
            }
            return state.isMoving() ? MaggotGeoAnimationLibrary.CRAWL : MaggotGeoAnimationLibrary.IDLE;
        }));
        // These keys are the names to pass when triggering an animation on the "action"
        // controller.
        controllers.add(MaggotGeoAnimationLibrary.actions(this, Map.of(
                "headbutt", MaggotGeoAnimationLibrary.PLAYER_HEADBUTT,
                "tail_sweep", MaggotGeoAnimationLibrary.PLAYER_TAIL_SWEEP,
                "molt", MaggotGeoAnimationLibrary.PLAYER_MOLT)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public EntityType<?> getReplacingEntityType() {
        return EntityType.f_20532_;
    }
}
