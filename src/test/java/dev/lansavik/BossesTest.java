/*
 * Tests the mod's six boss types on one shared server level, each by building a player with
 * fighter, placing a boss at a fixed offset with spawn, advancing the world through TestHost.tick
 * and reading the running skill back with act. untilSkill polls act once per tick, so the tick
 * counts asserted against it are the boss's wait before its first pick. load writes saved keys
 * such as rotation cursors and cooldowns into a boss, so a test can force the skill it wants to
 * see next. lost compares health against a base damage after scaled applies the server's current
 * monster scaling. field and bar reach private boss state by reflection.
 */
package dev.lansavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** F1-F5: bosses created from their EntityTypes, ticked by the host's tick chain and hurt through hurt. */
class BossesTest {
    /**
     * Every helper spawns into this one overworld and reads from it, so blocks, entities and game
     * rules changed by one test are still there for the tests after it.
     */
    private static final ServerLevel LEVEL = TestHost.overworld();
    /**
     * Static fields initialise in declaration order, so TestHost.overworld() has already run when
     * these registry lookups are made.
     */
    private static final EntityType<MaggotDimensionBossEntity> COLOSSUS = MaggotEntities.INFERNAL_BROOD_COLOSSUS.get();
    private static final EntityType<MaggotDimensionBossEntity> SOVEREIGN = MaggotEntities.VOID_MOLT_SOVEREIGN.get();
    private static final EntityType<MaggotFleshDuneJudgeEntity> JUDGE = MaggotEntities.FLESH_DUNE_JUDGE.get();
    private static final EntityType<MaggotMarrowFuneralRiderEntity> RIDER = MaggotEntities.MARROW_FUNERAL_RIDER.get();
    private static final EntityType<MaggotMireBellkeeperEntity> KEEPER = MaggotEntities.MIRE_BELLKEEPER.get();
    private static final EntityType<MaggotVeilboundGhostEntity> GHOST = MaggotEntities.VEILBOUND_GHOST.get();

    /** F1: the colossus waits, winds up its mandible combo, bites on the windup tick, recovers, cools down, moves on. */
    @Test
    void infernalColossusRunsItsRotation() {
        ServerPlayer player = fighter();
        MaggotDimensionBossEntity boss = spawn(COLOSSUS, player, 0, -4);
        // untilSkill counts the tick on which the skill appears, so 37 means the combo is picked
        // on the 37th tick after the spawn.
        assertEquals(37, untilSkill(boss));
        assertEquals("MANDIBLE_COMBO", act(boss));
        assertTrue(bar(boss).m_8324_().contains(player), "boss bar shown");

        // The bite must not land during the windup: after 17 ticks the action counter reads 17 and
        // health is unchanged, and only the 18th tick deals 12 × 1.05 before scaling.
        float before = player.m_21223_();
        TestHost.tick(17);
        assertEquals(17, boss.getAttackActionTicks());
        assertEquals(before, player.m_21223_());
        TestHost.tick(1);
        lost(player, before, 12.0F * 1.05F);
        assertTrue(player.m_6060_());
        // The 20 ticks after the bite are the recovery, at the end of which the boss is idle
        // again.
        TestHost.tick(20);
        assertEquals("NONE", act(boss));
        // The player is moved 4 blocks to the boss's other side and is still idle after 39 more
        // ticks of cooldown, so the rotation's next entry, the slam, comes only after that.
        place(player, boss, 0, 4);
        TestHost.tick(39);
        assertEquals("NONE", act(boss));
        untilSkill(boss);
        assertEquals("ANGULAR_SLAM", act(boss));
    }

    /** F1: the sovereign flies at a target beyond its skills' reach; its barrage hits down the beam; out of its flight band it returns home. */
    @Test
    void voidSovereignBarragesAndStaysHome() {
        ServerPlayer player = fighter();
        // The floor is laid 32 blocks north under the sovereign's spawn point, because fighter
        // only floors 24 blocks around the player.
        TestHost.floor(LEVEL, player.m_20183_().m_7918_(0, -1, -32), 4);
        MaggotDimensionBossEntity boss = spawn(SOVEREIGN, player, 0, -32);
        // The boss is lifted to y 68, 4 blocks above the fixed spawn height, so that it flies.
        boss.m_6034_(boss.m_20185_(), 68.0D, boss.m_20189_());
        TestHost.tick(12);
        assertEquals("NONE", act(boss));
        // It started 32 blocks away; under 27 after 12 idle ticks shows it moving toward the
        // target before any skill is chosen.
        assertTrue(boss.m_20270_(player) < 27.0F, "it closes in with no skill running");
        untilSkill(boss);
        assertEquals("CORRUPTION_BARRAGE", act(boss));
        BlockPos anchor = boss.arenaAnchor();
        // The arena anchor is the spawn column at the player's height, not the lifted y of 68, so
        // home is measured from the ground.
        assertEquals(player.m_20183_().m_7918_(0, 0, -32), anchor);
        float before = player.m_21223_();
        TestHost.tick(30);
        lost(player, before, 7.5F);
        assertNotNull(player.m_21124_(MobEffects.f_19619_));

        // Home is the centre of the anchor block raised by 4.5, and both returns below must land
        // on exactly this point within one tick.
        Vec3 home = Vec3.m_82512_(anchor).m_82520_(0, 4.5, 0);
        boss.m_6034_(boss.m_20185_(), anchor.m_123342_() + 40.0D, boss.m_20189_());
        TestHost.tick(1);
        assertEquals(home, boss.m_20182_(), "above the band it returns home");
        // 60 blocks east of the anchor at 6 blocks up is inside the height band but too far
        // sideways, which also snaps the boss home.
        boss.m_6034_(anchor.m_123341_() + 60.0D, anchor.m_123342_() + 6.0D, anchor.m_123343_());
        TestHost.tick(1);
        assertEquals(home, boss.m_20182_(), "too far away it returns home");
        // The boss now stands at home, so the player is 50 blocks east of it, outside the arena.
        place(player, boss, 50, 0);
        TestHost.tick(1);
        assertEquals(null, boss.m_5448_(), "a target outside the arena is dropped");
    }

