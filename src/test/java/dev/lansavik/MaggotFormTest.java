/*
 * Exercises the maggot body end to end on the TestHost server. Each test creates a fresh player
 * and drives the server through tick counts, MaggotNetwork packets and commands. It then checks
 * attributes, velocity, health, MaggotState and the messages TestHost recorded. Assertions follow
 * sends directly, so each packet is handled before the next line runs, while cooldowns and
 * durations only pass with explicit ticks. Helpers spawn mobs and companions relative to the
 * player, find larvae attached to a mob, count items in the main inventory and look up
 * advancements by path under the lansavik namespace.
 */
package dev.lansavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lansavik.client.ClientMaggotData;
import dev.lansavik.client.ClientSkillCooldownData;
import dev.lansavik.network.MaggotNetwork;

import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingEvent;
import org.junit.jupiter.api.Test;

/** Maggot form (B1, B2, B4, B6-B13): the worm body, its skills through their packets, its state and its companions. */
class MaggotFormTest {
    /**
     * Base movement speed of a plain player; the worm value is this times one plus the bonus, and
     * human form restores it exactly.
     */
    private static final double PLAYER_SPEED = 0.1D;

    // ---- B1 body movement ----

    /** B1: the tick makes the body a fast swimming-posed worm; jumps are clamped, wall damage refused, a fall bounces without damage. */
    @Test
    void bodyMovesAsAWorm() {
        ServerPlayer player = TestHost.player(false);
        // One tick is enough for the movement tick to apply the speed bonus and force the swimming
        // pose.
        TestHost.tick(1);
        assertEquals(PLAYER_SPEED * (1.0D + MaggotMovement.MOVEMENT_SPEED_BONUS), player.m_21133_(Attributes.f_22279_), 1.0E-9D);
        assertEquals(Pose.SWIMMING, player.getForcedPose());
        player.m_6135_();
        // The upward velocity after a jump equals MAX_JUMP_SPEED exactly at the starting length.
        assertEquals(MaggotMovement.MAX_JUMP_SPEED, player.m_20184_().f_82480_, 1.0E-9D);

        assertFalse(player.m_6469_(player.m_269291_().m_269318_(), 4.0F), "no damage inside a wall");
        // Health stays at 6.0, the full maximum for the starting length of 3 at one heart, two
        // points, per segment.
        assertEquals(6.0F, player.m_21223_());

        // Lifted to y 70 and thrown down; the loop ticks at most 20 times and stops on the first
        // tick with upward velocity, so the assertion below sees the bounce and not a later fall.
        player.m_6021_(player.m_20185_(), 70.0D, player.m_20189_());
        player.m_20334_(0.0D, -1.0D, 0.0D);
        for (int i = 0; i < 20 && player.m_20184_().f_82480_ <= 0.0D; i++) {
            TestHost.tick(1);
        }
        assertTrue(player.m_20184_().f_82480_ > MaggotMovement.STOP_BOUNCE_SPEED, "bounced up");
        assertEquals(6.0F, player.m_21223_(), "no fall damage");
    }

    // ---- B2 wall climb ----

    /** B2: the climb intent sent by the client lifts a worm pressed against a wall and clears its fall distance. */
    @Test
    void climbIntentLiftsAgainstAWall() {
        ServerPlayer player = TestHost.player(false);
        ServerLevel level = TestHost.overworld();
        BlockPos feet = player.m_20183_();
        // Stacks three solid blocks one block along x from the feet, from feet level up to two
        // above, as the wall the worm is pushed into.
        for (int dy = 0; dy < 3; dy++) {
            level.m_7731_(feet.m_7918_(1, dy, 0), Blocks.f_50069_.m_49966_(), 3);
        }
        // Pushing into the wall along x with no climb intent must leave vertical velocity at or
        // below zero.
        player.m_20334_(0.3D, 0.0D, 0.0D);
        TestHost.tick(1);
        assertTrue(player.m_20184_().f_82480_ <= 0.0D, "no intent: no climb");

        // The intent set by this packet holds for the following tick, which lifts the worm to 0.13
        // and resets the fall distance of 3 set just below.
        MaggotNetwork.sendClimbIntent(true);
        player.f_19789_ = 3.0F;
        player.m_20334_(0.3D, 0.0D, 0.0D);
        TestHost.tick(1);
        assertEquals(0.13D, player.m_20184_().f_82480_, 1.0E-9D);
        assertEquals(0.0F, player.f_19789_);
    }

    // ---- B4 health ----

