package dev.lansavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lansavik.client.ClientMaggotData;
import dev.lansavik.network.MaggotNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Maggot growth (B3) and the rules the form rests on: growth costs, girth tiers, hearts, skill costs and scaling. */
class MaggotGrowthTest {

    /** B3: each kill adds biomass; enough biomass grows a segment, which unlocks a skill and a girth tier, and the player is told and synced. */
    @Test
    void killsGrowTheWorm() {
        // Fresh players are spread out and logged out after each test, so stored biomass starts at
        // 0 here.
        ServerPlayer player = TestHost.player(false);
        // At length 9 a segment costs 3, so one kill of 2 stays stored and the second kill crosses
        // it. The new length 10 is where the headbutt skill and the PLUMP tier begin.
        MaggotState.setLength(player, 9);
        kill(player, spawn(player, EntityType.f_20501_));
        assertEquals(2, MaggotState.getBiomass(player));
        kill(player, spawn(player, EntityType.f_20501_));
        // 2 + 2 = 4 biomass; 3 pays for segment 10 and 1 is kept.
        assertEquals(10, MaggotState.getLength(player));
        assertEquals(1, MaggotState.getBiomass(player));
        // The client copy is keyed by the entity id and must already show the new length.
        assertEquals(10, ClientMaggotData.getLength(player.m_19879_()));
        String told = TestHost.told(player);
        assertTrue(told.contains("message.lansavik.biomass[2, 2, 3]"), told);
        // After the growth: 2 gained, 1 segment grown, length 10, 1 kept, next cost 3.
        assertTrue(told.contains("message.lansavik.grew[2, 1, 10, 1, 3]"), told);
        assertTrue(told.contains("message.lansavik.length_skill_unlocked[skill.lansavik.headbutt, C]"), told);
        assertTrue(told.contains("message.lansavik.girth_increased[2, 10, 8]"), told);
    }

    /** B3 rules: monsters give 2, animals 1, big ones more; players, larvae and tiny mobs nothing; a kill is credited to the last player who hurt it. */
    @Test
    void killBiomassDependsOnTheVictim() {
        ServerPlayer player = TestHost.player(false);
        // At length 100 a segment costs 20, so no award below grows the worm, and the before/after
        // difference is exactly the award.
        MaggotState.setLength(player, 100);
        assertEquals(1, biomassFor(player, spawn(player, EntityType.f_20557_)), "cow");
        LivingEntity big = spawn(player, EntityType.f_20501_);
        big.m_21051_(Attributes.f_22276_).m_22100_(100.0D);
        assertEquals(4, biomassFor(player, big), "monster with 100 max health");
        LivingEntity tiny = spawn(player, EntityType.f_20501_);
        tiny.m_21051_(Attributes.f_22276_).m_22100_(1.0D);
        assertEquals(0, biomassFor(player, tiny));
        // Another player killed gives nothing.
        assertEquals(0, biomassFor(player, TestHost.player(false)));

        LivingEntity credited = spawn(player, EntityType.f_20501_);
        int before = MaggotState.getBiomass(player);
        // The player lands a light hit first.
        credited.m_6469_(player.m_269291_().m_269075_(player), 1.0F);
        // The killing blow comes from a source with no player, but the kill is still credited to
        // the last player who hurt it.
        credited.m_6469_(player.m_269291_().m_269425_(), 100.0F);
        assertEquals(before + 2, MaggotState.getBiomass(player));
    }

    /** B3: rotten flesh adds one biomass, then nothing until its 10 s cooldown has passed. */
    @Test
    void rottenFleshFeedsOncePerCooldown() {
        ServerPlayer player = TestHost.player(false);
        // The first eat starts the cooldown and stores 1.
        eatRottenFlesh(player);
        assertEquals(1, MaggotState.getBiomass(player));
        eatRottenFlesh(player);
        assertEquals(1, MaggotState.getBiomass(player));
        // The second eat lands only the 32 eating ticks into the 10 s cooldown, so 9 whole seconds
        // are reported left.
        assertTrue(TestHost.told(player).contains("message.lansavik.rotten_cooldown[9]"));
        TestHost.tick(MaggotGrowth.ROTTEN_FLESH_COOLDOWN_TICKS);
        // A fresh player is length 3, where a segment costs 2. This third eat brings biomass to 2,
        // so it grows to 4 and keeps 0.
        eatRottenFlesh(player);
        assertEquals(4, MaggotState.getLength(player));
        assertEquals(0, MaggotState.getBiomass(player));
    }

    /** Growth cost: 2 at first, one more every 5 segments, at most 20; one award may grow several segments and keeps the rest. */
    @Test
    void growthCostsRiseWithLength() {
        // The cost is 2 up to length 7, 3 from 8, then one more every 5 segments. 8 + 5 × 17 = 93
        // is where it reaches 20, and it never goes above 20, even at the int limit.
        assertEquals(2, MaggotState.getGrowthCost(1));
        assertEquals(2, MaggotState.getGrowthCost(7));
        assertEquals(3, MaggotState.getGrowthCost(8));
        assertEquals(20, MaggotState.getGrowthCost(93));
        assertEquals(20, MaggotState.getGrowthCost(Integer.MAX_VALUE));

        ServerPlayer player = TestHost.player(false);
        // From length 3 with 9 biomass: four segments at 2 each use 8. The result holds 9 added, 4
        // grown, length 7, 1 kept, next cost 2.
        assertEquals(new MaggotState.GrowthResult(9, 4, 7, 1, 2), MaggotState.addBiomass(player, 9));
        // Length 7 − 5 = 2 would go under the floor of 3, so it is refused and nothing changes.
        assertFalse(MaggotState.spendLength(player, 5));
        assertTrue(MaggotState.spendLength(player, 4));
        assertEquals(3, MaggotState.getLength(player));
        MaggotState.setLength(player, 1000);
        // Only 1000 of the 5000 is stored. At cost 20 that buys 50 segments with nothing left
        // over.
        MaggotState.addBiomass(player, 5000);
        assertEquals(1050, MaggotState.getLength(player), "stored biomass is capped at 1000: 50 segments of 20");
        assertEquals(0, MaggotState.getBiomass(player));
    }

