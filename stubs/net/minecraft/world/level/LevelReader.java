// Stand-in for Minecraft's LevelReader: adds the heightmap read straight from the block map.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    /** One above the highest block matching the heightmap type in the column, or the minimum build height. */
    default int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = this.m_151558_() - 1; y >= this.m_141937_(); y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (type.isOpaque().test(this.m_8055_(pos))) {
                return y + 1;
            }
        }
        return this.m_141937_();
    }
}
