// Stand-in for GeckoLib's GeoReplacedEntity: animates in place of another entity type; triggerAnim records per entity.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoReplacedEntity extends GeoAnimatable {
    EntityType<?> getReplacingEntityType();

    default void triggerAnim(Entity relatedEntity, String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(relatedEntity.m_19879_())
                .tryTriggerAnimation(controllerName, animName);
    }
}
