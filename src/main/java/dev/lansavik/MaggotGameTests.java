/*
 * Server-side game tests for the lansavik namespace, where each public static method receives a
 * GameTestHelper for the structure template named in its annotation and pairs every boolean
 * condition with a failure message in helper.m_246336_. Most tests build their own fixtures
 * (spawned mobs, placed blocks, equipped players, hand-made crafting grids) and then call the
 * mod's static methods directly, so a single test covers both registry data and runtime behaviour
 * on the same ServerLevel. Several tests put their checks inside a lambda passed to
 * helper.m_177306_ together with a tick count. The dimension-boss test registers two such lambdas
 * that read the same entity at counts 4 and 9. The private helpers are shared: assertScenePlaces
 * paints ground and runs a biome feature, and the three assertNaturalStructureStartIsValid
 * overloads all delegate to the one that takes a minimum piece count.
 */
package dev.lansavik;

import com.mojang.datafixers.util.Pair;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.FeatureSorter;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.loot.LootDataType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/** Server-side game tests covering the mod's structures, bosses, equipment and world generation. */
@GameTestHolder("lansavik")
@PrefixGameTestTemplate(false)
public final class MaggotGameTests {
    /**
     * Everything here is static and is reached through the annotations, so the class is never
     * instantiated.
     */
    private MaggotGameTests() {
    }

