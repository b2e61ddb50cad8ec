/*
 * Groups the wood block subclasses that share one fire behaviour. Each nested class only passes
 * its arguments to a vanilla block class and mixes in Flammable. Flammable's defaults answer
 * Forge's three fire queries from two overridable numbers: flammability, default 20, and spread
 * speed, default 5. Log and Leaves change those numbers, and the rest keep the defaults. Position,
 * state and face never affect the answers.
 */
package dev.lansavik;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraftforge.common.extensions.IForgeBlock;

final class MaggotWoodBlocks {
    /**
     * A holder for nested classes only, so it is never instantiated.
     */
    private MaggotWoodBlocks() {
    }

    /**
     * Extends IForgeBlock so its defaults replace Forge's fire hooks on every implementing block.
     * Subclasses tune fire by overriding the two maggot methods, not the hooks.
     */
    private interface Flammable extends IForgeBlock {
        default int maggotFlammability() {
            return 20;
        }

        default int maggotFireSpreadSpeed() {
            return 5;
        }

        @Override
        default int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
            // Every argument is ignored, so a block burns the same on any face and in any state.
            return maggotFlammability();
        }

        @Override
        default boolean isFlammable(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
            // Always true, so every block here can catch fire, including logs.
            return true;
        }

        @Override
        default int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
            return maggotFireSpreadSpeed();
        }
    }

    /**
     * A plain full block with the default 20 flammability and 5 spread speed.
     */
    static final class Basic extends Block implements Flammable {
        Basic(Properties properties) {
            super(properties);
        }
    }

    /**
     * A pillar block that catches fire less readily, at 5 flammability, while keeping the default
     * spread speed of 5.
     */
    static final class Log extends RotatedPillarBlock implements Flammable {
        Log(Properties properties) {
            super(properties);
        }

        @Override
        public int maggotFlammability() {
            return 5;
        }
    }

    /**
     * The most fire-prone block here, at 60 flammability and 30 spread speed.
     */
    static final class Leaves extends LeavesBlock implements Flammable {
        Leaves(Properties properties) {
            super(properties);
        }

        @Override
        public int maggotFlammability() {
            return 60;
        }

        @Override
        public int maggotFireSpreadSpeed() {
            return 30;
        }
    }

    /**
     * Stairs take a supplier of the base block's state instead of the state itself, which the
     * vanilla stair class requires.
     */
    static final class Stairs extends StairBlock implements Flammable {
        Stairs(Supplier<BlockState> baseState, Properties properties) {
            super(baseState, properties);
        }
    }

    static final class Slab extends SlabBlock implements Flammable {
        Slab(Properties properties) {
            super(properties);
        }
    }

    static final class Fence extends FenceBlock implements Flammable {
        Fence(Properties properties) {
            super(properties);
        }
    }

    /**
     * Takes a WoodType, which the vanilla gate class uses for its behaviour, with the default fire
     * values.
     */
    static final class FenceGate extends FenceGateBlock implements Flammable {
        FenceGate(Properties properties, WoodType woodType) {
            super(properties, woodType);
        }
    }

    /**
     * Doors and trapdoors take a BlockSetType, which the vanilla classes use for their behaviour,
     * with the default fire values.
     */
    static final class Door extends DoorBlock implements Flammable {
        Door(Properties properties, BlockSetType blockSetType) {
            super(properties, blockSetType);
        }
    }

    static final class Trapdoor extends TrapDoorBlock implements Flammable {
        Trapdoor(Properties properties, BlockSetType blockSetType) {
            super(properties, blockSetType);
        }
    }

    /**
     * Passes the sensitivity and block set type through unchanged, with the default fire values.
     */
    static final class PressurePlate extends PressurePlateBlock implements Flammable {
        PressurePlate(Sensitivity sensitivity, Properties properties, BlockSetType blockSetType) {
            super(sensitivity, properties, blockSetType);
        }
    }

    /**
     * How long the button stays pressed, in ticks, and whether arrows can press it both pass
     * straight to ButtonBlock.
     */
    static final class Button extends ButtonBlock implements Flammable {
        Button(Properties properties, BlockSetType blockSetType, int ticksToStayPressed, boolean arrowsCanPress) {
            super(properties, blockSetType, ticksToStayPressed, arrowsCanPress);
        }
    }
}
