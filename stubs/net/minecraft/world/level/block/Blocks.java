// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, under vanilla ids, strength, light and tags.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.Tags;

public class Blocks {
    /**
     * Air is a plain Block here, where Minecraft uses its AirBlock class with an empty shape.
     */
    public static final Block f_50016_ = register("air", new Block(of().air().m_60910_().m_222994_().replaceable()));
    /**
     * None of these properties asks for the correct tool for drops or sets sound or map color,
     * while in Minecraft stone, cobblestone, ores and obsidian, for example, require the correct
     * tool.
     */
    public static final Block f_50069_ = register("stone", new Block(of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50493_ = register("dirt", new Block(of().m_60978_(0.5F)));
    public static final Block f_50546_ = register("coarse_dirt", new Block(of().m_60978_(0.5F)));
    public static final Block f_50599_ = register("podzol", new Block(of().m_60978_(0.5F)));
    public static final Block f_50652_ = register("cobblestone", new Block(of().m_60913_(2.0F, 6.0F)));
    public static final Block f_50741_ = register("spruce_planks", new Block(of().m_60913_(2.0F, 3.0F)));
    public static final Block f_50745_ = register("dark_oak_planks", new Block(of().m_60913_(2.0F, 3.0F)));
    public static final Block f_50752_ = register("bedrock", new Block(of().m_60913_(-1.0F, 3600000.0F).m_222994_()));
    public static final Block f_49990_ = register("water", new LiquidBlock(() -> Fluids.f_76193_,
            of().m_60910_().m_60978_(100.0F).m_222994_().m_280170_().replaceable()));
    public static final Block f_49991_ = register("lava", new LiquidBlock(() -> Fluids.f_76195_,
            of().m_60910_().m_60978_(100.0F).m_60953_(state -> 15).m_222994_().m_280170_().replaceable()));
    public static final Block f_49993_ = register("red_sand", new SandBlock(11098145, of().m_60978_(0.5F)));
    /**
     * Gravel is a plain Block here, so it has no falling behavior, while Minecraft's gravel is a
     * falling block.
     */
    public static final Block f_49994_ = register("gravel", new Block(of().m_60978_(0.6F)));
    public static final Block f_49996_ = register("iron_ore", new Block(of().m_60913_(3.0F, 3.0F)));
    public static final Block f_50000_ = register("spruce_log", new RotatedPillarBlock(of().m_60978_(2.0F)));
    public static final Block f_50004_ = register("dark_oak_log", new RotatedPillarBlock(of().m_60978_(2.0F)));
    public static final Block f_50051_ = register("spruce_leaves", new LeavesBlock(of().m_60978_(0.2F).m_60955_()));
    public static final Block f_50055_ = register("dark_oak_leaves", new LeavesBlock(of().m_60978_(0.2F).m_60955_()));
    public static final Block f_50062_ = register("sandstone", new Block(of().m_60978_(0.8F)));
    /**
     * Fern, dead bush, azure bluet and both mushrooms are plain BushBlocks here, where Minecraft
     * gives each its own class (tall grass, dead bush, flower, mushroom) with its own rules.
     */
    public static final Block f_50035_ = register("fern", new BushBlock(of().m_60910_().m_60966_().replaceable()));
    public static final Block f_50036_ = register("dead_bush", new BushBlock(of().m_60910_().m_60966_().replaceable()));
    public static final Block f_50115_ = register("azure_bluet", new BushBlock(of().m_60910_().m_60966_()));
    public static final Block f_50072_ = register("brown_mushroom",
            new BushBlock(of().m_60910_().m_60966_().m_60953_(state -> 1)));
    public static final Block f_50073_ = register("red_mushroom", new BushBlock(of().m_60910_().m_60966_()));
    public static final Block f_50078_ = register("bookshelf", new Block(of().m_60978_(1.5F)));
    public static final Block f_50079_ = register("mossy_cobblestone", new Block(of().m_60913_(2.0F, 6.0F)));
    public static final Block f_50080_ = register("obsidian", new Block(of().m_60913_(50.0F, 1200.0F)));
    /**
     * Soul fire is a plain Block here rather than Minecraft's soul fire class with its fire
     * behavior.
     */
    public static final Block f_50084_ = register("soul_fire",
            new Block(of().m_60910_().m_60966_().m_60953_(state -> 10).m_222994_().replaceable()));
    public static final Block f_50087_ = register("chest", new ChestBlock(of().m_60978_(2.5F)));
    /**
     * Farmland, ladder, snow layer, ice, cactus and the nether portal are plain Blocks here, while
     * each has its own class in Minecraft.
     */
    public static final Block f_50093_ = register("farmland", new Block(of().m_60978_(0.6F)));
    public static final Block f_50092_ = register("wheat", new CropBlock(of().m_60910_().m_60966_()));
    public static final Block f_50155_ = register("ladder", new Block(of().m_60978_(0.4F).m_60955_()));
    public static final Block f_50125_ = register("snow", new Block(of().m_60978_(0.1F).m_60910_().replaceable()));
    public static final Block f_50126_ = register("ice", new Block(of().m_60978_(0.5F).m_60955_()));
    public static final Block f_50127_ = register("snow_block", new Block(of().m_60978_(0.2F)));
    public static final Block f_50128_ = register("cactus", new Block(of().m_60978_(0.4F)));
    public static final Block f_50129_ = register("clay", new Block(of().m_60978_(0.6F)));
    public static final Block f_50134_ = register("netherrack", new Block(of().m_60978_(0.4F)));
    public static final Block f_50135_ = register("soul_sand", new Block(of().m_60978_(0.5F)));
    public static final Block f_50136_ = register("soul_soil", new Block(of().m_60978_(0.5F)));
    public static final Block f_50137_ = register("basalt", new RotatedPillarBlock(of().m_60913_(1.25F, 4.2F)));
    public static final Block f_50138_ = register("polished_basalt",
            new RotatedPillarBlock(of().m_60913_(1.25F, 4.2F)));
    public static final Block f_50142_ = register("nether_portal",
            new Block(of().m_60910_().m_60978_(-1.0F).m_60953_(state -> 11).m_222994_()));
    public static final Block f_50183_ = register("iron_bars", new Block(of().m_60913_(5.0F, 6.0F).m_60955_()));
    public static final Block f_50195_ = register("mycelium", new Block(of().m_60978_(0.6F)));
    public static final Block f_50197_ = register("nether_bricks", new Block(of().m_60913_(2.0F, 6.0F)));
    public static final Block f_50201_ = register("enchanting_table",
            new Block(of().m_60913_(5.0F, 1200.0F).m_60953_(state -> 7)));
    public static final Block f_50223_ = register("mossy_stone_bricks", new Block(of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50224_ = register("cracked_stone_bricks", new Block(of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50225_ = register("chiseled_stone_bricks", new Block(of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50259_ = register("end_stone", new Block(of().m_60913_(3.0F, 9.0F)));
    public static final Block f_50281_ = register("polished_diorite", new Block(of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50354_ = register("packed_ice", new Block(of().m_60978_(0.5F)));
    public static final Block f_50378_ = register("prismarine_bricks", new Block(of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50379_ = register("dark_prismarine", new Block(of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50386_ = register("sea_lantern", new Block(of().m_60978_(0.3F).m_60953_(state -> 15)));
    public static final Block f_50394_ = register("red_sandstone", new Block(of().m_60978_(0.8F)));
    public static final Block f_50396_ = register("cut_red_sandstone", new Block(of().m_60978_(0.8F)));
    public static final Block f_50473_ = register("smooth_red_sandstone", new Block(of().m_60913_(2.0F, 6.0F)));
    public static final Block f_50491_ = register("chorus_flower", new Block(of().m_60978_(0.4F).m_60955_()));
    public static final Block f_50492_ = register("purpur_block", new Block(of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50443_ = register("end_stone_bricks", new Block(of().m_60913_(3.0F, 9.0F)));
    public static final Block f_50449_ = register("frosted_ice", new Block(of().m_60978_(0.5F).m_60955_()));
    /**
     * Magma block is a plain Block here, without Minecraft's damage to entities standing on it.
     */
    public static final Block f_50450_ = register("magma_block", new Block(of().m_60978_(0.5F).m_60953_(state -> 3)));
    public static final Block f_50451_ = register("nether_wart_block", new Block(of().m_60978_(1.0F)));
    public static final Block f_50452_ = register("red_nether_bricks", new Block(of().m_60913_(2.0F, 6.0F)));
    public static final Block f_50453_ = register("bone_block", new RotatedPillarBlock(of().m_60978_(2.0F)));
    /**
     * Blue ice, like ice and packed ice above, sets no friction here, while Minecraft gives all
     * three a higher friction value that makes them slippery.
     */
    public static final Block f_50568_ = register("blue_ice", new Block(of().m_60978_(2.8F)));
    public static final Block f_50609_ = register("stone_brick_wall", new Block(of().m_60913_(1.5F, 6.0F)));
    /**
     * Loom, barrel and bell are plain Blocks here, with none of the menus, storage or ringing that
     * their Minecraft classes provide.
     */
    public static final Block f_50617_ = register("loom", new Block(of().m_60978_(2.5F)));
    public static final Block f_50618_ = register("barrel", new Block(of().m_60978_(2.5F)));
    public static final Block f_50680_ = register("bell", new Block(of().m_60978_(5.0F).m_60955_()));
    public static final Block f_50682_ = register("soul_lantern",
            new Block(of().m_60978_(3.5F).m_60953_(state -> 10).m_60955_()));
    public static final Block f_50686_ = register("warped_stem", new RotatedPillarBlock(of().m_60978_(2.0F)));
    public static final Block f_50690_ = register("warped_nylium", new Block(of().m_60978_(0.4F)));
    /**
     * The fungus and roots are BushBlocks here, where Minecraft uses its own fungus and roots
     * classes.
     */
    public static final Block f_50691_ = register("warped_fungus", new BushBlock(of().m_60910_().m_60966_()));
    public static final Block f_50693_ = register("warped_roots",
            new BushBlock(of().m_60910_().m_60966_().replaceable()));
    public static final Block f_50695_ = register("crimson_stem", new RotatedPillarBlock(of().m_60978_(2.0F)));
    public static final Block f_50697_ = register("crimson_hyphae", new RotatedPillarBlock(of().m_60978_(2.0F)));
    public static final Block f_50699_ = register("crimson_nylium", new Block(of().m_60978_(0.4F)));
    public static final Block f_50701_ = register("shroomlight", new Block(of().m_60978_(1.0F).m_60953_(state -> 15)));
    public static final Block f_50655_ = register("crimson_planks", new Block(of().m_60913_(2.0F, 3.0F)));
    public static final Block f_50706_ = register("gilded_blackstone", new Block(of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50721_ = register("netherite_block", new Block(of().m_60913_(50.0F, 1200.0F)));
    public static final Block f_50723_ = register("crying_obsidian",
            new Block(of().m_60913_(50.0F, 1200.0F).m_60953_(state -> 10)));
    /**
     * Respawn anchor is a plain Block here, with no charge property and none of the
     * charge-dependent light it has in Minecraft.
     */
    public static final Block f_50724_ = register("respawn_anchor", new Block(of().m_60913_(50.0F, 1200.0F)));
    public static final Block f_50730_ = register("blackstone", new Block(of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50735_ = register("polished_blackstone_bricks", new Block(of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50736_ = register("cracked_polished_blackstone_bricks",
            new Block(of().m_60913_(1.5F, 6.0F)));
    public static final Block f_152490_ = register("amethyst_block", new Block(of().m_60978_(1.5F)));
    /**
     * Minecraft's amethyst cluster is its own class that also declares a waterlogged property;
     * this one declares only facing, so its default state carries just that property, set to UP.
     */
    public static final Block f_152492_ = register("amethyst_cluster", new Block(
            of().m_60978_(1.5F).m_60955_().m_60953_(state -> 5)) {
        {
            m_49959_(m_49966_().m_61124_(BlockStateProperties.f_61372_, Direction.UP));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            builder.m_61104_(BlockStateProperties.f_61372_);
        }
    });
    public static final Block f_152497_ = register("calcite", new Block(of().m_60978_(0.75F)));
    public static final Block f_152501_ = register("oxidized_copper", new Block(of().m_60913_(3.0F, 6.0F)));
    public static final Block f_152507_ = register("oxidized_cut_copper", new Block(of().m_60913_(3.0F, 6.0F)));
    public static final Block f_152509_ = register("exposed_cut_copper", new Block(of().m_60913_(3.0F, 6.0F)));
    public static final Block f_152544_ = register("moss_block", new Block(of().m_60978_(0.1F)));
    public static final Block f_152549_ = register("rooted_dirt", new Block(of().m_60978_(0.5F)));
    public static final Block f_152555_ = register("polished_deepslate", new Block(of().m_60913_(3.5F, 6.0F)));
    public static final Block f_152559_ = register("deepslate_tiles", new Block(of().m_60913_(3.5F, 6.0F)));
    public static final Block f_152589_ = register("deepslate_bricks", new Block(of().m_60913_(3.5F, 6.0F)));
    public static final Block f_152593_ = register("chiseled_deepslate", new Block(of().m_60913_(3.5F, 6.0F)));
    public static final Block f_152594_ = register("cracked_deepslate_bricks", new Block(of().m_60913_(3.5F, 6.0F)));
    public static final Block f_152595_ = register("cracked_deepslate_tiles", new Block(of().m_60913_(3.5F, 6.0F)));
    public static final Block f_220843_ = register("packed_mud", new Block(of().m_60913_(1.0F, 3.0F)));
    public static final Block f_220844_ = register("mud_bricks", new Block(of().m_60913_(1.5F, 3.0F)));
    public static final Block f_220857_ = register("sculk_catalyst",
            new Block(of().m_60913_(3.0F, 3.0F).m_60953_(state -> 6)));
    public static final Block f_220859_ = register("ochre_froglight",
            new RotatedPillarBlock(of().m_60978_(0.3F).m_60953_(state -> 15)));
    public static final Block f_220861_ = register("pearlescent_froglight",
            new RotatedPillarBlock(of().m_60978_(0.3F).m_60953_(state -> 15)));
    public static final Block f_220863_ = register("reinforced_deepslate", new Block(of().m_60913_(55.0F, 1200.0F)));
    public static final Block f_220864_ = register("mud", new Block(of().m_60978_(0.5F)));

    public static final Block f_50269_ = register("spruce_stairs",
            new StairBlock(f_50741_::m_49966_, Properties.m_60926_(f_50741_)));
    public static final Block f_50373_ = register("dark_oak_stairs",
            new StairBlock(f_50745_::m_49966_, Properties.m_60926_(f_50745_)));
    public static final Block f_50667_ = register("crimson_stairs",
            new StairBlock(f_50655_::m_49966_, Properties.m_60926_(f_50655_)));
    public static final Block f_50399_ = register("spruce_slab", new SlabBlock(of().m_60913_(2.0F, 3.0F)));
    public static final Block f_50403_ = register("dark_oak_slab", new SlabBlock(of().m_60913_(2.0F, 3.0F)));
    public static final Block f_50657_ = register("crimson_slab", new SlabBlock(of().m_60913_(2.0F, 3.0F)));
    public static final Block f_50479_ = register("spruce_fence", new FenceBlock(of().m_60913_(2.0F, 3.0F)));
    public static final Block f_50483_ = register("dark_oak_fence", new FenceBlock(of().m_60913_(2.0F, 3.0F)));
    public static final Block f_50661_ = register("crimson_fence", new FenceBlock(of().m_60913_(2.0F, 3.0F)));
    public static final Block f_50474_ = register("spruce_fence_gate",
            new FenceGateBlock(of().m_60913_(2.0F, 3.0F), WoodType.f_61831_));
    public static final Block f_50478_ = register("dark_oak_fence_gate",
            new FenceGateBlock(of().m_60913_(2.0F, 3.0F), WoodType.f_61835_));
    public static final Block f_50665_ = register("crimson_fence_gate",
            new FenceGateBlock(of().m_60913_(2.0F, 3.0F), WoodType.f_61836_));
    public static final Block f_50484_ = register("spruce_door",
            new DoorBlock(of().m_60978_(3.0F).m_60955_(), BlockSetType.f_271100_));
    public static final Block f_50488_ = register("dark_oak_door",
            new DoorBlock(of().m_60978_(3.0F).m_60955_(), BlockSetType.f_271528_));
    public static final Block f_50671_ = register("crimson_door",
            new DoorBlock(of().m_60978_(3.0F).m_60955_(), BlockSetType.f_271290_));
    public static final Block f_50217_ = register("spruce_trapdoor",
            new TrapDoorBlock(of().m_60978_(3.0F).m_60955_(), BlockSetType.f_271100_));
    public static final Block f_50221_ = register("dark_oak_trapdoor",
            new TrapDoorBlock(of().m_60978_(3.0F).m_60955_(), BlockSetType.f_271528_));
    public static final Block f_50663_ = register("crimson_trapdoor",
            new TrapDoorBlock(of().m_60978_(3.0F).m_60955_(), BlockSetType.f_271290_));
    public static final Block f_50168_ = register("spruce_pressure_plate", new PressurePlateBlock(
            PressurePlateBlock.Sensitivity.EVERYTHING, of().m_60910_().m_60978_(0.5F), BlockSetType.f_271100_));
    public static final Block f_50172_ = register("dark_oak_pressure_plate", new PressurePlateBlock(
            PressurePlateBlock.Sensitivity.EVERYTHING, of().m_60910_().m_60978_(0.5F), BlockSetType.f_271528_));
    public static final Block f_50659_ = register("crimson_pressure_plate", new PressurePlateBlock(
            PressurePlateBlock.Sensitivity.EVERYTHING, of().m_60910_().m_60978_(0.5F), BlockSetType.f_271290_));
    public static final Block f_50252_ = register("spruce_button",
            new ButtonBlock(of().m_60910_().m_60978_(0.5F), BlockSetType.f_271100_, 30, true));
    public static final Block f_50309_ = register("dark_oak_button",
            new ButtonBlock(of().m_60910_().m_60978_(0.5F), BlockSetType.f_271528_, 30, true));
    public static final Block f_50669_ = register("crimson_button",
            new ButtonBlock(of().m_60910_().m_60978_(0.5F), BlockSetType.f_271290_, 30, true));

    static {
        // Tags are written onto the blocks here in code and cover only the blocks listed, while
        // Minecraft loads block tags from data packs whose vanilla lists hold many more blocks.
        tag(BlockTags.f_13029_, f_49993_);
        tag(BlockTags.f_13035_, f_50051_, f_50055_);
        tag(BlockTags.f_13070_, f_50752_);
        tag(BlockTags.f_13090_, f_50741_, f_50745_, f_50655_);
        tag(BlockTags.f_13092_, f_50252_, f_50309_, f_50669_);
        tag(BlockTags.f_13095_, f_50484_, f_50488_, f_50671_);
        tag(BlockTags.f_13103_, f_50484_, f_50488_, f_50671_);
        tag(BlockTags.f_13096_, f_50269_, f_50373_, f_50667_);
        tag(BlockTags.f_13097_, f_50399_, f_50403_, f_50657_);
        tag(BlockTags.f_13098_, f_50479_, f_50483_, f_50661_);
        tag(BlockTags.f_13100_, f_50168_, f_50172_, f_50659_);
        tag(BlockTags.f_13102_, f_50217_, f_50221_, f_50663_);
        tag(BlockTags.f_13106_, f_50000_, f_50004_, f_50686_, f_50695_, f_50697_);
        tag(BlockTags.f_144274_, f_50493_, f_50546_, f_50599_, f_50195_, f_152549_, f_152544_, f_220864_);
        tag(BlockTags.f_144280_, f_50741_, f_50745_, f_50655_, f_50000_, f_50004_, f_50686_, f_50695_, f_50697_,
                f_50269_, f_50373_, f_50667_, f_50399_, f_50403_, f_50657_, f_50479_, f_50483_, f_50661_,
                f_50474_, f_50478_, f_50665_, f_50484_, f_50488_, f_50671_, f_50217_, f_50221_, f_50663_,
                f_50168_, f_50172_, f_50659_, f_50252_, f_50309_, f_50669_, f_50078_, f_50087_, f_50155_,
                f_50617_, f_50618_);
        tag(BlockTags.f_278411_, f_50016_, f_49990_, f_49991_, f_50035_, f_50036_, f_50084_, f_50125_, f_50693_);
        tag(Tags.Blocks.ORES, f_49996_);
    }

    private static Properties of() {
        return Properties.m_284310_();
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.f_256975_, ResourceLocation.withDefaultNamespace(name), block);
    }

    private static void tag(TagKey<Block> tag, Block... blocks) {
        for (Block block : blocks) {
            block.tags.add(tag);
        }
    }
}
