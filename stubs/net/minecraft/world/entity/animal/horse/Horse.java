// Stand-in for Horse.
package net.minecraft.world.entity.animal.horse;

public class Horse extends AbstractHorse {
}