    /** F2: the sundial sentence spares the player in the safe quadrant and burns the one outside it. */
    @Test
    void fleshDuneJudgeSentencesOutsideTheSafeQuadrant() {
        ServerPlayer target = fighter();
        ServerPlayer bystander = fighter();
        // The judge stands 10 blocks north of the target; the bystander is put 10 blocks east of
        // the judge.
        MaggotFleshDuneJudgeEntity judge = spawn(JUDGE, target, 0, -10);
        place(bystander, judge, 10, 0);
        assertEquals(35, untilSkill(judge));
        assertEquals("SUNDIAL_SENTENCE", act(judge));
        int safe = judge.getSafeQuadrant();
        // For dx 0 and dz -10, spawn gives the judge yaw 0, which faces +z; in the cos/sin frame
        // of placeAtAngle, where x = cos and z = sin, that direction is π/2.
        double facing = Math.PI / 2.0D;
        // Quadrants are indexed 0 to 3 in steps of 90 degrees from the facing, and the extra 45
        // puts a player in the middle of one; with safe = 1 the target stands at facing + 135
        // degrees and the bystander, two quadrants on, at facing + 315.
        placeAtAngle(target, judge, facing + Math.toRadians(safe * 90 + 45), 10.0D);
        placeAtAngle(bystander, judge, facing + Math.toRadians((safe + 2) * 90 + 45), 10.0D);
        float targetBefore = target.m_21223_();
        float bystanderBefore = bystander.m_21223_();
        // The sentence lands within these 52 ticks for 9 base damage on the bystander only; 26
        // more ticks finish the skill.
        TestHost.tick(52);
        assertEquals(targetBefore, target.m_21223_(), "the safe quadrant is spared");
        lost(bystander, bystanderBefore, 9.0F);
        assertTrue(bystander.m_6060_());
        TestHost.tick(26);
        assertEquals("NONE", act(judge));
    }

    /** F3: the funeral charge tramples the player once, and smashing a marrow resonator breaks the rider's guard. */
    @Test
    void funeralRiderChargesThroughAResonator() {
        ServerPlayer player = fighter();
        MaggotMarrowFuneralRiderEntity rider = spawn(RIDER, player, 0, -12);
        // The resonator goes 4 blocks in front of the rider, on the +z line toward the player 12
        // blocks ahead, so the charge runs through it.
        BlockPos path = rider.m_20183_().m_7918_(0, 0, 4);
        LEVEL.m_7731_(path, MaggotBlocks.MARROW_RESONATOR.get().m_49966_(), 3);
        assertEquals(37, untilSkill(rider));
        assertEquals("FUNERAL_CHARGE", act(rider));
        float before = player.m_21223_();
        double start = rider.m_20189_();
        // spawn gave the rider no walking speed, so its z staying put for 33 ticks shows the
        // windup and not a slow walk; the movement in the next 13 ticks comes from the charge.
        TestHost.tick(33);
        assertEquals(start, rider.m_20189_(), 1e-6);
        TestHost.tick(13);
        // More than 12 blocks of travel carries the rider past the player's position.
        assertTrue(rider.m_20189_() - start > 12.0D);
        // One trample of 13 base damage, the guard broken, and the resonator block turned to air
        // are all checked after the same charge.
        lost(player, before, 13.0F);
        assertTrue(rider.isGuardBroken() && rider.hasBrokenGuardOnce());
        assertTrue(LEVEL.m_8055_(path).m_60795_());
    }

    /** F3: the rider refuses a player's right-click, unlike a horse. */
    @Test
    void funeralRiderRefusesTheRightClick() {
        ServerPlayer player = fighter();
        MaggotMarrowFuneralRiderEntity rider = spawn(RIDER, player, 0, -2);
        assertEquals(InteractionResult.FAIL, player.interactOn(rider, InteractionHand.MAIN_HAND));
    }

