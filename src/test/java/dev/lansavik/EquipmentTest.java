/*
 * Drives the mod's boss weapons, worm armour and tools, headgear, chest pieces and special
 * enchantments on a live test server, and checks the numbers each one produces. Each test gets a
 * player from TestHost, gives it an item through the small helpers here or the shared ones in
 * ItemsTest, acts, moves the world on with TestHost.tick and then asserts. Expected damage is
 * written as the raw amount and passed through afterArmor, so each figure can be compared with the
 * item's own formula. Item state is read back from tag keys on the stack, and player state from
 * persistent data, effects and attributes.
 */
package dev.lansavik;

import static dev.lansavik.ItemsTest.afterArmor;
import static dev.lansavik.ItemsTest.damageTaken;
import static dev.lansavik.ItemsTest.stack;
import static dev.lansavik.ItemsTest.use;
import static dev.lansavik.ItemsTest.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.lansavik.network.MaggotNetwork;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/**
 * Tests share server state, so each one creates its own players and monsters rather than reusing
 * those from another test.
 */
class EquipmentTest {
    /** A melee hit with the held item (the host's attack, then hurtEnemy). */
    static void hit(ServerPlayer player, Monster target) {
        // Zeroed before every attack so that back-to-back hits in a loop, even on the same
        // monster, each count as a new hit.
        target.f_19802_ = 0;
        player.attack(target);
    }

    static ItemStack hold(ServerPlayer player, ItemStack stack) {
        // Puts the stack in the main hand, where use() and hit() take it from.
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // Returns the same stack instance, so the test can read its damage and tag after the item
        // code changes them.
        return stack;
    }

    // ---- D8 boss weapons ----

    /** D8: each Starbreaker hit heats it (to 3, then "ready"); on the ground the heat is spent on a molten fault ahead. */
    @Test
    void starbreakerHeatAndMoltenFault() {
        // The false argument is passed to every TestHost.player call in this class.
        ServerPlayer player = TestHost.player(false);
        ItemStack hammer = hold(player, stack(MaggotItems.HELLFORGE_STARBREAKER));
        // Three hits on three separate zombies raise the heat to 3, which the item reports with
        // the ready message.
        for (int i = 0; i < 3; i++) {
            hit(player, zombie(player, -2.0D, i));
        }
        assertEquals(3, MaggotBossWeaponItem.getForgeHeat(hammer));
        assertTrue(TestHost.told(player).contains("message.lansavik.hellforge_heat_ready"));

        player.m_6853_(true);
        Monster ahead = zombie(player, 0.0D, 6.0D);
        use(player, hammer);
        // The fault deals 6 plus 3 per heat point: with heat 3 that is 6 + 9 = 15 before armour.
        assertEquals(afterArmor(ahead, 6.0F + 3 * 3.0F), damageTaken(ahead), 0.001F);
        assertTrue(ahead.m_6060_());
        assertEquals(0, MaggotBossWeaponItem.getForgeHeat(hammer));
        // Each of the 3 hits wore the hammer by one point and the fault by two, giving 5.
        assertEquals(3 + 2, hammer.m_41773_(), "a point per hit, two for the fault");
        assertTrue(player.m_36335_().m_41519_(hammer.m_41720_()));

        // After 60 ticks the cooldown checked above no longer applies, so the refusal that follows
        // comes from the heat being 0.
        TestHost.tick(60);
        player.receivedMessages.clear();
        use(player, hammer);
        assertTrue(TestHost.told(player).contains("message.lansavik.hellforge_needs_heat"));
        // Damage stays at 5, so a use with no heat costs no durability.
        assertEquals(5, hammer.m_41773_(), "no heat: refused");
    }

    /** D8: used in the air the heat becomes a dive; landing slams the enemies around. */
    @Test
    void starbreakerDiveSlam() {
        ServerPlayer player = TestHost.player(false);
        ItemStack hammer = hold(player, stack(MaggotItems.HELLFORGE_STARBREAKER));
        // A single hit gives a heat of 1. The zombie hit here stands apart from the one that
        // should take the slam.
        hit(player, zombie(player, -3.0D, -3.0D));
        Monster near = zombie(player, 3.0D, 0.0D);
        // Lifting the player 6 blocks and clearing the grounded flag sends use() down the dive
        // branch instead of the fault branch.
        player.m_6021_(player.m_20185_(), player.m_20186_() + 6.0D, player.m_20189_());
        player.m_6853_(false);
        // The pitch is set straight down before the use.
        player.m_146926_(90.0F);
        use(player, hammer);
        assertTrue(hammer.m_41783_().m_128471_("MaggotForgeDive"));
        assertTrue(player.m_20184_().f_82480_ < -1.2D, "driven down");
        // Ten ticks are enough to fall 6 blocks at the driven speed and land, which clears the
        // dive flag.
        TestHost.tick(10);
        assertFalse(hammer.m_41783_().m_128471_("MaggotForgeDive"), "landed");
        double radius = 4.5D + 1.45D;
        // The slam falls off with distance from the landing point. The zombie is 3 blocks away,
        // the radius is 5.95 and the base is 11, so the damage is 11 × (1 − 3 / 8.925), about
        // 7.30, before armour.
        float slam = (float) (1.0D - 3.0D / (radius * 1.5D)) * (7.0F + 4.0F);
        assertEquals(afterArmor(near, slam), damageTaken(near), 0.01F);
    }

