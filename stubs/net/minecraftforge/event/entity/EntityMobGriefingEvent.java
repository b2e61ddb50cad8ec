// Stand-in for Forge's EntityMobGriefingEvent: asks whether an entity may grief; DEFAULT defers to the mobGriefing rule.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) {
        super(entity);
    }
}
