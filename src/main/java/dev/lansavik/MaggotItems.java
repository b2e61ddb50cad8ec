/*
 * Registers the mod's items under the "lansavik" namespace through one Forge DeferredRegister.
 * Each public RegistryObject field is created while the class initializes, by handing ITEMS a name
 * and a supplier. The supplier itself only runs later, when the item registry event processes
 * ITEMS, so no Item exists before then. Block items look up their block inside that supplier,
 * which ties them to the block registry being filled first. Private helpers build the repeated
 * Properties chains and registration shapes, and the lists at the end group handles that are
 * already registered.
 */
package dev.lansavik;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MaggotItems {
    /**
     * ITEMS must remain the first static field. Java runs static initializers top to bottom, so a
     * register call placed above it would see null and throw NullPointerException while the class
     * loads. Registering the same name twice in this register fails, so every name string below
     * must be unique.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "lansavik");

    /**
     * The food builder is finished by m_38767_ inside the supplier, so the FoodProperties is built
     * when the item is constructed, not at class load. BROOD_FEAST uses the same builder shape but
     * adds effects and a plain Item class.
     */
    public static final RegistryObject<Item> BROOD_QUEEN_EGG = ITEMS.register("brood_queen_egg",
            () -> new BroodQueenEggItem(new Item.Properties()
                    .m_41487_(16)
                    .m_41497_(Rarity.EPIC)
                    .m_41489_(new FoodProperties.Builder()
                            .m_38760_(4)
                            .m_38758_(0.6F)
                            .m_38765_()
                            .m_38767_())));

    /**
     * Carries only m_41486_, the same chain durableProperties returns, but it is written inline
     * because this is a plain Item and not a tool.
     */
    public static final RegistryObject<Item> WORM_INGOT = ITEMS.register("worm_ingot",
            () -> new Item(new Item.Properties().m_41486_()));

    /**
     * Passes 64 to m_41487_ explicitly, whereas consumableProperties passes 16 and several entries
     * nearby pass 1.
     */
    public static final RegistryObject<Item> QUEEN_SILK = ITEMS.register("queen_silk",
            () -> new Item(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE).m_41486_()));

    /**
     * m_41495_ receives a vanilla item constant and m_41487_ is given 1. The fluid handle is
     * passed exactly as MaggotFluids declares it, with no get() call here.
     */
    public static final RegistryObject<Item> SULFURIC_ACID_BUCKET = ITEMS.register("sulfuric_acid_bucket",
            () -> new BucketItem(MaggotFluids.SULFURIC_ACID_SOURCE, new Item.Properties()
                    .m_41495_(Items.f_42446_)
                    .m_41487_(1)));

    public static final RegistryObject<Item> SACRED_MOLT = ITEMS.register("sacred_molt",
            () -> new MaggotSacredMoltItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));

    /**
     * Uses the same chain as SACRED_MOLT and EIGHTFOLD_KEY, except m_41487_ gets 16 instead of 1.
     */
    public static final RegistryObject<Item> VEILBOUND_SOUL_CORE = ITEMS.register("veilbound_soul_core",
            () -> new MaggotVeilboundSoulCoreItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));

    public static final RegistryObject<Item> EIGHTFOLD_KEY = ITEMS.register("eightfold_key",
            () -> new MaggotEightfoldKeyItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));

    /**
     * Goes through blockItem like the entries below, but it is not in BIOME_BLOCK_ITEMS.
     */
    public static final RegistryObject<Item> LIMINAL_SOCKET = blockItem("liminal_socket", MaggotBlocks.LIMINAL_SOCKET);

    /**
     * Registered inline instead of through blockItem because it adds m_41486_, which blockItem's
     * bare Properties lack. The get() call stays inside the lambda for the same ordering reason
     * explained on blockItem.
     */
    public static final RegistryObject<Item> WORM_BLOCK = ITEMS.register("worm_block",
            () -> new BlockItem(MaggotBlocks.WORM_BLOCK.get(), new Item.Properties().m_41486_()));

    /**
     * TRIAL_ALTAR is listed at the end of BIOME_BLOCK_ITEMS. EVOLUTION_ALTAR and the five
     * resonator items registered next are not in that list.
     */
    public static final RegistryObject<Item> TRIAL_ALTAR = blockItem("trial_altar", MaggotBlocks.TRIAL_ALTAR);
    public static final RegistryObject<Item> EVOLUTION_ALTAR = blockItem("evolution_altar", MaggotBlocks.EVOLUTION_ALTAR);
    public static final RegistryObject<Item> FLESH_RESONATOR = blockItem("flesh_resonator", MaggotBlocks.FLESH_RESONATOR);
    public static final RegistryObject<Item> MARROW_RESONATOR = blockItem("marrow_resonator", MaggotBlocks.MARROW_RESONATOR);
    public static final RegistryObject<Item> VOID_RESONATOR = blockItem("void_resonator", MaggotBlocks.VOID_RESONATOR);
    public static final RegistryObject<Item> SANCTIFIED_RESONATOR = blockItem("sanctified_resonator", MaggotBlocks.SANCTIFIED_RESONATOR);
    public static final RegistryObject<Item> VEIL_RESONATOR = blockItem("veil_resonator", MaggotBlocks.VEIL_RESONATOR);
    public static final RegistryObject<Item> MIRE_CULTURE_VAT = blockItem("mire_culture_vat", MaggotBlocks.MIRE_CULTURE_VAT);
    public static final RegistryObject<Item> SPORE_ARCHIVE = blockItem("spore_archive", MaggotBlocks.SPORE_ARCHIVE);
    public static final RegistryObject<Item> SINEW_STITCHING_TABLE = blockItem("sinew_stitching_table", MaggotBlocks.SINEW_STITCHING_TABLE);
    public static final RegistryObject<Item> MARROW_RELIQUARY = blockItem("marrow_reliquary", MaggotBlocks.MARROW_RELIQUARY);

    /**
     * Every block item from MIRE_SOIL down to FROST_BLOOM appears in BIOME_BLOCK_ITEMS in this
     * same order. A block item added to this run without also being added to that list is left out
     * of anything that iterates the list.
     */
    public static final RegistryObject<Item> MIRE_SOIL = blockItem("mire_soil", MaggotBlocks.MIRE_SOIL);
    public static final RegistryObject<Item> ROTWOOD_LOG = blockItem("rotwood_log", MaggotBlocks.ROTWOOD_LOG);
    public static final RegistryObject<Item> ROTWOOD_PLANKS = blockItem("rotwood_planks", MaggotBlocks.ROTWOOD_PLANKS);
    public static final RegistryObject<Item> ROTWOOD_STAIRS = blockItem("rotwood_stairs", MaggotBlocks.ROTWOOD_STAIRS);
    public static final RegistryObject<Item> ROTWOOD_SLAB = blockItem("rotwood_slab", MaggotBlocks.ROTWOOD_SLAB);
    public static final RegistryObject<Item> ROTWOOD_FENCE = blockItem("rotwood_fence", MaggotBlocks.ROTWOOD_FENCE);
    public static final RegistryObject<Item> ROTWOOD_FENCE_GATE = blockItem("rotwood_fence_gate", MaggotBlocks.ROTWOOD_FENCE_GATE);
    /**
     * Doors use doorItem, so the item is a DoubleHighBlockItem that also sets the block above when
     * placed. Trapdoors, gates and the other single-block pieces use plain blockItem.
     */
    public static final RegistryObject<Item> ROTWOOD_DOOR = doorItem("rotwood_door", MaggotBlocks.ROTWOOD_DOOR);
    public static final RegistryObject<Item> ROTWOOD_TRAPDOOR = blockItem("rotwood_trapdoor", MaggotBlocks.ROTWOOD_TRAPDOOR);
    public static final RegistryObject<Item> ROTWOOD_PRESSURE_PLATE = blockItem("rotwood_pressure_plate", MaggotBlocks.ROTWOOD_PRESSURE_PLATE);
    public static final RegistryObject<Item> ROTWOOD_BUTTON = blockItem("rotwood_button", MaggotBlocks.ROTWOOD_BUTTON);
    public static final RegistryObject<Item> ROTWOOD_LEAVES = blockItem("rotwood_leaves", MaggotBlocks.ROTWOOD_LEAVES);
    public static final RegistryObject<Item> BOG_TENDRILS = blockItem("bog_tendrils", MaggotBlocks.BOG_TENDRILS);
    public static final RegistryObject<Item> CARRION_MOSS = blockItem("carrion_moss", MaggotBlocks.CARRION_MOSS);
    public static final RegistryObject<Item> CARRION_STEM = blockItem("carrion_stem", MaggotBlocks.CARRION_STEM);
    public static final RegistryObject<Item> CARRION_PLANKS = blockItem("carrion_planks", MaggotBlocks.CARRION_PLANKS);
    public static final RegistryObject<Item> CARRION_STAIRS = blockItem("carrion_stairs", MaggotBlocks.CARRION_STAIRS);
    public static final RegistryObject<Item> CARRION_SLAB = blockItem("carrion_slab", MaggotBlocks.CARRION_SLAB);
    public static final RegistryObject<Item> CARRION_FENCE = blockItem("carrion_fence", MaggotBlocks.CARRION_FENCE);
    public static final RegistryObject<Item> CARRION_FENCE_GATE = blockItem("carrion_fence_gate", MaggotBlocks.CARRION_FENCE_GATE);
    public static final RegistryObject<Item> CARRION_DOOR = doorItem("carrion_door", MaggotBlocks.CARRION_DOOR);
    public static final RegistryObject<Item> CARRION_TRAPDOOR = blockItem("carrion_trapdoor", MaggotBlocks.CARRION_TRAPDOOR);
    public static final RegistryObject<Item> CARRION_PRESSURE_PLATE = blockItem("carrion_pressure_plate", MaggotBlocks.CARRION_PRESSURE_PLATE);
    public static final RegistryObject<Item> CARRION_BUTTON = blockItem("carrion_button", MaggotBlocks.CARRION_BUTTON);
    public static final RegistryObject<Item> CARRION_CANOPY = blockItem("carrion_canopy", MaggotBlocks.CARRION_CANOPY);
    public static final RegistryObject<Item> BLOODCAP = blockItem("bloodcap", MaggotBlocks.BLOODCAP);
    public static final RegistryObject<Item> FLESH_SAND = blockItem("flesh_sand", MaggotBlocks.FLESH_SAND);
    public static final RegistryObject<Item> BONE_PILLAR = blockItem("bone_pillar", MaggotBlocks.BONE_PILLAR);
    public static final RegistryObject<Item> SINEW_CACTUS = blockItem("sinew_cactus", MaggotBlocks.SINEW_CACTUS);
    public static final RegistryObject<Item> BROOD_RESIN_BUSH = blockItem("brood_resin_bush", MaggotBlocks.BROOD_RESIN_BUSH);
    public static final RegistryObject<Item> MARROW_SOIL = blockItem("marrow_soil", MaggotBlocks.MARROW_SOIL);
    public static final RegistryObject<Item> MARROW_LOG = blockItem("marrow_log", MaggotBlocks.MARROW_LOG);
    public static final RegistryObject<Item> MARROW_PLANKS = blockItem("marrow_planks", MaggotBlocks.MARROW_PLANKS);
    public static final RegistryObject<Item> MARROW_STAIRS = blockItem("marrow_stairs", MaggotBlocks.MARROW_STAIRS);
    public static final RegistryObject<Item> MARROW_SLAB = blockItem("marrow_slab", MaggotBlocks.MARROW_SLAB);
    public static final RegistryObject<Item> MARROW_FENCE = blockItem("marrow_fence", MaggotBlocks.MARROW_FENCE);
    public static final RegistryObject<Item> MARROW_FENCE_GATE = blockItem("marrow_fence_gate", MaggotBlocks.MARROW_FENCE_GATE);
    public static final RegistryObject<Item> MARROW_DOOR = doorItem("marrow_door", MaggotBlocks.MARROW_DOOR);
    public static final RegistryObject<Item> MARROW_TRAPDOOR = blockItem("marrow_trapdoor", MaggotBlocks.MARROW_TRAPDOOR);
    public static final RegistryObject<Item> MARROW_PRESSURE_PLATE = blockItem("marrow_pressure_plate", MaggotBlocks.MARROW_PRESSURE_PLATE);
    public static final RegistryObject<Item> MARROW_BUTTON = blockItem("marrow_button", MaggotBlocks.MARROW_BUTTON);
    public static final RegistryObject<Item> FROSTED_LEAVES = blockItem("frosted_leaves", MaggotBlocks.FROSTED_LEAVES);
    public static final RegistryObject<Item> FROST_BLOOM = blockItem("frost_bloom", MaggotBlocks.FROST_BLOOM);

    /**
     * In the vanilla tiered constructors the int and float are damage and speed modifiers. Damage
     * is 3 plus MaggotToolTier.WORM's bonus. Speed is the base 4.0 plus -2.4, which gives 1.6
     * swings per second.
     */
    public static final RegistryObject<Item> WORM_SWORD = ITEMS.register("worm_sword",
            () -> new SwordItem(MaggotToolTier.WORM, 3, -2.4F, durableProperties()));
    /**
     * Speed works out to 4.0 - 2.8 = 1.2. Damage is 1 plus the tier bonus.
     */
    public static final RegistryObject<Item> WORM_PICKAXE = ITEMS.register("worm_pickaxe",
            () -> new PickaxeItem(MaggotToolTier.WORM, 1, -2.8F, durableProperties()));
    /**
     * AxeItem takes its damage modifier as a float, here 5.5. Speed is 4.0 - 3.0 = 1.0.
     */
    public static final RegistryObject<Item> WORM_AXE = ITEMS.register("worm_axe",
            () -> new AxeItem(MaggotToolTier.WORM, 5.5F, -3.0F, durableProperties()));
    /**
     * Like the axe, speed is 4.0 - 3.0 = 1.0. The damage modifier is 1.5 plus the tier bonus.
     */
    public static final RegistryObject<Item> WORM_SHOVEL = ITEMS.register("worm_shovel",
            () -> new ShovelItem(MaggotToolTier.WORM, 1.5F, -3.0F, durableProperties()));
    /**
     * A damage modifier of -4 subtracts from the tier bonus, so if that bonus were 4 the hoe would
     * add nothing. A speed of 0.0 leaves the base 4.0.
     */
    public static final RegistryObject<Item> WORM_HOE = ITEMS.register("worm_hoe",
            () -> new HoeItem(MaggotToolTier.WORM, -4, 0.0F, durableProperties()));

    /**
     * ArmorItem takes defense and durability from MaggotArmorMaterial.WORM for each Type. That is
     * why durableProperties supplies no durability of its own.
     */
    public static final RegistryObject<Item> WORM_HELMET = ITEMS.register("worm_helmet",
            () -> new ArmorItem(MaggotArmorMaterial.WORM, ArmorItem.Type.HELMET, durableProperties()));
    public static final RegistryObject<Item> WORM_CHESTPLATE = ITEMS.register("worm_chestplate",
            () -> new ArmorItem(MaggotArmorMaterial.WORM, ArmorItem.Type.CHESTPLATE, durableProperties()));
    public static final RegistryObject<Item> WORM_LEGGINGS = ITEMS.register("worm_leggings",
            () -> new ArmorItem(MaggotArmorMaterial.WORM, ArmorItem.Type.LEGGINGS, durableProperties()));
    public static final RegistryObject<Item> WORM_BOOTS = ITEMS.register("worm_boots",
            () -> new ArmorItem(MaggotArmorMaterial.WORM, ArmorItem.Type.BOOTS, durableProperties()));

    /**
     * CROWNCAP_HAT uses its own class and no stack or durability call. The bow that follows sets
     * m_41503_ to 768 directly instead of taking a number from a tier.
     */
    public static final RegistryObject<Item> CROWNCAP_HAT = ITEMS.register("crowncap_hat",
            () -> new MaggotCrowncapHatItem(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> SILKSTRING_BOW = ITEMS.register("silkstring_bow",
            () -> new MaggotSilkBowItem(new Item.Properties().m_41503_(768).m_41497_(Rarity.RARE).m_41486_()));

    /**
     * Each four-item material list ends with one rareMaterial: MIRE_PEARL, ECHO_PULP, BROOD_RESIN
     * and FROST_GLAND. The other three entries in each list use the bare material helper.
     */
    public static final RegistryObject<Item> BOG_FIBER = material("bog_fiber");
    public static final RegistryObject<Item> ROT_SPORE = material("rot_spore");
    public static final RegistryObject<Item> LEECH_SAC = material("leech_sac");
    public static final RegistryObject<Item> MIRE_PEARL = rareMaterial("mire_pearl");
    public static final RegistryObject<Item> CARRION_BARK = material("carrion_bark");
    public static final RegistryObject<Item> CRIMSON_SAP = material("crimson_sap");
    public static final RegistryObject<Item> DUSK_CAP = material("dusk_cap");
    public static final RegistryObject<Item> ECHO_PULP = rareMaterial("echo_pulp");
    public static final RegistryObject<Item> FLESH_SAND_CLUMP = material("flesh_sand_clump");
    public static final RegistryObject<Item> CHITIN_FLAKE = material("chitin_flake");
    public static final RegistryObject<Item> SUN_BLEACHED_FANG = material("sun_bleached_fang");
    public static final RegistryObject<Item> BROOD_RESIN = rareMaterial("brood_resin");
    public static final RegistryObject<Item> MARROW_SHARD = material("marrow_shard");
    public static final RegistryObject<Item> FROZEN_ICHOR = material("frozen_ichor");
    public static final RegistryObject<Item> PALE_SINEW = material("pale_sinew");
    public static final RegistryObject<Item> FROST_GLAND = rareMaterial("frost_gland");

    /**
     * Each relic's Properties is built here, during class initialization, and captured by relic's
     * supplier. Consumable relics pass 16 to m_41487_. Reusable ones pass their number to
     * m_41503_; for example, CHITIN_GUARD gives 96.
     */
    public static final RegistryObject<Item> BIOMASS_CAPSULE = relic("biomass_capsule",
            MaggotRelicItem.Variant.BIOMASS_CAPSULE, consumableProperties(Rarity.UNCOMMON));
    public static final RegistryObject<Item> MOLT_TONIC = relic("molt_tonic",
            MaggotRelicItem.Variant.MOLT_TONIC, consumableProperties(Rarity.RARE));
    public static final RegistryObject<Item> BURROW_DRAUGHT = relic("burrow_draught",
            MaggotRelicItem.Variant.BURROW_DRAUGHT, consumableProperties(Rarity.UNCOMMON));
    public static final RegistryObject<Item> CHITIN_GUARD = relic("chitin_guard",
            MaggotRelicItem.Variant.CHITIN_GUARD, reusableProperties(96, Rarity.RARE));
    public static final RegistryObject<Item> SILK_SNARE = relic("silk_snare",
            MaggotRelicItem.Variant.SILK_SNARE, consumableProperties(Rarity.UNCOMMON));
    public static final RegistryObject<Item> SPORE_FLASK = relic("spore_flask",
            MaggotRelicItem.Variant.SPORE_FLASK, consumableProperties(Rarity.UNCOMMON));
    public static final RegistryObject<Item> ECHO_STONE = relic("echo_stone",
            MaggotRelicItem.Variant.ECHO_STONE, reusableProperties(64, Rarity.RARE));
    public static final RegistryObject<Item> FROST_CORE = relic("frost_core",
            MaggotRelicItem.Variant.FROST_CORE, consumableProperties(Rarity.RARE));
    public static final RegistryObject<Item> QUEEN_SIGIL = relic("queen_sigil",
            MaggotRelicItem.Variant.QUEEN_SIGIL, reusableProperties(32, Rarity.EPIC));
    public static final RegistryObject<Item> CARRION_COMPASS = relic("carrion_compass",
            MaggotRelicItem.Variant.CARRION_COMPASS, reusableProperties(128, Rarity.RARE));

    public static final RegistryObject<Item> BROOD_FEAST = ITEMS.register("brood_feast",
            () -> new Item(new Item.Properties()
                    .m_41487_(16)
                    .m_41497_(Rarity.RARE)
                    .m_41489_(new FoodProperties.Builder()
                            .m_38760_(10)
                            .m_38758_(1.2F)
                            .m_38765_()
                            .effect(() -> new MobEffectInstance(MobEffects.f_19605_, 240, 1), 1.0F)
                            .effect(() -> new MobEffectInstance(MobEffects.f_19604_, 120, 0), 0.35F)
                            .m_38767_())));

    /**
     * Follows the same relic pattern as the consumables above, but at EPIC rarity, and is declared
     * after BROOD_FEAST.
     */
    public static final RegistryObject<Item> GRAFTED_HEART = relic("grafted_heart",
            MaggotRelicItem.Variant.GRAFTED_HEART, consumableProperties(Rarity.EPIC));

    /**
     * monsterRelic passes the number to m_41503_. MIRE_SIPHON_GLAND, CARRION_SPORE_NODE and
     * FROSTBOUND_ANTLER get 48, and BURROWER_DRILL_FANG gets 64.
     */
    public static final RegistryObject<Item> MIRE_SIPHON_GLAND = monsterRelic("mire_siphon_gland",
            MaggotMonsterRelicItem.Variant.MIRE_SIPHON_GLAND, 48, Rarity.RARE);
    public static final RegistryObject<Item> CARRION_SPORE_NODE = monsterRelic("carrion_spore_node",
            MaggotMonsterRelicItem.Variant.CARRION_SPORE_NODE, 48, Rarity.RARE);
    public static final RegistryObject<Item> BURROWER_DRILL_FANG = monsterRelic("burrower_drill_fang",
            MaggotMonsterRelicItem.Variant.BURROWER_DRILL_FANG, 64, Rarity.RARE);
    public static final RegistryObject<Item> FROSTBOUND_ANTLER = monsterRelic("frostbound_antler",
            MaggotMonsterRelicItem.Variant.FROSTBOUND_ANTLER, 48, Rarity.RARE);

    /**
     * TRIAL_SIGIL uses its own item class with m_41487_(16). TRIAL_CORE goes through monsterRelic
     * with 24, the smallest number passed to that helper here.
     */
    public static final RegistryObject<Item> TRIAL_SIGIL = ITEMS.register("trial_sigil",
            () -> new MaggotTrialSigilItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> TRIAL_CORE = monsterRelic("trial_core",
            MaggotMonsterRelicItem.Variant.TRIAL_CORE, 24, Rarity.EPIC);
    /**
     * dimensionRelic takes a finished Properties from the caller. The gland and eye chains match
     * what consumableProperties(Rarity.RARE) returns. The heart and prism chains match
     * reusableProperties(96, Rarity.EPIC).
     */
    public static final RegistryObject<Item> CINDER_GLAND = dimensionRelic("cinder_gland",
            MaggotDimensionRelicItem.Variant.CINDER_GLAND,
            new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE).m_41486_());
    public static final RegistryObject<Item> RIFT_EYE = dimensionRelic("rift_eye",
            MaggotDimensionRelicItem.Variant.RIFT_EYE,
            new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE).m_41486_());
    public static final RegistryObject<Item> INFERNAL_BROOD_HEART = dimensionRelic("infernal_brood_heart",
            MaggotDimensionRelicItem.Variant.INFERNAL_BROOD_HEART,
            new Item.Properties().m_41503_(96).m_41497_(Rarity.EPIC).m_41486_());
    public static final RegistryObject<Item> VOID_MOLT_PRISM = dimensionRelic("void_molt_prism",
            MaggotDimensionRelicItem.Variant.VOID_MOLT_PRISM,
            new Item.Properties().m_41503_(96).m_41497_(Rarity.EPIC).m_41486_());
    /**
     * Each boss weapon passes its own Variant constant, MaggotToolTier.WORM, an int and a float.
     * Its m_41503_ number is set here directly, not through durableProperties.
     */
    public static final RegistryObject<Item> HELLFORGE_STARBREAKER = ITEMS.register("hellforge_starbreaker",
            () -> new MaggotBossWeaponItem(MaggotBossWeaponItem.Variant.HELLFORGE_STARBREAKER, MaggotToolTier.WORM, 9, -3.1F,
                    new Item.Properties().m_41503_(2600).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> VOIDFOLD_GLAIVE = ITEMS.register("voidfold_glaive",
            () -> new MaggotBossWeaponItem(MaggotBossWeaponItem.Variant.VOIDFOLD_GLAIVE, MaggotToolTier.WORM, 7, -2.35F,
                    new Item.Properties().m_41503_(2400).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * BACKTIDE_BELL_CORE and FUNERAL_MARROW_CORE are plain Items with only a Properties chain and
     * no class of their own.
     */
    public static final RegistryObject<Item> BACKTIDE_BELL_CORE = ITEMS.register("backtide_bell_core",
            () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> BACKTIDE_CLAPPER = ITEMS.register("backtide_clapper",
            () -> new MaggotBacktideClapperItem(MaggotToolTier.WORM, 7, -2.6F,
                    new Item.Properties().m_41503_(1800).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> BACKTIDE_BELLPLATE = ITEMS.register("backtide_bellplate",
            () -> new MaggotBacktideBellplateItem(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * Uses m_41503_(96), the same number the two EPIC dimension relics use.
     */
    public static final RegistryObject<Item> RED_SUN_DIAL = ITEMS.register("red_sun_dial",
            () -> new MaggotRedSunDialItem(new Item.Properties().m_41503_(96).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> FUNERAL_MARROW_CORE = ITEMS.register("funeral_marrow_core",
            () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> WHITE_SPINE_LANCE = ITEMS.register("white_spine_lance",
            () -> new MaggotWhiteSpineLanceItem(new Item.Properties().m_41503_(2100).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * Between HELLFORGE_STARBREAKER and FUNERAL_VISOR, this is the only entry without m_41486_,
     * and the only one at RARE instead of EPIC.
     */
    public static final RegistryObject<Item> REIN_OF_TWO_SOULS = ITEMS.register("rein_of_two_souls",
            () -> new MaggotReinOfTwoSoulsItem(new Item.Properties().m_41503_(420).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> FUNERAL_VISOR = ITEMS.register("funeral_visor",
            () -> new MaggotFuneralVisorItem(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    /**
     * These lists must stay below every field they name. Moved higher, they would read null
     * fields, List.of would throw NullPointerException, and the class would fail to initialize.
     * The lists are immutable.
     */
    public static final List<RegistryObject<Item>> MARSH_MATERIALS = List.of(BOG_FIBER, ROT_SPORE, LEECH_SAC, MIRE_PEARL);
    public static final List<RegistryObject<Item>> GROVE_MATERIALS = List.of(CARRION_BARK, CRIMSON_SAP, DUSK_CAP, ECHO_PULP);
    public static final List<RegistryObject<Item>> DUNES_MATERIALS = List.of(FLESH_SAND_CLUMP, CHITIN_FLAKE, SUN_BLEACHED_FANG, BROOD_RESIN);
    public static final List<RegistryObject<Item>> TUNDRA_MATERIALS = List.of(MARROW_SHARD, FROZEN_ICHOR, PALE_SINEW, FROST_GLAND);
    /**
     * Begins with the four material lists in the same order, then adds relics, foods, monster and
     * dimension relics, and the boss gear. It is a separate literal, so adding to MARSH_MATERIALS
     * does not add to it. It leaves out BROOD_QUEEN_EGG, WORM_INGOT, QUEEN_SILK, the bucket,
     * SACRED_MOLT, VEILBOUND_SOUL_CORE, EIGHTFOLD_KEY, SILKSTRING_BOW and the worm tools and
     * armor.
     */
    public static final List<RegistryObject<Item>> BIOME_ITEMS = List.of(
            BOG_FIBER, ROT_SPORE, LEECH_SAC, MIRE_PEARL,
            CARRION_BARK, CRIMSON_SAP, DUSK_CAP, ECHO_PULP,
            FLESH_SAND_CLUMP, CHITIN_FLAKE, SUN_BLEACHED_FANG, BROOD_RESIN,
            MARROW_SHARD, FROZEN_ICHOR, PALE_SINEW, FROST_GLAND,
            BIOMASS_CAPSULE, MOLT_TONIC, BURROW_DRAUGHT, CHITIN_GUARD,
            SILK_SNARE, SPORE_FLASK, ECHO_STONE, FROST_CORE, QUEEN_SIGIL, CARRION_COMPASS, BROOD_FEAST, GRAFTED_HEART,
            MIRE_SIPHON_GLAND, CARRION_SPORE_NODE, CROWNCAP_HAT,
            BURROWER_DRILL_FANG, FROSTBOUND_ANTLER,
            TRIAL_SIGIL, TRIAL_CORE,
            CINDER_GLAND, RIFT_EYE, INFERNAL_BROOD_HEART, VOID_MOLT_PRISM, HELLFORGE_STARBREAKER, VOIDFOLD_GLAIVE,
            BACKTIDE_BELL_CORE, BACKTIDE_CLAPPER, BACKTIDE_BELLPLATE, RED_SUN_DIAL,
            FUNERAL_MARROW_CORE, WHITE_SPINE_LANCE, REIN_OF_TWO_SOULS, FUNERAL_VISOR
    );
    /**
     * Leaves out LIMINAL_SOCKET, WORM_BLOCK, EVOLUTION_ALTAR and the resonators. TRIAL_ALTAR
     * appears last, after the four crafting blocks.
     */
    public static final List<RegistryObject<Item>> BIOME_BLOCK_ITEMS = List.of(
            MIRE_SOIL, ROTWOOD_LOG, ROTWOOD_PLANKS, ROTWOOD_STAIRS, ROTWOOD_SLAB, ROTWOOD_FENCE, ROTWOOD_FENCE_GATE,
            ROTWOOD_DOOR, ROTWOOD_TRAPDOOR, ROTWOOD_PRESSURE_PLATE, ROTWOOD_BUTTON, ROTWOOD_LEAVES, BOG_TENDRILS,
            CARRION_MOSS, CARRION_STEM, CARRION_PLANKS, CARRION_STAIRS, CARRION_SLAB, CARRION_FENCE, CARRION_FENCE_GATE,
            CARRION_DOOR, CARRION_TRAPDOOR, CARRION_PRESSURE_PLATE, CARRION_BUTTON, CARRION_CANOPY, BLOODCAP,
            FLESH_SAND, BONE_PILLAR, SINEW_CACTUS, BROOD_RESIN_BUSH,
            MARROW_SOIL, MARROW_LOG, MARROW_PLANKS, MARROW_STAIRS, MARROW_SLAB, MARROW_FENCE, MARROW_FENCE_GATE,
            MARROW_DOOR, MARROW_TRAPDOOR, MARROW_PRESSURE_PLATE, MARROW_BUTTON, FROSTED_LEAVES, FROST_BLOOM,
            MIRE_CULTURE_VAT, SPORE_ARCHIVE, SINEW_STITCHING_TABLE, MARROW_RELIQUARY, TRIAL_ALTAR
    );

    /**
     * The class only holds static handles, so it cannot be instantiated.
     */
    private MaggotItems() {
    }

    /**
     * Called inside each tool and armor supplier, so every item gets its own Properties when it is
     * constructed. The chain leaves out durability because the tiered and armor constructors take
     * it from MaggotToolTier.WORM and MaggotArmorMaterial.WORM.
     */
    private static Item.Properties durableProperties() {
        return new Item.Properties().m_41486_();
    }

    /**
     * Properties is created inside the supplier with no calls at all, so these items keep default
     * settings and common rarity.
     */
    private static RegistryObject<Item> material(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }

    /**
     * Unlike relic and dimensionRelic, the Properties here is built inside the supplier from
     * captured arguments. Each supplier run therefore gets a fresh chain with the given durability
     * and rarity.
     */
    private static RegistryObject<Item> monsterRelic(String name, MaggotMonsterRelicItem.Variant variant, int durability, Rarity rarity) {
        return ITEMS.register(name, () -> new MaggotMonsterRelicItem(variant, new Item.Properties()
                .m_41503_(durability)
                .m_41497_(rarity)
                .m_41486_()));
    }

    /**
     * The Properties object arrives already built at class initialization and is captured as-is.
     * Any further change to that object would reach the item.
     */
    private static RegistryObject<Item> dimensionRelic(String name, MaggotDimensionRelicItem.Variant variant, Item.Properties properties) {
        return ITEMS.register(name, () -> new MaggotDimensionRelicItem(variant, properties));
    }

    /**
     * block.get() must stay inside the lambda. Called directly, it would run during class
     * initialization, before blocks are registered, and fail. Forge fills the block registry
     * before the item registry, so by the time the supplier runs the block handle resolves.
     */
    private static RegistryObject<Item> blockItem(String name, RegistryObject<? extends Block> block) {
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Same deferred lookup as blockItem, but it builds a DoubleHighBlockItem so placement covers
     * both halves of the door.
     */
    private static RegistryObject<Item> doorItem(String name, RegistryObject<? extends Block> block) {
        return ITEMS.register(name, () -> new DoubleHighBlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Adds Rarity.UNCOMMON and m_41486_ to material's bare chain. Each material group uses this
     * exactly once.
     */
    private static RegistryObject<Item> rareMaterial(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON).m_41486_()));
    }

    /**
     * Captures a Properties built by the caller, in every case here from consumableProperties or
     * reusableProperties.
     */
    private static RegistryObject<Item> relic(String name, MaggotRelicItem.Variant variant, Item.Properties properties) {
        return ITEMS.register(name, () -> new MaggotRelicItem(variant, properties));
    }

    /**
     * Returns a fresh chain on each call, so relics never share one builder. It uses m_41487_(16)
     * and sets no durability.
     */
    private static Item.Properties consumableProperties(Rarity rarity) {
        return new Item.Properties().m_41487_(16).m_41497_(rarity).m_41486_();
    }

    /**
     * Paired with consumableProperties: it puts the number into m_41503_ instead of m_41487_, and
     * keeps the same rarity and m_41486_ calls.
     */
    private static Item.Properties reusableProperties(int durability, Rarity rarity) {
        return new Item.Properties().m_41503_(durability).m_41497_(rarity).m_41486_();
    }
}