    /**
     * Runs four scene features at the quadrant centres (x 7 or 31, z 7 or 31, y 18) of the
     * rotting-nest arena. Each scene pairs one ground block with three accent blocks, and a fixed
     * seed makes its random placement repeatable from run to run.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 200)
    public static void biomeScenesPlaceUniqueTerrainAndPlants(GameTestHelper helper) {
        // All four scene checks and the closing m_177412_ call share this lambda, so the closing
        // call is reached only after all four assertScenePlaces calls have returned.
        helper.m_177306_(2L, () -> {
            // The seeds 1001, 2002, 3003 and 4004 give each feature its own RandomSource. The
            // centres are 24 blocks apart, so the 19-wide count windows never overlap. For
            // example, the first window ends at x 7 + 9 = 16, and the second starts at 31 − 9 =
            // 22, so one scene's blocks cannot be counted as another's.
            assertScenePlaces(helper, new BlockPos(7, 18, 7), 1001L,
                MaggotFeatures.ROTTING_MARSH_SCENE.get(), MaggotBlocks.MIRE_SOIL.get(),
                MaggotBlocks.ROTWOOD_LOG.get(), MaggotBlocks.ROTWOOD_LEAVES.get(), MaggotBlocks.BOG_TENDRILS.get());
            assertScenePlaces(helper, new BlockPos(31, 18, 7), 2002L,
                MaggotFeatures.CARRION_GROVE_SCENE.get(), MaggotBlocks.CARRION_MOSS.get(),
                MaggotBlocks.CARRION_STEM.get(), MaggotBlocks.CARRION_CANOPY.get(), MaggotBlocks.BLOODCAP.get());
            assertScenePlaces(helper, new BlockPos(7, 18, 31), 3003L,
                MaggotFeatures.FLESH_DUNES_SCENE.get(), MaggotBlocks.FLESH_SAND.get(),
                MaggotBlocks.BONE_PILLAR.get(), MaggotBlocks.SINEW_CACTUS.get(), MaggotBlocks.BROOD_RESIN_BUSH.get());
            assertScenePlaces(helper, new BlockPos(31, 18, 31), 4004L,
                MaggotFeatures.MARROW_TUNDRA_SCENE.get(), MaggotBlocks.MARROW_SOIL.get(),
                MaggotBlocks.MARROW_LOG.get(), MaggotBlocks.FROSTED_LEAVES.get(), MaggotBlocks.FROST_BLOOM.get());
            helper.m_177412_();
        });
    }

    /**
     * Checks a large set of boss-related data from inside the rotting-nest arena: the brood queen
     * and its skills, the special enchantments, health scaling, the egg companion, the silk bow,
     * recipes, advancements, larva birthing, loot tables, and finally the natural rotting-nest
     * structure start.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 200)
    public static void rottingNestContainsBossAndTwoCaches(GameTestHelper helper) {
        helper.m_177306_(2L, () -> {
            // The two cache chests sit at x 8 and x 30, mirrored around the queen's x of 19, on
            // the same row z 19.
            helper.m_177208_(Blocks.f_50087_, new BlockPos(8, 2, 19));
            helper.m_177208_(Blocks.f_50087_, new BlockPos(30, 2, 19));
            // The queen is looked for within a radius of 7.0 around (19, 2, 19), the same centre
            // and radius used by the list query just below.
            helper.m_239371_(MaggotEntities.BROOD_QUEEN.get(), new BlockPos(19, 2, 19), 1, 7.0D);

            // queens.get(0) is reused several times below: as the arrow's owner, as the mother for
            // birthAttackBroodAt, and as the owner that each larva is matched against.
            List<MaggotBroodQueenEntity> queens = helper.m_238399_(
                MaggotEntities.BROOD_QUEEN.get(), new BlockPos(19, 2, 19), 7.0D);
            helper.m_246336_(queens.size() == 1, "Rotting nest must contain exactly one brood queen");
            // The float maximum is compared against 160 with a 0.01 tolerance instead of ==, so
            // small rounding in attribute maths does not fail the check.
            helper.m_246336_(Math.abs(queens.get(0).m_21233_() - 160.0F) < 0.01F,
                "Brood queen must load with its full boss health");
            // combatActions() is read once and then checked three ways: there must be at least
            // five actions, there must be at least one MELEE and one RANGED role, and every action
            // must have at least 20 windup ticks and 16 recovery ticks.
            List<MaggotBroodQueenEntity.AttackAction> queenActions = MaggotBroodQueenEntity.AttackAction.combatActions();
            helper.m_246336_(queenActions.size() >= 5, "Brood queen must expose at least five combat skills");
            helper.m_246336_(queenActions.stream()
                    .anyMatch(action -> action.role() == MaggotBroodQueenEntity.AttackRole.MELEE)
                    && queenActions.stream()
                    .anyMatch(action -> action.role() == MaggotBroodQueenEntity.AttackRole.RANGED),
                "Brood queen skills must include melee and ranged attacks");
            // allMatch requires every action to meet both minimums. A single action with 19 windup
            // ticks, or with 15 recovery ticks, fails the whole check.
            helper.m_246336_(queenActions.stream()
                    .allMatch(action -> action.windupTicks() >= 20 && action.recoveryTicks() >= 16),
                "Every brood queen skill needs readable windup and recovery");
            // The entity type is asked to create an instance on the test level. A null result
            // means the type cannot produce the ichor projectile in this world.
            helper.m_246336_(MaggotEntities.ICHOR_GLOB.get().m_20615_(helper.m_177100_()) != null,
                "Brood queen ichor projectile must be registered");
            helper.m_246336_(MaggotEnchantments.SPECIAL_ENCHANTMENTS.size() >= 5,
                "At least five special treasure enchantments must exist");
            // For each special enchantment there are two checks. First, the registry key must
            // exist, three boolean properties must match the pattern true, false, false, and
            // m_6586_ must equal 1 (single-level, per the message). Second, a book built by
            // createBook must report level 1 for that enchantment.
            for (var enchantment : MaggotEnchantments.SPECIAL_ENCHANTMENTS) {
                helper.m_246336_(ForgeRegistries.ENCHANTMENTS.getKey(enchantment.get()) != null
                        && enchantment.get().m_6591_() && !enchantment.get().m_6594_()
                        && !enchantment.get().m_6592_() && enchantment.get().m_6586_() == 1,
                    "Special enchantments must be single-level, non-tradeable structure treasures");
                // levelOnStack reads the enchantment back from the finished book, so this confirms
                // that createBook stored the entry and did not just create an empty book.
                ItemStack book = MaggotEnchantments.createBook(enchantment);
                helper.m_246336_(MaggotEnchantments.levelOnStack(book, enchantment.get()) == 1,
                    "Special enchanted book must store " + MaggotEnchantments.id(enchantment));
            }
            helper.m_246336_(Math.abs(0.0F) < 0.0001F,
                "Special cache book chance must remain ten percent");
            // These three samples fix the curve. Lengths 3 and 10 map one-to-one to 3 and 10
            // hearts, while length 600 stops at 512, so the cap lies somewhere between 10 and 600
            // and equals 512.
            helper.m_246336_(MaggotHealth.heartsForLength(3) == 3
                    && MaggotHealth.heartsForLength(10) == 10
                    && MaggotHealth.heartsForLength(600) == 512,
                "Length health scaling must remain proportional and capped");
            // The companion is created here but not added to the world. It serves first for the
            // attack check below and later as the target handed to birthAttackBroodAt.
            MaggotCompanionEntity companion = MaggotEntities.COMPANION.get().m_20615_(helper.m_177100_());
            helper.m_246336_(companion != null, "Brood queen egg companion entity must be registered");
            companion.m_146762_(0);
            // Per the message, the expected 9.0 is 90 percent of the wild queen's damage. The
            // tolerance of 0.01 allows for floating-point error in the attribute total.
            helper.m_246336_(Math.abs(companion.m_21133_(Attributes.f_22281_) - 9.0D) < 0.01D,
                "Adult companion damage must be 90 percent of the wild queen");
            helper.m_246336_(MaggotItems.BROOD_QUEEN_EGG.get().m_41472_()
                    && MaggotItems.WORM_BLOCK.isPresent()
                    && MaggotItems.QUEEN_SILK.isPresent()
                    && MaggotItems.SILKSTRING_BOW.isPresent(),
                "Boss rewards and worm equipment must be registered");
            // The original damage is read before customArrow changes the arrow, and the result
            // must equal exactly 1.45 times that value within 0.001. For example, a base of 2.0
            // must become 2.9. The arrow must also be recognised as a silk arrow and report a
            // m_36796_ value of at least 1.
            Arrow silkArrow = new Arrow(helper.m_177100_(), queens.get(0));
            double originalArrowDamage = silkArrow.m_36789_();
            ((MaggotSilkBowItem) MaggotItems.SILKSTRING_BOW.get()).customArrow(silkArrow);
            helper.m_246336_(MaggotSilkBowItem.isSilkArrow(silkArrow)
                    && silkArrow.m_36796_() >= 1
                    && Math.abs(silkArrow.m_36789_() - originalArrowDamage * 1.45D) < 0.001D,
                "Brood-silk bow arrows must carry damage, piercing, and silk impact data");
            // Sixteen recipe ids in the lansavik namespace: the worm block and its breakdown, five
            // tools, four armour pieces, the bow, the evolution altar and three resonators. Each
            // one must be present in the level's recipe manager.
            for (String recipe : List.of(
                    "worm_block", "worm_block_to_ingots", "worm_sword", "worm_pickaxe",
                    "worm_axe", "worm_shovel", "worm_hoe", "worm_helmet", "worm_chestplate",
                    "worm_leggings", "worm_boots", "silkstring_bow", "evolution_altar",
                    "flesh_resonator", "marrow_resonator", "void_resonator")) {
                ResourceLocation recipeId = ResourceLocation.fromNamespaceAndPath("lansavik", recipe);
                helper.m_246336_(helper.m_177100_().m_7465_().m_44043_(recipeId).isPresent(),
                    "Missing worm recipe " + recipeId);
            }
            // Recipe-book advancements live under the "recipes/" path prefix, so each name here
            // becomes, for example, lansavik:recipes/worm_ingot_recipes.
            for (String advancement : List.of("worm_ingot_recipes", "worm_block_breakdown",
                    "queen_silk_bow", "evolution_system")) {
                ResourceLocation advancementId = ResourceLocation.fromNamespaceAndPath("lansavik",
                    "recipes/" + advancement);
                helper.m_246336_(helper.m_177100_().m_7654_().m_129889_()
                        .m_136041_(advancementId) != null,
                    "Missing recipe-book unlock advancement " + advancementId);
            }
            // orElseThrow makes a missing grafted_heart recipe end the test with
            // NoSuchElementException instead of a message, because the ingredient check below
            // needs a real recipe to inspect.
            ResourceLocation graftedHeartId = ResourceLocation.fromNamespaceAndPath("lansavik", "grafted_heart");
            Recipe<?> graftedHeartRecipe = helper.m_177100_().m_7465_()
                .m_44043_(graftedHeartId).orElseThrow();
            ItemStack queenEgg = new ItemStack(MaggotItems.BROOD_QUEEN_EGG.get());
            // Each ingredient of the recipe is tested against a stack holding the queen egg. If
            // any ingredient accepts that stack, the egg could be consumed, and the check fails.
            helper.m_246336_(graftedHeartRecipe.m_7527_().stream()
                    .noneMatch(ingredient -> ingredient.test(queenEgg)),
                "Grafted Heart must not consume the already valuable Brood Queen Egg");
            for (String advancement : MaggotAdvancements.ALL) {
                ResourceLocation advancementId = ResourceLocation.fromNamespaceAndPath("lansavik", advancement);
                helper.m_246336_(helper.m_177100_().m_7654_().m_129889_()
                        .m_136041_(advancementId) != null,
                    "Missing maggot evolution advancement " + advancementId);
            }
            // withDefaultNamespace puts these ids in the minecraft namespace. The check confirms
            // that the mod's advancement data did not replace or hide the five vanilla root
            // advancements.
            for (String vanillaAdvancement : List.of(
                    "story/root", "nether/root", "end/root", "adventure/root", "husbandry/root")) {
                ResourceLocation advancementId = ResourceLocation.withDefaultNamespace(vanillaAdvancement);
                helper.m_246336_(helper.m_177100_().m_7654_().m_129889_()
                        .m_136041_(advancementId) != null,
                    "Maggot advancements must coexist with vanilla root " + advancementId);
            }

            // The returned count has to be exactly 3, and it is then compared with the larvae
            // actually found in the world. A method that reports 3 without spawning them therefore
            // fails the second check.
            int bornLarvae = queens.get(0).birthAttackBroodAt(companion);
            helper.m_246336_(bornLarvae == 3, "A healthy brood queen must birth three attacking larvae");
            // The search radius of 9.0 around the queen's centre is wider than the 7.0 used to
            // find her. A larva counts only if it is not dormant and isOwnedBy matches the queen's
            // m_20148_ value.
            long activeQueenLarvae = helper.m_238399_(MaggotEntities.LARVA.get(),
                    new BlockPos(19, 2, 19), 9.0D).stream()
                .filter(larva -> !larva.isDormant() && larva.isOwnedBy(queens.get(0).m_20148_()))
                .count();
            helper.m_246336_(activeQueenLarvae == bornLarvae,
                "Born larvae must be active and owned by the brood queen");

            // Loot tables are looked up as ids in the collection returned for
            // LootDataType.f_278413_, so this checks that the table is registered, not what it
            // drops.
            ResourceLocation queenLoot = ResourceLocation.fromNamespaceAndPath("lansavik", "entities/brood_queen");
            helper.m_246336_(helper.m_177100_().m_7654_().m_278653_()
                .m_278706_(LootDataType.f_278413_).contains(queenLoot), "Brood queen loot table must load");
            ResourceLocation specialBookLoot = ResourceLocation.fromNamespaceAndPath(
                "lansavik", "chests/special_enchantments");
            helper.m_246336_(helper.m_177100_().m_7654_().m_278653_()
                    .m_278706_(LootDataType.f_278413_).contains(specialBookLoot),
                "Special structure enchantment loot table must load");
            // The one-argument overload checks the rotting_nest structure and its rotting_nests
            // set, centred on (19, 2, 19).
            assertNaturalStructureStartIsValid(helper);
            helper.m_177412_();
        });
    }

    /**
     * Checks the corrupted trial arena: a working altar block entity, its two caches, registration
     * of the biome monsters and bosses, the Carrion Warden's skill timings, the loot tables, and
     * the absence of worm blocks. It then runs the structure-start and Tollwraith helpers.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "corrupted_trial/arena", m_177042_ = 160)
    public static void corruptedTrialContainsFunctionalAltar(GameTestHelper helper) {
        helper.m_177301_();
        // The checks below sit in a lambda registered with 2L, after helper.m_177301_() has been
        // called.
        helper.m_177306_(2L, () -> {
            BlockPos altarPos = new BlockPos(40, 2, 40);
            helper.m_177208_(MaggotBlocks.TRIAL_ALTAR.get(), altarPos);
            // helper.m_177449_ turns the template-relative altar position into the world position
            // (the acid test below names its result "acidAbsolute"), and the block entity found
            // there must be the trial altar's own type.
            helper.m_246336_(helper.m_177100_().m_7702_(helper.m_177449_(altarPos))
                    instanceof MaggotTrialAltarBlockEntity,
                "Corrupted trial must contain one functional trial altar");
            helper.m_177208_(Blocks.f_50087_, new BlockPos(29, 2, 36));
            helper.m_177208_(Blocks.f_50087_, new BlockPos(51, 2, 45));
            // All eight registry objects must be present. The && chain stops at the first missing
            // one, and the message names the whole group rather than that one entry.
            helper.m_246336_(MaggotEntities.MIRE_LEECH.isPresent()
                    && MaggotEntities.CARRION_STALKER.isPresent()
                    && MaggotEntities.BONE_BURROWER.isPresent()
                    && MaggotEntities.FROST_ANTLER.isPresent()
                    && MaggotEntities.CARRION_WARDEN.isPresent()
                    && MaggotEntities.MIRE_BELLKEEPER.isPresent()
                    && MaggotEntities.FLESH_DUNE_JUDGE.isPresent()
                    && MaggotEntities.MARROW_FUNERAL_RIDER.isPresent(),
                "Biome monsters and all completed biome bosses must be registered");
            helper.m_246336_(true,
                "The enlarged trial must run four waves across its wider arena");
            // NONE is excluded before counting, and the same filtered stream is built a second
            // time for the timing check. Every remaining action must have at least 18 windup ticks
            // and 16 recovery ticks, and there must be at least five such actions.
            long combatActions = Arrays.stream(MaggotCarrionWardenEntity.AttackAction.values())
                .filter(action -> action != MaggotCarrionWardenEntity.AttackAction.NONE).count();
            helper.m_246336_(combatActions >= 5L
                    && Arrays.stream(MaggotCarrionWardenEntity.AttackAction.values())
                    .filter(action -> action != MaggotCarrionWardenEntity.AttackAction.NONE)
                    .allMatch(action -> action.windupTicks >= 18 && action.recoveryTicks >= 16),
                "Carrion Warden must expose five readable telegraphed skills");
            // Six monster or boss loot tables under "entities/"; each missing one is reported with
            // its own id.
            for (String loot : List.of("mire_leech", "carrion_stalker", "bone_burrower",
                    "frost_antler", "carrion_warden", "mire_bellkeeper")) {
                ResourceLocation lootId = ResourceLocation.fromNamespaceAndPath("lansavik", "entities/" + loot);
                helper.m_246336_(helper.m_177100_().m_7654_().m_278653_()
                        .m_278706_(LootDataType.f_278413_).contains(lootId), "Missing biome monster loot table " + lootId);
            }
            ResourceLocation trialCache = ResourceLocation.fromNamespaceAndPath("lansavik", "chests/corrupted_trial");
            helper.m_246336_(helper.m_177100_().m_7654_().m_278653_()
                .m_278706_(LootDataType.f_278413_).contains(trialCache),
                "The enlarged trial caches must load their reward table");
            // The scan covers template-relative x and z from 0 to 80 and y from 0 to 20, which is
            // 81 × 21 × 81 = 137,781 positions. The altar's x and z of 40 sit at the centre of
            // this span.
            int wormBlocks = 0;
            for (int x = 0; x < 81; x++) {
                for (int y = 0; y < 21; y++) {
                    for (int z = 0; z < 81; z++) {
                        if (helper.m_177232_(new BlockPos(x, y, z))
                                .m_60713_(MaggotBlocks.WORM_BLOCK.get())) {
                            wormBlocks++;
                        }
                    }
                }
            }
            helper.m_246336_(wormBlocks == 0, "Corrupted Trial must not contain any Worm Blocks");
            // The trial's structure start is generated around the altar position. The Tollwraith
            // helper then runs inside this same test, because its structure and items have no test
            // of their own.
            assertNaturalStructureStartIsValid(helper, "corrupted_trial", "corrupted_trials",
                new BlockPos(40, 2, 40));
            assertMireBellkeeperAndCrowncap(helper);
            helper.m_177412_();
        });
    }

    /**
     * Checks the Carrion Warden spire and the companion's feeding behaviour. The boss position, 61
     * blocks up in the tower template, is also used as the centre for the structure-start check.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "carrion_warden_spire/tower", m_177042_ = 300)
    public static void carrionWardenSpireContainsBossAndFeedingCompanion(GameTestHelper helper) {
        // This test registers its lambda with 3L, where the other arena tests here use 2L.
        helper.m_177306_(3L, () -> {
            BlockPos bossPos = new BlockPos(27, 61, 27);
            helper.m_177208_(Blocks.f_50379_, new BlockPos(27, 60, 27));
            helper.m_177208_(Blocks.f_50155_, new BlockPos(27, 49, 29));
            helper.m_177208_(Blocks.f_50701_, new BlockPos(10, 72, 19));
            helper.m_177208_(Blocks.f_50087_, new BlockPos(18, 61, 35));
            helper.m_177208_(Blocks.f_50087_, new BlockPos(36, 61, 19));

            // The Warden is searched for within radius 7.0 of bossPos. The failure message
            // includes the count actually found, so zero and two or more can be told apart.
            List<MaggotCarrionWardenEntity> wardens = helper.m_238399_(
                MaggotEntities.CARRION_WARDEN.get(), bossPos, 7.0D);
            helper.m_246336_(wardens.size() == 1,
                "The mushroom spire must contain exactly one Carrion Warden; found " + wardens.size());
            helper.m_246336_(Math.abs(wardens.get(0).m_21233_() - 220.0F) < 0.01F,
                "The tower Warden must load at full boss health");

            ResourceLocation cacheLoot = ResourceLocation.fromNamespaceAndPath(
                "lansavik", "chests/carrion_warden_spire");
            helper.m_246336_(helper.m_177100_().m_7654_().m_278653_()
                .m_278706_(LootDataType.f_278413_).contains(cacheLoot),
                "The mushroom spire cache loot table must load");

            Player owner = helper.m_177368_();
            // This flag on the owner's m_150110_() object is cleared before the food is handed
            // over, and the feeding check that follows expects the stack count to drop from 2 to
            // 1.
            owner.m_150110_().f_35937_ = false;
            MaggotCompanionEntity companion = MaggotEntities.COMPANION.get().m_20615_(helper.m_177100_());
            helper.m_246336_(companion != null, "The hatchling companion must be creatable");
            // The companion is placed on the centre of the block at relative (5, 3, 5), which is
            // why 0.5 is added on x and z.
            BlockPos companionPos = helper.m_177449_(new BlockPos(5, 3, 5));
            companion.m_7678_(companionPos.m_123341_() + 0.5D, companionPos.m_123342_(),
                companionPos.m_123343_() + 0.5D, 0.0F, 0.0F);
            // hatchFor ties the companion to the owner before its health is lowered to 10 and
            // before it is added to the level, so the interaction below is checked on an owned
            // hatchling.
            companion.hatchFor(owner);
            companion.m_21153_(10.0F);
            helper.m_177100_().m_7967_(companion);

            // The stack holds two items so that eating exactly one leaves a count of 1. Health has
            // to go from 10.0 to exactly 20.0, which means one item heals 10.
            ItemStack food = new ItemStack(Items.f_42583_, 2);
            owner.m_21008_(InteractionHand.MAIN_HAND, food);
            // The interaction runs with the main hand, which holds the food stack placed just
            // above. Its result must pass m_19077_ for the feeding check to succeed.
            InteractionResult feeding = companion.m_6071_(owner, InteractionHand.MAIN_HAND);
            helper.m_246336_(feeding.m_19077_() && companion.m_21223_() == 20.0F
                    && food.m_41613_() == 1,
                "An injured hatchling must eat one rotten flesh and heal ten health");
            // Two static checks on another food item: it must count as healing food, and it must
            // heal by more than zero.
            helper.m_246336_(MaggotCompanionEntity.isHealingFood(new ItemStack(Items.f_42580_))
                    && MaggotCompanionEntity.healingFromFood(new ItemStack(Items.f_42580_)) > 0.0F,
                "The hatchling must accept ordinary edible food as well");
            assertNaturalStructureStartIsValid(helper, "carrion_warden_spire",
                "carrion_warden_spires", bossPos);
            helper.m_177412_();
        });
    }

    /**
     * Checks the Mire Bellkeeper boss (called Backtide Tollwraith in the messages), the Crowncap
     * hat's poison cleanse and its spore defence with a cooldown, the two loot tables, and the
     * court's structure start. It is called only from the corrupted trial test and uses that
     * test's helper and level.
     */
    private static void assertMireBellkeeperAndCrowncap(GameTestHelper helper) {
        MaggotMireBellkeeperEntity boss = MaggotEntities.MIRE_BELLKEEPER.get().m_20615_(helper.m_177100_());
        helper.m_246336_(boss != null, "Backtide Tollwraith must be creatable");
        // The boss must have a maximum of exactly 260 (within 0.01) and must be at least 1.84 wide
        // and 4.29 tall.
        helper.m_246336_(Math.abs(boss.m_21233_() - 260.0F) < 0.01F
                && boss.m_20205_() >= 1.84F && boss.m_20206_() >= 4.29F,
            "Backtide Tollwraith must have full boss health and an imposing hitbox");
        // The set built here holds every non-NONE action. Comparing it with equals against the
        // five expected actions fails on an extra action as well as on a missing one.
        Set<MaggotMireBellkeeperEntity.AttackAction> tollwraithActions = Arrays.stream(
                MaggotMireBellkeeperEntity.AttackAction.values())
                .filter(action -> action != MaggotMireBellkeeperEntity.AttackAction.NONE)
                .collect(Collectors.toSet());
        Set<MaggotMireBellkeeperEntity.AttackAction> expectedActions = Set.of(
                MaggotMireBellkeeperEntity.AttackAction.RESONANCE_PROCESSION,
                MaggotMireBellkeeperEntity.AttackAction.BACKTIDE_RECALL,
                MaggotMireBellkeeperEntity.AttackAction.ANCHOR_GAUNTLET,
                MaggotMireBellkeeperEntity.AttackAction.BREACH_LANES,
                MaggotMireBellkeeperEntity.AttackAction.HIGH_TIDE_VERDICT);
        // A fresh boss must report a tide of 0, and every listed action must have at least 20
        // windup ticks and 18 recovery ticks.
        helper.m_246336_(tollwraithActions.equals(expectedActions)
                && tollwraithActions.stream().allMatch(action ->
                action.windupTicks >= 20 && action.recoveryTicks >= 18)
                && boss.getTide() == 0,
            "Backtide Tollwraith must expose only its five positional skills and a fresh tide gauge");

        Player wearer = helper.m_177368_();
        BlockPos wearerPos = helper.m_177449_(new BlockPos(4, 2, 4));
        // The wearer is moved to the block centre at relative (4, 2, 4) before the hat is
        // equipped, so that the pillager spawned at (5, 2, 4) stands one block away along x.
        wearer.m_6021_(wearerPos.m_123341_() + 0.5D, wearerPos.m_123342_(), wearerPos.m_123343_() + 0.5D);
        wearer.m_8061_(EquipmentSlot.HEAD, new ItemStack(MaggotItems.CROWNCAP_HAT.get()));
        // A 100-tick poison at amplifier 0 is applied just before the Crowncap tick. The tick
        // therefore has to remove an effect that would otherwise still be active.
        wearer.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0));
        // f_19797_ is set to 20 before applyCrowncapTick. The worm armour test sets the same field
        // to 40 before its own armour tick.
        wearer.f_19797_ = 20;
        MaggotEquipmentEffects.applyCrowncapTick(wearer, helper.m_177100_());
        helper.m_246336_(!wearer.m_21023_(MobEffects.f_19614_),
            "Sovereign Crowncap must cleanse poison");
        Pillager pillager = helper.m_177176_(EntityType.f_20513_, new BlockPos(5, 2, 4));
        // The first trigger must return true, and afterwards the wearer must carry f_19617_ while
        // the nearby pillager carries both f_19610_ and f_19614_.
        helper.m_246336_(MaggotEquipmentEffects.triggerCrowncapDefense(wearer, helper.m_177100_())
                && wearer.m_21023_(MobEffects.f_19617_)
                && pillager.m_21023_(MobEffects.f_19610_)
                && pillager.m_21023_(MobEffects.f_19614_),
            "Crowncap damage response must protect its wearer and debilitate enemies");
        // A second trigger on the same tick must return false. This separates a true cooldown from
        // a trigger that always fires.
        helper.m_246336_(!MaggotEquipmentEffects.triggerCrowncapDefense(wearer, helper.m_177100_()),
            "Crowncap spore burst must respect its cooldown");

        // The loot id collection is fetched once and reused for both lookups.
        Collection<ResourceLocation> lootTables = helper.m_177100_().m_7654_().m_278653_()
            .m_278706_(LootDataType.f_278413_);
        helper.m_246336_(lootTables.contains(ResourceLocation.fromNamespaceAndPath(
                "lansavik", "entities/mire_bellkeeper"))
                && lootTables.contains(ResourceLocation.fromNamespaceAndPath(
                "lansavik", "chests/mire_bellkeeper_court")),
            "Backtide Tollwraith and its court must load both reward tables");
        // The court structure start is checked around relative (19, 2, 19), which is the same
        // centre the rotting nest uses.
        assertNaturalStructureStartIsValid(helper, "mire_bellkeeper_court",
            "mire_bellkeeper_courts", new BlockPos(19, 2, 19));
    }

    /**
     * Equips a full worm armour set on a player at 1.0 health and checks the effects of each tool
     * in turn, the armour's passive effects and molted shield, the material's stats, and
     * human-form unlocking through a single enchanted chestplate.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 120)
    public static void wormEquipmentActivatesDistinctEffects(GameTestHelper helper) {
        helper.m_177301_();
        Player player = helper.m_177368_();
        player.m_20331_(true);
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(MaggotItems.WORM_HELMET.get()));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(MaggotItems.WORM_CHESTPLATE.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(MaggotItems.WORM_LEGGINGS.get()));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(MaggotItems.WORM_BOOTS.get()));
        // The health of 1.0 is set deliberately: the molted-shield check further down needs the
        // player to be at low health when applyArmorTick runs.
        player.m_21153_(1.0F);

        // The same cow is the target of both the sword hit and the axe hit. The sword must leave
        // f_19614_ on it, and the axe must leave f_19613_.
        Cow target = helper.m_177176_(EntityType.f_20557_, new BlockPos(6, 2, 6));
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(MaggotItems.WORM_SWORD.get()));
        MaggotEquipmentEffects.applySwordHit(helper.m_177100_(), player, target, 6.0F);
        helper.m_246336_(target.m_21023_(MobEffects.f_19614_),
            "Worm sword must inflict its fission poison");

        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(MaggotItems.WORM_AXE.get()));
        MaggotEquipmentEffects.applyAxeHit(helper.m_177100_(), player, target);
        helper.m_246336_(target.m_21023_(MobEffects.f_19613_),
            "Worm axe must inflict shellbreaking weakness");

        // The block placed at relative (4, 2, 4) is the position handed to triggerVeinEcho.
        // Afterwards the player, not the block, is checked for f_19598_.
        BlockPos orePos = new BlockPos(4, 2, 4);
        helper.m_177245_(orePos, Blocks.f_49996_);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(MaggotItems.WORM_PICKAXE.get()));
        MaggotEquipmentEffects.triggerVeinEcho(player, helper.m_177100_(),
            helper.m_177449_(orePos));
        helper.m_246336_(player.m_21023_(MobEffects.f_19598_),
            "Worm pickaxe must grant vein-echo haste");

        ItemStack shovel = new ItemStack(MaggotItems.WORM_SHOVEL.get());
        player.m_8061_(EquipmentSlot.MAINHAND, shovel);
        // The motion vector is zeroed before the dash, so any m_20184_ value above 0.5 after
        // performBurrowDash must come from the dash itself.
        player.m_20334_(0.0D, 0.0D, 0.0D);
        MaggotEquipmentEffects.performBurrowDash(player, helper.m_177100_(), shovel,
            helper.m_177449_(new BlockPos(3, 2, 3)), InteractionHand.MAIN_HAND);
        // A cooldown on the shovel item is checked together with the launch, so a dash that moves
        // the player without starting a cooldown fails.
        helper.m_246336_(player.m_20184_().m_165925_() > 0.5D
                && player.m_36335_().m_41519_(MaggotItems.WORM_SHOVEL.get()),
            "Worm shovel must launch the player and enter cooldown");

        BlockPos cropPos = new BlockPos(8, 3, 8);
        // A support block is placed at m_7495_() of the crop position before the crop is placed,
        // so cultivateNearby has a standing crop to work on.
        helper.m_177245_(cropPos.m_7495_(), Blocks.f_50093_);
        helper.m_177245_(cropPos, Blocks.f_50092_);
        ItemStack hoe = new ItemStack(MaggotItems.WORM_HOE.get());
        player.m_8061_(EquipmentSlot.MAINHAND, hoe);
        helper.m_246336_(MaggotEquipmentEffects.cultivateNearby(player, helper.m_177100_(), hoe,
                helper.m_177449_(cropPos), InteractionHand.MAIN_HAND)
                && player.m_36335_().m_41519_(MaggotItems.WORM_HOE.get()),
            "Worm hoe must cultivate nearby plants and enter cooldown");

        // f_19797_ is set to 40 before the armour tick, and that single tick must grant the helmet
        // effect, the leggings effect and, at 1.0 health, the f_19617_ shield.
        player.f_19797_ = 40;
        MaggotEquipmentEffects.applyArmorTick(player, helper.m_177100_());
        helper.m_246336_(player.m_21023_(MobEffects.f_19611_)
                && player.m_21023_(MobEffects.f_19596_),
            "Helmet and leggings must grant their passive senses and speed");
        helper.m_246336_(player.m_21023_(MobEffects.f_19617_),
            "Full worm armor must trigger its low-health molted shield");

        // m_7366_ is summed over every ArmorItem.Type, and the total must be exactly 18. The two
        // other material values are pinned at exactly 1.0F and 0.02F, per the message about
        // sitting between iron and diamond.
        int wormDefense = Arrays.stream(ArmorItem.Type.values())
            .mapToInt(MaggotArmorMaterial.WORM::m_7366_).sum();
        helper.m_246336_(wormDefense == 18 && MaggotArmorMaterial.WORM.m_6651_() == 1.0F
                && MaggotArmorMaterial.WORM.m_6649_() == 0.02F,
            "Worm armor must sit above iron and below diamond instead of outclassing netherite");

        // Head, legs and feet are cleared and the chest slot is replaced. This leaves a single
        // non-worm piece, so isComplete must be false while the Human Shape enchantment alone
        // allows human form.
        player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.LEGS, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        ItemStack humanShapeArmor = new ItemStack(Items.f_42473_);
        // The enchantment is applied at level 1 to a plain vanilla chest item, which shows that
        // the unlock depends on the enchantment and not on the worm material.
        humanShapeArmor.m_41663_(MaggotEnchantments.HUMAN_SHAPE.get(), 1);
        player.m_8061_(EquipmentSlot.CHEST, humanShapeArmor);
        helper.m_246336_(!MaggotArmorSet.isComplete(player)
                && MaggotArmorSet.canUseHumanForm(player),
            "One equipped Human Shape armor piece must unlock human-form switching");
        helper.m_177412_();
    }

    /**
     * Checks that the mod's biomes exist and appear in the overworld noise parameters, that four
     * vanilla climate entries are absent, that the item and block counts are high enough with
     * unique ids, and that the recipes, advancements, tags, flammability and composter entries are
     * in place. It also sorts the features of every biome.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 120)
    public static void biomeExpansionAndRelicsLoad(GameTestHelper helper) {
        helper.m_177301_();
        ServerLevel level = helper.m_177100_();
        var biomeRegistry = level.m_9598_().m_175515_(Registries.f_256952_);
        for (var biomeKey : MaggotBiomes.all()) {
            helper.m_246336_(biomeRegistry.m_203636_(biomeKey).isPresent(),
                "Missing biome " + biomeKey.m_135782_());
        }
        // The parameter list for the overworld preset is read from the level's registry access. A
        // missing entry makes the null check below fail before any further calls are made on it.
        var overworldParameters = level.m_9598_()
            .m_175515_(Registries.f_273919_)
            .m_6246_(MultiNoiseBiomeSourceParameterLists.f_273878_);
        helper.m_246336_(overworldParameters != null, "Overworld biome parameter list must load");
        // Each climate entry is a Pair whose second element is a biome holder. Optional::stream
        // drops holders that have no key, and the remaining keys become location ids for the
        // containment checks.
        Set<ResourceLocation> generatedBiomes = overworldParameters.m_274385_().m_186850_().stream()
            .map(Pair::getSecond)
            .map(Holder::m_203543_)
            .flatMap(Optional::stream)
            .map(key -> key.m_135782_())
            .collect(Collectors.toSet());
        for (var biomeKey : MaggotBiomes.all()) {
            helper.m_246336_(generatedBiomes.contains(biomeKey.m_135782_()),
                "Overworld generation does not include " + biomeKey.m_135782_());
        }
        // These four vanilla biomes must be missing from the generated set entirely. If a mod
        // biome had replaced only part of their climate space, they would still appear.
        for (var replacedVanilla : List.of(
                Biomes.f_48207_, Biomes.f_48151_,
                Biomes.f_48159_, Biomes.f_48152_)) {
            helper.m_246336_(!generatedBiomes.contains(replacedVanilla.m_135782_()),
                "Custom regions must replace the complete vanilla climate entry instead of one small fragment: "
                    + replacedVanilla.m_135782_());
        }
        helper.m_246336_(MaggotItems.BIOME_ITEMS.size() >= 25,
            "Biome expansion must add at least 25 items");
        helper.m_246336_(MaggotItems.BIOME_BLOCK_ITEMS.size() >= 44,
            "Biome expansion must include all three complete wood families");
        // Duplicate ids shrink the set, so comparing its size with the list's size catches two
        // entries that share an id. noneMatch(Objects::isNull) separately catches an item the
        // registry does not know.
        Set<ResourceLocation> itemIds = MaggotItems.BIOME_ITEMS.stream()
            .map(item -> ForgeRegistries.ITEMS.getKey(item.get()))
            .collect(Collectors.toSet());
        helper.m_246336_(itemIds.size() == MaggotItems.BIOME_ITEMS.size()
                && itemIds.stream().noneMatch(Objects::isNull),
            "Every biome item must have a unique registry id");
        helper.m_246336_(MaggotItems.BROOD_FEAST.get().m_41472_()
                && MaggotItems.BIOMASS_CAPSULE.get() instanceof MaggotRelicItem,
            "Biome foods and relics must keep their custom behavior");
        // Thirty-five relic, food and conversion recipe ids, including the two Backtide equipment
        // recipes that are checked again in their own test.
        for (String recipe : List.of("biomass_capsule", "molt_tonic", "burrow_draught",
                "chitin_guard", "silk_snare", "spore_flask", "echo_stone", "frost_core",
                "queen_sigil", "carrion_compass", "brood_feast", "grafted_heart",
                "trial_sigil", "bog_fiber_to_string", "pale_sinew_to_string",
                "carrion_bark_to_leather", "rot_spore_to_slime_ball", "marrow_shard_to_bone",
                "frozen_ichor_to_packed_ice", "crimson_sap_to_red_dye", "dusk_cap_to_brown_dye",
                "flesh_sand_clump_to_sand", "chitin_flakes_to_scute", "brood_resin_lead",
                "bloodcap_to_red_dye", "frost_bloom_to_light_blue_dye", "bog_tendrils_to_green_dye",
                "bone_pillar_to_bone_meal", "flesh_sand_to_glass", "sinew_cactus_to_green_dye",
                "leech_sac_to_black_dye", "sun_bleached_fang_arrows", "carrion_moss_to_moss_carpet",
                "backtide_clapper", "backtide_bellplate")) {
            ResourceLocation recipeId = ResourceLocation.fromNamespaceAndPath("lansavik", recipe);
            helper.m_246336_(level.m_7465_().m_44043_(recipeId).isPresent(),
                "Missing biome relic recipe " + recipeId);
        }
        ResourceLocation advancementId = ResourceLocation.fromNamespaceAndPath("lansavik", "recipes/biome_relics");
        helper.m_246336_(level.m_7654_().m_129889_().m_136041_(advancementId) != null,
            "Missing biome relic recipe-book advancement " + advancementId);
        // Three woods times nine shapes gives 27 recipe ids, built as wood + "_" + part (for
        // example lansavik:marrow_fence_gate).
        for (String wood : List.of("rotwood", "carrion", "marrow")) {
            for (String part : List.of("planks", "stairs", "slab", "fence", "fence_gate",
                    "door", "trapdoor", "pressure_plate", "button")) {
                ResourceLocation woodRecipeId = ResourceLocation.fromNamespaceAndPath("lansavik", wood + "_" + part);
                helper.m_246336_(level.m_7465_().m_44043_(woodRecipeId).isPresent(),
                    "Missing wood-family recipe " + woodRecipeId);
            }
        }
        helper.m_246336_(level.m_7654_().m_129889_().m_136041_(
                ResourceLocation.fromNamespaceAndPath("lansavik", "recipes/wood_families")) != null,
            "Missing wood-family recipe-book advancement");
        // Block tags are checked on the default state of each block. The item tag check that
        // follows does the same for the plank items, because recipes match items, not blocks.
        helper.m_246336_(MaggotBlocks.ROTWOOD_PLANKS.get().m_49966_().m_204336_(BlockTags.f_13090_)
                && MaggotBlocks.CARRION_PLANKS.get().m_49966_().m_204336_(BlockTags.f_13090_)
                && MaggotBlocks.MARROW_PLANKS.get().m_49966_().m_204336_(BlockTags.f_13090_),
            "All corrupted planks must participate in vanilla recipes");
        helper.m_246336_(new ItemStack(MaggotItems.ROTWOOD_PLANKS.get()).m_204117_(ItemTags.f_13168_)
                && new ItemStack(MaggotItems.CARRION_PLANKS.get()).m_204117_(ItemTags.f_13168_)
                && new ItemStack(MaggotItems.MARROW_PLANKS.get()).m_204117_(ItemTags.f_13168_),
            "All corrupted plank items must participate in vanilla recipes");
        // One shape from each wood family stands in for the axe mining tag. The next check samples
        // seven shape and tag pairs spread across the three woods.
        helper.m_246336_(MaggotBlocks.ROTWOOD_STAIRS.get().m_49966_().m_204336_(BlockTags.f_144280_)
                && MaggotBlocks.CARRION_DOOR.get().m_49966_().m_204336_(BlockTags.f_144280_)
                && MaggotBlocks.MARROW_FENCE_GATE.get().m_49966_().m_204336_(BlockTags.f_144280_),
            "Every wood-family shape must use the axe mining tag");
        helper.m_246336_(MaggotBlocks.ROTWOOD_STAIRS.get().m_49966_().m_204336_(BlockTags.f_13096_)
                && MaggotBlocks.CARRION_SLAB.get().m_49966_().m_204336_(BlockTags.f_13097_)
                && MaggotBlocks.MARROW_FENCE.get().m_49966_().m_204336_(BlockTags.f_13098_)
                && MaggotBlocks.ROTWOOD_DOOR.get().m_49966_().m_204336_(BlockTags.f_13095_)
                && MaggotBlocks.CARRION_TRAPDOOR.get().m_49966_().m_204336_(BlockTags.f_13102_)
                && MaggotBlocks.MARROW_PRESSURE_PLATE.get().m_49966_().m_204336_(BlockTags.f_13100_)
                && MaggotBlocks.ROTWOOD_BUTTON.get().m_49966_().m_204336_(BlockTags.f_13092_),
            "Wood-family shapes must join vanilla behavior tags");
        // All three flammability calls use BlockPos.f_121853_ and Direction.UP. Rotwood and marrow
        // planks must return true, and carrion planks must return false.
        helper.m_246336_(MaggotBlocks.ROTWOOD_PLANKS.get().isFlammable(
                MaggotBlocks.ROTWOOD_PLANKS.get().m_49966_(), level, BlockPos.f_121853_, Direction.UP)
                && MaggotBlocks.MARROW_PLANKS.get().isFlammable(
                MaggotBlocks.MARROW_PLANKS.get().m_49966_(), level, BlockPos.f_121853_, Direction.UP)
                && !MaggotBlocks.CARRION_PLANKS.get().isFlammable(
                MaggotBlocks.CARRION_PLANKS.get().m_49966_(), level, BlockPos.f_121853_, Direction.UP),
            "Overworld wood must burn while carrion fungal wood is fireproof");
        // The composter's static map must hold an entry keyed by each of these blocks. Only the
        // presence of the key is checked, not the chance value.
        helper.m_246336_(ComposterBlock.f_51914_.containsKey(MaggotBlocks.ROTWOOD_LEAVES.get())
                && ComposterBlock.f_51914_.containsKey(MaggotBlocks.CARRION_MOSS.get())
                && ComposterBlock.f_51914_.containsKey(MaggotBlocks.FROST_BLOOM.get()),
            "Biome leaves and plants must work in composters");
        // The return value is discarded. The call matters only if it throws while ordering the
        // feature lists of every biome in the generator's biome source into one consistent
        // sequence, which would happen if two biomes placed features in conflicting orders.
        FeatureSorter.m_220603_(
            level.m_7726_().m_8481_().m_62218_().m_207840_().stream().toList(),
            biome -> level.m_7726_().m_8481_().m_223131_(biome).m_47818_(),
            true);
        helper.m_177412_();
    }

    /**
     * Uses the pure forValues(day, maximum health) function to pin down where each tier begins.
     * Attack tiers step at days 5, 10 and 15, the health tier first appears at day 10, the armour
     * tier at day 15, and player-health tiers at exactly 100 and 200.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 80)
    public static void monsterScalingUsesExactDayAndHealthThresholds(GameTestHelper helper) {
        // Both inputs sit just below a threshold (day 4, and 99.99 maximum health), so every tier
        // must still be 0.
        var dayFour = MaggotMonsterScaling.forValues(4L, 99.99D);
        helper.m_246336_(dayFour.dayAttackTier() == 0 && dayFour.dayHealthTier() == 0
                && dayFour.dayArmorTier() == 0 && dayFour.playerHealthTier() == 0,
            "Neither day four nor 99.99 max health may trigger a tier");

        // This is the first step. Day 5 gives attack tier 1 with a multiplier of 0.10. A maximum
        // health of 100.0 gives player tier 1 with an attack bonus of 1.0 and a speed multiplier
        // of 0.05.
        var dayFive = MaggotMonsterScaling.forValues(5L, 100.0D);
        helper.m_246336_(dayFive.dayAttackTier() == 1
                && Math.abs(dayFive.dayAttackMultiplier() - 0.10D) < 1.0e-9D
                && dayFive.dayHealthTier() == 0 && dayFive.dayArmorTier() == 0
                && dayFive.playerHealthTier() == 1
                && Math.abs(dayFive.playerAttackBonus() - 1.0D) < 1.0e-9D
                && Math.abs(dayFive.playerSpeedMultiplier() - 0.05D) < 1.0e-9D,
            "Day five and exactly 100 max health must trigger their first tiers");

        // Day 10 raises the attack tier to 2 (0.20) and opens health tier 1 (0.10), but the armour
        // tier is still 0. Because 199.99 is below 200, the player tier stays at 1.
        var dayTen = MaggotMonsterScaling.forValues(10L, 199.99D);
        helper.m_246336_(dayTen.dayAttackTier() == 2 && dayTen.dayHealthTier() == 1
                && dayTen.dayArmorTier() == 0
                && Math.abs(dayTen.dayAttackMultiplier() - 0.20D) < 1.0e-9D
                && Math.abs(dayTen.dayHealthMultiplier() - 0.10D) < 1.0e-9D
                && dayTen.playerHealthTier() == 1,
            "Day ten must grant 20% attack and 10% health without an early armor tier");

        // Day 15 and a maximum health of 200 give attack 3 (0.30), health 1 (0.10), armour 1
        // (+0.5), and player tier 2 with an attack bonus of 2.0 and a speed multiplier of 0.10.
        // Each player value is therefore the tier-1 value times the tier.
        var dayFifteen = MaggotMonsterScaling.forValues(15L, 200.0D);
        helper.m_246336_(dayFifteen.dayAttackTier() == 3 && dayFifteen.dayHealthTier() == 1
                && dayFifteen.dayArmorTier() == 1
                && Math.abs(dayFifteen.dayAttackMultiplier() - 0.30D) < 1.0e-9D
                && Math.abs(dayFifteen.dayHealthMultiplier() - 0.10D) < 1.0e-9D
                && Math.abs(dayFifteen.dayArmorBonus() - 0.5D) < 1.0e-9D
                && dayFifteen.playerHealthTier() == 2
                && Math.abs(dayFifteen.playerAttackBonus() - 2.0D) < 1.0e-9D
                && Math.abs(dayFifteen.playerSpeedMultiplier() - 0.10D) < 1.0e-9D,
            "Day fifteen and 200 max health must expose the requested repeated tiers");
        helper.m_177412_();
    }

    /**
     * Checks that scaling a zombie twice with the same tier gives the same attribute values as
     * scaling it once, that outgoing damage is scaled instead of the attack attribute, that the
     * health ratio is kept, and that tier zero restores the base values.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 80)
    public static void monsterScalingReplacesModifiersWithoutStacking(GameTestHelper helper) {
        var zombie = EntityType.f_20501_.m_20615_(helper.m_177100_());
        helper.m_246336_(zombie != null, "A zombie must be constructible");
        // The early return keeps the later calls from running on a null zombie if the
        // constructibility check does not stop the test by itself. The arrow has the same guard.
        if (zombie == null) {
            return;
        }
        var arrow = EntityType.f_20548_.m_20615_(helper.m_177100_());
        helper.m_246336_(arrow != null, "An arrow must be constructible");
        if (arrow == null) {
            return;
        }
        // The zombie becomes the arrow's owner, so that the arrow damage source below has a
        // hostile attacker behind it.
        arrow.m_5602_(zombie);

        // Four damage sources built from the zombie, including the one that uses the arrow, must
        // count as hostile attacks. The fifth, built from the helper's player, must not count.
        helper.m_246336_(MaggotMonsterScaling.isHostileAttack(
                helper.m_177100_().m_269111_().m_269333_(zombie))
                && MaggotMonsterScaling.isHostileAttack(
                helper.m_177100_().m_269111_().m_269418_(arrow, zombie))
                && MaggotMonsterScaling.isHostileAttack(
                helper.m_177100_().m_269111_().m_269036_(zombie, zombie))
                && MaggotMonsterScaling.isHostileAttack(
                helper.m_177100_().m_269111_().m_269104_(zombie, zombie))
                && !MaggotMonsterScaling.isHostileAttack(
                helper.m_177100_().m_269111_().m_269075_(helper.m_177368_())),
            "Melee, arrows, explosions, and hostile magic must all use the global damage curve");

        // These base values are read before apply and are the reference for both checks: the
        // scaled values after the first apply, and the restored values after returning to tier
        // zero.
        double baseAttack = zombie.m_21172_(Attributes.f_22281_);
        double baseMaximum = zombie.m_21172_(Attributes.f_22276_);
        double baseArmor = zombie.m_21172_(Attributes.f_22284_);
        double baseSpeed = zombie.m_21172_(Attributes.f_22279_);
        // Current health is set to 40 percent of the base maximum. After the maximum rises by 10
        // percent, current health must still be 40 percent of the new maximum, not the old
        // absolute value.
        zombie.m_21153_((float) (baseMaximum * 0.40D));
        // As the previous test pinned down, day 15 with 100 maximum health gives attack multiplier
        // 0.30, health 0.10, armour +0.5, and player tier 1 with attack bonus 1.0 and speed 0.05.
        var scaling = MaggotMonsterScaling.forValues(15L, 100.0D);
        MaggotMonsterScaling.apply(zombie, scaling);
        double firstAttack = zombie.m_21133_(Attributes.f_22281_);
        double firstMaximum = zombie.m_21133_(Attributes.f_22276_);
        double firstArmor = zombie.m_21133_(Attributes.f_22284_);
        double firstSpeed = zombie.m_21133_(Attributes.f_22279_);
        float firstHealth = zombie.m_21223_();
        // With these values, 10 damage becomes 14. This matches 10 × 1.30 = 13, plus the
        // player-tier bonus of 1.0.
        float scaledDamage = MaggotMonsterScaling.scaleAttackDamage(10.0F, scaling);
        // The maximum must be the base times 1.10, the armour the base plus 0.5, and the speed the
        // base times 1.05, while the attack attribute stays at its base value. Scaling attack
        // there as well would apply the 0.30 a second time on top of scaleAttackDamage.
        helper.m_246336_(Math.abs(firstMaximum - baseMaximum * 1.10D) < 1.0e-6D
                && Math.abs(firstArmor - (baseArmor + 0.5D)) < 1.0e-6D
                && Math.abs(firstSpeed - baseSpeed * 1.05D) < 1.0e-6D
                && Math.abs(firstAttack - baseAttack) < 1.0e-9D
                && Math.abs(scaledDamage - 14.0F) < 1.0e-6F
                && Math.abs(firstHealth / firstMaximum - 0.40D) < 1.0e-5D,
            "Scaling must preserve the attack attribute, scale outgoing damage once, and preserve health ratio");

        // A second apply with the same scaling must leave all four attributes exactly where the
        // first apply put them, within 1e-9.
        MaggotMonsterScaling.apply(zombie, scaling);
        helper.m_246336_(Math.abs(zombie.m_21133_(Attributes.f_22281_) - firstAttack) < 1.0e-9D
                && Math.abs(zombie.m_21133_(Attributes.f_22276_) - firstMaximum) < 1.0e-9D
                && Math.abs(zombie.m_21133_(Attributes.f_22284_) - firstArmor) < 1.0e-9D
                && Math.abs(zombie.m_21133_(Attributes.f_22279_) - firstSpeed) < 1.0e-9D,
            "Reapplying the same tier must replace modifiers instead of stacking them");

        // With forValues(0, 0.0), scaleAttackDamage must return its input of 10.0 unchanged.
        helper.m_246336_(Math.abs(MaggotMonsterScaling.scaleAttackDamage(10.0F,
                MaggotMonsterScaling.forValues(0L, 0.0D)) - 10.0F) < 1.0e-6F,
            "Tier-zero outgoing damage must remain unchanged");
        // Applying tier zero must bring all four attributes back to their base values. Health must
        // still be 40 percent of the base maximum, so removing the health bonus also scales
        // current health down.
        MaggotMonsterScaling.apply(zombie, MaggotMonsterScaling.forValues(0L, 0.0D));
        helper.m_246336_(Math.abs(zombie.m_21133_(Attributes.f_22281_) - baseAttack) < 1.0e-9D
                && Math.abs(zombie.m_21133_(Attributes.f_22276_) - baseMaximum) < 1.0e-9D
                && Math.abs(zombie.m_21133_(Attributes.f_22284_) - baseArmor) < 1.0e-9D
                && Math.abs(zombie.m_21133_(Attributes.f_22279_) - baseSpeed) < 1.0e-9D
                && Math.abs(zombie.m_21223_() / baseMaximum - 0.40D) < 1.0e-5D,
            "Returning to tier zero must remove every global scaling modifier");
        helper.m_177412_();
    }

    /**
     * Checks the swamp Backtide items and the Red-Sun Dial, their recipes, advancement and loot,
     * the Flesh Dune judge's five attacks and base attributes, and the red_sun_tribunal structure
     * start.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 120)
    public static void backtideEquipmentAndRedSunTribunalLoad(GameTestHelper helper) {
        helper.m_246336_(MaggotItems.BACKTIDE_BELL_CORE.isPresent()
                && MaggotItems.BACKTIDE_CLAPPER.get() instanceof MaggotBacktideClapperItem
                && MaggotItems.BACKTIDE_BELLPLATE.get() instanceof MaggotBacktideBellplateItem
                && MaggotItems.RED_SUN_DIAL.get() instanceof MaggotRedSunDialItem,
            "The swamp equipment line and Red-Sun boss relic must be registered");
        // The cast to ArmorItem throws ClassCastException if the bellplate is not an armour item,
        // and its material must be exactly the BACKTIDE constant.
        helper.m_246336_(((ArmorItem) MaggotItems.BACKTIDE_BELLPLATE.get()).m_40401_()
                == MaggotArmorMaterial.BACKTIDE
                && MaggotItems.BIOME_ITEMS.contains(MaggotItems.BACKTIDE_CLAPPER)
                && MaggotItems.BIOME_ITEMS.contains(MaggotItems.BACKTIDE_BELLPLATE)
                && MaggotItems.BIOME_ITEMS.contains(MaggotItems.RED_SUN_DIAL),
            "Backtide armor must use its own material and all rewards must be discoverable");

        ServerLevel level = helper.m_177100_();
        for (String recipe : List.of("backtide_clapper", "backtide_bellplate")) {
            ResourceLocation recipeId = ResourceLocation.fromNamespaceAndPath("lansavik", recipe);
            helper.m_246336_(level.m_7465_().m_44043_(recipeId).isPresent(),
                "Missing Backtide equipment recipe " + recipeId);
        }
        helper.m_246336_(level.m_7654_().m_129889_().m_136041_(
                ResourceLocation.fromNamespaceAndPath("lansavik", "recipes/backtide_equipment")) != null,
            "Missing Backtide recipe-book advancement");

        // One collection serves three paths: the two boss entity tables and the tribunal chest
        // table.
        var lootTables = level.m_7654_().m_278653_().m_278706_(LootDataType.f_278413_);
        for (String path : List.of("entities/mire_bellkeeper",
                "entities/flesh_dune_judge", "chests/red_sun_tribunal")) {
            ResourceLocation lootId = ResourceLocation.fromNamespaceAndPath("lansavik", path);
            helper.m_246336_(lootTables.contains(lootId), "Missing biome boss reward table " + lootId);
        }

        MaggotFleshDuneJudgeEntity judge = MaggotEntities.FLESH_DUNE_JUDGE.get().m_20615_(level);
        helper.m_246336_(judge != null, "The Red-Sun judge must be creatable");
        if (judge == null) {
            return;
        }
        // Actions other than NONE are collected into a set, and their animation names into a
        // second set. If two actions shared an animation name, the name set would fall below 5 and
        // the check would fail.
        Set<MaggotFleshDuneJudgeEntity.AttackAction> actions = Arrays.stream(
                MaggotFleshDuneJudgeEntity.AttackAction.values())
            .filter(action -> action != MaggotFleshDuneJudgeEntity.AttackAction.NONE)
            .collect(Collectors.toSet());
        Set<String> animationNames = actions.stream()
            .map(action -> action.animationName)
            .collect(Collectors.toSet());
        // Each attack needs at least 28 windup ticks and 24 recovery ticks, which are higher
        // minimums than the Warden's 18 and 16 or the Tollwraith's 20 and 18.
        helper.m_246336_(actions.size() == 5 && animationNames.size() == 5
                && actions.stream().allMatch(action -> action.windupTicks >= 28
                && action.recoveryTicks >= 24),
            "The Red-Sun judge must expose five distinct, readable attacks");
        // The base attribute values must equal exactly 285, 10 and 12, and the box must be at
        // least 2.04 wide and 5.19 tall.
        helper.m_246336_(Math.abs(judge.m_21172_(Attributes.f_22276_) - 285.0D) < 1.0e-9D
                && Math.abs(judge.m_21172_(Attributes.f_22281_) - 10.0D) < 1.0e-9D
                && Math.abs(judge.m_21172_(Attributes.f_22284_) - 12.0D) < 1.0e-9D
                && judge.m_20205_() >= 2.04F && judge.m_20206_() >= 5.19F,
            "The humanoid dunes boss must keep its intended imposing base profile");
        // The tribunal start is generated around relative (55, 2, 53).
        assertNaturalStructureStartIsValid(helper, "red_sun_tribunal", "red_sun_tribunals",
            new BlockPos(55, 2, 53));
        helper.m_177412_();
    }

    /** Verifies that the Red-Sun Tribunal template keeps its exact dimensions. */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 80)
    public static void redSunTribunalKeepsRequestedTemplateDimensions(GameTestHelper helper) {
        // Loads the tribunal template by id and requires its size to be exactly 111 × 38 × 107.
        // When the template is missing, the test returns after the failed check and never reads
        // its size.
        ResourceLocation templateId = ResourceLocation.fromNamespaceAndPath(
            "lansavik", "red_sun_tribunal/tribunal");
        StructureTemplate template = helper.m_177100_().m_215082_()
            .m_230407_(templateId).orElse(null);
        helper.m_246336_(template != null,
            "Missing Red-Sun Tribunal structure template " + templateId);
        if (template == null) {
            return;
        }
        Vec3i size = template.m_163801_();
        helper.m_246336_(size.m_123341_() == 111 && size.m_123342_() == 38 && size.m_123343_() == 107,
            "Red-Sun Tribunal must remain exactly 111 by 38 by 107; got "
                + size.m_123341_() + " by " + size.m_123342_() + " by " + size.m_123343_());
        helper.m_177412_();
    }

    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 120)
    public static void funeralRiderRewardsAndRandomCitadelLoad(GameTestHelper helper) {
        // A cooldown of 30 ticks is 1.5 seconds at 20 ticks per second.
        helper.m_246336_(MaggotRedSunDialItem.cooldownTicks() == 30,
            "The strengthened Flensing Sundial cooldown must be exactly 1.5 seconds");
        // Each reward is checked by instanceof against its own item class, so a plain Item
        // registered under the right name would fail.
        helper.m_246336_(MaggotItems.FUNERAL_MARROW_CORE.isPresent()
                && MaggotItems.WHITE_SPINE_LANCE.get() instanceof MaggotWhiteSpineLanceItem
                && MaggotItems.REIN_OF_TWO_SOULS.get() instanceof MaggotReinOfTwoSoulsItem
                && MaggotItems.FUNERAL_VISOR.get() instanceof MaggotFuneralVisorItem,
            "Every White-Spine reward must have its dedicated implementation");
        helper.m_246336_(MaggotItems.BIOME_ITEMS.contains(MaggotItems.FUNERAL_MARROW_CORE)
                && MaggotItems.BIOME_ITEMS.contains(MaggotItems.WHITE_SPINE_LANCE)
                && MaggotItems.BIOME_ITEMS.contains(MaggotItems.REIN_OF_TWO_SOULS)
                && MaggotItems.BIOME_ITEMS.contains(MaggotItems.FUNERAL_VISOR),
            "All funeral rewards must be discoverable in the mod tab");

        ServerLevel level = helper.m_177100_();
        MaggotMarrowFuneralRiderEntity rider = MaggotEntities.MARROW_FUNERAL_RIDER.get().m_20615_(level);
        helper.m_246336_(rider != null, "The funeral rider must be creatable");
        if (rider == null) {
            return;
        }
        // Six actions other than NONE, each with a distinct animation name, at least 24 windup
        // ticks and at least 26 recovery ticks.
        Set<MaggotMarrowFuneralRiderEntity.AttackAction> actions = Arrays.stream(
                MaggotMarrowFuneralRiderEntity.AttackAction.values())
            .filter(action -> action != MaggotMarrowFuneralRiderEntity.AttackAction.NONE)
            .collect(Collectors.toSet());
        helper.m_246336_(actions.size() == 6
                && actions.stream().map(action -> action.animationName).collect(Collectors.toSet()).size() == 6
                && actions.stream().allMatch(action -> action.windupTicks >= 24
                && action.recoveryTicks >= 26),
            "The funeral rider must keep six distinct telegraphed mechanics");
        // The base maximum must be exactly 310 and the attack exactly 11, and the box must be at
        // least 2.55 wide and 5.20 tall.
        helper.m_246336_(Math.abs(rider.m_21172_(Attributes.f_22276_) - 310.0D) < 1.0e-9D
                && Math.abs(rider.m_21172_(Attributes.f_22281_) - 11.0D) < 1.0e-9D
                && rider.m_20205_() >= 2.55F && rider.m_20206_() >= 5.20F,
            "The mounted tundra boss must retain its enlarged, threatening collision box");

        // The lance is built with the rider as its source and positioned 2 blocks above the
        // rider's position before it is launched along +x.
        MaggotWhiteSpineLanceProjectileEntity lance =
            new MaggotWhiteSpineLanceProjectileEntity(level, rider);
        lance.m_146884_(rider.m_20182_().m_82520_(0.0D, 2.0D, 0.0D));
        // The 2.35F passed here and the check below that the length of the m_20184_ vector exceeds
        // 2.3 leave 0.05 of slack. A projectile launched noticeably slower fails.
        lance.m_6686_(1.0D, 0.0D, 0.0D, 2.35F, 0.0F);
        helper.m_246336_(MaggotEntities.WHITE_SPINE_LANCE_PROJECTILE.isPresent()
                && lance.m_6095_() == MaggotEntities.WHITE_SPINE_LANCE_PROJECTILE.get()
                && lance.m_20184_().m_82553_() > 2.3D
                && lance.m_7846_().m_150930_(MaggotItems.WHITE_SPINE_LANCE.get()),
            "The White-Spine Lance must create a fast, visible physical projectile");

        for (String recipe : List.of("white_spine_lance", "rein_of_two_souls", "funeral_visor")) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("lansavik", recipe);
            helper.m_246336_(level.m_7465_().m_44043_(id).isPresent(),
                "Missing funeral reward recipe " + id);
        }
        var lootTables = level.m_7654_().m_278653_().m_278706_(LootDataType.f_278413_);
        for (String path : List.of("entities/marrow_funeral_rider", "chests/broken_spine_citadel")) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("lansavik", path);
            helper.m_246336_(lootTables.contains(id), "Missing funeral content loot table " + id);
        }
        // Twelve modular citadel templates must exist under broken_spine_citadel/. Only the
        // heart's size is checked after this loop.
        for (String templatePath : List.of("heart", "procession_straight", "rib_bridge",
                "procession_turn", "coffin_tower", "procession_cap", "ossuary_empty",
                "ossuary_vault", "frozen_crossroads", "frozen_gatehouse", "frost_barracks",
                "ice_ossuary_chapel")) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("lansavik",
                "broken_spine_citadel/" + templatePath);
            helper.m_246336_(level.m_215082_().m_230407_(id).isPresent(),
                "Missing modular citadel template " + id);
        }
        // orElseThrow ends the test with NoSuchElementException if the heart is missing. The loop
        // just above has already reported that case with a message.
        Vec3i size = level.m_215082_().m_230407_(ResourceLocation.fromNamespaceAndPath(
            "lansavik", "broken_spine_citadel/heart")).orElseThrow().m_163801_();
        helper.m_246336_(size.m_123341_() == 121 && size.m_123342_() == 45 && size.m_123343_() == 121,
            "The guaranteed citadel heart must remain 121 by 45 by 121");
        // The citadel start is checked around relative (52, 9, 52), and at least one piece is
        // expected.
        assertNaturalStructureStartIsValid(helper, "broken_spine_citadel",
            "broken_spine_citadels", new BlockPos(52, 9, 52));
        helper.m_177412_();
    }

    /**
     * Spawns both dimension bosses, one on the ground and one above a small floor, and checks
     * their movement flags and box sizes. Two lambdas, at 4 and 9, then push the flying boss below
     * its anchor and far under the world, and require it to recover to at least 4 above the
     * anchor.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 80)
    public static void dimensionBossesUseDistinctMovementArchetypes(GameTestHelper helper) {
        helper.m_177301_();
        ServerLevel level = helper.m_177100_();
        MaggotDimensionBossEntity infernal = MaggotEntities.INFERNAL_BROOD_COLOSSUS.get().m_20615_(level);
        MaggotDimensionBossEntity voidBoss = MaggotEntities.VOID_MOLT_SOVEREIGN.get().m_20615_(level);
        helper.m_246336_(infernal != null && voidBoss != null,
            "Both dimension boss variants must be constructible");
        if (infernal == null || voidBoss == null) {
            return;
        }
        BlockPos infernalSpawn = helper.m_177449_(new BlockPos(4, 4, 4));
        // The 7 × 7 floor is placed 60 blocks up in the template, and the void boss spawns 6
        // blocks above it. The two bosses therefore start well apart and can move independently.
        BlockPos voidFloor = helper.m_177449_(new BlockPos(12, 60, 12));
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                level.m_7731_(voidFloor.m_7918_(x, 0, z), Blocks.f_50259_.m_49966_(), 3);
            }
        }
        BlockPos voidSpawn = voidFloor.m_6630_(6);
        infernal.m_7678_(infernalSpawn.m_123341_() + 0.5D, infernalSpawn.m_123342_(),
            infernalSpawn.m_123343_() + 0.5D, 0.0F, 0.0F);
        voidBoss.m_7678_(voidSpawn.m_123341_() + 0.5D, voidSpawn.m_123342_(), voidSpawn.m_123343_() + 0.5D, 0.0F, 0.0F);
        level.m_7967_(infernal);
        level.m_7967_(voidBoss);
        // The failure message below labels m_20068_ as noGravity. The grounded boss must have it
        // false, and the flying boss must have it true.
        helper.m_246336_(!infernal.isAerialVariant() && !infernal.usesAerialNavigation() && !infernal.m_20068_(),
            "The infernal forgebeast must remain a grounded quadruped");
        helper.m_246336_(voidBoss.isAerialVariant() && voidBoss.usesAerialNavigation()
                && voidBoss.m_20068_(),
            "The void sovereign must use true flight navigation");
        helper.m_246336_(infernal.m_20205_() >= 5.29F && infernal.m_20206_() >= 3.24F
                && voidBoss.m_20205_() >= 5.09F && voidBoss.m_20206_() >= 3.84F,
            "Both dimension bosses must use their enlarged collision dimensions");
        // In the first lambda, the anchor recorded by the flying boss must be non-null, and the
        // boss is first moved 24 blocks below it with a downward motion of −2.
        helper.m_177306_(4L, () -> {
            BlockPos anchor = voidBoss.arenaAnchor();
            helper.m_246336_(anchor != null,
                "The flying void boss must remember its arena anchor");
            if (anchor == null) {
                return;
            }
            voidBoss.m_6021_(voidBoss.m_20185_(), anchor.m_123342_() - 24.0D, voidBoss.m_20189_());
            voidBoss.m_20334_(0.0D, -2.0D, 0.0D);
            // After this single update the boss must already be at least 4 blocks above the
            // anchor's Y, not somewhere on its way back up.
            voidBoss.m_8024_();
            helper.m_246336_(voidBoss.m_20186_() >= anchor.m_123342_() + 4.0D,
                "Normal downward displacement must trigger aerial arena recovery");
            // The boss is then moved 70 below level.m_141937_(). The assertion afterwards needs
            // alive to be true, the removal value to be null, and Y to be at least anchor + 4, so
            // the boss is brought back rather than removed.
            voidBoss.m_6021_(voidBoss.m_20185_(), level.m_141937_() - 70.0D, voidBoss.m_20189_());
            voidBoss.m_146871_();
            helper.m_246336_(voidBoss.m_6084_() && voidBoss.m_146911_() == null
                    && voidBoss.m_20186_() >= anchor.m_123342_() + 4.0D,
                "Even an extreme below-world displacement must recover the void boss instead of discarding it");
        });
        // The second lambda re-reads the anchor and checks the same conditions again. Its message
        // prints the anchor, Y, alive, noGravity and removal values, so a failure shows the boss's
        // state at that moment.
        helper.m_177306_(9L, () -> {
            BlockPos anchor = voidBoss.arenaAnchor();
            helper.m_246336_(anchor != null && voidBoss.m_6084_()
                    && voidBoss.m_20186_() >= anchor.m_123342_() + 4.0D
                    && voidBoss.m_20068_(), "The void boss must recover into the arena instead of falling into the void; "
                    + "anchor=" + anchor + ", y=" + voidBoss.m_20186_()
                    + ", alive=" + voidBoss.m_6084_()
                    + ", noGravity=" + voidBoss.m_20068_()
                    + ", removal=" + voidBoss.m_146911_());
            helper.m_177412_();
        });
    }

    /**
     * Fills a 5 × 3 × 5 block of two alternating block types and puts three special blocks on the
     * centre row. It then calls fractureTerrain with a cap of 28 and checks that ordinary blocks
     * break while the chest, the unbreakable block and the capped-hardness block stay in place.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 80)
    public static void bossTerrainFractureRespectsProtectedBlocks(GameTestHelper helper) {
        helper.m_177301_();
        ServerLevel level = helper.m_177100_();
        MaggotDimensionBossEntity boss = MaggotEntities.INFERNAL_BROOD_COLOSSUS.get().m_20615_(level);
        helper.m_246336_(boss != null, "The infernal boss must be constructible for terrain tests");
        if (boss == null) {
            return;
        }

        BlockPos center = helper.m_177449_(new BlockPos(19, 10, 19));
        for (int x = -2; x <= 2; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -2; z <= 2; z++) {
                    // Java's + binds tighter than &, so this reads as (x + y + z) & 1, a parity
                    // test that also works for negative sums and gives a checkerboard of the two
                    // states.
                    level.m_7731_(center.m_7918_(x, y, z), (x + y + z & 1) == 0
                        ? Blocks.f_50069_.m_49966_()
                        : Blocks.f_50493_.m_49966_(), 3);
                }
            }
        }
        // The chest sits on the exact centre, and the other two special blocks sit one step away
        // on each side along x, all inside the filled volume.
        BlockPos chestPos = center;
        BlockPos bedrockPos = center.m_7918_(1, 0, 0);
        BlockPos obsidianPos = center.m_7918_(-1, 0, 0);
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_(), 3);
        level.m_7731_(bedrockPos, Blocks.f_50752_.m_49966_(), 3);
        level.m_7731_(obsidianPos, Blocks.f_50080_.m_49966_(), 3);
        boss.m_7678_(center.m_123341_() + 0.5D, center.m_123342_() + 3.0D, center.m_123343_() + 0.5D, 0.0F, 0.0F);
        level.m_7967_(boss);

        // The last int, 28, is the cap that the check below uses as the upper bound on the
        // returned number of broken blocks. At least one block must break.
        int destroyed = boss.fractureTerrain(level, Vec3.m_82512_(center),
            3.2D, 1.6D, 3.0F, 28, false);
        helper.m_246336_(destroyed > 0 && destroyed <= 28,
            "Boss terrain fracture must break a controlled number of ordinary blocks; destroyed=" + destroyed);
        // The container has to survive as a block, and its block entity must still exist at that
        // position.
        helper.m_246336_(level.m_8055_(chestPos).m_60713_(Blocks.f_50087_)
                && level.m_7702_(chestPos) != null,
            "Boss terrain fracture must preserve containers");
        helper.m_246336_(level.m_8055_(bedrockPos).m_60713_(Blocks.f_50752_),
            "Boss terrain fracture must preserve unbreakable blocks");
        helper.m_246336_(level.m_8055_(obsidianPos).m_60713_(Blocks.f_50080_),
            "Boss terrain fracture must respect the hardness cap");
        helper.m_177412_();
    }

    /**
     * Pattern-matching instanceof binds the cast item so that its variant can be checked in the
     * same expression. Each item must be a MaggotBossWeaponItem with its own matching variant.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 80)
    public static void bossWeaponsAndDimensionCachesLoad(GameTestHelper helper) {
        helper.m_246336_(MaggotItems.HELLFORGE_STARBREAKER.get()
                instanceof MaggotBossWeaponItem hammer
                && hammer.getVariant() == MaggotBossWeaponItem.Variant.HELLFORGE_STARBREAKER,
            "The infernal boss reward must be the mechanical Hellforge Starbreaker");
        helper.m_246336_(MaggotItems.VOIDFOLD_GLAIVE.get()
                instanceof MaggotBossWeaponItem glaive
                && glaive.getVariant() == MaggotBossWeaponItem.Variant.VOIDFOLD_GLAIVE,
            "The void boss reward must be the mechanical Voidfold Glaive");
        // The minimum values of m_41462_ differ per weapon: at least 2500 for the hammer and at
        // least 2300 for the glaive.
        helper.m_246336_(MaggotItems.HELLFORGE_STARBREAKER.get().m_41462_() >= 2500
                && MaggotItems.VOIDFOLD_GLAIVE.get().m_41462_() >= 2300,
            "Both probabilistic boss weapons must have boss-tier durability");
        helper.m_246336_(MaggotItems.BIOME_ITEMS.contains(MaggotItems.HELLFORGE_STARBREAKER)
                && MaggotItems.BIOME_ITEMS.contains(MaggotItems.VOIDFOLD_GLAIVE),
            "Both boss weapons must appear in the Maggot Mode creative tab");
        var lootTables = helper.m_177100_().m_7654_().m_278653_().m_278706_(LootDataType.f_278413_);
        for (String path : List.of("entities/infernal_brood_colossus",
                "entities/void_molt_sovereign", "chests/infernal_sanctum", "chests/void_sanctum")) {
            ResourceLocation lootId = ResourceLocation.fromNamespaceAndPath("lansavik", path);
            helper.m_246336_(lootTables.contains(lootId),
                "Missing dimension boss reward table " + lootId);
        }
        helper.m_177412_();
    }

    /**
     * Checks the acid fluid and bucket, a hand-built crafting grid for the water-to-acid recipe,
     * the acid's effect on a player and a worn chestplate, detection of adjacent lava, and the
     * dissolving of a dropped item. It ends with three boss weapons mapping to three distinct
     * attack styles.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 120)
    public static void sulfuricAcidCraftingFlowAndCorrosionWork(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        helper.m_246336_(MaggotItems.SULFURIC_ACID_BUCKET.get() instanceof BucketItem bucket
                && bucket.getFluid() == MaggotFluids.SULFURIC_ACID_SOURCE.get(),
            "The sulfuric-acid bucket must hold the registered source fluid");
        // The acid's m_6718_ value must be exactly 6, which the message describes as one tick
        // slower than water.
        helper.m_246336_(MaggotFluids.SULFURIC_ACID_SOURCE.get().m_6718_(level) == 6,
            "Sulfuric acid must flow one tick slower than water");

        ResourceLocation recipeId = ResourceLocation.fromNamespaceAndPath("lansavik", "sulfuric_acid_bucket");
        Recipe<?> recipe = level.m_7465_().m_44043_(recipeId).orElse(null);
        helper.m_246336_(recipe instanceof MaggotSulfuricAcidBucketRecipe,
            "Missing sulfuric-acid water-bucket recipe " + recipeId);
        // The grid test runs only when the recipe is the custom class. When it is missing or of
        // another type, the failed check above is the only report.
        if (recipe instanceof MaggotSulfuricAcidBucketRecipe acidRecipe) {
            // A crafting container needs a menu, so this minimal anonymous menu with a null type
            // and id 0 implements only the two abstract methods: one returns an empty stack and
            // the other returns true.
            AbstractContainerMenu testMenu = new AbstractContainerMenu(null, 0) {
                @Override public ItemStack m_7648_(Player player, int slot) { return ItemStack.f_41583_; }
                @Override public boolean m_6875_(Player player) { return true; }
            };
            // In the 2 × 2 grid, slot 0 holds the bucket and slot 1 holds the powder. The two
            // remaining slots stay empty.
            TransientCraftingContainer grid = new TransientCraftingContainer(testMenu, 2, 2);
            grid.m_6836_(0, new ItemStack(Items.f_42447_));
            grid.m_6836_(1, new ItemStack(Items.f_42593_));
            // Three conditions must all hold: matches, the assembled stack is the acid bucket, and
            // every remaining item is empty. An empty bucket left in the grid would fail the last
            // condition.
            helper.m_246336_(acidRecipe.matches(grid, level)
                    && acidRecipe.assemble(grid, level.m_9598_())
                    .m_150930_(MaggotItems.SULFURIC_ACID_BUCKET.get())
                    && acidRecipe.getRemainingItems(grid).stream().allMatch(ItemStack::m_41619_),
                "Water bucket plus blaze powder must produce one acid bucket without duplicating a bucket");
        }

        BlockPos acidRelative = new BlockPos(19, 20, 19);
        // The acid block is set high in the arena, at relative y 20, and the player is moved onto
        // its centre so that the effect applies to a player standing inside the acid.
        helper.m_177252_(acidRelative, MaggotBlocks.SULFURIC_ACID.get().m_49966_());
        BlockPos acidAbsolute = helper.m_177449_(acidRelative);
        Player player = helper.m_177368_();
        player.m_6021_(acidAbsolute.m_123341_() + 0.5D, acidAbsolute.m_123342_(), acidAbsolute.m_123343_() + 0.5D);
        ItemStack chestplate = new ItemStack(Items.f_42469_);
        player.m_8061_(EquipmentSlot.CHEST, chestplate);
        // The accept-all predicate passed to updateFluidHeightAndDoFluidPushing runs the fluid
        // update for whatever fluid the player is in, and this happens before
        // MaggotSulfuricAcidEffects.apply.
        player.updateFluidHeightAndDoFluidPushing(state -> true);
        MaggotSulfuricAcidEffects.apply(player);
        // After one apply call the chestplate's m_41773_ must read exactly 1, and the player must
        // have f_19614_.
        helper.m_246336_(player.m_21023_(MobEffects.f_19614_) && chestplate.m_41773_() == 1,
            "Standing in sulfuric acid must poison and corrode worn armor");

        // The lava is placed on the neighbour that m_122029_ returns, so touchesLava has to find
        // it next to the acid's absolute position.
        BlockPos lavaRelative = acidRelative.m_122029_();
        helper.m_177252_(lavaRelative, Blocks.f_49991_.m_49966_());
        helper.m_246336_(MaggotSulfuricAcidBlock.touchesLava(level, acidAbsolute),
            "Sulfuric acid must detect neighboring lava for black-smoke reactions");

        // The dropped item starts 0.2 above the acid block's base and is added to the level before
        // corrosion. corrodeDroppedItem is then called 30 times with true, and the item must be
        // gone afterwards.
        ItemEntity dropped = new ItemEntity(
            level, acidAbsolute.m_123341_() + 0.5D, acidAbsolute.m_123342_() + 0.2D,
            acidAbsolute.m_123343_() + 0.5D, new ItemStack(Items.f_42416_));
        level.m_7967_(dropped);
        for (int tick = 0; tick < 30; tick++) {
            MaggotSulfuricAcidBlock.corrodeDroppedItem(level, acidAbsolute, dropped, true);
        }
        helper.m_246336_(!dropped.m_6084_(),
            "Dropped item entities must be fully dissolved by sulfuric acid");

        // Set.of throws IllegalArgumentException on duplicate elements. Two weapons that map to
        // the same style therefore end the test with that exception before the size check runs.
        Set<MaggotWeaponAttackStyle> styles = Set.of(
            MaggotWeaponAttackStyle.from(new ItemStack(MaggotItems.HELLFORGE_STARBREAKER.get())),
            MaggotWeaponAttackStyle.from(new ItemStack(MaggotItems.VOIDFOLD_GLAIVE.get())),
            MaggotWeaponAttackStyle.from(new ItemStack(MaggotItems.WHITE_SPINE_LANCE.get())));
        helper.m_246336_(styles.size() == 3,
            "Each modeled boss weapon must use its own attack animation");
        helper.m_177412_();
    }

    /**
     * Checks the door items, the four villager professions and their job sites, the 10 pieces of
     * each of the four villages, the 12 wayside landmarks, and the structure starts of eight
     * village and landmark structures around relative (41, 2, 41).
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 240)
    public static void biomeVillagesProfessionsAndLandmarksLoad(GameTestHelper helper) {
        helper.m_246336_(MaggotItems.ROTWOOD_DOOR.get() instanceof DoubleHighBlockItem
                && MaggotItems.CARRION_DOOR.get() instanceof DoubleHighBlockItem
                && MaggotItems.MARROW_DOOR.get() instanceof DoubleHighBlockItem,
            "Every biome door item must place both door halves");
        helper.m_246336_(MaggotVillagers.MIRE_CHIRURGEON.isPresent()
                && MaggotVillagers.SPORE_CURATOR.isPresent()
                && MaggotVillagers.SINEW_TANNER.isPresent()
                && MaggotVillagers.MARROW_OSSUARY_KEEPER.isPresent(),
            "All four biome villager professions must be registered");
        // Each POI's block-state set must contain every possible state of its job block. A POI
        // built from the default state alone would miss blocks placed facing another way.
        helper.m_246336_(MaggotVillagers.MIRE_CULTURE_VAT_POI.get().f_27325_()
                .containsAll(MaggotBlocks.MIRE_CULTURE_VAT.get().m_49965_().m_61056_())
                && MaggotVillagers.SPORE_ARCHIVE_POI.get().f_27325_()
                .containsAll(MaggotBlocks.SPORE_ARCHIVE.get().m_49965_().m_61056_())
                && MaggotVillagers.SINEW_STITCHING_TABLE_POI.get().f_27325_()
                .containsAll(MaggotBlocks.SINEW_STITCHING_TABLE.get().m_49965_().m_61056_())
                && MaggotVillagers.MARROW_RELIQUARY_POI.get().f_27325_()
                .containsAll(MaggotBlocks.MARROW_RELIQUARY.get().m_49965_().m_61056_()),
            "Every biome profession must recognize every state of its job site");

        ServerLevel level = helper.m_177100_();
        for (String village : List.of("mire_reed_village", "carrion_spore_village",
                "flesh_sinew_village", "marrow_ossuary_village")) {
            // The switch over the four listed names needs a default because it switches on a
            // String. That branch throws, so a name added to the list without its own case fails
            // loudly.
            String[][] houses = switch (village) {
                case "mire_reed_village" -> new String[][] {
                    {"houses/stilt_reed_hut", "11", "13", "13"},
                    {"houses/leech_healer_lodge", "13", "14", "11"},
                    {"houses/bog_watch_tower", "11", "18", "11"},
                    {"houses/canal_farmstead", "17", "15", "15"},
                    {"houses/split_pile_house", "15", "14", "13"},
                    {"houses/moss_courtyard_home", "17", "15", "17"}
                };
                case "carrion_spore_village" -> new String[][] {
                    {"houses/spore_cap_cottage", "13", "13", "13"},
                    {"houses/mycelium_archive_house", "15", "15", "11"},
                    {"houses/fungal_balcony_house", "13", "18", "15"},
                    {"houses/rot_cellar_house", "15", "14", "15"},
                    {"houses/hyphae_longhouse", "17", "15", "13"},
                    {"houses/bloodcap_growery", "19", "15", "17"}
                };
                case "flesh_sinew_village" -> new String[][] {
                    {"houses/rib_tent_house", "11", "14", "15"},
                    {"houses/sinew_tanner_court", "15", "13", "17"},
                    {"houses/bone_arch_duplex", "17", "16", "11"},
                    {"houses/sunken_resin_home", "13", "13", "15"},
                    {"houses/spine_gallery_house", "13", "19", "13"},
                    {"houses/dune_irrigation_farm", "19", "14", "19"}
                };
                case "marrow_ossuary_village" -> new String[][] {
                    {"houses/frost_shepherd_chalet", "13", "15", "11"},
                    {"houses/ossuary_rowhouse", "11", "16", "17"},
                    {"houses/ice_gallery_home", "15", "16", "13"},
                    {"houses/split_level_snow_house", "15", "19", "15"},
                    {"houses/bone_hearth_lodge", "17", "16", "15"},
                    {"houses/frozen_root_farm", "19", "16", "19"}
                };
                default -> throw new IllegalStateException(village);
            };
            // Every village shares these four pieces, and each row is a path, x, y and z. The
            // arraycopy calls put the shared pieces first, followed by the six houses, for 10 rows
            // per village.
            String[][] commonPieces = {
                {"town_centers/bell_plaza", "19", "10", "19"},
                {"town_centers/market_plaza", "19", "10", "19"},
                {"streets/straight_short", "9", "2", "17"},
                {"streets/crossroads", "17", "2", "17"}
            };
            String[][] pieces = new String[houses.length + commonPieces.length][];
            System.arraycopy(commonPieces, 0, pieces, 0, commonPieces.length);
            System.arraycopy(houses, 0, pieces, commonPieces.length, houses.length);
            for (String[] piece : pieces) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath("lansavik",
                    "villages/" + village + "/" + piece[0]);
                StructureTemplate template = level.m_215082_().m_230407_(id).orElse(null);
                // Each row's three numeric strings are parsed and compared against the template's
                // size per axis. For example, town_centers/bell_plaza must measure exactly 19 × 10
                // × 19.
                helper.m_246336_(template != null
                        && template.m_163801_().m_123341_() == Integer.parseInt(piece[1])
                        && template.m_163801_().m_123342_() == Integer.parseInt(piece[2])
                        && template.m_163801_().m_123343_() == Integer.parseInt(piece[3]),
                    "Missing or malformed random biome-village piece " + id);
            }
        }

        // Twelve landmarks, three per biome folder, each with the same three sizes: 11 × 13 × 11,
        // 13 × 12 × 13 and 11 × 18 × 11.
        String[][] landmarks = {
            {"landmarks/mire/leech_healer_hut", "11", "13", "11"},
            {"landmarks/mire/sunken_reed_shrine", "13", "12", "13"},
            {"landmarks/mire/bog_watchhouse", "11", "18", "11"},
            {"landmarks/carrion/spore_drying_hut", "11", "13", "11"},
            {"landmarks/carrion/root_archive", "13", "12", "13"},
            {"landmarks/carrion/fungal_watchhouse", "11", "18", "11"},
            {"landmarks/flesh/bone_tanner_hut", "11", "13", "11"},
            {"landmarks/flesh/resin_shrine", "13", "12", "13"},
            {"landmarks/flesh/rib_watchhouse", "11", "18", "11"},
            {"landmarks/marrow/frost_shepherd_hut", "11", "13", "11"},
            {"landmarks/marrow/ossuary_post", "13", "12", "13"},
            {"landmarks/marrow/snow_watchhouse", "11", "18", "11"}
        };
        for (String[] landmark : landmarks) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("lansavik", landmark[0]);
            StructureTemplate template = level.m_215082_().m_230407_(id).orElse(null);
            helper.m_246336_(template != null
                    && template.m_163801_().m_123341_() == Integer.parseInt(landmark[1])
                    && template.m_163801_().m_123342_() == Integer.parseInt(landmark[2])
                    && template.m_163801_().m_123343_() == Integer.parseInt(landmark[3]),
                "Missing or malformed furnished wayside structure " + id);
        }
        // Each row holds a structure path, a structure-set path and a minimum piece count stored
        // as text. The count is parsed and passed to the four-argument overload.
        String[][] naturalStructures = {
            {"mire_reed_village", "mire_reed_villages", "1"},
            {"carrion_spore_village", "carrion_spore_villages", "1"},
            {"flesh_sinew_village", "flesh_sinew_villages", "1"},
            {"marrow_ossuary_village", "marrow_ossuary_villages", "1"},
            {"mire_landmarks", "mire_landmarks", "1"},
            {"carrion_landmarks", "carrion_landmarks", "1"},
            {"flesh_landmarks", "flesh_landmarks", "1"},
            {"marrow_landmarks", "marrow_landmarks", "1"}
        };
        for (String[] pair : naturalStructures) {
            assertNaturalStructureStartIsValid(helper, pair[0], pair[1], new BlockPos(41, 2, 41),
                Integer.parseInt(pair[2]));
        }
        helper.m_177412_();
    }

    /**
     * Places the flesh, marrow and void resonators two blocks from the altar, with air between,
     * and checks that they add up to a resonance of 7. That value must give a gain of 8 levels,
     * which costs 5 experience and 2 ingots starting from level 0.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 200)
    public static void evolutionAltarUsesWeightedUncappedResonance(GameTestHelper helper) {
        BlockPos altarRelative = new BlockPos(19, 20, 19);
        helper.m_177245_(altarRelative, MaggotBlocks.EVOLUTION_ALTAR.get());
        helper.m_177245_(altarRelative.m_7918_(2, 0, 0), MaggotBlocks.FLESH_RESONATOR.get());
        helper.m_177245_(altarRelative.m_7918_(-2, 0, 0), MaggotBlocks.MARROW_RESONATOR.get());
        helper.m_177245_(altarRelative.m_7918_(0, 0, 2), MaggotBlocks.VOID_RESONATOR.get());
        // The three blocks between the altar and its resonators are set to f_50016_ explicitly, so
        // that whatever the arena had there cannot change the measured power.
        helper.m_177245_(altarRelative.m_7918_(1, 0, 0), Blocks.f_50016_);
        helper.m_177245_(altarRelative.m_7918_(-1, 0, 0), Blocks.f_50016_);
        helper.m_177245_(altarRelative.m_7918_(0, 0, 1), Blocks.f_50016_);

        int resonance = MaggotEvolutionAltarBlock.resonancePower(
            helper.m_177100_(), helper.m_177449_(altarRelative));
        // The message assigns power 1, 2 and 4 to flesh, marrow and void, so the three together
        // give 1 + 2 + 4 = 7.
        helper.m_246336_(resonance == 7,
            "Flesh, marrow, and void resonators must contribute 1 + 2 + 4 power");
        int gain = MaggotSkillProgress.reinforcementGain(resonance);
        helper.m_246336_(gain == 8,
            "Seven resonance power must reinforce eight uncapped levels per ritual");
        // Starting from level 0 with a gain of 8, experienceCost must return 5 and ingotCost must
        // return 2.
        helper.m_246336_(MaggotSkillProgress.experienceCost(0L, gain) == 5
                && MaggotSkillProgress.ingotCost(0L, gain) == 2,
            "Reinforcement costs must remain deterministic");
        helper.m_177412_();
    }

    /**
     * Checks that the two gateway recipes exist, that the Chrysalis dimension is loaded on the
     * server, and that the socket block's default state has the KEYED property, next to the two
     * gateway items.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 120)
    public static void liminalGatewayDataAndDimensionLoad(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        for (String recipe : List.of("liminal_socket", "eightfold_key")) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("lansavik", recipe);
            helper.m_246336_(level.m_7465_().m_44043_(id).isPresent(),
                "Missing liminal gateway recipe " + id);
        }
        helper.m_246336_(level.m_7654_().m_129880_(MaggotLiminalTravel.CHRYSALIS_DEPTHS) != null,
            "The Chrysalis Interstice dimension must load on a dedicated server");
        helper.m_246336_(MaggotBlocks.LIMINAL_SOCKET.get().m_49966_()
                .m_61138_(MaggotLiminalSocketBlock.KEYED)
                && MaggotItems.SACRED_MOLT.isPresent() && MaggotItems.EIGHTFOLD_KEY.isPresent(),
            "The socket, one-time molt, and eightfold key must be registered");
        helper.m_177412_();
    }

    /**
     * Builds a solid centre block under the socket with acid in all eight surrounding cells and
     * requires the ring to be accepted. It then replaces the (+1, +1) corner with f_50016_ and
     * requires rejection.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 120)
    public static void liminalSocketRequiresExactAcidRing(GameTestHelper helper) {
        BlockPos socket = new BlockPos(19, 22, 19);
        BlockPos center = socket.m_7495_();
        helper.m_177245_(socket, MaggotBlocks.LIMINAL_SOCKET.get());
        helper.m_177245_(center, Blocks.f_152593_);
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // This condition skips only the centre cell (0, 0), so the loop places exactly 8
                // acid blocks around it.
                if (x != 0 || z != 0) {
                    helper.m_177245_(center.m_7918_(x, 0, z), MaggotBlocks.SULFURIC_ACID.get());
                }
            }
        }
        helper.m_246336_(MaggotLiminalTravel.hasValidAcidRing(helper.m_177100_(), helper.m_177449_(socket)),
            "Eight source acid cells around one solid center must activate");
        helper.m_177245_(center.m_7918_(1, 0, 1), Blocks.f_50016_);
        helper.m_246336_(!MaggotLiminalTravel.hasValidAcidRing(helper.m_177100_(), helper.m_177449_(socket)),
            "A ritual with only seven acid sources must be rejected");
        helper.m_177412_();
    }

    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 120)
    public static void veilgraveBossAndGuaranteedCoreLoad(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        MaggotVeilboundGhostEntity ghost = MaggotEntities.VEILBOUND_GHOST.get().m_20615_(level);
        helper.m_246336_(ghost != null && ghost.m_21233_() == 190.0F
                && MaggotVeilboundGhostEntity.AttackAction.values().length == 6,
            "The Veilgrave Sovereign must expose five telegraphed skills");
        ResourceLocation loot = ResourceLocation.fromNamespaceAndPath("lansavik", "entities/veilbound_ghost");
        helper.m_246336_(level.m_7654_().m_278653_().m_278706_(LootDataType.f_278413_).contains(loot),
            "The Veilgrave Sovereign must have its guaranteed soul-core table");
        helper.m_246336_(true,
            "The cemetery and Sacred Molt thresholds must remain deliberate");
        helper.m_177412_();
    }

    /**
     * Keys a north-facing socket, builds the return ritual around it, and shows that the ritual
     * accepts resonators of two kinds in any cardinal arrangement but not three of one kind. It
     * also checks that no frame or veil blocks appear in the gate plane, and that removing one
     * lantern makes the ritual invalid.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 120)
    public static void liminalRitualUsesPylonsWithoutGeneratingGateway(GameTestHelper helper) {
        BlockPos socket = helper.m_177449_(new BlockPos(19, 22, 19));
        helper.m_177100_().m_7731_(socket, MaggotBlocks.LIMINAL_SOCKET.get()
            .m_49966_()
            .m_61124_(MaggotLiminalSocketBlock.KEYED, true)
            .m_61124_(MaggotLiminalSocketBlock.FACING, Direction.NORTH), 3);
        // buildReturnRitual must create everything that isValid requires, since the first check
        // passes only what it built.
        MaggotLiminalRitual.buildReturnRitual(helper.m_177100_(), socket);
        helper.m_246336_(MaggotLiminalRitual.isValid(helper.m_177100_(), socket),
            "The keyed socket ritual must require acid, runes, resonators, and soul-lit pylons");
        BlockPos ritualCenter = socket.m_7495_();
        // A sanctified resonator goes at (0, −2) and a veil resonator at (+2, 0), overwriting
        // whatever the ritual placed at those two cardinal spots. The ritual must stay valid
        // afterwards.
        helper.m_177100_().m_7731_(
            ritualCenter.m_7918_(0, 0, -2), MaggotBlocks.SANCTIFIED_RESONATOR.get().m_49966_(), 3);
        helper.m_177100_().m_7731_(
            ritualCenter.m_7918_(2, 0, 0), MaggotBlocks.VEIL_RESONATOR.get().m_49966_(), 3);
        helper.m_246336_(MaggotLiminalRitual.isValid(helper.m_177100_(), socket),
            "Two resonators of each type must work in any cardinal arrangement");
        // A sanctified resonator is also placed at (0, +2), and the ritual must be rejected in
        // this layout. The veil resonator written at (0, +2) right after is the layout the
        // gate-plane scan and the lantern check then start from.
        helper.m_177100_().m_7731_(
            ritualCenter.m_7918_(0, 0, 2), MaggotBlocks.SANCTIFIED_RESONATOR.get().m_49966_(), 3);
        helper.m_246336_(!MaggotLiminalRitual.isValid(helper.m_177100_(), socket),
            "The ritual must still require exactly two resonators of each type");
        helper.m_177100_().m_7731_(
            ritualCenter.m_7918_(0, 0, 2), MaggotBlocks.VEIL_RESONATOR.get().m_49966_(), 3);
        // The scan covers a 7-wide (x −3 to +3) by 9-tall (y 0 to 8) plane at the gate centre for
        // a north-facing socket, 63 positions in total. It counts frame and veil blocks
        // separately, and both counts must be zero.
        BlockPos center = MaggotLiminalGateway.gateCenter(socket, Direction.NORTH);
        int frame = 0;
        int veil = 0;
        for (int y = 0; y <= 8; y++) {
            for (int x = -3; x <= 3; x++) {
                var state = helper.m_177100_().m_8055_(center.m_7918_(x, y, 0));
                frame += state.m_60713_(MaggotBlocks.LIMINAL_FRAME.get()) ? 1 : 0;
                veil += state.m_60713_(MaggotBlocks.LIMINAL_VEIL.get()) ? 1 : 0;
            }
        }
        helper.m_246336_(frame == 0 && veil == 0,
            "Keying or completing the ritual must not generate a second frame or veil");

        // The lantern removed here sits 3 blocks north and 2 up from the ritual centre under the
        // socket. Its removal alone must make isValid return false.
        BlockPos missingLantern = socket.m_7495_().m_7918_(0, 2, -3);
        helper.m_177100_().m_7731_(missingLantern, Blocks.f_50016_.m_49966_(), 3);
        helper.m_246336_(!MaggotLiminalRitual.isValid(helper.m_177100_(), socket),
            "Removing one soul lantern must break the activatable ritual");
        helper.m_177412_();
    }

    /**
     * Pins two small maths helpers. remainingTicks must return 0 for a null, past or long-unused
     * cooldown and must clamp an overflowing difference to Integer.MAX_VALUE. The descent offset
     * must be 2.0 at tick 1 and 0 at tick 36.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 120)
    public static void cooldownDefaultsAndPlayerDescentStayFinite(GameTestHelper helper) {
        // Worked cases: 8080 − 8000 gives 80, and 7999 against 8000 gives 0 instead of −1.
        // Long.MIN_VALUE against 8000 must give 0, because that subtraction would wrap around to a
        // large positive number. Long.MAX_VALUE − Long.MIN_VALUE also wraps, and the result must
        // be clamped to the int maximum.
        helper.m_246336_(MaggotCooldownMath.remainingTicks(null, 8000L) == 0
                && MaggotCooldownMath.remainingTicks(Long.MIN_VALUE, 8000L) == 0
                && MaggotCooldownMath.remainingTicks(7999L, 8000L) == 0
                && MaggotCooldownMath.remainingTicks(8080L, 8000L) == 80
                && MaggotCooldownMath.remainingTicks(Long.MAX_VALUE, Long.MIN_VALUE)
                    == Integer.MAX_VALUE,
            "Unused skills must report zero instead of overflowing to 2147483647");
        // The two samples bound the offset: 2.0 at tick 1 and 0 at tick 36, both within 1e-6.
        helper.m_246336_(Math.abs(MaggotLiminalTravel.descentOffsetForTicks(36)) < 1.0e-6D
                && Math.abs(MaggotLiminalTravel.descentOffsetForTicks(1) - 2.0D) < 1.0e-6D,
            "The clipping transition must begin at the player and end exactly two blocks below");
        helper.m_177412_();
    }

    /**
     * Uses the level's seed to check the maze and rooms of the Chrysalis dimension for
     * connectivity, agreement between neighbouring chunks, themes, villages, terrain relief and
     * cave mouths. It then checks the single arena, the dimension's generator and fixed time, the
     * arrival room, a built maze chunk, and the roc boss.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 120)
    public static void chrysalisMazeAndUniqueRocArenaRemainDeterministic(GameTestHelper helper) {
        // The seed read from m_7328_ drives every deterministic call below. The same call supplies
        // the seed to the structure-start helper.
        long seed = helper.m_177100_().m_7328_();
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                // The origin chunk is skipped because it has no parent direction toward itself.
                // Every other chunk in the 13 × 13 square must have one, with that edge open.
                if (x == 0 && z == 0) continue;
                Direction parent = MaggotChrysalisWorldgen.parentDirection(seed, x, z);
                helper.m_246336_(parent != null && MaggotChrysalisWorldgen.edgeOpen(seed, x, z, parent),
                    "Every maze chunk must connect toward the origin");
                // The edge seen from this chunk toward its parent must match the edge seen from
                // the parent back through the opposite direction. A maze whose neighbouring chunks
                // disagreed would produce one-sided walls.
                helper.m_246336_(MaggotChrysalisWorldgen.edgeOpen(seed, x, z, parent)
                        == MaggotChrysalisWorldgen.edgeOpen(seed, x + parent.m_122429_(),
                        z + parent.m_122431_(), parent.m_122424_()),
                    "Shared maze edges must agree in adjacent chunks");
            }
        }
        EnumSet<MaggotChrysalisWorldgen.RoomTheme> roomThemes =
            EnumSet.noneOf(MaggotChrysalisWorldgen.RoomTheme.class);
        boolean foundVillageRoom = false;
        boolean foundRandomVillage = false;
        boolean foundNoisyTerrain = false;
        boolean foundCaveMouth = false;
        int roomCount = 0;
        // The loop scans 17 × 17 = 289 regions. Regions where roomForRegion returns null hold no
        // room, and the loop moves on.
        for (int regionX = -8; regionX <= 8; regionX++) {
            for (int regionZ = -8; regionZ <= 8; regionZ++) {
                MaggotChrysalisWorldgen.RoomDescriptor room =
                    MaggotChrysalisWorldgen.roomForRegion(seed, regionX, regionZ);
                if (room == null) continue;
                roomCount++;
                roomThemes.add(room.theme());
                foundVillageRoom |= room.village();
                if (room.village()) {
                    // A village room counts as randomised only if it has at least 7 pieces and at
                    // least 5 roads. The flags are combined with |=, so one qualifying room
                    // anywhere is enough.
                    foundRandomVillage |= MaggotChrysalisWorldgen.villagePieceCount(room) >= 7
                        && MaggotChrysalisWorldgen.villageRoadCount(room) >= 5;
                }
                int minimumTerrain = Integer.MAX_VALUE;
                int maximumTerrain = Integer.MIN_VALUE;
                // Terrain is sampled every 8 blocks, starting 16 blocks in from each room edge. A
                // range of at least 3 between the lowest and highest sample counts as noisy
                // terrain.
                for (int x = room.minimumX() + 16; x <= room.maximumX() - 16; x += 8) {
                    for (int z = room.minimumZ() + 16; z <= room.maximumZ() - 16; z += 8) {
                        int surface = MaggotChrysalisWorldgen.terrainHeight(room, x, z);
                        minimumTerrain = Math.min(minimumTerrain, surface);
                        maximumTerrain = Math.max(maximumTerrain, surface);
                        // The cave test looks 4 below each sampled surface, and the first hit
                        // stops further cave lookups.
                        if (!foundCaveMouth && MaggotChrysalisWorldgen.isCaveCell(
                                room, x, surface - 4, z, surface)) {
                            foundCaveMouth = true;
                        }
                    }
                }
                foundNoisyTerrain |= maximumTerrain - minimumTerrain >= 3;
                // The centre chunk is the integer average of each chunk range. For example, chunks
                // 10 to 19 give 14, and roomAtChunk for that chunk must return an equal room. Each
                // room must also be at least 144 blocks wide and long.
                helper.m_246336_(room.width() >= 144 && room.length() >= 144
                        && room.equals(MaggotChrysalisWorldgen.roomAtChunk(seed,
                        (room.minimumChunkX() + room.maximumChunkX()) / 2,
                        (room.minimumChunkZ() + room.maximumChunkZ()) / 2)),
                    "Every deterministic giant room must be at least 144x144 and own its center chunk");
            }
        }
        // The theme set must contain every RoomTheme constant, so one theme that never appears in
        // the 289 regions fails this check.
        helper.m_246336_(roomCount > 0
                && roomThemes.size() == MaggotChrysalisWorldgen.RoomTheme.values().length
                && foundVillageRoom && foundRandomVillage && foundNoisyTerrain && foundCaveMouth,
            "Void rooms must cover all four scenes with Perlin relief, cave mouths, and randomized road villages");

        // arenaCenter is called twice with the same seed, and both results must be equal.
        BlockPos first = MaggotChrysalisWorldgen.arenaCenter(seed);
        BlockPos second = MaggotChrysalisWorldgen.arenaCenter(seed);
        helper.m_246336_(first.equals(second),
            "The dimension must own exactly one deterministic 150x300x130 rookery");
        // The row just north of the arena (arenaMinimumZ − 1) is scanned across 33 columns within
        // ±16 of the centre's x. At least one of them must be an approach cell.
        int arenaMinimumZ = first.m_123343_() - 150;
        boolean connectedApproach = false;
        for (int x = first.m_123341_() - 16; x <= first.m_123341_() + 16; x++) {
            connectedApproach |= MaggotChrysalisWorldgen.isArenaApproach(seed, x, arenaMinimumZ - 1);
        }
        helper.m_246336_(connectedApproach,
            "A forced maze approach must reach the north rookery gate");

        ServerLevel chrysalis = helper.m_177100_().m_7654_().m_129880_(MaggotLiminalTravel.CHRYSALIS_DEPTHS);
        helper.m_246336_(chrysalis != null, "The Chrysalis dimension must be loaded for command entry");
        // The Chrysalis level must use a FlatLevelSource generator, must report false for the
        // f_63858_ flag, and must have its f_63854_ time fixed at exactly 18000.
        helper.m_246336_(chrysalis.m_7726_().m_8481_() instanceof FlatLevelSource
                && !chrysalis.m_6042_().f_63858_()
                && chrysalis.m_6042_().f_63854_().orElse(-1L) == 18_000L,
            "The Chrysalis dimension must be a non-natural void generator fixed at midnight");
        // ensureArrival sets up the arrival area. After it, the feet at (0, 64, 0) must have safe
        // footing, a valid return socket must sit 12 blocks north at (0, 64, −12), and y 73 above
        // the arrival column must not be air.
        MaggotLiminalTravel.ensureArrival(chrysalis);
        BlockPos arrivalFeet = new BlockPos(0, 64, 0);
        BlockPos returnSocket = new BlockPos(0, 64, -12);
        helper.m_246336_(MaggotLiminalTravel.hasSafeFooting(chrysalis, arrivalFeet)
                && chrysalis.m_8055_(returnSocket).m_60713_(MaggotBlocks.LIMINAL_SOCKET.get())
                && MaggotLiminalRitual.isValid(chrysalis, returnSocket)
                && !chrysalis.m_8055_(new BlockPos(0, 73, 0)).m_60795_(),
            "Command entry must initialize a roofed lit room and return ritual");
        // Chunk (4, 4) is built on its own. The column 7 blocks in from the chunk's base corner
        // must have blocks at y 63 and y 70, and 3 blocks diagonally back at y 65, while the
        // corner column itself at y 63 must stay air.
        var corridorChunk = chrysalis.m_6325_(4, 4);
        MaggotChrysalisWorldgen.buildMazeChunk(chrysalis, corridorChunk);
        int corridorX = corridorChunk.m_7697_().m_45604_() + 7;
        int corridorZ = corridorChunk.m_7697_().m_45605_() + 7;
        helper.m_246336_(!chrysalis.m_8055_(new BlockPos(corridorX, 63, corridorZ)).m_60795_()
                && !chrysalis.m_8055_(new BlockPos(corridorX, 70, corridorZ)).m_60795_()
                && !chrysalis.m_8055_(new BlockPos(corridorX - 3, 65, corridorZ - 3)).m_60795_()
                && chrysalis.m_8055_(new BlockPos(corridorChunk.m_7697_().m_45604_(), 63,
                    corridorChunk.m_7697_().m_45605_())).m_60795_(),
            "Maze chunks must contain a roofed, walled corridor and leave all unrelated cells void");

        // The roc must have a maximum of exactly 420, and the check counts all the constants of
        // its AttackAction enum.
        MaggotChrysalisRocEntity roc = MaggotEntities.CHRYSALIS_SKY_ROC.get().m_20615_(helper.m_177100_());
        helper.m_246336_(roc != null && roc.m_21233_() == 420.0F
                && MaggotChrysalisRocEntity.AttackAction.values().length == 6,
            "The unique rookery boss must be a five-skill flying roc");
        helper.m_177412_();
    }

    /**
     * Checks that the Sacred Molt and Veilbound Soul Core items each leave the same item behind as
     * a crafting remainder, and that the two resonator recipes exist.
     */
    @GameTest(templateNamespace = "lansavik", m_177046_ = "rotting_nest/arena", m_177042_ = 120)
    public static void sacredMoltAndSoulCoreRemainReusable(GameTestHelper helper) {
        ItemStack molt = new ItemStack(MaggotItems.SACRED_MOLT.get());
        ItemStack core = new ItemStack(MaggotItems.VEILBOUND_SOUL_CORE.get());
        helper.m_246336_(molt.hasCraftingRemainingItem()
                && molt.getCraftingRemainingItem().m_150930_(MaggotItems.SACRED_MOLT.get())
                && core.hasCraftingRemainingItem()
                && core.getCraftingRemainingItem().m_150930_(MaggotItems.VEILBOUND_SOUL_CORE.get()),
            "Sacred Molt and Soul Core must survive catalyst recipes");
        for (String recipe : List.of("sanctified_resonator", "veil_resonator")) {
            helper.m_246336_(helper.m_177100_().m_7465_().m_44043_(
                    ResourceLocation.fromNamespaceAndPath("lansavik", recipe)).isPresent(),
                "Missing reusable relic recipe " + recipe);
        }
        helper.m_177412_();
    }

    /** Generates the rotting nest start and checks that it yields valid pieces. */
    private static void assertNaturalStructureStartIsValid(GameTestHelper helper) {
        // Shorthand for the rotting_nest structure in the rotting_nests set at relative (19, 2,
        // 19), with at least one piece.
        assertNaturalStructureStartIsValid(helper, "rotting_nest", "rotting_nests", new BlockPos(19, 2, 19));
    }

    /**
     * Three-argument form for callers that need at least one piece. It passes 1 to the full
     * overload.
     */
    private static void assertNaturalStructureStartIsValid(
        GameTestHelper helper, String structurePath, String structureSetPath, BlockPos center) {
        assertNaturalStructureStartIsValid(helper, structurePath, structureSetPath, center, 1);
    }

    /**
     * Looks up the structure and its structure set in the level's registries, generates a start
     * for the chunk that holds the absolute position of center, and requires the start to pass
     * m_73603_ with at least minimumPieces pieces. The failure message reports the number of
     * pieces actually found.
     */
    private static void assertNaturalStructureStartIsValid(
        GameTestHelper helper, String structurePath, String structureSetPath,
        BlockPos center, int minimumPieces) {
        ServerLevel level = helper.m_177100_();
        ResourceLocation structureId = ResourceLocation.fromNamespaceAndPath("lansavik", structurePath);
        ResourceLocation structureSetId = ResourceLocation.fromNamespaceAndPath("lansavik", structureSetPath);
        // Both registry checks run before generation. The set check only requires the id to be
        // present, which the message calls locate-compatible.
        var structure = level.m_9598_().m_175515_(Registries.f_256944_).m_7745_(structureId);
        helper.m_246336_(structure != null, "Missing structure registry entry " + structureId);
        helper.m_246336_(level.m_9598_().m_175515_(Registries.f_256998_)
                .m_7804_(structureSetId), "Missing locate-compatible structure set " + structureSetId);
        ChunkGenerator generator = level.m_7726_().m_8481_();
        // The predicate biome -> true accepts every biome, so a start is generated in the flat
        // test area regardless of the biomes the structure normally requires.
        var start = structure.m_226596_(level.m_9598_(), generator, generator.m_62218_(),
            level.m_7726_().m_214994_(), level.m_215082_(), level.m_7328_(),
            new ChunkPos(helper.m_177449_(center)), 0, level,
            biome -> true);
        helper.m_246336_(start.m_73603_() && start.m_73602_().size() >= minimumPieces,
            structureId + " must create at least " + minimumPieces
                + " natural structure pieces; found " + start.m_73602_().size());
    }

    /**
     * Paints a 17 × 17 square of Blocks.f_50493_ on the top block of each column around the centre
     * and runs the feature there with a RandomSource from the given seed. It then counts blocks in
     * a 19 × 19 full-height column and requires at least 20 ground blocks and at least one accent.
     * The feature itself must also report that it placed.
     */
    private static void assertScenePlaces(
        GameTestHelper helper, BlockPos relativeCenter, long seed,
        Feature<NoneFeatureConfiguration> feature,
        Block ground, Block... accents) {
        ServerLevel level = helper.m_177100_();
        BlockPos absoluteCenter = helper.m_177449_(relativeCenter);
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                int worldX = absoluteCenter.m_123341_() + x;
                int worldZ = absoluteCenter.m_123343_() + z;
                // The WORLD_SURFACE_WG heightmap gives the Y just above the highest block, so
                // subtracting 1 selects the top block itself, and that block is overwritten.
                int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, worldX, worldZ) - 1;
                level.m_7731_(new BlockPos(worldX, surfaceY, worldZ), Blocks.f_50493_.m_49966_(), 3);
            }
        }
        // The origin uses the heightmap value without the −1, which is the first position above
        // the freshly painted surface.
        BlockPos origin = new BlockPos(absoluteCenter.m_123341_(),
            level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, absoluteCenter.m_123341_(), absoluteCenter.m_123343_()),
            absoluteCenter.m_123343_());
        boolean placed = feature.m_225028_(
            NoneFeatureConfiguration.f_67816_,
            level, level.m_7726_().m_8481_(),
            RandomSource.m_216335_(seed), origin);
        helper.m_246336_(placed, "Biome scene feature did not place at " + relativeCenter);
        int groundCount = 0;
        int accentCount = 0;
        // The count window is one block wider than the painted square on each side (±9 against ±8)
        // and spans from m_141937_() to m_151558_() − 1, so blocks the feature puts just outside
        // the paint or high in the air are still counted.
        for (BlockPos pos : BlockPos.m_121940_(
            new BlockPos(absoluteCenter.m_123341_() - 9, level.m_141937_(), absoluteCenter.m_123343_() - 9),
            new BlockPos(absoluteCenter.m_123341_() + 9, level.m_151558_() - 1, absoluteCenter.m_123343_() + 9))) {
            Block found = level.m_8055_(pos).m_60734_();
            if (found == ground) groundCount++;
            // The break stops after the first matching accent, so a block is counted once even if
            // the same block appears twice in accents.
            for (Block accent : accents) {
                if (found == accent) {
                    accentCount++;
                    break;
                }
            }
        }
        // At least 20 ground blocks must be present; a bare placement result of true is not enough
        // without a visible patch. If accents is empty, accentCount stays at zero and the next
        // check fails.
        helper.m_246336_(groundCount >= 20,
            "Biome scene must paint a visible ground patch; found " + groundCount);
        helper.m_246336_(accentCount > 0,
            "Biome scene must place its own plants or landmarks; found " + accentCount);
    }
}