    /** D8: the Voidfold Glaive marks a target, folds it back to the mark on the next hit and echoes 9 damage later. */
    @Test
    void voidfoldAnchorRecallEcho() {
        ServerPlayer player = TestHost.player(false);
        ItemStack glaive = hold(player, stack(MaggotItems.VOIDFOLD_GLAIVE));
        Monster target = zombie(player, 2.0D, 0.0D);
        // The mark is the x position at the moment of the first hit. It is read before the hit
        // because later the target is moved away from it.
        double anchorX = target.m_20185_();
        hit(player, target);
        // The first hit stores the target's UUID as a string on the glaive.
        assertEquals(target.m_20148_().toString(), glaive.m_41783_().m_128461_("MaggotFoldAnchorTarget"));

        // Moving the target 5 blocks along x lets the next assert prove that the second hit brings
        // it back.
        target.m_6021_(anchorX + 5.0D, target.m_20186_(), target.m_20189_());
        hit(player, target);
        assertEquals(anchorX, target.m_20185_(), 0.001D, "folded back to the mark");
        // The second hit uses up the mark, so the anchor key is gone.
        assertFalse(glaive.m_41783_().m_128441_("MaggotFoldAnchorTarget"));
        // The echo is timed, so health is read after the hit and compared again after 6 ticks.
        float before = target.m_21223_();
        TestHost.tick(6);
        assertEquals(afterArmor(target, 9.0F), before - target.m_21223_(), 0.001F);
    }

    /** D8: the Glaive's use phases 12 blocks ahead, cleaving enemies on the way, and wears by 3. */
    @Test
    void voidfoldPhaseCleave() {
        ServerPlayer player = TestHost.player(false);
        ItemStack glaive = hold(player, stack(MaggotItems.VOIDFOLD_GLAIVE));
        Monster onPath = zombie(player, 0.0D, 5.0D);
        double startZ = player.m_20189_();
        // The zombie stands 5 blocks ahead on the phase line, well inside the 12-block move, so
        // the cleave reaches it.
        use(player, glaive);
        assertEquals(startZ + 12.0D, player.m_20189_(), 0.001D);
        assertEquals(afterArmor(onPath, 6.0F), damageTaken(onPath), 0.001F);
        assertEquals(3, glaive.m_41773_());
        // The phase also starts a 10-tick echo timer on the stack.
        assertEquals(10, glaive.m_41783_().m_128451_("MaggotFoldEchoTimer"));
    }

    // ---- D9..D13 ----

    /** D9: the Clapper alternates backtide (far enemies pulled in, 3 damage) and breach (pushed out, 5 damage). */
    @Test
    void backtideClapperAlternates() {
        ServerPlayer player = TestHost.player(false);
        ItemStack clapper = hold(player, stack(MaggotItems.BACKTIDE_CLAPPER));
        Monster far = zombie(player, 6.0D, 0.0D);
        // The near zombie is 2 blocks away. It gets only a push along positive x, while the far
        // one at 6 blocks is pulled back toward the player.
        Monster near = zombie(player, 2.0D, 0.5D);
        use(player, clapper);
        assertEquals(afterArmor(far, 3.0F), damageTaken(far), 0.001F);
        assertTrue(far.m_20184_().f_82479_ < -0.5D, "pulled in");
        assertTrue(near.m_20184_().f_82479_ > 0.1D, "nudged out");
        // The first clap wears the clapper by 2.
        assertEquals(2, clapper.m_41773_());

        // After 161 ticks the second use goes through. The far zombie is then reset to full
        // health, no hurt counter, zero motion and 6 blocks out, so only the breach's numbers
        // show.
        TestHost.tick(161);
        far.m_21153_(far.m_21233_());
        far.f_19802_ = 0;
        far.m_20334_(0.0D, 0.0D, 0.0D);
        far.m_6021_(player.m_20185_() + 6.0D, player.m_20186_(), player.m_20189_());
        use(player, clapper);
        assertEquals(afterArmor(far, 5.0F), damageTaken(far), 0.001F);
        // Breach swaps the pull for an outward push of more than 0.8 along x, and the damage rises
        // from 3 to 5.
        assertTrue(far.m_20184_().f_82479_ > 0.8D, "breach pushes out");
    }

