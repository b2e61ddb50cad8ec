// Stand-in for Minecraft's WorldGenLevel: the level a feature writes into, with the world seed.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface WorldGenLevel extends ServerLevelAccessor {
    long m_7328_();

    default boolean m_180807_(BlockPos pos) {
        return true;
    }
}
