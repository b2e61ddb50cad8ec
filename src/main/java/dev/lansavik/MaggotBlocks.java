/*
 * Declares the mod's blocks as RegistryObject fields on one DeferredRegister in the "lansavik"
 * namespace. Each supplier builds its block only when the register's entries are registered, and
 * the field then hands that block out through get(). Most entries start from
 * BlockBehaviour.Properties derived from a vanilla Blocks constant and chain further settings.
 * Each wood set pairs its pieces with one BlockSetType and one WoodType. Two private helpers cut
 * repetition: block forwards a supplier unchanged, and plant wraps caller-built properties in a
 * MaggotPlantBlock.
 */
package dev.lansavik;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SandBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MaggotBlocks {
    /**
     * Declared first because static fields initialize top to bottom and every field below calls
     * BLOCKS.register during class initialization; declared any lower, those calls would hit a
     * null field. Each name passed to register must be unique in this register, since a repeated
     * name makes that register call throw and class initialization fail.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "lansavik");

    /**
     * Fields that call BLOCKS.register directly end up the same as those going through block(),
     * which only forwards the name and supplier.
     */
    public static final RegistryObject<Block> WORM_BLOCK = BLOCKS.register("worm_block", () -> new Block(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50721_)
            .m_60913_(5.0F, 7.0F)
            .m_60918_(SoundType.f_56751_)));

    /**
     * The int function is evaluated per block state. A state whose MaggotLiminalSocketBlock.KEYED
     * value is true gets 11, any other state gets 3, so switching KEYED changes the value without
     * a second block.
     */
    public static final RegistryObject<Block> LIMINAL_SOCKET = BLOCKS.register("liminal_socket", () -> new MaggotLiminalSocketBlock(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50724_)
            .m_60913_(35.0F, 1200.0F)
            .m_60999_()
            .m_60953_(state -> state.m_61143_(MaggotLiminalSocketBlock.KEYED) ? 11 : 3)
            .m_60918_(SoundType.f_154654_)));

    /**
     * Same float pair and sound as the socket, but its int function returns 3 for every state,
     * which matches the socket's unkeyed value.
     */
    public static final RegistryObject<Block> LIMINAL_FRAME = BLOCKS.register("liminal_frame", () -> new Block(BlockBehaviour.Properties
            .m_60926_(Blocks.f_220863_)
            .m_60913_(35.0F, 1200.0F)
            .m_60999_()
            .m_222994_()
            .m_60953_(state -> 3)
            .m_60918_(SoundType.f_154654_)));

    /**
     * Its first float argument is -1, the only negative value passed to that setter in this class.
     * Its int function returns 12 for every state, the highest such value here.
     */
    public static final RegistryObject<Block> LIMINAL_VEIL = BLOCKS.register("liminal_veil", () -> new Block(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50142_)
            .m_60910_()
            .m_60955_()
            .m_222994_()
            .m_60953_(state -> 12)
            .m_60913_(-1.0F, 3_600_000.0F)
            .m_60918_(SoundType.f_154654_)));

    /**
     * MaggotBlockEntities reads this entry with get() to build the trial altar block entity type,
     * so renaming or removing it breaks that registration as well.
     */
    public static final RegistryObject<Block> TRIAL_ALTAR = BLOCKS.register("trial_altar", () -> new MaggotTrialAltarBlock(BlockBehaviour.Properties
            .m_60926_(Blocks.f_220863_)
            .m_60913_(8.0F, 1200.0F)
            .m_60918_(SoundType.f_222472_)));

    /**
     * Unlike the trial altar, this altar chains m_60999_ and a constant int function of 5.
     */
    public static final RegistryObject<Block> EVOLUTION_ALTAR = BLOCKS.register("evolution_altar", () -> new MaggotEvolutionAltarBlock(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50201_)
            .m_60913_(5.0F, 1200.0F)
            .m_60999_()
            .m_60953_(state -> 5)
            .m_60918_(SoundType.f_222472_)));

    /**
     * The five resonators differ only in base Blocks constant, float pair, sound and int function;
     * all five are plain Block instances.
     */
    public static final RegistryObject<Block> FLESH_RESONATOR = block("flesh_resonator", () -> new Block(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50451_)
            .m_60913_(2.8F, 6.0F)
            .m_60999_()
            .m_60953_(state -> 3)
            .m_60918_(SoundType.f_56719_)));

    /**
     * The only resonator with no int function chained, so it keeps whatever the properties from
     * m_60926_ carry.
     */
    public static final RegistryObject<Block> MARROW_RESONATOR = block("marrow_resonator", () -> new Block(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50453_)
            .m_60913_(3.4F, 7.0F)
            .m_60999_()
            .m_60918_(SoundType.f_56724_)));

    public static final RegistryObject<Block> VOID_RESONATOR = block("void_resonator", () -> new Block(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50723_)
            .m_60913_(12.0F, 1200.0F)
            .m_60999_()
            .m_60953_(state -> 8)
            .m_60918_(SoundType.f_154654_)));

    public static final RegistryObject<Block> SANCTIFIED_RESONATOR = block("sanctified_resonator", () -> new Block(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50706_)
            .m_60913_(8.0F, 1200.0F)
            .m_60999_()
            .m_60953_(state -> 9)
            .m_60918_(SoundType.f_154654_)));

    public static final RegistryObject<Block> VEIL_RESONATOR = block("veil_resonator", () -> new Block(BlockBehaviour.Properties
            .m_60926_(Blocks.f_220857_)
            .m_60913_(9.0F, 1200.0F)
            .m_60999_()
            .m_60953_(state -> 11)
            .m_60918_(SoundType.f_222472_)));

    /**
     * The vat, archive, table and reliquary are plain Block instances: they have no behaviour
     * beyond the properties set here, and they pass one float to m_60978_ instead of the two-float
     * setter.
     */
    public static final RegistryObject<Block> MIRE_CULTURE_VAT = block("mire_culture_vat", () -> new Block(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50618_)
            .m_60978_(2.4F)
            .m_60918_(SoundType.f_56736_)));

    public static final RegistryObject<Block> SPORE_ARCHIVE = block("spore_archive", () -> new Block(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50078_)
            .m_60978_(2.2F)
            .m_60953_(state -> 3)
            .m_60918_(SoundType.f_56736_)));

    public static final RegistryObject<Block> SINEW_STITCHING_TABLE = block("sinew_stitching_table", () -> new Block(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50617_)
            .m_60978_(2.5F)
            .m_60918_(SoundType.f_56736_)));

    public static final RegistryObject<Block> MARROW_RELIQUARY = block("marrow_reliquary", () -> new Block(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50453_)
            .m_60978_(3.2F)
            .m_60953_(state -> 4)
            .m_60918_(SoundType.f_56724_)));

    public static final RegistryObject<Block> MIRE_SOIL = block("mire_soil", () -> new Block(BlockBehaviour.Properties
            .m_60926_(Blocks.f_220864_)
            .m_60978_(0.7F)
            .m_60918_(SoundType.f_222469_)));

    /**
     * The rotwood and marrow sets are built from the MaggotWoodBlocks nested classes, while the
     * carrion set uses the vanilla block classes directly, so anything those nested classes change
     * reaches the first two sets only.
     */
    public static final RegistryObject<Block> ROTWOOD_LOG = block("rotwood_log", () -> new MaggotWoodBlocks.Log(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50004_)
            .m_60978_(2.2F)
            .m_60918_(SoundType.f_56736_)));

    public static final RegistryObject<Block> ROTWOOD_PLANKS = block("rotwood_planks", () -> new MaggotWoodBlocks.Basic(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50745_)));

    /**
     * The planks state is handed over as a supplier, so ROTWOOD_PLANKS.get() runs only when that
     * supplier is called. Calling get() before the planks are registered would throw, so the call
     * stays inside the supplier.
     */
    public static final RegistryObject<Block> ROTWOOD_STAIRS = block("rotwood_stairs", () -> new MaggotWoodBlocks.Stairs(
            () -> ROTWOOD_PLANKS.get().m_49966_(),
            BlockBehaviour.Properties.m_60926_(Blocks.f_50373_)));

    public static final RegistryObject<Block> ROTWOOD_SLAB = block("rotwood_slab", () -> new MaggotWoodBlocks.Slab(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50403_)));

    public static final RegistryObject<Block> ROTWOOD_FENCE = block("rotwood_fence", () -> new MaggotWoodBlocks.Fence(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50483_)));

    /**
     * The fence gate takes WoodType f_61835_, while the door, trapdoor, pressure plate and button
     * of this set share BlockSetType f_271528_. A new wood set needs its own pair of both.
     */
    public static final RegistryObject<Block> ROTWOOD_FENCE_GATE = block("rotwood_fence_gate", () -> new MaggotWoodBlocks.FenceGate(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50478_), WoodType.f_61835_));

    /**
     * Doors, trapdoors and leaves in every wood set chain m_60955_ after the base properties;
     * buttons chain m_60910_ instead, and the other pieces chain nothing.
     */
    public static final RegistryObject<Block> ROTWOOD_DOOR = block("rotwood_door", () -> new MaggotWoodBlocks.Door(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50488_).m_60955_(), BlockSetType.f_271528_));

    public static final RegistryObject<Block> ROTWOOD_TRAPDOOR = block("rotwood_trapdoor", () -> new MaggotWoodBlocks.Trapdoor(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50221_).m_60955_(), BlockSetType.f_271528_));

    /**
     * All three wood sets give their pressure plate EVERYTHING sensitivity.
     */
    public static final RegistryObject<Block> ROTWOOD_PRESSURE_PLATE = block("rotwood_pressure_plate", () -> new MaggotWoodBlocks.PressurePlate(
            PressurePlateBlock.Sensitivity.EVERYTHING,
            BlockBehaviour.Properties.m_60926_(Blocks.f_50172_),
            BlockSetType.f_271528_));

    /**
     * The rotwood, carrion and marrow buttons all pass the same 30 and true after their set type.
     */
    public static final RegistryObject<Block> ROTWOOD_BUTTON = block("rotwood_button", () -> new MaggotWoodBlocks.Button(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50309_).m_60910_(),
            BlockSetType.f_271528_,
            30,
            true));

    public static final RegistryObject<Block> ROTWOOD_LEAVES = block("rotwood_leaves", () -> new MaggotWoodBlocks.Leaves(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50055_)
            .m_60955_()));

    /**
     * Plants go through plant(). This Properties object is built right away, as the field
     * initializes, and the supplier later wraps it in a MaggotPlantBlock; false is the stackable
     * flag.
     */
    public static final RegistryObject<Block> BOG_TENDRILS = plant("bog_tendrils", false, BlockBehaviour.Properties
            .m_60926_(Blocks.f_50035_)
            .m_60910_()
            .m_60966_()
            .m_60918_(SoundType.f_56740_));

    public static final RegistryObject<Block> CARRION_MOSS = block("carrion_moss", () -> new Block(BlockBehaviour.Properties
            .m_60926_(Blocks.f_152544_)
            .m_60978_(0.4F)
            .m_60918_(SoundType.f_154669_)));

    /**
     * A vanilla RotatedPillarBlock, where the rotwood and marrow logs use MaggotWoodBlocks.Log.
     */
    public static final RegistryObject<Block> CARRION_STEM = block("carrion_stem", () -> new RotatedPillarBlock(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50695_)
            .m_60978_(2.5F)
            .m_60918_(SoundType.f_56763_)));

    public static final RegistryObject<Block> CARRION_PLANKS = block("carrion_planks", () -> new Block(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50655_)));

    /**
     * Reads CARRION_PLANKS lazily through the same supplier pattern as the rotwood stairs.
     */
    public static final RegistryObject<Block> CARRION_STAIRS = block("carrion_stairs", () -> new StairBlock(
            () -> CARRION_PLANKS.get().m_49966_(),
            BlockBehaviour.Properties.m_60926_(Blocks.f_50667_)));

    public static final RegistryObject<Block> CARRION_SLAB = block("carrion_slab", () -> new SlabBlock(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50657_)));

    public static final RegistryObject<Block> CARRION_FENCE = block("carrion_fence", () -> new FenceBlock(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50661_)));

    public static final RegistryObject<Block> CARRION_FENCE_GATE = block("carrion_fence_gate", () -> new FenceGateBlock(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50665_), WoodType.f_61836_));

    public static final RegistryObject<Block> CARRION_DOOR = block("carrion_door", () -> new DoorBlock(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50671_).m_60955_(), BlockSetType.f_271290_));

    public static final RegistryObject<Block> CARRION_TRAPDOOR = block("carrion_trapdoor", () -> new TrapDoorBlock(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50663_).m_60955_(), BlockSetType.f_271290_));

    public static final RegistryObject<Block> CARRION_PRESSURE_PLATE = block("carrion_pressure_plate", () -> new PressurePlateBlock(
            PressurePlateBlock.Sensitivity.EVERYTHING,
            BlockBehaviour.Properties.m_60926_(Blocks.f_50659_),
            BlockSetType.f_271290_));

    public static final RegistryObject<Block> CARRION_BUTTON = block("carrion_button", () -> new ButtonBlock(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50669_).m_60910_(),
            BlockSetType.f_271290_,
            30,
            true));

    /**
     * Built from the same Blocks constant as ROTWOOD_LEAVES, but as a vanilla LeavesBlock rather
     * than MaggotWoodBlocks.Leaves.
     */
    public static final RegistryObject<Block> CARRION_CANOPY = block("carrion_canopy", () -> new LeavesBlock(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50055_).m_60955_()));

    public static final RegistryObject<Block> BLOODCAP = plant("bloodcap", false, BlockBehaviour.Properties
            .m_60926_(Blocks.f_50073_)
            .m_60910_()
            .m_60966_()
            .m_60953_(state -> 3)
            .m_60918_(SoundType.f_56711_));

    public static final RegistryObject<Block> FLESH_SAND = block("flesh_sand", () -> new SandBlock(0xB9857D, BlockBehaviour.Properties
            .m_60926_(Blocks.f_49993_)
            .m_60978_(0.6F)
            .m_60918_(SoundType.f_56746_)));

    /**
     * Shares its base Blocks constant and sound with the marrow resonator and the marrow
     * reliquary.
     */
    public static final RegistryObject<Block> BONE_PILLAR = block("bone_pillar", () -> new RotatedPillarBlock(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50453_)
            .m_60978_(2.0F)
            .m_60918_(SoundType.f_56724_)));

    /**
     * The only plant registered with stackable set to true. It also chains m_60978_(0.4F) where
     * every other plant chains m_60966_.
     */
    public static final RegistryObject<Block> SINEW_CACTUS = plant("sinew_cactus", true, BlockBehaviour.Properties
            .m_60926_(Blocks.f_50128_)
            .m_60910_()
            .m_60978_(0.4F)
            .m_60918_(SoundType.f_56745_));

    public static final RegistryObject<Block> BROOD_RESIN_BUSH = plant("brood_resin_bush", false, BlockBehaviour.Properties
            .m_60926_(Blocks.f_50036_)
            .m_60910_()
            .m_60966_()
            .m_60953_(state -> 2)
            .m_60918_(SoundType.f_154666_));

    public static final RegistryObject<Block> MARROW_SOIL = block("marrow_soil", () -> new Block(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50599_)
            .m_60978_(0.6F)
            .m_60918_(SoundType.f_154672_)));

    public static final RegistryObject<Block> MARROW_LOG = block("marrow_log", () -> new MaggotWoodBlocks.Log(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50000_)
            .m_60978_(2.3F)
            .m_60918_(SoundType.f_56736_)));

    public static final RegistryObject<Block> MARROW_PLANKS = block("marrow_planks", () -> new MaggotWoodBlocks.Basic(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50741_)));

    public static final RegistryObject<Block> MARROW_STAIRS = block("marrow_stairs", () -> new MaggotWoodBlocks.Stairs(
            () -> MARROW_PLANKS.get().m_49966_(),
            BlockBehaviour.Properties.m_60926_(Blocks.f_50269_)));

    public static final RegistryObject<Block> MARROW_SLAB = block("marrow_slab", () -> new MaggotWoodBlocks.Slab(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50399_)));

    public static final RegistryObject<Block> MARROW_FENCE = block("marrow_fence", () -> new MaggotWoodBlocks.Fence(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50479_)));

    public static final RegistryObject<Block> MARROW_FENCE_GATE = block("marrow_fence_gate", () -> new MaggotWoodBlocks.FenceGate(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50474_), WoodType.f_61831_));

    public static final RegistryObject<Block> MARROW_DOOR = block("marrow_door", () -> new MaggotWoodBlocks.Door(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50484_).m_60955_(), BlockSetType.f_271100_));

    public static final RegistryObject<Block> MARROW_TRAPDOOR = block("marrow_trapdoor", () -> new MaggotWoodBlocks.Trapdoor(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50217_).m_60955_(), BlockSetType.f_271100_));

    public static final RegistryObject<Block> MARROW_PRESSURE_PLATE = block("marrow_pressure_plate", () -> new MaggotWoodBlocks.PressurePlate(
            PressurePlateBlock.Sensitivity.EVERYTHING,
            BlockBehaviour.Properties.m_60926_(Blocks.f_50168_),
            BlockSetType.f_271100_));

    public static final RegistryObject<Block> MARROW_BUTTON = block("marrow_button", () -> new MaggotWoodBlocks.Button(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50252_).m_60910_(),
            BlockSetType.f_271100_,
            30,
            true));

    /**
     * Uses a different base Blocks constant than the rotwood leaves and the carrion canopy, which
     * both use f_50055_.
     */
    public static final RegistryObject<Block> FROSTED_LEAVES = block("frosted_leaves", () -> new MaggotWoodBlocks.Leaves(BlockBehaviour.Properties
            .m_60926_(Blocks.f_50051_)
            .m_60955_()));

    public static final RegistryObject<Block> FROST_BLOOM = plant("frost_bloom", false, BlockBehaviour.Properties
            .m_60926_(Blocks.f_50115_)
            .m_60910_()
            .m_60966_()
            .m_60953_(state -> 4)
            .m_60918_(SoundType.f_56740_));

    /**
     * Typed as the concrete MaggotSulfuricAcidBlock rather than Block, so callers get that class
     * from get() without a cast. That is also why it registers on BLOCKS directly, since block()
     * returns only RegistryObject<Block>. The fluid field is passed as it stands, without get(),
     * so this supplier does not itself read the fluid registry.
     */
    public static final RegistryObject<MaggotSulfuricAcidBlock> SULFURIC_ACID = BLOCKS.register("sulfuric_acid",
            () -> new MaggotSulfuricAcidBlock(
                    MaggotFluids.SULFURIC_ACID_SOURCE,
                    BlockBehaviour.Properties.m_60926_(Blocks.f_49990_)
                            .m_280170_()
                            .m_222994_()));

    private MaggotBlocks() {
    }

    /**
     * The wildcard accepts a supplier of any Block subclass while the returned field stays typed
     * as RegistryObject<Block>.
     */
    private static RegistryObject<Block> block(String name, Supplier<? extends Block> factory) {
        return BLOCKS.register(name, factory);
    }

    /**
     * Every run of the supplier reuses the single Properties instance that the caller's field
     * initializer built; only the stackable flag differs between plants.
     */
    private static RegistryObject<Block> plant(String name, boolean stackable, BlockBehaviour.Properties properties) {
        return BLOCKS.register(name, () -> new MaggotPlantBlock(properties, stackable));
    }
}
