// Stand-in for HorseModel.
package net.minecraft.client.model;

import net.minecraft.world.entity.animal.horse.AbstractHorse;

public class HorseModel<T extends AbstractHorse> extends EntityModel<T> {
}