    /** B4: max health is one heart per segment plus bonus hearts; health rises with a growing maximum and is clamped by a shrinking one. */
    @Test
    void maxHealthFollowsLength() {
        ServerPlayer player = TestHost.player(false);
        TestHost.tick(1);
        assertEquals(6.0F, player.m_21233_());
        // Health starts below the maximum so the next step shows it rising by the amount the
        // maximum grows rather than being filled.
        player.m_21153_(4.0F);

        MaggotState.setLength(player, 10);
        TestHost.tick(1);
        // Length 10 gives 10 hearts, 20.0, and health moves up by the same 14 the maximum grew,
        // from 4.0 to 18.0.
        assertEquals(20.0F, player.m_21233_());
        assertEquals(18.0F, player.m_21223_());

        // The call answers 2 for a request of 2; 10 segments plus 2 bonus hearts make the maximum
        // 24.0.
        assertEquals(2, MaggotState.addPermanentBonusHearts(player, 2));
        TestHost.tick(1);
        assertEquals(24.0F, player.m_21233_());

        MaggotState.setLength(player, 5);
        // Length 5 plus the 2 bonus hearts gives 7 hearts, 14.0, and health of 18.0 is clamped
        // down to that new maximum.
        TestHost.tick(1);
        assertEquals(14.0F, player.m_21233_());
        assertEquals(14.0F, player.m_21223_());
    }

    // ---- B6 speed boost ----

    /** B6: the boost packet spends biomass, adds the boost modifier for its duration and syncs its cooldown to the client. */
    @Test
    void speedBoostSpendsBiomassForItsDuration() {
        ServerPlayer player = TestHost.player(false);
        // One biomass pays for exactly one boost, so the third activation below finds none left.
        MaggotState.addBiomass(player, 1);
        TestHost.tick(1);
        // Reads the worm speed after a tick, before the boost, as the base for the boosted and
        // restored values.
        double worm = player.m_21133_(Attributes.f_22279_);

        MaggotNetwork.activateSpeedBoost();
        assertEquals(0, MaggotState.getBiomass(player));
        // After 20 ticks the boost modifier is still on, and the cooldown total synced to the
        // client for slot 0 is 100 ticks.
        TestHost.tick(20);
        assertEquals(worm * (1.0D + MaggotMovement.SPEED_BOOST_BONUS), player.m_21133_(Attributes.f_22279_), 1.0E-9D);
        assertEquals(100, ClientSkillCooldownData.total(0));
        assertTrue(ClientSkillCooldownData.remaining(0) > 0);
        // Sent while the boost is active, this one is refused with the speed_boost_active message.
        MaggotNetwork.activateSpeedBoost();

        // With 20 plus 80 ticks passed the modifier is gone and speed returns to the worm value;
        // the next activation has no biomass and is refused with its cost of 1.
        TestHost.tick(80);
        assertEquals(worm, player.m_21133_(Attributes.f_22279_), 1.0E-9D);
        MaggotNetwork.activateSpeedBoost();
        String told = TestHost.told(player);
        assertTrue(told.contains("message.lansavik.speed_boost_started[payment.lansavik.biomass[1], 5.0]"), told);
        assertTrue(told.contains("message.lansavik.speed_boost_active["), told);
        assertTrue(told.contains("message.lansavik.speed_boost_no_biomass[1]"), told);
    }

    // ---- B7 brood ----

    /** B7: a brood implanted on a mob in reach waits dormant on it and hatches when its owner hurts the mob. */
    @Test
    void broodImplantsAndHatchesOnTheOwnersHit() {
        ServerPlayer player = TestHost.player(false);
        // The zombie stands 3 blocks ahead along z, within reach for the implant.
        Mob zombie = spawn(player, EntityType.f_20501_, 3.0D);

        MaggotNetwork.implantBrood(zombie.m_19879_());
        List<MaggotLarvaEntity> larvae = larvaeOn(zombie);
        // One implant places three larvae, each attached to the zombie and dormant until it is
        // hurt.
        assertEquals(3, larvae.size());
        assertTrue(larvae.stream().allMatch(MaggotLarvaEntity::isDormant));
        assertTrue(done(player, "maggot/implant_brood"));
        // A second implant right after is refused by the cooldown, reported with 5 in the message,
        // and adds no larvae.
        MaggotNetwork.implantBrood(zombie.m_19879_());
        assertEquals(3, larvaeOn(zombie).size(), "cooldown: no second brood");

        // Damage from the owner hatches every larva; the list holds the same entities, so their
        // dormant flag is read after the hit.
        zombie.m_6469_(player.m_269291_().m_269075_(player), 1.0F);
        assertTrue(larvae.stream().noneMatch(MaggotLarvaEntity::isDormant));
        String told = TestHost.told(player);
        assertTrue(told.contains("message.lansavik.brood_implanted[3, entity.minecraft.zombie]"), told);
        assertTrue(told.contains("message.lansavik.brood_cooldown[5]"), told);
        assertTrue(told.contains("message.lansavik.brood_hatched[3, entity.minecraft.zombie]"), told);
    }