    /** F4: the procession's first ring hits on the windup tick; the finished skill raises the tide. */
    @Test
    void mireBellkeeperTollsAndRaisesTheTide() {
        ServerPlayer player = fighter();
        // 3.6 blocks puts the player within reach of the procession's first ring.
        MaggotMireBellkeeperEntity keeper = spawn(KEEPER, player, 0, -3.6D);
        assertEquals(39, untilSkill(keeper));
        assertEquals("RESONANCE_PROCESSION", act(keeper));
        // The player is put back 3.6 blocks from the keeper and stopped, since the 39 ticks of AI
        // before the pick may have moved them.
        place(player, keeper, 0, 3.6D);
        float before = player.m_21223_();
        // The first ring lands on the 24th tick after the pick for 6 base damage, and the tide
        // stays 0 until the whole skill finishes, when it reads 16.
        TestHost.tick(23);
        assertEquals(before, player.m_21223_());
        TestHost.tick(1);
        lost(player, before, 6.0F);
        assertEquals(0, keeper.getTide());
        TestHost.tick(38);
        assertEquals("NONE", act(keeper));
        assertEquals(16, keeper.getTide());
    }

    /** F5: the ghost swings its reaper arc at the player in front of it, sparing a soul it summoned beside the player. */
    @Test
    void veilboundGhostReapsThePlayer() {
        ServerPlayer player = fighter();
        MaggotVeilboundGhostEntity ghost = spawn(GHOST, player, 0, -5);
        // The ghost is lifted 2 blocks above the fixed spawn height of 64.
        ghost.m_6034_(ghost.m_20185_(), 66.0D, ghost.m_20189_());
        // The vex stands beside the player at (1, -1) and is made the ghost's own summon, so it
        // sits inside the arc but must be spared.
        Vex soul = spawn(EntityType.f_20491_, player, 1, -1);
        soul.m_33994_(ghost);
        assertEquals(29, untilSkill(ghost));
        assertEquals("REAPER_ARC", act(ghost));
        float before = player.m_21223_();
        // The arc lands by the 18th tick for 10 base damage, and the vex keeping full health shows
        // owned souls are excluded; 16 more ticks end the skill.
        TestHost.tick(18);
        lost(player, before, 10.0F);
        assertEquals(soul.m_21233_(), soul.m_21223_(), "its own soul is spared");
        TestHost.tick(16);
        assertEquals("NONE", act(ghost));
    }

