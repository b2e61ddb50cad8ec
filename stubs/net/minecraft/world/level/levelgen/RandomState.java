// Stand-in for Minecraft's RandomState: the seeded noise state handed to generators; holds only the seed (no noise).
package net.minecraft.world.level.levelgen;

public final class RandomState {
    private final long seed;

    public RandomState(long seed) {
        this.seed = seed;
    }
}