    /** D10: the Red Sun Dial's cross hits a target at its centre with both lines and the core; sneaking casts the wheel. */
    @Test
    void redSunDialCrossAndWheel() {
        ServerPlayer player = TestHost.player(false);
        ItemStack dial = hold(player, stack(MaggotItems.RED_SUN_DIAL));
        // At 7.5 blocks straight ahead the zombie sits where both lines of the cross and its core
        // meet.
        Monster centre = zombie(player, 0.0D, 7.5D);
        // The expected damage adds 24% of the target's armour value to each cast, which scales
        // with the target's armour.
        float armor = centre.m_21230_() * 0.24F;
        use(player, dial);
        // Both lines and the core stack: 10 + 5 + 4 = 19, plus the armour share, before armour.
        assertEquals(afterArmor(centre, 10.0F + 5.0F + 4.0F + armor), damageTaken(centre), 0.01F);
        assertTrue(centre.m_6060_());

        // The 31-tick wait comes before the sneaking cast.
        TestHost.tick(31);
        Monster hub = zombie(player, 0.0D, 4.0D);
        player.m_20260_(true);
        use(player, dial);
        // The wheel hits the zombie 4 blocks ahead for 8 plus the armour share plus 5.
        assertEquals(afterArmor(hub, 8.0F + armor + 5.0F), damageTaken(hub), 0.01F);
        // Two casts wear the dial by one point each.
        assertEquals(2, dial.m_41773_());
    }