    /** F5: the 80th enemy kill raises the cemetery 64-112 blocks away on flat ground, the ghost anchored in it. */
    @Test
    void eightiethKillRaisesTheGhostCemetery() {
        ServerPlayer player = fighter();
        BlockPos home = player.m_20183_();
        // A flat floor of 261 by 261 blocks, 130 each way, covers the whole ring of 64 to 112
        // blocks around the player in which the cemetery may be placed.
        for (int dx = -130; dx <= 130; dx++) {
            for (int dz = -130; dz <= 130; dz++) {
                LEVEL.m_7731_(home.m_7918_(dx, -1, dz), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        // Shifting a block coordinate right by 4 gives its chunk coordinate; the 19 by 19 chunks
        // around the player are loaded so the site can be placed and built.
        for (int cx = -9; cx <= 9; cx++) {
            for (int cz = -9; cz <= 9; cz++) {
                LEVEL.m_6325_((home.m_123341_() >> 4) + cx, (home.m_123343_() >> 4) + cz); // vanilla's 10-chunk view
            }
        }
        // With the counter preset to 79, the one kill below is the 80th.
        player.getPersistentData().m_128405_("lansavik:ghost_cemetery_kills", 79);
        // A mob 2 blocks east takes 1000 damage from a player attack source, so it dies credited
        // to the player and the kill counts.
        spawn(EntityType.f_20501_, player, 2, 0).m_6469_(LEVEL.m_269111_().m_269075_(player), 1000.0F);

        assertTrue(MaggotGhostCemetery.hasSpawned(player));
        assertEquals(80, MaggotGhostCemetery.getKillCount(player));
        CompoundTag data = player.getPersistentData();
        // The site's centre is read back from the player's persistent data, where the cemetery
        // code stores it.
        BlockPos center = new BlockPos(data.m_128451_("lansavik:ghost_cemetery_x"), data.m_128451_("lansavik:ghost_cemetery_y"),
                data.m_128451_("lansavik:ghost_cemetery_z"));
        double distance = Math.sqrt(center.m_123331_(home));
        // The bounds are one block wider than 64 to 112 on each side.
        assertTrue(distance >= 63 && distance <= 113, "site at " + distance);
        assertEquals(64, center.m_123342_());
        // One block of the built cemetery is checked at (15, 6, 15) from the centre, showing the
        // structure was placed there.
        assertTrue(LEVEL.m_8055_(center.m_7918_(15, 6, 15)).m_60713_(Blocks.f_50682_));
        String told = TestHost.told(player);
        // The message keys carry the centre's x and z as arguments, so both the ready notice and
        // the spawn notice with coordinates must have reached the player.
        assertTrue(told.contains("cemetery_ready") && told.contains("message.lansavik.cemetery_spawned[" + center.m_123341_() + ", " + center.m_123343_()), told);
        // Exactly one living ghost within 20 blocks of the centre is the cemetery's guardian.
        var ghosts = LEVEL.m_6443_(MaggotVeilboundGhostEntity.class, new AABB(center).m_82400_(20.0D), Entity::m_6084_);
        assertEquals(1, ghosts.size());
        // The anchor is written to the saved tag as a packed long, so comparing it checks what a
        // reload would restore: 2 up and 7 north of the centre.
        CompoundTag saved = new CompoundTag();
        ghosts.get(0).m_7380_(saved);
        assertEquals(center.m_7918_(0, 2, -7), BlockPos.m_122022_(saved.m_128454_("CemeteryAnchor")));
    }

    /** Each boss caps a single hit; at half health (not above) it enters its phase (enrage, heal, tide, dismount); the bar follows. */
    @Test
    void bossesCapHitsAndChangePhaseAtHalfHealth() {
        ServerPlayer player = fighter();
        MaggotDimensionBossEntity colossus = spawn(COLOSSUS, player, 30, 0);
        // A 100 magic hit is far above each cap, so the health it removes is the cap itself: 19
        // for the calm colossus and 22 once enraged.
        assertCap(colossus, 19.0F);
        // At exactly half health one tick enrages the colossus and heals it, leaving it at half
        // plus 12.
        colossus.m_21153_(colossus.m_21233_() * 0.5F);
        TestHost.tick(1);
        assertTrue(colossus.isEnraged());
        assertEquals(colossus.m_21233_() * 0.5F + 12.0F, colossus.m_21223_(), 1e-4F);
        // The 11 ticks let the boss bar catch up; its private progress must then equal the health
        // fraction.
        TestHost.tick(11);
        assertEquals(colossus.m_21223_() / colossus.m_21233_(), (float) field(bar(colossus), BossEvent.class, "progress"), 1e-6F);
        assertCap(colossus, 22.0F);

        MaggotFleshDuneJudgeEntity judge = spawn(JUDGE, player, -30, 0);
        assertCap(judge, 20.0F);
        // One point above half keeps the judge calm for 11 ticks; only exactly half enrages it on
        // the next tick.
        judge.m_21153_(judge.m_21233_() * 0.5F + 1.0F);
        TestHost.tick(11);
        assertFalse(judge.isEnraged());
        judge.m_21153_(judge.m_21233_() * 0.5F);
        TestHost.tick(1);
        assertTrue(judge.isEnraged());
        assertCap(judge, 23.0F);

        MaggotMireBellkeeperEntity keeper = spawn(KEEPER, player, 0, 30);
        assertCap(keeper, 18.0F);
        // At half health the keeper's phase sets the tide to 25 and raises the cap from 18 to 21.
        keeper.m_21153_(keeper.m_21233_() * 0.5F);
        TestHost.tick(11);
        assertTrue(keeper.isEnraged());
        assertEquals(25, keeper.getTide());
        assertCap(keeper, 21.0F);

        assertCap(spawn(GHOST, player, 0, -30), 18.0F);

        // dismounted, the rider takes full damage only on the exposed body, which swaps every 80 ticks
        MaggotMarrowFuneralRiderEntity rider = spawn(RIDER, player, 0, 60);
        assertCap(rider, 22.0F);
        // Half health dismounts the rider and heals it by 12, as with the colossus.
        rider.m_21153_(rider.m_21233_() * 0.5F);
        TestHost.tick(1);
        assertTrue(rider.isDismounted());
        assertEquals(rider.m_21233_() * 0.5F + 12.0F, rider.m_21223_(), 1e-4F);
        // The age chooses the exposed part: at 0 a magic hit of 10 lands in full, at 80 it is cut
        // to 4.2; the second field is zeroed before each hit as well, so every magicHit measures a
        // fresh hit.
        rider.f_19797_ = 0;
        rider.f_19802_ = 0;
        assertEquals(10.0F, magicHit(rider, 10.0F), 1e-3F);
        rider.f_19797_ = 80;
        rider.f_19802_ = 0;
        assertEquals(4.2F, magicHit(rider, 10.0F), 1e-3F);
        // Loading FuneralGuardBroken as 42 with the rider dismounted makes the same 10 hit at age
        // 0 take 12.8.
        load(rider, "FuneralGuardBroken", 42, "FuneralDismounted", true);
        rider.f_19797_ = 0;
        rider.f_19802_ = 0;
        assertEquals(12.8F, magicHit(rider, 10.0F), 1e-3F);
    }

    /** The first skill each boss picks depends on how far the player stands. */
    @Test
    void firstSkillFollowsTheDistance() {
        // Each boss gets its own player at a different distance (2, 3, 20 and 16 blocks), so every
        // pick follows its own target's range.
        MaggotFleshDuneJudgeEntity judge = spawn(JUDGE, fighter(), 0, -2);
        MaggotMarrowFuneralRiderEntity rider = spawn(RIDER, fighter(), 0, -3);
        MaggotMireBellkeeperEntity keeper = spawn(KEEPER, fighter(), 0, -20);
        MaggotDimensionBossEntity colossus = spawn(COLOSSUS, fighter(), 0, -16);
        // 40 ticks is longer than the first picks seen above, which come between 35 and 39 ticks.
        TestHost.tick(40);
        assertEquals("RIBCAGE_REBUKE", act(judge));
        assertEquals("COFFIN_WAKE", act(rider));
        assertEquals("BACKTIDE_RECALL", act(keeper));
        assertEquals("BREACH_CHARGE", act(colossus));
    }

    /** The other skills (the sovereign's slam is a gravity dive) land on their windup tick with the code's damage. */
    @Test
    void skillsStrikeOnTheirWindupTick() {
        // Each row gives the type, the player offset, the expected skill, the tick on which it
        // hits, its base damage, and saved key/value pairs that set the rotation so this skill is
        // next; for example JudgeRotation 1 with the player 5 blocks away gives RIBCAGE_REBUKE,
        // hitting on tick 28 for 11 before scaling.
        strike(JUDGE, 0, -5, "RIBCAGE_REBUKE", 28, 11.0F, "JudgeRotation", 1);
        strike(JUDGE, 0, -10, "FLENSING_LINES", 38, 6.5F, "JudgeRotation", 3);
        strike(JUDGE, 0, -10, "MARROW_METEOR", 50, 10.0F, "JudgeRotation", 4);
        strike(RIDER, 0, -10, "WHITE_SPINE_CAST", 28, 10.0F, "FuneralRotation", 1);
        strike(RIDER, 5, -10, "MARROW_ECLIPSE", 44, 6.0F, "FuneralRotation", 3);
        // FuneralDismounted true loads the rider already dismounted, which opens its dismounted
        // skills.
        strike(RIDER, 0, -4, "DISMOUNTED_HUNT", 24, 8.0F, "FuneralDismounted", true);
        strike(RIDER, 0, -10, "LAST_PROCESSION", 52, 10.0F, "FuneralDismounted", true, "FuneralRotation", 3);
        strike(KEEPER, 0, -12, "ANCHOR_GAUNTLET", 28, 4.0F, "BacktideRotation", 2);
        strike(COLOSSUS, 0, -8, "DOMAIN_CASCADE", 34, 10.0F, "MaggotRotationCursor", 4);
        strike(SOVEREIGN, 0, -5, "ANGULAR_SLAM", 28, 10.0F, "MaggotRotationCursor", 4);
        strike(GHOST, 0, -10, "VEIL_STEP", 22, 8.0F, "VeilRotation", 2);
        strike(GHOST, 0, -10, "SOUL_VOLLEY", 30, 6.5F, "VeilRotation", 1);
        strike(GHOST, 0, -5, "GRAVE_RING", 38, 8.0F, "VeilRotation", 3);
    }

    /** A slain boss grows its killer and grants its advancement (the rider's only after its guard broke). */
    @Test
    void slainBossesRewardTheirKiller() {
        ServerPlayer player = fighter();
        // The number is the biomass grown in the kill message and the name the advancement
        // granted; null means no advancement is checked for that boss.
        assertReward(player, COLOSSUS, 20, "defeat_hellcrown");
        assertReward(player, SOVEREIGN, 20, "defeat_voidwing");
        assertReward(player, KEEPER, 12, "defeat_mire_bellkeeper");
        assertReward(player, GHOST, 12, "defeat_veilbound_ghost");
        assertReward(player, JUDGE, 6, null);
        assertReward(player, RIDER, 6, null);
        // The earlier plain rider kill must not have granted the rider's advancement.
        assertFalse(advanced(player, "defeat_marrow_funeral_rider"), "an unbroken guard earns no advancement");
        MaggotMarrowFuneralRiderEntity rider = spawn(RIDER, player, 40, 0);
        // FuneralGuardEverBroken loaded as true lets the next kill grant it.
        load(rider, "FuneralGuardEverBroken", true);
        rider.m_21153_(1.0F);
        rider.m_6469_(LEVEL.m_269111_().m_269075_(player), 50.0F);
        assertTrue(advanced(player, "defeat_marrow_funeral_rider"));
    }

    /** The swarm call tops cinder maws up to ten; the echo procession vexes up to eight. */
    @Test
    void summonsStopAtTheirCaps() {
        ServerPlayer player = fighter();
        MaggotDimensionBossEntity colossus = spawn(COLOSSUS, player, 0, -10);
        MaggotVeilboundGhostEntity ghost = spawn(GHOST, player, 10, 0);
        // Eight cinder maws stand in a row and six vexes are owned by the ghost, all with no
        // target; each call then adds only 2, up to the caps of 10 and 8.
        for (int index = 0; index < 8; index++) {
            spawn(MaggotEntities.CINDER_MAW.get(), player, index - 4, -16).m_6710_(null);
            if (index < 6) {
                Vex vex = spawn(EntityType.f_20491_, player, 14, index - 3);
                vex.m_33994_(ghost);
                vex.m_6710_(null);
            }
        }
        // Cursor 5 and 4 with zero cooldowns make the next picks the swarm call and the echo
        // procession, chosen on the next tick.
        load(colossus, "MaggotRotationCursor", 5, "MaggotSkillCooldown", 0);
        load(ghost, "VeilRotation", 4, "VeilCooldown", 0);
        TestHost.tick(1);
        assertEquals("SWARM_CALL", act(colossus));
        assertEquals("ECHO_PROCESSION", act(ghost));
        TestHost.tick(42);
        // The search boxes, 42 and 36 blocks around each boss, count only living cinder maws and
        // only vexes owned by the ghost.
        assertEquals(10, LEVEL.m_6443_(MaggotBiomeMonsterEntity.class, colossus.m_20191_().m_82400_(42.0D),
                maw -> maw.m_6084_() && maw.variant() == MaggotBiomeMonsterEntity.Variant.CINDER_MAW).size());
        assertEquals(8, LEVEL.m_6443_(Vex.class, ghost.m_20191_().m_82400_(36.0D),
                vex -> vex.m_6084_() && vex.m_19749_() == ghost).size());
    }

    /** Terrain fracture breaks soft blocks only, spares obsidian and bedrock, and does nothing without mobGriefing. */
    @Test
    void terrainFractureSparesProtectedBlocksAndObeysMobGriefing() {
        MaggotDimensionBossEntity boss = spawn(COLOSSUS, fighter(), 0, -30);
        // Test blocks go 6 above the boss, clear of the floor, with four kinds placed in a plus
        // shape around the centre.
        BlockPos center = boss.m_20183_().m_7918_(0, 6, 0);
        LEVEL.m_7731_(center, Blocks.f_50069_.m_49966_(), 3);
        LEVEL.m_7731_(center.m_7918_(1, 0, 0), Blocks.f_50493_.m_49966_(), 3);
        LEVEL.m_7731_(center.m_7918_(-1, 0, 0), Blocks.f_50080_.m_49966_(), 3);
        LEVEL.m_7731_(center.m_7918_(0, 0, 1), Blocks.f_50752_.m_49966_(), 3);
        // The finally block restores the rule even when the assertion fails, because the shared
        // level keeps it for later tests.
        setMobGriefing(false);
        try {
            assertEquals(0, boss.fractureTerrain(LEVEL, Vec3.m_82512_(center), 2.0D, 1.0D, 2.5F, 50, false));
        } finally {
            setMobGriefing(true);
        }
        assertTrue(LEVEL.m_8055_(center).m_60713_(Blocks.f_50069_));
        // With griefing allowed, 2 blocks break: the centre and the one at +x, while the obsidian
        // and bedrock stay.
        assertEquals(2, boss.fractureTerrain(LEVEL, Vec3.m_82512_(center), 2.0D, 1.0D, 2.5F, 50, false));
        assertTrue(LEVEL.m_8055_(center).m_60795_() && LEVEL.m_8055_(center.m_7918_(1, 0, 0)).m_60795_());
        assertTrue(LEVEL.m_8055_(center.m_7918_(-1, 0, 0)).m_60713_(Blocks.f_50080_), "obsidian is too hard");
        assertTrue(LEVEL.m_8055_(center.m_7918_(0, 0, 1)).m_60713_(Blocks.f_50752_), "bedrock is unbreakable");
    }

    /** Coffin wake raises ice walls and chills the player in the lane; the walls melt after 150 ticks. */
    @Test
    void coffinWakeWallsMeltAfterTheirTime() {
        ServerPlayer player = fighter();
        MaggotMarrowFuneralRiderEntity rider = spawn(RIDER, player, 0, -6);
        // Rotation 2 with no cooldown makes the next pick the coffin wake.
        load(rider, "FuneralRotation", 2, "FuneralCooldown", 0);
        TestHost.tick(1);
        assertEquals("COFFIN_WAKE", act(rider));
        float before = player.m_21223_();
        // The wall position is 8 blocks in front of the rider along +z.
        BlockPos wall = BlockPos.m_274446_(rider.m_20182_().m_82520_(0, 0, 8));
        // The wall appears on the 36th tick, and the same tick deals 7 base damage and chills the
        // player in the lane.
        TestHost.tick(35);
        assertTrue(LEVEL.m_8055_(wall).m_60795_());
        TestHost.tick(1);
        assertTrue(LEVEL.m_8055_(wall).m_60713_(Blocks.f_50354_));
        assertTrue(LEVEL.m_8055_(wall.m_7918_(2, 2, 0)).m_60713_(Blocks.f_50126_));
        lost(player, before, 7.0F);
        assertTrue(player.m_146888_() > 0);
        // The wall still stands 149 ticks later and is gone on the 150th.
        TestHost.tick(149);
        assertTrue(LEVEL.m_8055_(wall).m_60713_(Blocks.f_50354_));
        TestHost.tick(1);
        assertTrue(LEVEL.m_8055_(wall).m_60795_(), "melted");
    }

    /** Sand debt spares who stays and charges who walks off; backtide recall drags the walker back. */
    @Test
    void walkingOffTheMarkIsCharged() {
        ServerPlayer walker = fighter();
        // The walker and the stayer each get a judge 21 blocks away; only the walker is moved.
        MaggotFleshDuneJudgeEntity judge = spawn(JUDGE, walker, 0, -21);
        ServerPlayer stayer = fighter();
        spawn(JUDGE, stayer, 0, -21);
        ServerPlayer recalled = fighter();
        MaggotMireBellkeeperEntity keeper = spawn(KEEPER, recalled, 0, -8);
        untilSkill(judge);
        assertEquals("SAND_DEBT", act(judge));
        // Loading rotation 1 and zero cooldown into the keeper lines up its recall on the next
        // tick.
        load(keeper, "BacktideRotation", 1, "BacktideCooldown", 0);
        TestHost.tick(1);
        assertEquals("BACKTIDE_RECALL", act(keeper));
        // The recall's mark is where the player stood when the skill began.
        Vec3 mark = recalled.m_20182_();
        // The walker ends 8 blocks to the side of its mark and the recalled player 6, the same
        // numbers that appear in their damages: 4 + 8 × 0.75 = 10 and 4 + 6 × 0.72 before scaling.
        place(walker, judge, 8, 21);
        place(recalled, keeper, 6, 8);
        float[] before = {walker.m_21223_(), stayer.m_21223_(), recalled.m_21223_()};
        TestHost.tick(45);
        lost(walker, before[0], 4.0F + 8.0F * 0.75F);
        assertEquals(before[1], stayer.m_21223_());
        TestHost.tick(1);
        // One tick after the walker's charge, the recalled player is pulled to within 0.2 blocks
        // of the mark.
        assertEquals(0.0D, recalled.m_20182_().m_82554_(mark), 0.2D, "back on the mark");
        lost(recalled, before[2], 4.0F + 6.0F * 0.72F);
    }

    /** A full tide gauge brings the high tide verdict: the safe sector is spared, the gauge emptied. */
    @Test
    void highTideVerdictAtAFullGauge() {
        ServerPlayer spared = fighter();
        ServerPlayer struck = fighter();
        MaggotMireBellkeeperEntity keeper = spawn(KEEPER, spared, 0, -8);
        // A tide of 100 is a full gauge, so with no cooldown the next pick is the verdict.
        load(keeper, "BacktideTide", 100, "BacktideCooldown", 0);
        TestHost.tick(1);
        assertEquals("HIGH_TIDE_VERDICT", act(keeper));
        // The safe angle is private, so it is read by reflection; the struck player is put at the
        // opposite angle, π away, 8 blocks out.
        double safe = (double) field(keeper, MaggotMireBellkeeperEntity.class, "safeSectorAngle");
        placeAtAngle(spared, keeper, safe, 8.0D);
        placeAtAngle(struck, keeper, safe + Math.PI, 8.0D);
        float sparedBefore = spared.m_21223_();
        float struckBefore = struck.m_21223_();
        TestHost.tick(54);
        assertEquals(sparedBefore, spared.m_21223_());
        lost(struck, struckBefore, 14.0F);
        // The verdict empties the gauge.
        assertEquals(0, keeper.getTide());
    }

    /** A survival player with a long body (200 health), on a floor wide enough for the bosses around it. */
    private static ServerPlayer fighter() {
        ServerPlayer player = TestHost.player(false);
        // A floor of radius 24 under the player is where the bosses at the usual offsets stand.
        TestHost.floor(LEVEL, player.m_20183_().m_7918_(0, -1, 0), 24);
        // Length 100 and the health update give the long body its raised maximum, after which the
        // player is healed to that maximum.
        MaggotState.setLength(player, 100);
        MaggotHealth.update(player);
        player.m_21153_(player.m_21233_());
        return player;
    }

    /** The boss at (dx, dz) from its target, with no walking speed: a walker keeps the distance the test gives it while its AI runs. */
    private static <T extends Mob> T spawn(EntityType<T> type, ServerPlayer target, double dx, double dz) {
        T mob = CreaturesTest.rooted(type.m_20615_(LEVEL));
        // atan2(-dz, -dx) points from the mob back to its target, and subtracting 90 turns it into
        // a yaw; with dx 0 and dz -10 the yaw is 0, facing +z toward the target. Every mob stands
        // at y 64.
        mob.m_7678_(target.m_20185_() + dx, 64.0D, target.m_20189_() + dz, (float) Math.toDegrees(Math.atan2(-dz, -dx)) - 90.0F, 0.0F);
        // The target is set before the mob is added to the level, so it has one from its first
        // tick.
        mob.m_6710_(target);
        LEVEL.m_7967_(mob);
        return mob;
    }

    /** Spawns the boss with saved rotation state, lets it pick, and checks the skill's hit on its windup tick. */
    private static void strike(EntityType<? extends Mob> type, double dx, double dz, String action, int windup, float damage,
            Object... state) {
        ServerPlayer player = fighter();
        Mob boss = spawn(type, player, dx, dz);
        load(boss, state);
        // One tick lets the boss pick from the loaded rotation; the next windup - 1 ticks must
        // leave health unchanged, and tick windup must deal the damage.
        TestHost.tick(1);
        assertEquals(action, act(boss));
        float before = player.m_21223_();
        TestHost.tick(windup - 1);
        assertEquals(before, player.m_21223_(), action);
        TestHost.tick(1);
        lost(player, before, damage);
    }

    private static void place(ServerPlayer player, Entity boss, double dx, double dz) {
        player.m_6021_(boss.m_20185_() + dx, 64.0D, boss.m_20189_() + dz);
        // Velocity is zeroed so knockback or motion from earlier ticks does not carry the player
        // off the new spot.
        player.m_20256_(Vec3.f_82478_);
    }

    private static void placeAtAngle(ServerPlayer player, Entity boss, double angle, double radius) {
        place(player, boss, Math.cos(angle) * radius, Math.sin(angle) * radius);
    }

    /** Lost the boss's damage after the mod's monster scaling. */
    private static void lost(ServerPlayer player, float before, float damage) {
        // The 0.01 tolerance absorbs float rounding in the scaled damage.
        assertEquals(before - scaled(damage), player.m_21223_(), 0.01F);
    }

    private static float scaled(float damage) {
        // The scaling is computed from the server's state when called, which ClientTest accounts
        // for by shortening its long body at the end of its backpack test.
        return MaggotMonsterScaling.scaleAttackDamage(damage, MaggotMonsterScaling.calculate(TestHost.SERVER));
    }

    /**
     * Returns the health the boss lost to one hit, so caps and part reductions are measured
     * directly.
     */
    private static float magicHit(LivingEntity boss, float amount) {
        float before = boss.m_21223_();
        boss.m_6469_(LEVEL.m_269111_().m_269425_(), amount);
        return before - boss.m_21223_();
    }

    private static void assertCap(LivingEntity boss, float cap) {
        assertEquals(cap, magicHit(boss, 100.0F), 1e-4F);
    }

    /**
     * The value is turned into a string, so "NONE" is compared as text; any Mob not of the first
     * four types is cast to the ghost, and another type throws a ClassCastException.
     */
    private static String act(Mob boss) {
        return String.valueOf(boss instanceof MaggotDimensionBossEntity dimension ? dimension.getAttackAction()
                : boss instanceof MaggotFleshDuneJudgeEntity judge ? judge.getAttackAction()
                : boss instanceof MaggotMarrowFuneralRiderEntity rider ? rider.getAttackAction()
                : boss instanceof MaggotMireBellkeeperEntity keeper ? keeper.getAttackAction()
                : ((MaggotVeilboundGhostEntity) boss).getAttackAction());
    }

    /**
     * Returns the tick, 1 to 80, on which a skill first shows, or -1 if none starts within 80
     * ticks.
     */
    private static int untilSkill(Mob boss) {
        for (int ticks = 1; ticks <= 80; ticks++) {
            TestHost.tick(1);
            if (!act(boss).equals("NONE")) {
                return ticks;
            }
        }
        return -1;
    }

    /** Saved state loaded as a chunk load would. */
    private static void load(Entity entity, Object... keysAndValues) {
        CompoundTag tag = new CompoundTag();
        // Arguments come in key/value pairs: a Boolean value is written as a boolean tag, any
        // other value is cast to Integer; an odd count throws out of bounds.
        for (int index = 0; index < keysAndValues.length; index += 2) {
            if (keysAndValues[index + 1] instanceof Boolean flag) {
                tag.m_128379_((String) keysAndValues[index], flag);
            } else {
                tag.m_128405_((String) keysAndValues[index], (Integer) keysAndValues[index + 1]);
            }
        }
        entity.m_7378_(tag);
    }

    private static void assertReward(ServerPlayer player, EntityType<? extends Mob> type, int biomass, String advancement) {
        Mob boss = spawn(type, player, 40, 0);
        // Only messages received after this index are searched, so earlier kills' messages cannot
        // satisfy the check.
        int seen = player.receivedMessages.size();
        boss.m_21153_(1.0F);
        boss.m_6469_(LEVEL.m_269111_().m_269075_(player), 50.0F);
        assertFalse(boss.m_6084_());
        String told = player.receivedMessages.subList(seen, player.receivedMessages.size()).toString();
        // The kill message may use either the biomass or the grew key, with the gain as its first
        // argument.
        assertTrue(told.contains("biomass[" + biomass + ", ") || told.contains("grew[" + biomass + ", "), told);
        assertTrue(advancement == null || advanced(player, advancement), advancement);
    }

    private static boolean advanced(ServerPlayer player, String name) {
        var advancement = TestHost.SERVER.m_129889_().m_136041_(ResourceLocation.fromNamespaceAndPath("lansavik", "maggot/" + name));
        // True when the criteria collection read from the player's progress for that advancement
        // has no entries.
        return !player.m_8960_().m_135996_(advancement).m_8219_().iterator().hasNext();
    }

    private static ServerBossEvent bar(Entity boss) {
        // getDeclaredField looks only at the boss's own runtime class, so this works only where
        // that class itself declares bossEvent.
        return (ServerBossEvent) field(boss, boss.getClass(), "bossEvent");
    }

    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the mobGriefing rule as /gamerule would (the stand-in's rules have no setter of their own). */
    @SuppressWarnings("unchecked")
    private static void setMobGriefing(boolean value) {
        try {
            // The rule map's entry is replaced with a new value built through the private
            // constructor, since the level's rules are changed here without a command.
            var constructor = GameRules.BooleanValue.class.getDeclaredConstructor(boolean.class);
            constructor.setAccessible(true);
            ((Map<Object, Object>) field(LEVEL.m_46469_(), GameRules.class, "values")).put(GameRules.f_46132_, constructor.newInstance(value));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
