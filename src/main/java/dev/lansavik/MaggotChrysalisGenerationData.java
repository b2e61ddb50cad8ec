/*
 * Keeps saved state per level: which long position keys have already had a maze or an arena
 * generated, plus a one-time flag stored under RocSpawned. get loads this state from the level's
 * data storage under FILE_ID, or creates it there. The mark methods record additions, and m_7176_
 * writes the sets back as long arrays, which the tag constructor reads on load.
 */
package dev.lansavik;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class MaggotChrysalisGenerationData extends SavedData {
    private static final String FILE_ID = "lansavik_chrysalis_generation";
    private static final String MAZE_KEY = "MazeChunks";
    private static final String ARENA_KEY = "ArenaChunks";
    private static final String BOSS_KEY = "RocSpawned";

    private final Set<Long> mazeChunks = new HashSet<>();
    private final Set<Long> arenaChunks = new HashSet<>();
    private boolean bossSpawned;

    public MaggotChrysalisGenerationData() {
    }

    /**
     * Duplicate entries in a saved array collapse into one set entry.
     */
    private MaggotChrysalisGenerationData(CompoundTag tag) {
        for (long chunk : tag.m_128467_(MAZE_KEY)) {
            this.mazeChunks.add(chunk);
        }
        for (long chunk : tag.m_128467_(ARENA_KEY)) {
            this.arenaChunks.add(chunk);
        }
        this.bossSpawned = tag.m_128471_(BOSS_KEY);
    }

    /**
     * The same ::new reference resolves to the tag constructor or the no-argument one, depending
     * on the parameter each slot expects.
     */
    public static MaggotChrysalisGenerationData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                MaggotChrysalisGenerationData::new,
                MaggotChrysalisGenerationData::new,
                FILE_ID
        );
    }

    public boolean hasMaze(long chunkPos) {
        return this.mazeChunks.contains(chunkPos);
    }

    /**
     * m_77762_ is called only when the key is new, so marking the same key again changes nothing.
     */
    public void markMaze(long chunkPos) {
        if (this.mazeChunks.add(chunkPos)) {
            this.m_77762_();
        }
    }

    public boolean hasArena(long chunkPos) {
        return this.arenaChunks.contains(chunkPos);
    }

    public void markArena(long chunkPos) {
        if (this.arenaChunks.add(chunkPos)) {
            this.m_77762_();
        }
    }

    public boolean isBossSpawned() {
        return this.bossSpawned;
    }

    /**
     * Once set, the flag is never cleared, and repeat calls skip m_77762_.
     */
    public void markBossSpawned() {
        if (!this.bossSpawned) {
            this.bossSpawned = true;
            this.m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Sets are written as arrays in HashSet iteration order, which carries no meaning on
        // reload.
        tag.m_128388_(MAZE_KEY, this.mazeChunks.stream().mapToLong(Long::longValue).toArray());
        tag.m_128388_(ARENA_KEY, this.arenaChunks.stream().mapToLong(Long::longValue).toArray());
        tag.m_128379_(BOSS_KEY, this.bossSpawned);
        return tag;
    }
}