    /** D11: the lance flies, hits and anchors in its target; the next use recalls it through the enemies and wears it. */
    @Test
    void whiteSpineLanceLaunchHitRecall() {
        ServerPlayer player = TestHost.player(false);
        ItemStack lance = hold(player, stack(MaggotItems.WHITE_SPINE_LANCE));
        Monster target = zombie(player, 0.0D, 6.0D);
        use(player, lance);
        // The stack keeps the flying lance's UUID, and the server level finds the entity by it.
        assertTrue(lance.m_41783_().m_128403_("WhiteSpineProjectile"));
        var projectile = (MaggotWhiteSpineLanceProjectileEntity) ((ServerLevel) player.m_9236_())
                .m_8791_(lance.m_41783_().m_128342_("WhiteSpineProjectile"));
        // Thirteen ticks of flight reach the zombie 6 blocks ahead, which anchors the lance inside
        // it.
        TestHost.tick(13);
        assertTrue(projectile.isAnchored());
        assertEquals(afterArmor(target, 9.0F), damageTaken(target), 0.001F);

        Monster between = zombie(player, 0.0D, 3.0D);
        // The distance is taken from the anchored lance to a point 0.55 times a player dimension
        // above the player's position, and is measured before the ticks that follow.
        double distance = projectile.m_20182_().m_82554_(player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.55D, 0.0D));
        TestHost.tick(30);
        use(player, lance);
        // Recall damage is 14 plus 0.32 per block, capped at 24. At 10 blocks that is 17.2, and
        // the cap is reached at 31.25 blocks.
        assertEquals(afterArmor(between, (float) Math.min(24.0D, 14.0D + distance * 0.32D)), damageTaken(between), 0.01F);
        assertFalse(projectile.m_6084_());
        assertFalse(lance.m_41783_().m_128403_("WhiteSpineProjectile"));
        // Only the recall wears the lance: one point in all.
        assertEquals(1, lance.m_41773_());
    }

    /** D11 paths: a lance that hits nothing anchors after 60 ticks of flight; one recalled from beyond 48 blocks is lost;
     * one left in another dimension despawns. */
    @Test
    void whiteSpineLanceAnchorsInAirAndTooFar() {
        ServerPlayer player = TestHost.player(false);
        ItemStack lance = hold(player, stack(MaggotItems.WHITE_SPINE_LANCE));
        use(player, lance);
        var projectile = (MaggotWhiteSpineLanceProjectileEntity) ((ServerLevel) player.m_9236_())
                .m_8791_(lance.m_41783_().m_128342_("WhiteSpineProjectile"));
        // With no target the flight ends at 61 ticks, and the lance stays fixed in the air.
        TestHost.tick(61);
        assertTrue(projectile.isAnchored());
        var anchored = projectile.m_20182_();
        TestHost.tick(5);
        assertEquals(anchored, projectile.m_20182_(), "anchored: it stays");
        use(player, lance);
        assertFalse(projectile.m_6084_());
        // After 60 ticks of flight the lance is beyond the 48-block limit. The recall removes it
        // without wear, so damage stays 0.
        assertEquals(0, lance.m_41773_(), "lost, not recalled");

        // Launching again starts a new lance in the current level, kept in `left`.
        use(player, lance);
        var left = ((ServerLevel) player.m_9236_()).m_8791_(lance.m_41783_().m_128342_("WhiteSpineProjectile"));
        TestHost.tick(61);
        // The player moves to another level while the lance stays behind. The next use and one
        // tick then make that lance despawn.
        player.m_8999_(TestHost.SERVER.m_129880_(Level.f_46429_), 0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        use(player, lance);
        TestHost.tick(1);
        assertFalse(left.m_6084_(), "the lance left in the overworld despawns");
    }

    /** D12: the Rein recalls the owner's companion to just behind the owner; another's companion is not called. */
    @Test
    void reinRecallsCompanion() {
        ServerPlayer player = TestHost.player(false);
        ServerPlayer stranger = TestHost.player(false);
        ServerLevel level = (ServerLevel) player.m_9236_();
        MaggotCompanionEntity companion = MaggotEntities.COMPANION.get().m_20615_(level);
        companion.m_6034_(player.m_20185_() + 20.0D, player.m_20186_(), player.m_20189_());
        // At first the companion belongs to the stranger, 20 blocks away, and the Rein must ignore
        // it.
        companion.hatchFor(stranger);
        level.m_7967_(companion);
        ItemStack rein = hold(player, stack(MaggotItems.REIN_OF_TWO_SOULS));
        use(player, rein);
        // Damage 0 shows the use was refused.
        assertEquals(0, rein.m_41773_(), "not the stranger's companion");

        // Calling hatchFor again moves ownership to the player, and the same use now recalls it.
        companion.hatchFor(player);
        use(player, rein);
        // The companion lands 1.8 blocks toward negative z at the player's x.
        assertEquals(player.m_20189_() - 1.8D, companion.m_20189_(), 0.001D);
        assertEquals(player.m_20185_(), companion.m_20185_(), 0.001D);
        // The recall also gives the companion an effect at amplifier 1.
        assertEquals(1, companion.m_21124_(MobEffects.f_19596_).m_19564_());
        assertEquals(1, rein.m_41773_());
    }

    /** D13: the Silkstring Bow's arrow carries 1.45x damage, pierce and the silk tag; its impact snares those around. */
    @Test
    void silkstringBowArrowAndSnare() {
        ServerPlayer player = TestHost.player(false);
        ServerLevel level = (ServerLevel) player.m_9236_();
        ItemStack bow = hold(player, stack(MaggotItems.SILKSTRING_BOW));
        // A 2-block floor is laid 10 blocks out so that the targets have ground there.
        TestHost.floor(level, player.m_20183_().m_7918_(0, -1, 10), 2);
        Monster target = zombie(player, 0.0D, 10.0D);
        Monster beside = zombie(player, 1.5D, 10.0D);
        // The bow is drawn for 20 ticks and then released, which looses exactly one arrow.
        player.useItem(InteractionHand.MAIN_HAND);
        TestHost.tick(20);
        player.m_21253_();
        List<AbstractArrow> arrows = level.m_6443_(AbstractArrow.class, player.m_20191_().m_82400_(5.0D), arrow -> true);
        assertEquals(1, arrows.size());
        AbstractArrow arrow = arrows.get(0);
        // The base arrow damage of 2.0 is multiplied by the bow's DAMAGE_MULTIPLIER.
        assertEquals(2.0D * MaggotSilkBowItem.DAMAGE_MULTIPLIER, arrow.m_36789_(), 0.0001D);
        // The arrow has pierce level 1.
        assertEquals(1, arrow.m_36796_());
        assertTrue(MaggotSilkBowItem.isSilkArrow(arrow));
        TestHost.tick(5);
        assertTrue(damageTaken(target) > 0.0F, "the arrow hit");
        // The zombie 1.5 blocks from the target is not hit but still gets the impact's effects.
        assertEquals(1, beside.m_21124_(MobEffects.f_19597_).m_19564_(), "snared by the impact");
        assertNotNull(beside.m_21124_(MobEffects.f_19619_));
        assertEquals(1, bow.m_41773_());
    }

    // ---- D14 worm armour and tools ----

    static ServerPlayer longPlayer() {
        ServerPlayer player = TestHost.player(false);
        // Length 40 is set and one tick runs first, so the per-tick length handling settles before
        // health is topped up to its new maximum.
        MaggotState.setLength(player, 40);
        TestHost.tick(1);
        player.m_21153_(player.m_21233_());
        return player;
    }

    static void wear(ServerPlayer player, EquipmentSlot slot, RegistryObject<Item> item) {
        // The item is placed straight into the given slot.
        player.m_8061_(slot, stack(item));
    }

    /** An armour-counted hit from no monster (so monster scaling stays out); returns the health lost. */
    static float blast(ServerPlayer player, float amount) {
        float before = player.m_21223_();
        player.f_19802_ = 0;
        player.m_6469_(player.m_9236_().m_269111_().m_269036_(null, null), amount);
        return before - player.m_21223_();
    }

    /** D14: the worm helmet gives night vision and the leggings speed each second; the chestplate takes 4% off hits. */
    @Test
    void wormArmourEffects() {
        ServerPlayer player = longPlayer();
        wear(player, EquipmentSlot.HEAD, MaggotItems.WORM_HELMET);
        wear(player, EquipmentSlot.LEGS, MaggotItems.WORM_LEGGINGS);
        wear(player, EquipmentSlot.CHEST, MaggotItems.WORM_CHESTPLATE);
        // One second (20 ticks) lets the worn pieces apply their effects.
        TestHost.tick(20);
        assertNotNull(player.m_21124_(MobEffects.f_19611_));
        assertNotNull(player.m_21124_(MobEffects.f_19596_));
        // The chestplate removes 4%: a 10-point blast counts as 9.6 before armour.
        assertEquals(afterArmor(player, 10.0F * 0.96F), blast(player, 10.0F), 0.001F);
    }

    /** D14: the worm sword poisons and heals on a hit, the axe weakens; the pickaxe breaking an ore gives haste. */
    @Test
    void wormToolEffects() {
        ServerPlayer player = longPlayer();
        // Health starts at 10 so the healing from the sword hit can be seen.
        player.m_21153_(10.0F);
        Monster zombie = zombie(player, 2.0D, 0.0D);
        hold(player, stack(MaggotItems.WORM_SWORD));
        hit(player, zombie);
        // The poison lasts exactly 60 ticks.
        assertEquals(60, zombie.m_21124_(MobEffects.f_19614_).m_19557_());
        assertTrue(player.m_21223_() > 10.0F, "healed by the hit");
        hold(player, stack(MaggotItems.WORM_AXE));
        // The same zombie is hit again, which hit() allows by zeroing the hurt counter.
        hit(player, zombie);
        assertNotNull(zombie.m_21124_(MobEffects.f_19613_));

        hold(player, stack(MaggotItems.WORM_PICKAXE));
        BlockPos ore = player.m_20183_().m_7918_(1, 0, 0);
        // The ore block is placed one block along x and then broken by the player with the pickaxe
        // in hand.
        player.m_9236_().m_7731_(ore, Blocks.f_49996_.m_49966_(), 3);
        player.destroyBlock(ore);
        assertNotNull(player.m_21124_(MobEffects.f_19598_));
    }

    /** D14: sneaking right-clicks: the worm shovel dashes, the worm hoe grows the crops around. */
    @Test
    void wormShovelAndHoe() {
        ServerPlayer player = longPlayer();
        ItemStack shovel = hold(player, stack(MaggotItems.WORM_SHOVEL));
        BlockPos ground = player.m_20183_().m_7495_();
        var click = new BlockHitResult(Vec3.m_82512_(ground),
                Direction.UP, ground, false);
        // Without sneaking, the shovel click must do nothing, so its damage stays 0.
        player.useItemOn(InteractionHand.MAIN_HAND, click);
        assertEquals(0, shovel.m_41773_(), "not sneaking: no dash");
        player.m_20260_(true);
        player.useItemOn(InteractionHand.MAIN_HAND, click);
        // The dash is an upward speed of at least 0.38 and costs one point of durability.
        assertTrue(player.m_20184_().f_82480_ >= 0.38D);
        assertEquals(1, shovel.m_41773_());
        assertTrue(player.m_36335_().m_41519_(shovel.m_41720_()));

        BlockPos crop = ground.m_7918_(2, 0, 0);
        // A crop is planted on the block placed two blocks along x.
        player.m_9236_().m_7731_(crop, Blocks.f_50093_.m_49966_(), 3);
        player.m_9236_().m_7731_(crop.m_7494_(), Blocks.f_50092_.m_49966_(), 3);
        ItemStack hoe = hold(player, stack(MaggotItems.WORM_HOE));
        player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(crop), Direction.UP, crop, false));
        // One hoe use raises the crop's age property to at least 2.
        assertTrue(player.m_9236_().m_8055_(crop.m_7494_()).m_61143_(net.minecraft.world.level.block.CropBlock.f_52244_) >= 2);
        assertEquals(1, hoe.m_41773_());
    }

    /** D14: the full set allows human form; then worm boots cancel fall damage, and at low health a shell is granted once. */
    @Test
    void wormFullSetBootsAndShell() {
        ServerPlayer player = longPlayer();
        // Without all four worm pieces the toggle is refused with a message. The same call after
        // wearing the set succeeds.
        MaggotNetwork.toggleHumanForm();
        assertTrue(TestHost.told(player).contains("message.lansavik.human_form_requires_armor"));
        wear(player, EquipmentSlot.HEAD, MaggotItems.WORM_HELMET);
        wear(player, EquipmentSlot.CHEST, MaggotItems.WORM_CHESTPLATE);
        wear(player, EquipmentSlot.LEGS, MaggotItems.WORM_LEGGINGS);
        wear(player, EquipmentSlot.FEET, MaggotItems.WORM_BOOTS);
        MaggotNetwork.toggleHumanForm();
        assertTrue(MaggotState.isHumanForm(player));
        float health = player.m_21223_();
        // A 12-block fall in human form with worm boots takes no health.
        player.m_142535_(12.0F, 1.0F, player.m_9236_().m_269111_().m_268989_());
        assertEquals(health, player.m_21223_(), 0.001F);

        // Dropping to a quarter of maximum health and ticking once grants the shell effect, with a
        // duration of 120 give or take 1.
        player.m_21153_(player.m_21233_() * 0.25F);
        TestHost.tick(1);
        assertEquals(120, player.m_21124_(MobEffects.f_19617_).m_19557_(), 1);
        // After the effect is removed, the next tick at the same low health does not grant it
        // again.
        player.m_21195_(MobEffects.f_19617_);
        TestHost.tick(1);
        assertNull(player.m_21124_(MobEffects.f_19617_), "once per cooldown");
    }

    // ---- D15 ----

    /** D15: the Crowncap clears poison; when its wearer is hurt it shields them and blinds and poisons monsters within 5. */
    @Test
    void crowncapDefends() {
        ServerPlayer player = longPlayer();
        wear(player, EquipmentSlot.HEAD, MaggotItems.CROWNCAP_HAT);
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(MobEffects.f_19614_, 400, 0));
        // One second is enough for the hat to clear a poison that would last 400 ticks.
        TestHost.tick(20);
        assertNull(player.m_21124_(MobEffects.f_19614_));
        Monster near = zombie(player, 3.0D, 0.0D);
        // Zombies 3 and 9 blocks away fall on either side of the 5-block radius.
        Monster far = zombie(player, 9.0D, 0.0D);
        blast(player, 2.0F);
        assertNotNull(player.m_21124_(MobEffects.f_19617_));
        assertNotNull(near.m_21124_(MobEffects.f_19610_));
        assertNotNull(near.m_21124_(MobEffects.f_19614_));
        assertNull(far.m_21124_(MobEffects.f_19610_));
        // This zombie is within range but arrives during the cooldown started by the first blast.
        Monster late = zombie(player, -3.0D, 0.0D);
        blast(player, 2.0F);
        assertNull(late.m_21124_(MobEffects.f_19610_), "cooling down");
    }

    /** D15: the Backtide Bellplate absorbs 30% of a hit as charge and adds it to its wearer's next melee hit. */
    @Test
    void bellplateStoresAndReleases() {
        ServerPlayer player = longPlayer();
        wear(player, EquipmentSlot.CHEST, MaggotItems.BACKTIDE_BELLPLATE);
        Monster zombie = zombie(player, 2.0D, 0.0D);
        // A 10-point hit loses 30%: 7 reaches the player and 3 is stored under the charge key.
        assertEquals(afterArmor(player, 7.0F), blast(player, 10.0F), 0.001F);
        assertEquals(3.0F, player.getPersistentData().m_128457_("lansavik:backtide_charge"), 0.001F);
        // The second blast comes during the guard cooldown, so it is not absorbed.
        assertEquals(afterArmor(player, 10.0F), blast(player, 10.0F), 0.001F, "guard cooling down");

        // Base is the player's attack attribute. The stored 3 is added on the next melee hit and
        // the key is then removed.
        float base = (float) player.m_21133_(Attributes.f_22281_);
        hit(player, zombie);
        assertEquals(afterArmor(zombie, base + 3.0F), damageTaken(zombie), 0.001F);
        assertFalse(player.getPersistentData().m_128441_("lansavik:backtide_charge"));
    }

    /** D15: the Funeral Visor stores a step per 5 blocks walked on ice and spends them on a sneaking jump backwards. */
    @Test
    void funeralVisorIceSteps() {
        ServerPlayer player = longPlayer();
        ServerLevel level = (ServerLevel) player.m_9236_();
        // Ten ice blocks are laid under the path along positive z.
        for (int dz = 0; dz < 10; dz++) {
            level.m_7731_(player.m_20183_().m_7918_(0, -1, dz), Blocks.f_50126_.m_49966_(), 3);
        }
        wear(player, EquipmentSlot.HEAD, MaggotItems.FUNERAL_VISOR);
        player.m_6853_(true);
        // Seven ticks at 1.0 along z cover about 7 blocks. At one step per 5 blocks that stores 1.
        for (int i = 0; i < 7; i++) {
            player.m_20334_(0.0D, 0.0D, 1.0D);
            TestHost.tick(1);
        }
        CompoundTag data = player.getPersistentData();
        assertEquals(1, data.m_128451_("FuneralVisorSteps"));
        player.m_20260_(true);
        player.m_20334_(0.0D, 0.42D, 0.0D);
        TestHost.tick(1);
        // The sneaking jump spends the step and turns into a backward push of −0.62 along z.
        assertEquals(-0.62D, player.m_20184_().f_82481_, 0.001D);
        assertEquals(0, data.m_128451_("FuneralVisorSteps"));

        // Walked as a client walks it (the server sets the position and keeps no motion), 5 blocks of ice store a step.
        player.m_20260_(false);
        // Twenty ticks let the player come back down before the walk starts.
        TestHost.tick(20);
        Vec3 landed = player.m_20182_();
        for (int block = 1; block <= 5; block++) {
            player.m_20334_(0.0D, 0.0D, 0.0D);
            // Each tick moves the player one block along z with zero motion, so the visor must
            // count steps from position changes. Five blocks give the first step after the reset.
            player.m_6034_(landed.f_82479_, landed.f_82480_, landed.f_82481_ + block);
            TestHost.tick(1);
        }
        assertEquals(1, data.m_128451_("FuneralVisorSteps"));
    }

    // ---- D16 enchantments ----

    static ItemStack enchanted(RegistryObject<Item> item,
            RegistryObject<Enchantment> enchantment) {
        ItemStack stack = stack(item);
        // The given enchantment is added at level 1.
        stack.m_41663_(enchantment.get(), 1);
        return stack;
    }

    /** Biomass gathered so far, counting grown segments at their cost (2 each below length 8). */
    static int mass(ServerPlayer player) {
        // Length starts at 3. For example, length 5 with 1 biomass gives 1 + 2 × 2 = 5.
        return MaggotState.getBiomass(player) + 2 * (MaggotState.getLength(player) - 3);
    }

    /** D16: Segmented Stride boots speed the worm up; Human Shape alone allows human form, which drops the stride. */
    @Test
    void strideAndHumanShape() {
        ServerPlayer player = longPlayer();
        var speed = player.m_21051_(Attributes.f_22279_);
        // The stride's speed modifier is found by this fixed UUID.
        java.util.UUID stride = java.util.UUID.fromString("730558d7-c615-4474-a9df-c29373e8b7f4");
        player.m_8061_(EquipmentSlot.FEET, enchanted(MaggotItems.WORM_BOOTS, MaggotEnchantments.SEGMENTED_STRIDE));
        TestHost.tick(1);
        // The boots add a 0.12 speed modifier.
        assertEquals(0.12D, speed.m_22111_(stride).m_22218_(), 0.0001D);
        player.m_8061_(EquipmentSlot.HEAD, enchanted(MaggotItems.CROWNCAP_HAT, MaggotEnchantments.HUMAN_SHAPE));
        MaggotNetwork.toggleHumanForm();
        assertTrue(MaggotState.isHumanForm(player));
        TestHost.tick(1);
        // In human form the stride modifier is removed after one tick.
        assertNull(speed.m_22111_(stride));
    }

    /** D16: Carapace Echo sometimes cuts a hit to 60%; Brood Command sometimes calls one larva; Biomass Siphon adds 1 per kill. */
    @Test
    void chanceEnchantments() {
        ServerPlayer player = longPlayer();
        player.m_8061_(EquipmentSlot.LEGS, enchanted(MaggotItems.WORM_LEGGINGS, MaggotEnchantments.CARAPACE_ECHO));
        Monster zombie = zombie(player, 2.0D, 0.0D);
        boolean echoed = false;
        // The echo is random, so up to 200 blasts run at full health. Each one must lose either
        // the full 10 or 60% (6) before armour, depending on whether the ready-at key now exists.
        for (int i = 0; i < 200 && !echoed; i++) {
            player.m_21153_(player.m_21233_());
            float lost = blast(player, 10.0F);
            echoed = player.getPersistentData().m_128441_("lansavik:carapace_echo_ready_at");
            assertEquals(afterArmor(player, echoed ? 6.0F : 10.0F), lost, 0.001F);
        }
        assertTrue(echoed);

        hold(player, enchanted(MaggotItems.WORM_SWORD, MaggotEnchantments.BROOD_COMMAND));
        var around = player.m_20191_().m_82400_(8.0D);
        // Hits go on until a larva shows up within 8 blocks, or until 200 tries.
        for (int i = 0; i < 200 && level(player).m_6443_(MaggotLarvaEntity.class, around, larva -> true).isEmpty(); i++) {
            zombie.m_21153_(zombie.m_21233_());
            hit(player, zombie);
        }
        // Ten more hits during the cooldown must not call a second larva.
        for (int i = 0; i < 10; i++) {
            hit(player, zombie);
        }
        List<MaggotLarvaEntity> larvae = level(player).m_6443_(MaggotLarvaEntity.class, around, larva -> true);
        assertEquals(1, larvae.size(), "one, then the cooldown");
        assertTrue(larvae.get(0).isOwnedBy(player.m_20148_()));

        ServerPlayer killer = TestHost.player(false);
        Monster plain = zombie(killer, 2.0D, 0.0D);
        // At 0.1 health one hit kills, so the mass recorded after it is the amount a plain kill
        // gives.
        plain.m_21153_(0.1F);
        hold(killer, stack(MaggotItems.WORM_SWORD));
        hit(killer, plain);
        int byKill = mass(killer);
        Monster siphoned = zombie(killer, -2.0D, 0.0D);
        siphoned.m_21153_(0.1F);
        hold(killer, enchanted(MaggotItems.WORM_SWORD, MaggotEnchantments.BIOMASS_SIPHON));
        hit(killer, siphoned);
        // The second kill adds the same amount again plus 1 from the siphon. For example, 4 per
        // kill gives 2 × 4 + 1 = 9.
        assertEquals(2 * byKill + 1, mass(killer));
    }

    static ServerLevel level(ServerPlayer player) {
        // The cast matches the one repeated in the tests above.
        return (ServerLevel) player.m_9236_();
    }

    /** D16/D14 tooltips: a special enchantment (even stored on a book) is named with its origin; gear adds its effect. */
    @Test
    void enchantmentAndGearTooltips() {
        // The flag overrides nothing, so it relies only on TooltipFlag's default methods.
        net.minecraft.world.item.TooltipFlag flag = new net.minecraft.world.item.TooltipFlag() {
        };
        // The tooltip lines are built with a null level and joined into a single string to search
        // for translation keys.
        String book = MaggotEnchantments.createBook(MaggotEnchantments.BROOD_COMMAND).m_41651_(null, flag).toString();
        assertTrue(book.contains("tooltip.lansavik.enchantment.brood_command"), book);
        assertTrue(book.contains("tooltip.lansavik.enchantment.treasure_origin"), book);
        String sword = stack(MaggotItems.WORM_SWORD).m_41651_(null, flag).toString();
        assertTrue(sword.contains("tooltip.lansavik.worm_sword.effect"), sword);
        // Plain gear shows its effect line but no origin line.
        assertFalse(sword.contains("treasure_origin"), sword);
    }

    /** D16: Molt Renewal on the chest makes the molt skill cost 1 biomass instead of 2 and adds regeneration. */
    @Test
    void moltRenewal() {
        ServerPlayer player = longPlayer();
        player.m_8061_(EquipmentSlot.CHEST, enchanted(MaggotItems.WORM_CHESTPLATE, MaggotEnchantments.MOLT_RENEWAL));
        player.m_21153_(10.0F);
        // With only 1 biomass a 2-cost molt would fail, so reaching 0 shows the enchanted cost of
        // 1.
        ItemsTest.biomass(player, 1);
        MaggotNetwork.useLengthSkill(MaggotLengthSkills.Skill.MOLT);
        assertEquals(0, MaggotState.getBiomass(player));
        assertNotNull(player.m_21124_(MobEffects.f_19605_));
    }
}
