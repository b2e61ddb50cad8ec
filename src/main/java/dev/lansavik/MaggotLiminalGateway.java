/*
 * Builds, checks and removes a gateway of frame and veil blocks in a 7-wide, 9-tall vertical grid.
 * The grid is centered two blocks from the socket and spread sideways along facing.m_122427_().
 * materialAt is the single layout used by canBuild and build. build calls canBuild first, so a
 * blocked cell means nothing is placed.
 */
package dev.lansavik;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class MaggotLiminalGateway {
	private static final int HALF_WIDTH = 3;
	private static final int HEIGHT = 8;

	private MaggotLiminalGateway() {
	}

	public static boolean canBuild(Level level, BlockPos socket, Direction facing) {
		BlockPos center = gateCenter(socket, facing);
		Direction right = facing.m_122427_();
		for (int y = 0; y <= HEIGHT; y++) {
			for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
				Material material = materialAt(x, y);
				if (material == Material.NONE) continue;
				BlockPos pos = center.m_5484_(right, x).m_6630_(y);
				BlockState existing = level.m_8055_(pos);
				// A cell that already holds frame or veil counts as free, so a gate can be rebuilt
				// over a partial or complete one.
				if (!existing.m_247087_()
					&& !existing.m_60713_(MaggotBlocks.LIMINAL_FRAME.get())
					&& !existing.m_60713_(MaggotBlocks.LIMINAL_VEIL.get())) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean build(Level level, BlockPos socket, Direction facing) {
		// The whole grid is checked before any block is placed, so a failed build changes nothing.
		if (!canBuild(level, socket, facing)) return false;
		BlockPos center = gateCenter(socket, facing);
		Direction right = facing.m_122427_();
		for (int y = 0; y <= HEIGHT; y++) {
			for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
				Material material = materialAt(x, y);
				if (material == Material.NONE) continue;
				BlockState state = material == Material.FRAME
					? MaggotBlocks.LIMINAL_FRAME.get().m_49966_()
					: MaggotBlocks.LIMINAL_VEIL.get().m_49966_();
				level.m_7731_(center.m_5484_(right, x).m_6630_(y), state, 3);
			}
		}
		return true;
	}

	public static void remove(Level level, BlockPos socket, Direction facing) {
		BlockPos center = gateCenter(socket, facing);
		Direction right = facing.m_122427_();
		for (int y = 0; y <= HEIGHT; y++) {
			for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
				// Every cell is scanned, including empty layout cells, but only frame and veil
				// blocks are cleared, so other blocks in the area stay.
				BlockPos pos = center.m_5484_(right, x).m_6630_(y);
				BlockState state = level.m_8055_(pos);
				if (state.m_60713_(MaggotBlocks.LIMINAL_FRAME.get()) || state.m_60713_(MaggotBlocks.LIMINAL_VEIL.get())) {
					level.m_7471_(pos, false);
				}
			}
		}
	}

	public static BlockPos gateCenter(BlockPos socket, Direction facing) {
		return socket.m_5484_(facing.m_122424_(), 2);
	}

	// Gate layout: a full base row, a veil flanked by frame pillars, then a narrowing crown.
	private static Material materialAt(int x, int y) {
		int absoluteX = Math.abs(x);
		if (y == 0 && absoluteX <= HALF_WIDTH) return Material.FRAME;
		// Rows 1 to 5 hold a 3-wide veil between two frame columns, 2 and 3 blocks from the center
		// on each side.
		if (y >= 1 && y <= 5) return absoluteX <= 1 ? Material.VEIL : absoluteX >= 2 ? Material.FRAME : Material.NONE;
		// The crown rows are offset toward negative x: row 6 spans -3 to 2, row 7 spans -2 to 1,
		// and row 8 has only -2 and 1.
		if (y == 6 && x >= -HALF_WIDTH && x <= 2) return Material.FRAME;
		if (y == 7 && x >= -2 && x <= 1) return Material.FRAME;
		if (y == 8 && (x == -2 || x == 1)) return Material.FRAME;
		return Material.NONE;
	}

	private enum Material {
		NONE,
		FRAME,
		VEIL
	}
}