    /** Girth tiers by length, their width bonus, and hearts: one per segment, at least 3, at most 512. */
    @Test
    void girthTiersAndHeartsFollowLength() {
        assertEquals(MaggotGirth.Tier.HATCHLING, MaggotGirth.forLength(9));
        assertEquals(MaggotGirth.Tier.PLUMP, MaggotGirth.forLength(10));
        assertEquals(MaggotGirth.Tier.THICK, MaggotGirth.forLength(34));
        assertEquals(MaggotGirth.Tier.HEAVY, MaggotGirth.forLength(35));
        assertEquals(MaggotGirth.Tier.COLOSSAL, MaggotGirth.forLength(100_000));
        // No width bonus at the starting length of 3; 45 % at length 80.
        assertEquals(0, MaggotGirth.bonusPercentForLength(3));
        assertEquals(45, MaggotGirth.bonusPercentForLength(80));
        // One heart per segment, never fewer than 3 and never more than 512.
        assertEquals(3, MaggotHealth.heartsForLength(1));
        assertEquals(512, MaggotHealth.heartsForLength(600));

        ServerPlayer player = TestHost.player(false);
        // Neither call moves to a higher tier (the second even shrinks), so no girth message is
        // sent.
        MaggotGirth.notifyIncrease(player, 10, 19);
        MaggotGirth.notifyIncrease(player, 35, 20);
        assertFalse(TestHost.told(player).contains("girth_increased"));
    }

    /** Skill costs: once the speed skill is reinforced to level 2, missing biomass is paid with body segments, down to 3. */
    @Test
    void reinforcedSkillPaysWithSegments() {
        ServerPlayer player = TestHost.player(false);
        // With 0 biomass and an unreinforced skill, the boost is refused and the message names the
        // 1 biomass it lacks.
        MaggotNetwork.activateSpeedBoost();
        assertTrue(TestHost.told(player).contains("message.lansavik.speed_boost_no_biomass[1]"));
        player.m_150110_().f_35937_ = true;
        MaggotSkillProgress.upgrade(player, MaggotSkillProgress.Skill.SPEED, 1);
        // Length 4 leaves exactly one segment above the floor of 3 to pay the 1 missing biomass.
        MaggotState.setLength(player, 4);
        MaggotNetwork.activateSpeedBoost();
        assertEquals(3, MaggotState.getLength(player));
        assertTrue(TestHost.told(player).contains("message.lansavik.speed_boost_started[payment.lansavik.segments[1], "),
                TestHost.told(player));
        // At length 3 nothing can be spent, so the same cost now fails.
        assertFalse(MaggotSkillProgress.payAbilityCost(player, MaggotSkillProgress.Skill.SPEED, 1).paid(), "no segment left to spend");
    }

    /** Skill scaling with length: boost duration, brood size, larva damage and implant cooldown, each capped. */
    @Test
    void skillsScaleWithLength() {
        // Length 28 is 25 segments past 3 and adds 50 ticks. 200 is the ceiling.
        assertEquals(100, MaggotMovement.speedBoostDurationTicks(3));
        assertEquals(150, MaggotMovement.speedBoostDurationTicks(28));
        assertEquals(200, MaggotMovement.speedBoostDurationTicks(500));
        // Length 15 is the first to give a 4th larva; 8 larvae is the most.
        assertEquals(3, MaggotBrood.larvaeForLength(14));
        assertEquals(4, MaggotBrood.larvaeForLength(15));
        assertEquals(8, MaggotBrood.larvaeForLength(500));
        assertEquals(2.0D, MaggotBrood.larvaDamageForLength(17));
        assertEquals(5.0D, MaggotBrood.larvaDamageForLength(500));
        // The implant cooldown falls with length, from 100 ticks at 3 to a floor of 60.
        assertEquals(100, MaggotBrood.implantCooldownTicksForLength(3));
        assertEquals(60, MaggotBrood.implantCooldownTicksForLength(500));
    }

    // ---- helpers ----

    private static <T extends LivingEntity> T spawn(ServerPlayer player, EntityType<T> type) {
        // Two blocks south of the player keeps the mob on the player's 17 × 17 stone floor.
        T mob = type.m_20615_(player.m_284548_());
        mob.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_() + 2.0D);
        player.m_284548_().m_7967_(mob);
        return mob;
    }

    private static void kill(ServerPlayer player, LivingEntity victim) {
        // 1000 damage is meant to kill any victim here in one blow, even one with 100 max health.
        victim.m_6469_(player.m_269291_().m_269075_(player), 1000.0F);
    }

    /**
     * The difference is the award only while no segment grows in between, so callers use a high
     * length.
     */
    private static int biomassFor(ServerPlayer player, LivingEntity victim) {
        int before = MaggotState.getBiomass(player);
        kill(player, victim);
        return MaggotState.getBiomass(player) - before;
    }

    private static void eatRottenFlesh(ServerPlayer player) {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42583_));
        player.useItem(InteractionHand.MAIN_HAND);
        // 32 ticks is the eating time, so the flesh is consumed before this returns.
        TestHost.tick(32);
    }
}