    /** B7 refusals: a mob out of reach, a player, an unknown id. */
    @Test
    void broodRefusesInvalidTargets() {
        ServerPlayer bystander = TestHost.player(false);
        ServerPlayer player = TestHost.player(false);
        // The bystander stands one block from the player as a target that must be refused for
        // being a player.
        bystander.m_6021_(player.m_20185_() + 1.0D, player.m_20186_(), player.m_20189_());
        // 7 blocks is out of reach, while 3 blocks was enough in the test above; -1 below is an id
        // no entity has.
        Mob far = spawn(player, EntityType.f_20501_, 7.0D);
        MaggotNetwork.implantBrood(far.m_19879_());
        MaggotNetwork.implantBrood(bystander.m_19879_());
        MaggotNetwork.implantBrood(-1);
        assertTrue(larvaeOn(far).isEmpty());
        // Splitting with limit -1 keeps trailing empty parts, so parts minus one counts the key's
        // occurrences: one refusal for each of the three targets.
        assertEquals(3, TestHost.told(player).split("message.lansavik.brood_invalid_target", -1).length - 1);
    }

    // ---- B8 length skills ----

    /** B8: headbutt hits the mob ahead and throws the worm forward; the cooldown the length sets refuses a second use until it expires. */
    @Test
    void headbuttHitsAheadAndCoolsDown() {
        ServerPlayer player = TestHost.player(false);
        // Length 10 is exactly the headbutt unlock length; the cow stands 2 blocks ahead along z.
        MaggotState.setLength(player, 10);
        Mob cow = spawn(player, EntityType.f_20557_, 2.0D);

        MaggotNetwork.useLengthSkill(MaggotLengthSkills.Skill.HEADBUTT);
        // The cow loses 2.0 health, matching the damage in the headbutt_used message, and the worm
        // is thrown forward along z at 0.72.
        assertEquals(8.0F, cow.m_21223_());
        assertEquals(0.72D, player.m_20184_().f_82481_, 1.0E-9D);
        // After 20 of the 120 cooldown ticks the use is refused with 100 ticks, 5.0 seconds, left;
        // another 100 ticks make 120 and the third use succeeds.
        TestHost.tick(20);
        MaggotNetwork.useLengthSkill(MaggotLengthSkills.Skill.HEADBUTT);
        TestHost.tick(100);
        MaggotNetwork.useLengthSkill(MaggotLengthSkills.Skill.HEADBUTT);
        String told = TestHost.told(player);
        assertTrue(told.contains("message.lansavik.headbutt_used[1, 2.0]"), told);
        assertTrue(told.contains("message.lansavik.length_skill_cooldown[skill.lansavik.headbutt, 5.0]"), told);
        assertEquals(2, told.split("message.lansavik.headbutt_used", -1).length - 1, "usable again once the 120 ticks passed");
    }

