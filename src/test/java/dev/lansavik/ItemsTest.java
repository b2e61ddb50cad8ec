/*
 * Tests the mod's items through the same entry points the game uses: right-click in the air,
 * right-click on a block's top face, and finished eating. Each helper first puts the caller's own
 * stack into the main hand, so count and wear changes show on the reference the test keeps. Other
 * helpers spawn zombies at offsets, write biomass straight into persistent data, and measure
 * damage as max health minus current health. The tests cover consumables (D1 to D4), relics (D5 to
 * D7), acid (D17) and data registered at start (D18 to D20), and most check both the effect and
 * the refusal case through TestHost.told.
 */
package dev.lansavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.lansavik.network.MaggotNetwork;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ItemsTest {
    // ---- the way the game reaches an item ----

    /** Right click with the stack in the main hand (Item.use through the host); returns the stack. */
    static ItemStack use(ServerPlayer player, ItemStack stack) {
        // The caller's own stack object is put in the hand, so its count and damage can be read
        // after the use.
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.useItem(InteractionHand.MAIN_HAND);
        return stack;
    }

    /** Right click on the top face of a block (Item.useOn through the host). */
    static InteractionResult useOn(ServerPlayer player, ItemStack stack, BlockPos pos) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // Aims at the centre of the block with the UP face and not inside it, like a click on the
        // block's top.
        return player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    /** Eating finished (Item.finishUsingItem). */
    static void eat(ServerPlayer player, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // Finishes the use at once without waiting out the eating time.
        player.completeUsingItem();
    }

    static Monster zombie(ServerPlayer player, double dx, double dz) {
        // Spawned at the player's Y and offset by dx and dz, so a positive dz puts it ahead of a
        // player with yaw 0.
        Monster zombie = EntityType.f_20501_.m_20615_(player.m_9236_());
        zombie.m_6034_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_() + dz);
        player.m_9236_().m_7967_(zombie);
        return zombie;
    }

    static void biomass(ServerPlayer player, int amount) {
        // Writes the key directly, without going through MaggotState, to set up a test's starting
        // biomass.
        player.getPersistentData().m_128405_("lansavik:biomass", amount);
    }

    static BlockPos feet(ServerPlayer player) {
        return player.m_20183_();
    }

    static float damageTaken(Monster monster) {
        // Assumes the monster started at full health. monsterRelicPaths heals "ahead" back to full
        // before it reuses the zombie.
        return monster.m_21233_() - monster.m_21223_();
    }

    /** Damage left after the entity's armour (magic damage skips armour). */
    static float afterArmor(net.minecraft.world.entity.LivingEntity entity, float damage) {
        float armor = entity.m_21230_();
        float toughness = (float) entity.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22285_);
        // For armour 2, toughness 0 and damage 7: 2 - 7/2 = -1.5, and max(0.4, -1.5) = 0.4, so 7 ×
        // (1 - 0.4/25) = 6.888.
        return damage * (1.0F - Math.max(armor * 0.2F, Math.min(armor - damage / (2.0F + toughness / 4.0F), 20.0F)) / 25.0F);
    }

    static ItemStack stack(net.minecraftforge.registries.RegistryObject<Item> item) {
        return new ItemStack(item.get());
    }

    // ---- D1..D4 ----

    /** D1: the egg used on a block hatches a tamed baby companion above it; eating one adds a bonus heart. */
    @Test
    void broodQueenEggHatchesAndFeeds() {
        ServerPlayer player = TestHost.player(false);
        ItemStack eggs = new ItemStack(MaggotItems.BROOD_QUEEN_EGG.get(), 2);
        // The block two along x and one below the feet. The companion has to appear in the block
        // above it.
        BlockPos ground = feet(player).m_7918_(2, -1, 0);
        assertEquals(InteractionResult.CONSUME, useOn(player, eggs, ground));
        List<MaggotCompanionEntity> hatched = player.m_9236_().m_6443_(MaggotCompanionEntity.class,
                new AABB(ground.m_7494_()).m_82400_(0.5D), companion -> true);
        assertEquals(1, hatched.size());
        MaggotCompanionEntity companion = hatched.get(0);
        assertTrue(companion.m_21830_(player), "tamed by the player");
        assertTrue(companion.m_6162_(), "hatches as a baby");
        // Hatching one companion uses up one of the two eggs. The other is eaten below.
        assertEquals(1, eggs.m_41613_());
        assertTrue(TestHost.told(player).contains("message.lansavik.companion_hatched"));

        eat(player, eggs);
        assertEquals(1, MaggotState.getPermanentBonusHearts(player));
        // Max health is 2 per heart: three from the default three segments plus the bonus one, so
        // 8.
        assertEquals((3 + 1) * 2.0F, player.m_21233_(), 0.001F, "three segments' hearts and the bonus one");
        assertTrue(TestHost.told(player).contains("message.lansavik.egg_eaten"));
        assertEquals(0, eggs.m_41613_());
    }

    /** D1 rule: no room above the block -> no companion, the egg is kept and the player is told. */
    @Test
    void broodQueenEggNeedsRoom() {
        ServerPlayer player = TestHost.player(false);
        BlockPos ground = feet(player).m_7918_(2, -1, 0);
        // Filling the block above the ground leaves the egg no room to hatch, so the use returns
        // FAIL and the stack stays at 1.
        player.m_9236_().m_7731_(ground.m_7494_(), Blocks.f_50069_.m_49966_(), 3);
        ItemStack egg = stack(MaggotItems.BROOD_QUEEN_EGG);
        assertEquals(InteractionResult.FAIL, useOn(player, egg, ground));
        assertEquals(1, egg.m_41613_());
        assertTrue(TestHost.told(player).contains("message.lansavik.companion_no_space"));
    }

    /** D2: eating a Brood Feast gives Regeneration II for 240 ticks and uses it up. */
    @Test
    void broodFeastGivesRegeneration() {
        ServerPlayer player = TestHost.player(false);
        ItemStack feast = stack(MaggotItems.BROOD_FEAST);
        eat(player, feast);
        MobEffectInstance regeneration = player.m_21124_(MobEffects.f_19605_);
        assertNotNull(regeneration);
        // Amplifier 1 is level II.
        assertEquals(1, regeneration.m_19564_());
        assertEquals(240, regeneration.m_19557_());
        assertTrue(feast.m_41619_());
    }

    /** D3: Sacred Molt pays 3 biomass, clears harmful effects, grants absorption and goes on cooldown; refused without biomass. */
    @Test
    void sacredMoltCleansesForBiomass() {
        ServerPlayer player = TestHost.player(false);
        ItemStack molt = stack(MaggotItems.SACRED_MOLT);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 0));
        use(player, molt);
        // The 3 in the message is the biomass cost, which the empty store cannot pay, so the
        // poison stays.
        assertTrue(TestHost.told(player).contains("message.lansavik.sacred_molt_no_biomass[3]"));
        assertNotNull(player.m_21124_(MobEffects.f_19614_), "refused: the poison stays");

        biomass(player, 5);
        use(player, molt);
        assertNull(player.m_21124_(MobEffects.f_19614_));
        assertEquals(1, player.m_21124_(MobEffects.f_19617_).m_19564_());
        // 5 - 3 = 2. The check on the used message only matches its start, so the arguments after
        // the first are left open.
        assertEquals(2, MaggotState.getBiomass(player));
        assertTrue(player.m_36335_().m_41519_(molt.m_41720_()));
        assertTrue(TestHost.told(player).contains("message.lansavik.sacred_molt_used[1"));
    }

    /** D4: the Soul Core strikes enemies in sight for 4.5 and slows them; with none near it is refused for free. */
    @Test
    void veilboundSoulCoreStrikesEnemies() {
        ServerPlayer player = TestHost.player(false);
        ItemStack core = stack(MaggotItems.VEILBOUND_SOUL_CORE);
        biomass(player, 2);
        use(player, core);
        assertTrue(TestHost.told(player).contains("message.lansavik.soul_core_no_targets"));
        // The refusal takes no biomass.
        assertEquals(2, MaggotState.getBiomass(player));

        Monster zombie = zombie(player, 3.0D, 0.0D);
        use(player, core);
        // The exact 4.5 holds with no armour reduction, because the strike skips armour.
        assertEquals(4.5F, damageTaken(zombie), 0.001F);
        assertEquals(1, zombie.m_21124_(MobEffects.f_19597_).m_19564_());
        // The 2 biomass is used up.
        assertEquals(0, MaggotState.getBiomass(player));
        assertTrue(player.m_36335_().m_41519_(core.m_41720_()));
    }

    // ---- D5 relics ----

    /** D5: Silk Snare slows and lights up enemies nearby and is used up; with no enemy near it is refused and kept. */
    @Test
    void relicSnaresEnemies() {
        ServerPlayer player = TestHost.player(false);
        ItemStack snares = new ItemStack(MaggotItems.SILK_SNARE.get(), 2);
        use(player, snares);
        assertEquals(2, snares.m_41613_());
        assertFalse(player.m_36335_().m_41519_(snares.m_41720_()));

        // The zombie at 5 is in range and the one at 12 is not, so the range lies somewhere
        // between the two.
        Monster zombie = zombie(player, 5.0D, 0.0D);
        Monster far = zombie(player, 12.0D, 0.0D);
        use(player, snares);
        assertEquals(3, zombie.m_21124_(MobEffects.f_19597_).m_19564_());
        assertNotNull(zombie.m_21124_(MobEffects.f_19619_));
        assertNull(far.m_21124_(MobEffects.f_19597_));
        // One snare is used up from the pair, and the cooldown starts only on a successful use.
        assertEquals(1, snares.m_41613_());
        assertTrue(player.m_36335_().m_41519_(snares.m_41720_()));
    }

    /** D5 paths: reusable relics wear instead of being used up; growth, cleansing, hearts and the compass's refusal. */
    @Test
    void relicVariantPaths() {
        ServerPlayer player = TestHost.player(false);
        ItemStack guard = stack(MaggotItems.CHITIN_GUARD);
        use(player, guard);
        assertEquals(1, player.m_21124_(MobEffects.f_19617_).m_19564_());
        assertEquals(240, player.m_21124_(MobEffects.f_19606_).m_19557_());
        // The guard is reusable: the count stays 1 and its damage goes up by one.
        assertEquals(1, guard.m_41613_());
        assertEquals(1, guard.m_41773_());

        use(player, stack(MaggotItems.BIOMASS_CAPSULE));
        // 3 biomass buys one segment at 2 each, leaving 1 and making length 3 become 4.
        assertEquals(4, MaggotState.getLength(player), "3 biomass: one segment for 2");
        assertEquals(1, MaggotState.getBiomass(player));

        player.m_21153_(2.0F);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 0));
        use(player, stack(MaggotItems.MOLT_TONIC));
        assertEquals(10.0F, player.m_21223_(), 0.001F);
        assertNull(player.m_21124_(MobEffects.f_19614_));

        Monster zombie = zombie(player, 4.0D, 0.0D);
        use(player, stack(MaggotItems.FROST_CORE));
        // Checked against the zombie's own reference value, so the assertion does not depend on
        // its type's figure.
        assertEquals(zombie.m_146891_() + 80, zombie.m_146888_());
        assertEquals(4, zombie.m_21124_(MobEffects.f_19597_).m_19564_());

        ItemStack heart = new ItemStack(MaggotItems.GRAFTED_HEART.get(), 2);
        // 128 is the cap, so the heart is refused and both stay in the stack.
        player.getPersistentData().m_128405_("lansavik:permanent_bonus_hearts", 128);
        use(player, heart);
        assertEquals(2, heart.m_41613_(), "at the cap the heart is kept");
        assertTrue(TestHost.told(player).contains("message.lansavik.grafted_heart_cap"));
        player.getPersistentData().m_128405_("lansavik:permanent_bonus_hearts", 0);
        use(player, heart);
        // After a reset to 0, one heart gives 2 bonus hearts and uses up one item.
        assertEquals(2, MaggotState.getPermanentBonusHearts(player));
        assertEquals(1, heart.m_41613_());

        ItemStack compass = stack(MaggotItems.CARRION_COMPASS);
        use(player, compass);
        // With the biome not found, the compass takes no wear and goes on no cooldown.
        assertTrue(TestHost.told(player).contains("message.lansavik.biome_not_found"));
        assertEquals(0, compass.m_41773_());
        assertFalse(player.m_36335_().m_41519_(compass.m_41720_()));
    }

    // ---- D6 monster relics ----

    /** D6: Frostbound Antler on ice freezes and slows enemies, wears by one and cools down. */
    @Test
    void monsterRelicFreezesOnIce() {
        ServerPlayer player = TestHost.player(false);
        // Ice under the feet meets the antler's condition, so only the lack of targets refuses the
        // first use.
        player.m_9236_().m_7731_(feet(player).m_7495_(), Blocks.f_50126_.m_49966_(), 3);
        ItemStack antler = stack(MaggotItems.FROSTBOUND_ANTLER);
        use(player, antler);
        assertTrue(TestHost.told(player).contains("message.lansavik.relic_no_targets"));
        assertEquals(0, antler.m_41773_());

        Monster zombie = zombie(player, 4.0D, 0.0D);
        use(player, antler);
        // Freezes 40 ticks longer than the frost core's 80 and wears the antler by one.
        assertEquals(zombie.m_146891_() + 120, zombie.m_146888_());
        assertEquals(4, zombie.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(1, antler.m_41773_());
        assertTrue(player.m_36335_().m_41519_(antler.m_41720_()));
    }

    /** D6 rules: each relic's condition, unmet, refuses it once with its own message. */
    @Test
    void monsterRelicConditionsRefuse() {
        ServerPlayer player = TestHost.player(false);
        // One zombie on each side, so every relic in the loop has targets and only its own
        // condition can fail.
        zombie(player, 3.0D, 0.0D);
        zombie(player, -3.0D, 0.0D);
        for (var relic : List.of(MaggotItems.MIRE_SIPHON_GLAND, MaggotItems.CARRION_SPORE_NODE,
                MaggotItems.BURROWER_DRILL_FANG, MaggotItems.FROSTBOUND_ANTLER, MaggotItems.TRIAL_CORE)) {
            // The log is cleared each round, so told holds exactly one line: the item's condition
            // key and a newline.
            player.receivedMessages.clear();
            ItemStack stack = stack(relic);
            use(player, stack);
            // The key is built from the item's registry path, so "id" is the same name the message
            // is expected to use.
            String id = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).m_135815_();
            assertEquals("message.lansavik." + id + "_condition\n", TestHost.told(player), id);
            assertEquals(0, stack.m_41773_(), id);
        }
        // Crouching in human form alone does not unlock the fang or the node: both are still
        // refused.
        crouchInHumanForm(player);
        ItemStack fang = stack(MaggotItems.BURROWER_DRILL_FANG);
        use(player, fang);
        assertEquals(0, fang.m_41773_(), "crouching on stone is still refused");
        ItemStack node = stack(MaggotItems.CARRION_SPORE_NODE);
        use(player, node);
        assertEquals(0, node.m_41773_(), "crouching under the open sky is still refused");
    }

    /** Human form through the client's toggle (a Human Shape chestplate allows it), then the shift key; the pose follows on the next tick. */
    static void crouchInHumanForm(ServerPlayer player) {
        ItemStack chestplate = new ItemStack(Items.f_42473_);
        // The Human Shape enchantment on the chestplate is what lets the client's toggle switch
        // the form.
        chestplate.m_41663_(MaggotEnchantments.HUMAN_SHAPE.get(), 1);
        player.m_8061_(EquipmentSlot.CHEST, chestplate);
        MaggotNetwork.toggleHumanForm();
        player.m_20260_(true);
        // The tick is needed because the crouching pose is applied only on the next tick.
        TestHost.tick(1);
    }

    /** D6 paths: drill fang on flesh sand lunges ahead; spore node under a roof; trial core judges three enemies; the gland siphons in water. */
    @Test
    void monsterRelicPaths() {
        ServerPlayer player = TestHost.player(false);
        // Flesh sand under the feet is the ground the fang needs.
        player.m_9236_().m_7731_(feet(player).m_7495_(), MaggotBlocks.FLESH_SAND.get().m_49966_(), 3);
        crouchInHumanForm(player);
        // With yaw 0 the player faces +z, so the zombie at dz 2.5 is right ahead of the lunge.
        Monster ahead = zombie(player, 0.0D, 2.5D);
        ItemStack fang = stack(MaggotItems.BURROWER_DRILL_FANG);
        use(player, fang);
        assertEquals(afterArmor(ahead, 7.0F), damageTaken(ahead), 0.001F);
        // The lunge sets a forward z speed of 1.55.
        assertEquals(1.55D, player.m_20184_().f_82481_, 0.001D);
        assertEquals(1, fang.m_41773_());

        // A block two above the feet makes a roof, which changes the spore node's effect to
        // weakness.
        player.m_9236_().m_7731_(feet(player).m_6630_(2), Blocks.f_50069_.m_49966_(), 3);
        ItemStack node = stack(MaggotItems.CARRION_SPORE_NODE);
        use(player, node);
        assertEquals(1, ahead.m_21124_(MobEffects.f_19613_).m_19564_(), "under a roof the spores weaken");
        assertEquals(1, node.m_41773_());

        Monster second = zombie(player, 5.0D, 0.0D);
        Monster third = zombie(player, -5.0D, 0.0D);
        // "ahead" is healed to full so that damageTaken measures only the trial core's hit.
        ahead.m_21153_(ahead.m_21233_());
        ahead.f_19802_ = 0;
        use(player, stack(MaggotItems.TRIAL_CORE));
        for (Monster judged : List.of(ahead, second, third)) {
            // All three zombies take the same 13.5.
            assertEquals(13.5F, damageTaken(judged), 0.001F);
        }
        assertEquals(3, player.m_21124_(MobEffects.f_19617_).m_19564_());
        assertTrue(MaggotState.getLength(player) > 3, "4 biomass grow the worm");

        ServerPlayer wader = TestHost.player(false);
        // Water at the feet, then a tick so the player counts as standing in water before the
        // gland is used.
        wader.m_9236_().m_7731_(feet(wader), Blocks.f_49990_.m_49966_(), 3);
        Monster drowned = zombie(wader, 3.0D, 0.0D);
        TestHost.tick(1);
        wader.m_21153_(2.0F);
        use(wader, stack(MaggotItems.MIRE_SIPHON_GLAND));
        assertEquals(4.0F, damageTaken(drowned), 0.001F, "in water the gland siphons");
        // One enemy hit heals 1.5, so health goes from 2 to 3.5.
        assertEquals(3.5F, wader.m_21223_(), 0.001F, "healed 1.5 per enemy hit");
    }

    // ---- D7 dimension relics ----

    /** D7: the Cinder Gland burns enemies within 7 blocks for 6 and is used up. */
    @Test
    void dimensionRelicBurnsEnemies() {
        ServerPlayer player = TestHost.player(false);
        Monster near = zombie(player, 4.0D, 0.0D);
        // At 9 blocks it lies outside the 7-block radius and takes nothing.
        Monster far = zombie(player, 9.0D, 0.0D);
        ItemStack gland = stack(MaggotItems.CINDER_GLAND);
        use(player, gland);
        assertEquals(6.0F, damageTaken(near), 0.001F);
        assertTrue(near.m_6060_());
        assertEquals(1, near.m_21124_(MobEffects.f_19613_).m_19564_());
        assertEquals(0.0F, damageTaken(far), 0.001F);
        assertNotNull(player.m_21124_(MobEffects.f_19607_));
        assertTrue(gland.m_41619_());
    }

    /** D7 paths: the Rift Eye steps 8 blocks ahead and strikes where the player stood; looking straight up it is refused. */
    @Test
    void dimensionRelicPhaseStep() {
        ServerPlayer player = TestHost.player(false);
        ItemStack eye = stack(MaggotItems.RIFT_EYE);
        // A pitch of -90 looks straight up, where the step is refused: the eye is kept and no
        // cooldown starts.
        player.m_146926_(-90.0F);
        use(player, eye);
        assertEquals(1, eye.m_41613_());
        assertFalse(player.m_36335_().m_41519_(eye.m_41720_()));

        player.m_146926_(0.0F);
        player.m_146922_(0.0F);
        // With yaw 0 the step goes 8 blocks along +z. The zombie stands beside where the player
        // stood and takes the strike there.
        Monster behind = zombie(player, 1.0D, 0.0D);
        double startZ = player.m_20189_();
        use(player, eye);
        assertEquals(startZ + 8.0D, player.m_20189_(), 0.001D);
        assertEquals(4.0F, damageTaken(behind), 0.001F);
        assertTrue(eye.m_41619_());
    }

    /** D7 passives: the Infernal Brood Heart in the hotbar keeps fire resistance up. */
    @Test
    void infernalHeartPassive() {
        ServerPlayer player = TestHost.player(false);
        player.m_150109_().items.set(1, stack(MaggotItems.INFERNAL_BROOD_HEART));
        // The hotbar index 1 and the 51 ticks are the setup this passive is asserted under.
        TestHost.tick(51);
        assertNotNull(player.m_21124_(MobEffects.f_19607_));
    }

    /** D7 passives: the Void Molt Prism remembers safe footing and pulls a falling holder back, wearing by 2. */
    @Test
    void voidPrismPassive() {
        ServerPlayer player = TestHost.player(false);
        ItemStack prism = stack(MaggotItems.VOID_MOLT_PRISM);
        player.m_150109_().items.set(0, prism);
        // On the ground for 21 ticks, so the prism records this spot as safe footing.
        player.m_6853_(true);
        TestHost.tick(21);
        Vec3 safe = player.m_20182_();
        ServerLevel level = (ServerLevel) player.m_9236_();
        player.m_6853_(false);
        // Off the ground, 30 blocks east and 2 above the lowest build height, so the next tick
        // treats the holder as falling.
        player.m_6021_(safe.f_82479_ + 30.0D, level.m_141937_() + 2, safe.f_82481_);
        TestHost.tick(1);
        assertEquals(safe.f_82479_, player.m_20185_(), 0.001D);
        // Y is checked with a 0.5 tolerance, while X must match the recorded spot exactly.
        assertEquals(safe.f_82480_, player.m_20186_(), 0.5D);
        assertEquals(2, prism.m_41773_());
        assertTrue(player.m_36335_().m_41519_(prism.m_41720_()));
    }

    // ---- D17 sulfuric acid ----

    /** D17: a mob standing in acid is poisoned and its armour corrodes every 20 ticks; a dropped item dissolves in 60. */
    @Test
    void sulfuricAcidPoisonsCorrodesAndDissolves() {
        ServerPlayer player = TestHost.player(false);
        ServerLevel level = (ServerLevel) player.m_9236_();
        BlockPos pool = feet(player).m_7918_(3, 0, 0);
        level.m_7731_(pool, MaggotBlocks.SULFURIC_ACID.get().m_49966_(), 3);
        // Two acid blocks along x. The zombie at +3 stands in the first one, and the item at +1.5
        // from the pool lands in the second.
        level.m_7731_(pool.m_122029_(), MaggotBlocks.SULFURIC_ACID.get().m_49966_(), 3);
        Monster zombie = zombie(player, 3.0D, 0.0D);
        ItemStack helmet = stack(MaggotItems.WORM_HELMET);
        zombie.m_8061_(net.minecraft.world.entity.EquipmentSlot.HEAD, helmet);
        net.minecraft.world.entity.item.ItemEntity dropped = new net.minecraft.world.entity.item.ItemEntity(level,
                pool.m_123341_() + 1.5D, pool.m_123342_() + 0.1D, pool.m_123343_() + 0.5D, stack(MaggotItems.WORM_INGOT));
        level.m_7967_(dropped);
        TestHost.tick(2);
        // After 2 ticks the poison runs 80 ticks, give or take 1.
        assertEquals(80, zombie.m_21124_(MobEffects.f_19614_).m_19557_(), 1);
        TestHost.tick(40);
        // The 40 more ticks wear the helmet 2 points, one each 20 ticks.
        assertEquals(2, helmet.m_41773_(), "one point each 20 ticks");
        // Still there after 42 ticks. The 20 ticks below bring it to 62, past the 60 needed to
        // dissolve.
        assertTrue(dropped.m_6084_());
        TestHost.tick(20);
        assertFalse(dropped.m_6084_(), "dissolved after 60 ticks in acid");

        Monster dry = zombie(player, -3.0D, 0.0D);
        TestHost.tick(2);
        // The zombie at -3 is outside the acid and is not poisoned.
        assertNull(dry.m_21124_(MobEffects.f_19614_));
    }

    /** D17: the bucket recipe shipped as data matches a water bucket with blaze powder and gives the acid bucket. */
    @Test
    void sulfuricAcidBucketRecipe() {
        var recipe = TestHost.SERVER.m_129894_()
                .m_44043_(net.minecraft.resources.ResourceLocation.parse("lansavik:sulfuric_acid_bucket")).orElseThrow();
        var level = TestHost.overworld();
        // A 3x3 grid with no menu behind it, filled directly to test matching and the result
        // alone.
        var grid = new net.minecraft.world.inventory.TransientCraftingContainer(null, 3, 3);
        grid.m_6836_(0, new ItemStack(net.minecraft.world.item.Items.f_42447_));
        // The bucket goes in slot 0 and the powder in slot 4, the centre.
        grid.m_6836_(4, new ItemStack(net.minecraft.world.item.Items.f_42593_));
        assertTrue(((net.minecraft.world.item.crafting.Recipe) recipe).m_5818_(grid, level));
        ItemStack result = ((net.minecraft.world.item.crafting.Recipe) recipe).m_5874_(grid, level.m_9598_());
        assertEquals(MaggotItems.SULFURIC_ACID_BUCKET.get(), result.m_41720_());

        // The extra powder and then the missing bucket each make the grid fail to match.
        grid.m_6836_(5, new ItemStack(net.minecraft.world.item.Items.f_42593_));
        assertFalse(((net.minecraft.world.item.crafting.Recipe) recipe).m_5818_(grid, level), "a second powder spoils it");
        grid.m_6836_(5, ItemStack.f_41583_);
        grid.m_6836_(0, ItemStack.f_41583_);
        assertFalse(((net.minecraft.world.item.crafting.Recipe) recipe).m_5818_(grid, level), "powder alone");
    }

    // ---- D18..D20 ----

    /** D18: the start's VillagerTradesEvent gave each of the four professions five levels of trades. */
    @Test
    void villagerTradesFilled() {
        for (var profession : List.of(MaggotVillagers.MIRE_CHIRURGEON, MaggotVillagers.SPORE_CURATOR,
                MaggotVillagers.SINEW_TANNER, MaggotVillagers.MARROW_OSSUARY_KEEPER)) {
            var trades = net.minecraft.world.entity.npc.VillagerTrades.f_35627_.get(profession.get());
            // Each profession has trade lists for exactly the levels 1 to 5.
            assertEquals(java.util.Set.of(1, 2, 3, 4, 5), trades.keySet());
        }
        var master = net.minecraft.world.entity.npc.VillagerTrades.f_35627_.get(MaggotVillagers.MIRE_CHIRURGEON.get()).get(5);
        // The last master listing is built with no trader and no random source, so it must not use
        // either. It yields the siphon gland, and the other checked stack holds 24.
        var offer = master.get(master.size() - 1).m_213663_(null, null);
        assertEquals(MaggotItems.MIRE_SIPHON_GLAND.get(), offer.m_45368_().m_41720_());
        assertEquals(24, offer.m_45352_().m_41613_());
        // All other professions, including vanilla ones, have empty trade maps.
        assertTrue(net.minecraft.world.entity.npc.VillagerTrades.f_35627_.entrySet().stream()
                .filter(entry -> entry.getKey() != MaggotVillagers.MIRE_CHIRURGEON.get()
                        && entry.getKey() != MaggotVillagers.SPORE_CURATOR.get()
                        && entry.getKey() != MaggotVillagers.SINEW_TANNER.get()
                        && entry.getKey() != MaggotVillagers.MARROW_OSSUARY_KEEPER.get())
                .allMatch(entry -> entry.getValue().isEmpty()), "other professions get nothing");
    }

    /** D19: the creative tab lists the mod's items; composting values are set for the plant blocks' items. */
    @Test
    void creativeTabAndComposter() {
        var tab = MaggotCreativeTabs.MAIN.get();
        // The display items must be built before the listing can be read.
        tab.m_269498_(new net.minecraft.world.item.CreativeModeTab.ItemDisplayParameters(false));
        List<Item> listed = tab.m_261235_().stream().map(ItemStack::m_41720_).toList();
        assertTrue(listed.containsAll(List.of(MaggotItems.BROOD_QUEEN_EGG.get(), MaggotItems.EIGHTFOLD_KEY.get(),
                MaggotItems.SILKSTRING_BOW.get(), MaggotItems.WORM_BOOTS.get())));
        // The list must be bigger than 25 plus the number of biome items.
        assertTrue(listed.size() > 25 + MaggotItems.BIOME_ITEMS.size());
        // The moss composts with a chance of 0.65 and the leaves with 0.3.
        assertEquals(0.65F, net.minecraft.world.level.block.ComposterBlock.f_51914_
                .getFloat(MaggotBlocks.CARRION_MOSS.get().m_5456_()), 0.0001F);
        assertEquals(0.3F, net.minecraft.world.level.block.ComposterBlock.f_51914_
                .getFloat(MaggotBlocks.ROTWOOD_LEAVES.get().m_5456_()), 0.0001F);
    }

    /** D20: the Eightfold Key is used up keying a ready socket; the Trial Sigil is used up starting the altar's trial. */
    @Test
    void keyAndSigilAreUsedUp() {
        ServerPlayer player = TestHost.player(false);
        ServerLevel level = (ServerLevel) player.m_9236_();
        // The ritual is built 5 blocks along +z. The 3x3 floor layer has stone in the centre and
        // acid all round it, which is the exact acid ring the socket needs.
        BlockPos center = feet(player).m_7918_(0, 0, 5);
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                level.m_7731_(center.m_7918_(x, 0, z), (x == 0 && z == 0 ? Blocks.f_50069_
                        : MaggotBlocks.SULFURIC_ACID.get()).m_49966_(), 3);
            }
        }
        int[][] cardinals = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int i = 0; i < 4; i++) {
            int[] cardinal = cardinals[i];
            // At distance 2, the first two cardinals (±x) get sanctified resonators and the last
            // two (±z) get veil ones. At distance 3, each cardinal gets a column three blocks
            // high.
            level.m_7731_(center.m_7918_(cardinal[0] * 2, 0, cardinal[1] * 2), (i < 2 ? MaggotBlocks.SANCTIFIED_RESONATOR
                    : MaggotBlocks.VEIL_RESONATOR).get().m_49966_(), 3);
            level.m_7731_(center.m_7918_(cardinal[0] * 3, 0, cardinal[1] * 3), Blocks.f_50735_.m_49966_(), 3);
            level.m_7731_(center.m_7918_(cardinal[0] * 3, 1, cardinal[1] * 3), Blocks.f_50723_.m_49966_(), 3);
            level.m_7731_(center.m_7918_(cardinal[0] * 3, 2, cardinal[1] * 3), Blocks.f_50682_.m_49966_(), 3);
            // i=0 gives (2,2), i=1 gives (2,-2), i=2 gives (-2,2) and i=3 gives (-2,-2), so all
            // four diagonal corners are filled.
            level.m_7731_(center.m_7918_((i < 2 ? 2 : -2), 0, (i % 2 == 0 ? 2 : -2)), Blocks.f_152593_.m_49966_(), 3);
        }
        BlockPos socket = center.m_7494_();
        level.m_7731_(socket, MaggotBlocks.LIMINAL_SOCKET.get().m_49966_(), 3);
        ItemStack key = stack(MaggotItems.EIGHTFOLD_KEY);
        player.m_21008_(InteractionHand.MAIN_HAND, key);
        player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(socket), Direction.UP, socket, false));
        // Keying the socket uses up the single key. told is passed as the failure message, so a
        // refusal shows its reason.
        assertTrue(key.m_41619_(), TestHost.told(player));
        assertTrue(TestHost.told(player).contains("message.lansavik.liminal_socket_keyed"));

        BlockPos altar = feet(player).m_7918_(-4, 0, 0);
        level.m_7731_(altar, MaggotBlocks.TRIAL_ALTAR.get().m_49966_(), 3);
        ItemStack sigils = new ItemStack(MaggotItems.TRIAL_SIGIL.get(), 2);
        player.m_21008_(InteractionHand.MAIN_HAND, sigils);
        player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(altar), Direction.UP, altar, false));
        // Starting the trial uses up one of the two sigils.
        assertEquals(1, sigils.m_41613_());
        assertTrue(TestHost.told(player).contains("message.lansavik.trial_started"));
        player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(altar), Direction.UP, altar, false));
        // Using the altar again while the trial runs takes nothing.
        assertEquals(1, sigils.m_41613_(), "a running trial keeps the second sigil");
    }
}
