// Stand-in for AbstractHorse.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.animal.Animal;

public class AbstractHorse extends Animal {
}
