// Stand-in for Minecraft's DifficultyInstance: the local difficulty handed to finalizeSpawn; keeps only the level time it was taken at.
package net.minecraft.world;

public class DifficultyInstance {
    private final long levelTime;

    public DifficultyInstance(long levelTime) {
        this.levelTime = levelTime;
    }
}