    /** B8: tail sweep hits every mob around within its radius; molt spends biomass to heal and shed harmful effects. */
    @Test
    void tailSweepAndMolt() {
        ServerPlayer player = TestHost.player(false);
        // Length 35 unlocks all three skills; mobs stand 2 ahead, 2 behind and 4 ahead along z.
        MaggotState.setLength(player, 35);
        Mob front = spawn(player, EntityType.f_20501_, 2.0D);
        Mob back = spawn(player, EntityType.f_20501_, -2.0D);
        Mob far = spawn(player, EntityType.f_20501_, 4.0D);
        MaggotNetwork.useLengthSkill(MaggotLengthSkills.Skill.TAIL_SWEEP);
        assertTrue(front.m_21223_() < 20.0F && back.m_21223_() < 20.0F);
        // The mob 4 blocks away is outside the sweep and keeps its full 20.0.
        assertEquals(20.0F, far.m_21223_());

        TestHost.tick(1);
        // At full health with no harmful effect, molt is refused as not needed before anything is
        // spent.
        MaggotNetwork.useLengthSkill(MaggotLengthSkills.Skill.MOLT);
        player.m_21153_(10.0F);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 0));
        MaggotNetwork.useLengthSkill(MaggotLengthSkills.Skill.MOLT);
        // Damaged and under a harmful effect but without biomass, molt is refused with its cost of
        // 2 and health stays 10.0.
        assertEquals(10.0F, player.m_21223_(), "no biomass");
        MaggotState.addBiomass(player, 2);
        MaggotNetwork.useLengthSkill(MaggotLengthSkills.Skill.MOLT);
        // With 2 biomass, molt heals 4.0, from 10.0 to 14.0, removes the effect and spends all the
        // biomass.
        assertEquals(14.0F, player.m_21223_());
        assertFalse(player.m_21023_(MobEffects.f_19614_));
        assertEquals(0, MaggotState.getBiomass(player));
        String told = TestHost.told(player);
        assertTrue(told.contains("message.lansavik.tail_sweep_used[2, 4.0, 3.2"), told);
        assertTrue(told.contains("message.lansavik.molt_not_needed"), told);
        assertTrue(told.contains("message.lansavik.molt_no_biomass[2]"), told);
    }

    /** B8 rules: each skill unlocks at its length; the cooldown shortens with surplus length, and is at least 5 ticks. */
    @Test
    void skillsUnlockAtTheirLengths() {
        ServerPlayer player = TestHost.player(false);
        // At the starting length of 3 headbutt is locked; each locked message carries the unlock
        // length and then the current length.
        MaggotNetwork.useLengthSkill(MaggotLengthSkills.Skill.HEADBUTT);
        MaggotState.setLength(player, 19);
        MaggotNetwork.useLengthSkill(MaggotLengthSkills.Skill.TAIL_SWEEP);
        MaggotState.setLength(player, 34);
        MaggotNetwork.useLengthSkill(MaggotLengthSkills.Skill.MOLT);
        String told = TestHost.told(player);
        assertTrue(told.contains("message.lansavik.length_skill_locked[skill.lansavik.headbutt, 10, 3]"), told);
        assertTrue(told.contains("message.lansavik.length_skill_locked[skill.lansavik.tail_sweep, 20, 19]"), told);
        assertTrue(told.contains("message.lansavik.length_skill_locked[skill.lansavik.molt, 35, 34]"), told);
        // Headbutt cools 120 ticks at length 10 and 60 at length 100, so surplus length shortens
        // it; tail sweep and molt at length 500 give 120 and 360.
        assertEquals(120, MaggotLengthSkills.cooldownTicks(player, MaggotLengthSkills.Skill.HEADBUTT, 10));
        assertEquals(60, MaggotLengthSkills.cooldownTicks(player, MaggotLengthSkills.Skill.HEADBUTT, 100));
        assertEquals(120, MaggotLengthSkills.cooldownTicks(player, MaggotLengthSkills.Skill.TAIL_SWEEP, 500));
        assertEquals(360, MaggotLengthSkills.cooldownTicks(player, MaggotLengthSkills.Skill.MOLT, 500));
    }

    // ---- B9 human form ----

    /** B9: human form needs the worm set; it drops the worm body, and the tick reverts it once a piece comes off. */
    @Test
    void humanFormNeedsTheWormSet() {
        ServerPlayer player = TestHost.player(false);
        // With neither the worm armor nor the enchantment the toggle is refused and the form stays
        // off.
        MaggotNetwork.toggleHumanForm();
        assertFalse(MaggotState.isHumanForm(player));

        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(MaggotItems.WORM_HELMET.get()));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(MaggotItems.WORM_CHESTPLATE.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(MaggotItems.WORM_LEGGINGS.get()));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(MaggotItems.WORM_BOOTS.get()));
        // With all four worm pieces worn the toggle enables human form on the server and in the
        // client data keyed by the player's entity id.
        MaggotNetwork.toggleHumanForm();
        assertTrue(MaggotState.isHumanForm(player));
        assertTrue(ClientMaggotData.isHumanForm(player.m_19879_()));
        // The next tick removes the forced pose and the worm speed bonus, leaving the plain 0.1.
        TestHost.tick(1);
        assertNull(player.getForcedPose());
        assertEquals(PLAYER_SPEED, player.m_21133_(Attributes.f_22279_), 1.0E-9D);

        // Taking off only the helmet is enough; the next tick turns human form off and forces the
        // swimming pose back.
        player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        TestHost.tick(1);
        assertFalse(MaggotState.isHumanForm(player));
        assertEquals(Pose.SWIMMING, player.getForcedPose());
        String told = TestHost.told(player);
        assertTrue(told.contains("message.lansavik.human_form_requires_armor"), told);
        assertTrue(told.contains("message.lansavik.human_form_enabled"), told);
        assertTrue(told.contains("message.lansavik.human_form_armor_removed"), told);
    }

    /** B9: a Human Shape enchantment on a held item is enough on its own. */
    @Test
    void humanShapeEnchantmentAllowsHumanForm() {
        ServerPlayer player = TestHost.player(false);
        ItemStack bone = new ItemStack(Items.f_42500_);
        bone.m_41663_(MaggotEnchantments.HUMAN_SHAPE.get(), 1);
        // The enchanted item in the main hand replaces the armor; a second toggle turns the form
        // off again.
        player.m_8061_(EquipmentSlot.MAINHAND, bone);
        MaggotNetwork.toggleHumanForm();
        assertTrue(MaggotState.isHumanForm(player));
        MaggotNetwork.toggleHumanForm();
        assertFalse(MaggotState.isHumanForm(player));
    }

    // ---- B10, B11 ----

    /** B10: reaching length 150 gives one Sacred Molt, only once. */
    @Test
    void sacredMoltGivenOnceAt150() {
        // Commands need permission, hence the player is created with it.
        ServerPlayer player = TestHost.player(true);
        net.minecraft.server.Main.runCommand(player, "maggot length 149");
        assertEquals(0, count(player, MaggotItems.SACRED_MOLT.get()));
        net.minecraft.server.Main.runCommand(player, "maggot length 150");
        // Dropping to 149 and growing past 150 again must not award a second item, so the count
        // stays 1.
        net.minecraft.server.Main.runCommand(player, "maggot length 149");
        net.minecraft.server.Main.runCommand(player, "maggot length 151");
        assertEquals(1, count(player, MaggotItems.SACRED_MOLT.get()));
        assertTrue(TestHost.told(player).contains("message.lansavik.sacred_molt_awarded"));
    }

    /** B11: every 20 ticks the advancements the player's state has earned are granted. */
    @Test
    void advancementsGrantedByState() {
        ServerPlayer player = TestHost.player(false);
        // The check runs every 20 ticks, so 20 ticks give one pass; at length 3 only the root is
        // earned.
        TestHost.tick(20);
        assertTrue(done(player, "maggot/root"));
        assertFalse(done(player, "maggot/length_10"));
        // After the length is raised to 20, the next pass grants first_biomass, length_10 and
        // length_20 but not length_35.
        MaggotState.setLength(player, 20);
        TestHost.tick(20);
        assertTrue(done(player, "maggot/first_biomass"));
        assertTrue(done(player, "maggot/length_10"));
        assertTrue(done(player, "maggot/length_20"));
        assertFalse(done(player, "maggot/length_35"));
        // Every name in ALL must resolve to a loaded advancement.
        for (String name : MaggotAdvancements.ALL) {
            assertNotNull(advancement(name), name);
        }
    }

    // ---- B12 state kept and synced ----

    /** B12: a dead player's respawn (the player list's, through Clone) keeps the state, the UUID and the entity id. */
    @Test
    void stateSurvivesRespawn() {
        ServerPlayer original = TestHost.player(false);
        MaggotState.setLength(original, 25);
        MaggotState.addBiomass(original, 3);
        MaggotState.addPermanentBonusHearts(original, 2);
        // 1000 damage kills the player outright, so the respawn below starts from a dead player.
        original.m_6469_(original.m_269291_().m_269425_(), 1000.0F);
        assertFalse(original.m_6084_());

        // The new entity replaces the old one in the player list under the same UUID and keeps the
        // same entity id.
        ServerPlayer respawned = Main.respawn(TestHost.SERVER, original);
        assertTrue(original.m_213877_());
        assertTrue(respawned.m_6084_());
        assertSame(respawned, TestHost.SERVER.m_6846_().m_11259_(original.m_20148_()));
        assertEquals(original.m_19879_(), respawned.m_19879_());
        assertEquals(25, MaggotState.getLength(respawned));
        assertEquals(3, MaggotState.getBiomass(respawned));
        assertEquals(2, MaggotState.getPermanentBonusHearts(respawned));
        // The client data, keyed by entity id, already shows the bonus hearts after respawn.
        assertEquals(2, ClientMaggotData.getPermanentBonusHearts(respawned.m_19879_()));
    }

    /** B12, B10: logging out and in again keeps the state; a save grown past 150 without its Sacred Molt gets it at login. */
    @Test
    void stateSurvivesLoggingInAgain() {
        ServerPlayer before = TestHost.player(false);
        MaggotState.addPermanentBonusHearts(before, 2);
        // Writes the length straight into persistent data under the key getLength reads, skipping
        // the setter, so the save holds a length over 150 without its Sacred Molt.
        before.getPersistentData().m_128405_("lansavik:length", 160);
        Main.logOut(TestHost.SERVER, before);

        // Logging in again by profile name gives a player with the same UUID, whose login sees
        // length 160 and awards the missing Sacred Molt once.
        ServerPlayer after = Main.logIn(TestHost.SERVER, before.profileName, false);
        assertEquals(before.m_20148_(), after.m_20148_());
        assertEquals(160, MaggotState.getLength(after));
        assertEquals(2, MaggotState.getPermanentBonusHearts(after));
        assertEquals(1, count(after, MaggotItems.SACRED_MOLT.get()));
        assertTrue(TestHost.told(after).contains("message.lansavik.sacred_molt_awarded"));
    }

    // ---- B13 companions ----

    /** B13: a tamed, standing companion follows its owner into another dimension; a sitting one stays. */
    @Test
    void standingCompanionFollowsAcrossDimensions() {
        ServerPlayer player = TestHost.player(false);
        // Both companions are tamed by the player and placed 2 blocks away along x; only the
        // second is sitting.
        MaggotCompanionEntity follower = companion(player, false);
        MaggotCompanionEntity sitter = companion(player, true);
        ServerLevel nether = TestHost.SERVER.m_129880_(Level.f_46429_);
        // Lays a floor in the nether at y 63 under the arrival point, so the player and the
        // follower land on solid ground at y 64.
        TestHost.floor(nether, new BlockPos(player.m_20183_().m_123341_(), 63, 0), 8);

        // Moving the player to the nether takes the standing companion along to within 4.5 blocks,
        // while the sitting one stays in the overworld.
        player.m_8999_(nether, player.m_20185_(), 64.0D, 0.5D, 0.0F, 0.0F);
        assertSame(nether, follower.m_9236_());
        assertTrue(follower.m_20270_(player) < 4.5F);
        assertSame(TestHost.overworld(), sitter.m_9236_());
    }

    // ---- helpers ----

    private static <T extends Mob> T spawn(ServerPlayer player, EntityType<T> type, double ahead) {
        // Positions the mob at the player's x and y, shifted along z by ahead, where a negative
        // value puts it behind, then adds it to the player's level.
        T mob = type.m_20615_(player.m_284548_());
        mob.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_() + ahead);
        player.m_284548_().m_7967_(mob);
        return mob;
    }

    private static MaggotCompanionEntity companion(ServerPlayer player, boolean sitting) {
        // Taming, sitting and position are all set before the companion is added to the level.
        MaggotCompanionEntity companion = MaggotEntities.COMPANION.get().m_20615_(player.m_284548_());
        companion.m_21828_(player);
        companion.m_21839_(sitting);
        companion.m_6021_(player.m_20185_() + 2.0D, player.m_20186_(), player.m_20189_());
        player.m_284548_().m_7967_(companion);
        return companion;
    }

    private static List<MaggotLarvaEntity> larvaeOn(LivingEntity target) {
        // Searches a box 4 blocks larger than the target on each side and keeps only larvae
        // attached to the target's UUID, so larvae of other mobs nearby are excluded.
        return TestHost.overworld().m_6443_(MaggotLarvaEntity.class, target.m_20191_().m_82400_(4.0D),
                larva -> larva.isAttachedTo(target.m_20148_()));
    }

    private static int count(ServerPlayer player, net.minecraft.world.item.Item item) {
        int count = 0;
        // Sums stack sizes over the main inventory list, so several stacks of the item add up.
        for (ItemStack stack : player.m_150109_().items) {
            if (stack.m_150930_(item)) {
                count += stack.m_41613_();
            }
        }
        return count;
    }

    private static Advancement advancement(String path) {
        // Looks the path up under the lansavik namespace in the server's advancement list.
        return TestHost.SERVER.m_129889_().m_136041_(ResourceLocation.fromNamespaceAndPath("lansavik", path));
    }

    private static boolean done(ServerPlayer player, String path) {
        // Counts the advancement as done when the iterable taken from the player's progress for it
        // yields nothing.
        return !player.m_8960_().m_135996_(advancement(path)).m_8219_().iterator().hasNext();
    }
}
