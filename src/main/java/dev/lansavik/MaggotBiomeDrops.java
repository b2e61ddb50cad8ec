/*
 * Gives a chance of a bonus item when a non-creative player breaks certain blocks in the mod's
 * biomes. The break handler finds the biome at the broken position and passes it, with the block
 * state, to dropsFor. dropsFor returns that biome's material list, or an empty list when the block
 * doesn't belong to that biome's set. A nonempty list is then rolled against DROP_CHANCE, and one
 * random entry is spawned at the block's centre. The event is never cancelled, so this item comes
 * on top of the block's normal drops.
 */
package dev.lansavik;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Containers;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "lansavik", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MaggotBiomeDrops {
    /**
     * A random float must fall below this value for an item to drop.
     */
    private static final float DROP_CHANCE = 0.18F;

    private MaggotBiomeDrops() {
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        // Players with the m_150110_().f_35937_ flag get no bonus drop.
        if (player.m_150110_().f_35937_) {
            return;
        }

        BlockPos position = event.getPos();
        // An unkeyed biome becomes null. That matches no biome in dropsFor, so it yields an empty
        // list.
        ResourceKey<Biome> biome = level.m_204166_(position).m_203543_().orElse(null);
        List<RegistryObject<Item>> drops = dropsFor(biome, event.getState());
        // isEmpty is tested first, so the random source is only drawn for eligible blocks.
        if (drops.isEmpty() || level.f_46441_.m_188501_() >= DROP_CHANCE) {
            return;
        }

        // Each entry in the list is equally likely.
        RegistryObject<Item> selected = drops.get(level.f_46441_.m_188503_(drops.size()));
        // Adding 0.5 to each coordinate spawns the item at the centre of the broken block, not at
        // its corner.
        Containers.m_18992_(level, position.m_123341_() + 0.5, position.m_123342_() + 0.5, position.m_123343_() + 0.5,
                new ItemStack(selected.get()));
    }

    /**
     * The biomes are tested in order, and the first match returns. The same block gives nothing
     * outside its own biome: a block accepted in ROTTING_MARSH drops nothing in FLESH_DUNES.
     */
    private static List<RegistryObject<Item>> dropsFor(ResourceKey<Biome> biome, BlockState state) {
        if (MaggotBiomes.ROTTING_MARSH.equals(biome) && (state.m_204336_(BlockTags.f_144274_)
                || state.m_60713_(Blocks.f_50129_) || state.m_60713_(Blocks.f_220864_)
                || state.m_60713_(MaggotBlocks.BOG_TENDRILS.get()))) {
            return MaggotItems.MARSH_MATERIALS;
        }

        if (MaggotBiomes.CARRION_GROVE.equals(biome) && (state.m_204336_(BlockTags.f_13106_)
                || state.m_204336_(BlockTags.f_13035_) || state.m_60713_(Blocks.f_50072_) || state.m_60713_(Blocks.f_50073_)
                || state.m_60713_(MaggotBlocks.CARRION_MOSS.get()) || state.m_60713_(MaggotBlocks.BLOODCAP.get()))) {
            return MaggotItems.GROVE_MATERIALS;
        }

        if (MaggotBiomes.FLESH_DUNES.equals(biome) && (state.m_204336_(BlockTags.f_13029_)
                || state.m_60713_(Blocks.f_50062_) || state.m_60713_(Blocks.f_50394_) || state.m_60713_(Blocks.f_50036_)
                || state.m_60713_(MaggotBlocks.BONE_PILLAR.get()) || state.m_60713_(MaggotBlocks.SINEW_CACTUS.get())
                || state.m_60713_(MaggotBlocks.BROOD_RESIN_BUSH.get()))) {
            return MaggotItems.DUNES_MATERIALS;
        }

        if (MaggotBiomes.MARROW_TUNDRA.equals(biome) && (state.m_60713_(Blocks.f_50127_)
                || state.m_60713_(Blocks.f_50126_) || state.m_60713_(Blocks.f_50354_) || state.m_60713_(Blocks.f_50568_)
                || state.m_60713_(Blocks.f_50069_) || state.m_60713_(MaggotBlocks.MARROW_SOIL.get())
                || state.m_60713_(MaggotBlocks.MARROW_LOG.get()) || state.m_60713_(MaggotBlocks.FROSTED_LEAVES.get())
                || state.m_60713_(MaggotBlocks.FROST_BLOOM.get()))) {
            return MaggotItems.TUNDRA_MATERIALS;
        }

        // An immutable empty list tells the caller that nothing drops here.
        return List.of();
    }
}
