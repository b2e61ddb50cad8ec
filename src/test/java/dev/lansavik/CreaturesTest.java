/*
 * Exercises the mod's creatures on a live test server: each test builds a survival player on a
 * stone-free floor with survivor(), places creatures at fixed offsets with spawn(), often makes
 * them target the player with provoke(), then advances the world through TestHost.tick and checks
 * health, effects, positions and attack actions. rooted() zeroes walking speed so the distances a
 * test sets survive while the AI runs, and actionsSeen() samples a creature's enum attack state
 * once per tick to record, in order, each action as it starts. Private fields such as the boss
 * bar, its progress and the level's day time are reached by reflection. The only shared state is
 * what TestHost's server and levels carry; the scaling test puts back the day time and player
 * length it changes.
 */
package dev.lansavik;

import static dev.lansavik.MaggotBiomeMonsterEntity.Variant.*;
import static dev.lansavik.MaggotBroodQueenEntity.AttackAction.*;
import static dev.lansavik.MaggotCarrionWardenEntity.AttackAction.*;
import static dev.lansavik.MaggotChrysalisRocEntity.AttackAction.*;
import static dev.lansavik.MaggotEntities.BROOD_QUEEN;
import static dev.lansavik.MaggotEntities.CARRION_WARDEN;
import static dev.lansavik.MaggotEntities.CHRYSALIS_SKY_ROC;
import static dev.lansavik.MaggotEntities.COMPANION;
import static dev.lansavik.MaggotEntities.LARVA;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.effect.MobEffects.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.lansavik.MaggotBiomeMonsterEntity.Variant;
import dev.lansavik.network.MaggotNetwork;
import java.lang.reflect.Field;
import java.util.*;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.phys.*;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/**
 * Has no fields; every test gets fresh players from survivor(), so one test's players never meet
 * another's creatures by design.
 */
class CreaturesTest {
    /** E1: each variant's bite effect, then each timed ability on a survival player in range. */
    @Test
    void biomeMonstersBiteAndUseTheirAbilities() {
        // One player per variant, each with its own biter 1.5 blocks in front, so an effect found
        // on a player can only come from that variant.
        Map<Variant, ServerPlayer> players = new EnumMap<>(Variant.class);
        Map<Variant, MaggotBiomeMonsterEntity> biters = new EnumMap<>(Variant.class);
        for (Variant variant : Variant.values()) {
            players.put(variant, survivor());
            biters.put(variant, spawn(monsterType(variant), players.get(variant), 0, -1.5));
            provoke(players.get(variant), biters.get(variant));
        }
        // Health is set to 10 so the bite's healing shows as a plain number: 10 + 2 = 12 after the
        // bites.
        biters.get(MIRE_LEECH).m_21153_(10.0F);
        // Thirty ticks are enough for every biter, already within 1.5 blocks and targeting its
        // player, to land at least one bite.
        TestHost.tick(30);
        assertEquals(12.0F, biters.get(MIRE_LEECH).m_21223_(), 0.01F, "leech bite heals 2");
        assertTrue(players.get(MIRE_LEECH).m_21023_(f_19612_));
        assertTrue(players.get(CARRION_STALKER).m_21023_(f_19614_));
        assertTrue(players.get(BONE_BURROWER).m_21023_(f_19613_));
        assertTrue(players.get(FROST_ANTLER).m_146888_() > 0);
        // The bite leaves this reading at 1; after the frost pulse later in the test it must read
        // 2, which is how the pulse is told apart from the bite.
        assertEquals(1, players.get(FROST_ANTLER).m_21124_(f_19597_).m_19564_());
        assertTrue(players.get(CINDER_MAW).m_6060_() && players.get(CINDER_MAW).m_21023_(f_19613_));
        assertTrue(players.get(RIFT_MITE).m_21023_(f_19620_) && players.get(RIFT_MITE).m_21023_(f_19619_));
        ServerPlayer stalked = players.get(CARRION_STALKER);
        // Moves the stalked player 8 blocks along z; 40 ticks later the stalker must be within 2
        // blocks, which only happens if it follows.
        stalked.m_6021_(stalked.m_20185_(), stalked.m_20186_(), stalked.m_20189_() + 8.0D);
        TestHost.tick(40);
        assertTrue(biters.get(CARRION_STALKER).m_20270_(stalked) < 2.0F, "a biter comes after the player that stepped away");

        // The biters leave; new monsters stand out of reach, where only their timed abilities touch the players.
        biters.values().forEach(Entity::m_146870_);
        TestHost.tick(100);
        ServerPlayer leechPlayer = players.get(MIRE_LEECH);
        // Sets a block where the distant leech will stand, 5 blocks in front of its player; the
        // "regenerates in water" check depends on this spot.
        leechPlayer.m_284548_().m_7731_(leechPlayer.m_20183_().m_7918_(0, 0, -5), Blocks.f_49990_.m_49966_(), 3);
        Map<Variant, MaggotBiomeMonsterEntity> distant = new EnumMap<>(Variant.class);
        for (Variant variant : Variant.values()) {
            // Rooted at 5 blocks (the rift mite at 10), beyond biting range, so only timed
            // abilities can reach the players, and only an ability can move the monster.
            distant.put(variant, rooted(spawn(monsterType(variant), players.get(variant), 0.0D, variant == RIFT_MITE ? -10.0D : -5.0D)));
            provoke(players.get(variant), distant.get(variant));
        }
        distant.get(MIRE_LEECH).m_21153_(10.0F);
        TestHost.tick(141);
        // From 10 to 11 over the 141 ticks, a slower gain than the bite's 2, so the bite cannot
        // explain it.
        assertEquals(11.0F, distant.get(MIRE_LEECH).m_21223_(), 0.01F, "leech regenerates in water");
        assertTrue(players.get(CARRION_STALKER).m_21023_(f_19604_), "spore pulse");
        // The burrower was rooted at z − 5 with no speed, so ending above z − 4 means the dash
        // carried it more than a block toward the player.
        assertTrue(distant.get(BONE_BURROWER).m_20189_() > players.get(BONE_BURROWER).m_20189_() - 4.0D, "burrow dash");
        assertEquals(2, players.get(FROST_ANTLER).m_21124_(f_19597_).m_19564_(), "frost pulse");
        // The last entity to hurt the player must be this distant maw, tying the burning to the
        // burst rather than to an earlier bite.
        assertTrue(players.get(CINDER_MAW).m_6060_() && players.get(CINDER_MAW).m_21232_() == distant.get(CINDER_MAW), "cinder burst");
        // Started 10 blocks away and rooted, the mite can only be within 4.5 blocks by blinking.
        assertTrue(distant.get(RIFT_MITE).m_20270_(players.get(RIFT_MITE)) < 4.5F, "rift blink lands beside the target");
    }

    /** E2: at range the queen runs shockwave, volley, spray, brood call; her boss bar shows health and players. */
    @Test
    void broodQueenRunsHerSkillRotation() throws Exception {
        ServerPlayer player = survivor();
        // Rooted 7 blocks away, where the queen's ranged skills fire in a fixed order.
        MaggotBroodQueenEntity queen = rooted(spawn(BROOD_QUEEN.get(), player, 0, -7));
        provoke(player, queen);
        assertEquals(List.of(BURROW_SHOCKWAVE, ICHOR_VOLLEY, ACID_SPRAY), queenActions(queen, 3, 300));
        // Waiting out the spray's windup lets it land before the slow is checked.
        TestHost.tick(ACID_SPRAY.windupTicks());
        assertTrue(player.m_21023_(f_19597_), "acid spray slows");
        assertEquals(List.of(BROOD_CALL), queenActions(queen, 1, 120));
        TestHost.tick(BROOD_CALL.windupTicks());
        // Three larvae at full health; at half health birthAttackBroodAt gives five per call, as
        // the next test checks.
        assertEquals(3, brood(queen).size(), "brood call at full health");
        assertEquals(player, brood(queen).get(0).m_5448_());
        // Health 80 gives boss bar progress 0.5, so the queen's maximum health is 160; one tick
        // lets the bar pick up the change.
        queen.m_21153_(80.0F);
        TestHost.tick(1);
        // progress is private in BossEvent, so it is read by reflection.
        Field progress = BossEvent.class.getDeclaredField("progress");
        progress.setAccessible(true);
        assertEquals(0.5F, progress.getFloat(bossEvent(queen)), 0.01F);
        assertTrue(bossEvent(queen).m_8324_().contains(player));
    }

    /** E2 rules: bite poison; windup, strike, recovery, cooldown (shorter at half health); brood cap. */
    @Test
    void broodQueenBiteTimingAndBroodCap() throws Exception {
        ServerPlayer biteTarget = survivor();
        MaggotBroodQueenEntity biter = spawn(BROOD_QUEEN.get(), biteTarget, 0, -3);
        provoke(biteTarget, biter);
        // Within 20 ticks the queen, 3 blocks away, bites but must not have started a skill, since
        // skills wait 30 ticks.
        TestHost.tick(20);
        assertEquals(MaggotBroodQueenEntity.AttackAction.NONE, biter.getAttackAction(), "skills wait 30 ticks");
        assertTrue(biteTarget.m_21232_() == biter && biteTarget.m_21023_(f_19614_), "the bite poisons");

        ServerPlayer player = survivor();
        // Rooted 9 blocks away, the first skill within 100 ticks is the volley.
        MaggotBroodQueenEntity queen = rooted(spawn(BROOD_QUEEN.get(), player, 0, -9));
        provoke(player, queen);
        assertEquals(List.of(ICHOR_VOLLEY), queenActions(queen, 1, 100));
        // The globs appear exactly 32 ticks after the volley was first seen: 31 ticks show none,
        // one more shows all three.
        TestHost.tick(31);
        assertEquals(0, globs(queen), "still winding up");
        TestHost.tick(1);
        assertEquals(3, globs(queen), "the volley leaves at the end of the windup");
        TestHost.tick(ICHOR_VOLLEY.recoveryTicks());
        assertEquals(MaggotBroodQueenEntity.AttackAction.NONE, queen.getAttackAction(), "recovery over");
        // Measured from the moment recovery ends; at full health the gap must fall between 44 and
        // 62 ticks.
        int fullHealthGap = ticksUntilNextAction(queen);
        assertTrue(fullHealthGap >= 44 && fullHealthGap <= 62, "cooldown " + fullHealthGap);
        queen.m_21153_(80.0F);
        // At health 80 (half of 160) any action already running is waited out first, so the next
        // gap measures the shorter half-health cooldown, 34 to 52 ticks.
        while (queen.getAttackAction() != MaggotBroodQueenEntity.AttackAction.NONE) {
            TestHost.tick(1);
        }
        int halfHealthGap = ticksUntilNextAction(queen);
        assertTrue(halfHealthGap >= 34 && halfHealthGap <= 52, "shorter cooldown " + halfHealthGap);

        ServerPlayer target = survivor();
        MaggotBroodQueenEntity mother = spawn(BROOD_QUEEN.get(), target, 0, -20);
        mother.m_21557_(true);
        // 79 is below half of 160, so each call births five until the brood reaches twelve: 5 + 5
        // + 2 = 12, then 0.
        mother.m_21153_(79.0F);
        assertEquals(5, mother.birthAttackBroodAt(target), "five at half health");
        assertEquals(5, mother.birthAttackBroodAt(target));
        assertEquals(2, mother.birthAttackBroodAt(target), "up to the cap of twelve");
        assertEquals(0, mother.birthAttackBroodAt(target));
    }

    /** E3: an ichor glob hurts and poisons; queens and the queen's own larvae are spared. */
    @Test
    void ichorGlobPoisonsButSparesQueens() {
        ServerPlayer player = survivor();
        MaggotBroodQueenEntity queen = spawn(BROOD_QUEEN.get(), player, 0, -8);
        // The queen is held still, as the larva helper holds larvae, so the glob's flight is the
        // only motion.
        queen.m_21557_(true);
        MaggotIchorGlobEntity glob = shoot(queen, player);
        // The glob starts 3 blocks from the player's middle; 15 ticks are enough for it to hit and
        // be removed.
        TestHost.tick(15);
        assertTrue(glob.m_213877_(), "the glob bursts on impact");
        assertTrue(player.m_21232_() == queen && player.m_21023_(f_19614_));

        MaggotBroodQueenEntity otherQueen = spawn(BROOD_QUEEN.get(), player, 8, 0);
        otherQueen.m_21557_(true);
        shoot(queen, otherQueen);
        // The own larva carries the queen's UUID as owner; the stray one carries the player's, so
        // only ownership separates them.
        MaggotLarvaEntity own = larva(queen.m_20148_(), player, -4.0D);
        MaggotIchorGlobEntity ownGlob = shoot(queen, own);
        MaggotLarvaEntity stray = larva(player.m_20148_(), player, 4.0D);
        shoot(queen, stray);
        TestHost.tick(15);
        // A queen shot by another queen keeps full health.
        assertEquals(otherQueen.m_21233_(), otherQueen.m_21223_(), "queens are immune");
        assertTrue(ownGlob.m_213877_() && own.m_21223_() == own.m_21233_(), "so is her own brood");
        assertTrue(stray.m_21223_() < stray.m_21233_(), "other larvae are not");
    }

    /** E4: a wild larva crawls to its target, bites it and ends with its life; a dormant larva rides its host until hatched. */
    @Test
    void larvaeWildAndDormant() {
        ServerPlayer bystander = survivor();
        ServerPlayer player = survivor();
        MaggotLarvaEntity wild = spawn(LARVA.get(), player, 0, -3);
        wild.configureWild(player.m_20148_(), player, 0, 1, 3.0D);
        // Configured with the player as target, the larva refuses any other player.
        assertFalse(wild.m_6779_(bystander), "locked to its target");
        TestHost.tick(40);
        assertEquals(wild, player.m_21232_(), "it lands, crawls over and bites");
        // 40 ticks have passed, so this leaves it at ACTIVE_LIFETIME_TICKS − 2: still alive; two
        // more ticks reach its lifetime and it is discarded.
        TestHost.tick(MaggotLarvaEntity.ACTIVE_LIFETIME_TICKS - 42);
        assertTrue(wild.m_6084_() && wild.m_5448_() == player, "alive and after its target");
        TestHost.tick(2);
        assertTrue(wild.m_213877_(), "discarded after its life");

        MaggotBiomeMonsterEntity host = spawn(monsterType(CARRION_STALKER), player, 0, -3);
        host.m_21557_(true);
        // Implanting by entity id attaches BASE_LARVAE_PER_BROOD larvae, found within 4 blocks by
        // their attachment to the host's UUID.
        MaggotNetwork.implantBrood(host.m_19879_());
        List<MaggotLarvaEntity> larvae = host.m_9236_().m_6443_(MaggotLarvaEntity.class, host.m_20191_().m_82400_(4.0D),
                larva -> larva.isAttachedTo(host.m_20148_()));
        assertEquals(MaggotBrood.BASE_LARVAE_PER_BROOD, larvae.size());
        // Two ticks let the larvae take their riding place before the distance check.
        TestHost.tick(2);
        MaggotLarvaEntity rider = larvae.get(0);
        assertTrue(rider.isDormant() && rider.m_20270_(host) < 1.5F, "rides on its host");
        // The hurt call returns false: a dormant larva takes no damage.
        assertFalse(rider.m_6469_(player.m_269291_().m_269075_(player), 5.0F), "dormant larvae cannot be hurt");
        // Hitting the host wakes the brood, which then turns on the host.
        player.attack(host);
        assertFalse(rider.isDormant(), "the owner's hit hatches the brood");
        assertEquals(host, rider.m_5448_());
    }

    /** E5: the warden's five skills on a target in range; the bloom call brings stalkers onto it. */
    @Test
    void carrionWardenUsesItsFiveSkills() {
        ServerPlayer player = survivor();
        player.m_21051_(Attributes.f_22278_).m_22100_(1.0D);
        // Rooted 5.3 blocks away, a range where all five skills come up in a fixed order within
        // 600 ticks.
        MaggotCarrionWardenEntity warden = rooted(spawn(CARRION_WARDEN.get(), player, 0, -5.3));
        provoke(player, warden);
        assertEquals(List.of(BARK_CLEAVE, SPORE_LANCE, ROOT_CAGE, FUNGAL_STEP, BLOOM_CALL),
                actionsSeen(warden::getAttackAction, MaggotCarrionWardenEntity.AttackAction.NONE, 5, 600));
        // After the bloom call's windup exactly two biome monsters within 10 blocks target the
        // player and carry the warden's UUID under "MaggotCarrionWarden" in their persistent data.
        TestHost.tick(BLOOM_CALL.windupTicks);
        assertEquals(2, warden.m_9236_().m_6443_(MaggotBiomeMonsterEntity.class, warden.m_20191_().m_82400_(10.0D), stalker ->
                stalker.m_5448_() == player && warden.m_20148_().equals(stalker.getPersistentData().m_128342_("MaggotCarrionWarden"))).size());
    }

    /** E5/E6 rules: warden hit cap 17 (20 enraged), enrage heal, spawn rule; roc hit cap and void. */
    @Test
    void bossHitCapsEnrageSpawnRuleAndVoid() {
        ServerPlayer player = survivor();
        MaggotCarrionWardenEntity warden = spawn(CARRION_WARDEN.get(), player, 0, -20);
        // A 50-point hit loses only 17 health.
        warden.m_6469_(player.m_269291_().m_269425_(), 50.0F);
        assertEquals(warden.m_21233_() - 17.0F, warden.m_21223_(), 0.01F, "capped at 17");
        // Setting 110 enrages the warden on the next tick, and enraging adds 10, giving 120.
        warden.m_21153_(110.0F);
        TestHost.tick(1);
        assertTrue(warden.isEnraged());
        assertEquals(120.0F, warden.m_21223_(), 0.01F, "enrage heals 10");
        // Zeroed, as provoke does after its hit, so the second hit counts in full: 120 − 20 = 100.
        warden.f_19802_ = 0;
        warden.m_6469_(player.m_269291_().m_269425_(), 50.0F);
        assertEquals(100.0F, warden.m_21223_(), 0.01F, "capped at 20 once enraged");

        @SuppressWarnings("unchecked")
        SpawnPlacements.SpawnPredicate<MaggotCarrionWardenEntity> rule = (SpawnPlacements.SpawnPredicate<MaggotCarrionWardenEntity>)
                ModLoader.SPAWN_PLACEMENTS.get(CARRION_WARDEN.get()).predicate();
        BlockPos floor = player.m_20183_();
        // A fixed seed keeps the 1200 trials repeatable; one in twelve expects about 100 passes,
        // checked between 50 and 160, while five blocks up must never pass.
        RandomSource random = RandomSource.m_216335_(7L);
        int natural = 0;
        int midAir = 0;
        for (int i = 0; i < 1200; i++) {
            natural += rule.m_217080_(CARRION_WARDEN.get(), player.m_284548_(), MobSpawnType.NATURAL, floor, random) ? 1 : 0;
            midAir += rule.m_217080_(CARRION_WARDEN.get(), player.m_284548_(), MobSpawnType.NATURAL, floor.m_6630_(5), random) ? 1 : 0;
        }
        assertTrue(natural > 50 && natural < 160 && midAir == 0, "one natural spawn in twelve, on ground: " + natural);

        // E6: the roc's cap is 18 (21 enraged, under 45% health); falling out of the world puts it back over its arena.
        MaggotChrysalisRocEntity roc = spawn(CHRYSALIS_SKY_ROC.get(), player, 0, -40);
        roc.setArenaAnchor(player.m_20183_());
        roc.m_6469_(player.m_269291_().m_269425_(), 100.0F);
        assertEquals(roc.m_21233_() - 18.0F, roc.m_21223_(), 0.01F);
        // At 180 the roc is enraged but not healed: the next hit, capped at 21, leaves 180 − 21 =
        // 159.
        roc.m_21153_(180.0F);
        TestHost.tick(1);
        assertTrue(roc.isEnraged());
        roc.f_19802_ = 0;
        roc.m_6469_(player.m_269291_().m_269425_(), 100.0F);
        assertEquals(159.0F, roc.m_21223_(), 0.01F);
        // Dropped to y −200, below the world; one tick later it must be back at about y 79 over
        // its anchor.
        roc.m_6021_(roc.m_20185_(), -200.0D, roc.m_20189_());
        TestHost.tick(1);
        assertEquals(79.0D, roc.m_20186_(), 0.5D, "back above the arena");
    }

    /** E6: provoked outside its arena the roc steers back to the anchor; inside it runs its five attacks. */
    @Test
    void skyRocReturnsToItsArenaAndAttacks() {
        ServerPlayer player = survivor();
        player.m_21051_(Attributes.f_22278_).m_22100_(1.0D);
        MaggotChrysalisRocEntity roc = spawn(CHRYSALIS_SKY_ROC.get(), player, 0, -12);
        BlockPos away = player.m_20183_().m_7918_(-100, 0, 0);
        // The anchor is 100 blocks west of the player, so a roc that obeys its arena leaves the
        // player behind.
        roc.setArenaAnchor(away);
        roc.m_6021_(player.m_20185_(), 80.0D, player.m_20189_() - 12.0D);
        provoke(player, roc);
        // Distance is measured to the point 16 blocks above the anchor's centre; 40 ticks must cut
        // it by more than 5 blocks.
        double before = roc.m_20182_().m_82554_(Vec3.m_82512_(away.m_6630_(16)));
        TestHost.tick(40);
        double after = roc.m_20182_().m_82554_(Vec3.m_82512_(away.m_6630_(16)));
        assertTrue(after < before - 5.0D, "steers home: " + before + " -> " + after);

        roc.setArenaAnchor(player.m_20183_());
        roc.m_6021_(player.m_20185_(), 72.0D, player.m_20189_() - 12.0D);
        // Health 280 leaves room for the roost renewal's healing to show.
        roc.m_21153_(280.0F);
        List<MaggotChrysalisRocEntity.AttackAction> used =
                actionsSeen(roc::getAttackAction, MaggotChrysalisRocEntity.AttackAction.NONE, 5, 700);
        // Counting distinct values accepts any order, except that the talon dive must come first.
        assertEquals(5, used.stream().distinct().count(), "all five attacks: " + used);
        assertEquals(TALON_DIVE, used.get(0));
        TestHost.tick(ROOST_RENEWAL.windupTicks);
        assertTrue(roc.m_21223_() > 280.0F, "roost renewal heals");
    }

    /** E7: a companion grows up, fights what its owner hits, teleports back when far, answers the Rein. */
    @Test
    void companionGrowsFightsAndReturns() {
        ServerPlayer owner = survivor();
        MaggotCompanionEntity companion = spawn(COMPANION.get(), owner, 2, 0);
        companion.hatchFor(owner);
        // A freshly hatched companion has the hatchling's attack damage.
        assertEquals(MaggotCompanionEntity.HATCHLING_ATTACK_DAMAGE, companion.m_21133_(Attributes.f_22281_), 0.001D);
        // A small negative value here is enough for it to grow up within the 12 ticks that follow.
        companion.m_146762_(-10);
        // Health 20 before growing; the adult must end at its full maximum, so growing up refills
        // health.
        companion.m_21153_(20.0F);
        TestHost.tick(12);
        assertFalse(companion.m_6162_());
        assertEquals(MaggotCompanionEntity.ADULT_ATTACK_DAMAGE, companion.m_21133_(Attributes.f_22281_), 0.001D);
        assertEquals(companion.m_21233_(), companion.m_21223_(), 0.01F, "grown up at full health");

        MaggotCarrionWardenEntity enemy = spawn(CARRION_WARDEN.get(), owner, 3, 0);
        enemy.m_21557_(true);
        // The owner's hit marks the warden as the enemy; 30 ticks later the companion targets it
        // and has bitten it.
        owner.attack(enemy);
        float afterOwnerHit = enemy.m_21223_();
        TestHost.tick(30);
        assertEquals(enemy, companion.m_5448_());
        assertTrue(enemy.m_21223_() < afterOwnerHit, "the companion bites its owner's enemy");

        // Chasing its target 40 blocks away, it is brought back beside (not onto) its owner and lets go.
        companion.m_6021_(owner.m_20185_(), 64.0D, owner.m_20189_() - 40.0D);
        enemy.m_6021_(owner.m_20185_() + 1.0D, 64.0D, owner.m_20189_() - 40.0D);
        // Each check tries 18 random spots around the owner; only the floor's level is safe, so allow a few checks.
        for (int check = 0; check < 10 && companion.m_20270_(owner) > 6.0F; check++) {
            TestHost.tick(20);
        }
        float distance = companion.m_20270_(owner);
        // At least 2 blocks from the owner, so it lands beside and not onto the owner, and the
        // target is dropped.
        assertTrue(distance >= 2.0F && distance < 6.0F, "teleported beside its owner: " + distance);
        assertNull(companion.m_5448_());

        companion.m_6021_(owner.m_20185_(), 64.0D, owner.m_20189_() - 20.0D);
        owner.m_21008_(MAIN_HAND, new ItemStack(MaggotItems.REIN_OF_TWO_SOULS.get()));
        // Using the Rein pulls the companion from 20 blocks to within 2.5 of the owner and applies
        // an effect to it.
        owner.useItem(MAIN_HAND);
        assertTrue(companion.m_20270_(owner) < 2.5F, "recalled behind its owner");
        assertTrue(companion.m_21023_(f_19596_));

        // With a wall just behind the owner, the Rein (cooled down) brings it to the owner's spot, not into the wall.
        TestHost.tick(80);
        // The owner's look direction with its vertical part removed, normalized and scaled to 1.8;
        // the wall is placed that far behind the owner, two blocks tall.
        Vec3 back = owner.m_20154_().m_82542_(1.0D, 0.0D, 1.0D).m_82541_().m_82490_(1.8D);
        BlockPos wall = BlockPos.m_274446_(owner.m_20182_().m_82546_(back));
        owner.m_9236_().m_7731_(wall, Blocks.f_50069_.m_49966_(), 3);
        owner.m_9236_().m_7731_(wall.m_7494_(), Blocks.f_50069_.m_49966_(), 3);
        companion.m_6021_(owner.m_20185_(), 64.0D, owner.m_20189_() - 20.0D);
        owner.useItem(MAIN_HAND);
        // The companion must not overlap any block after the recall.
        assertTrue(owner.m_9236_().m_45786_(companion), "recalled clear of the wall");
    }

    /** E7 rules: right-clicked with food it heals; with an empty hand it toggles sitting; it spares the owner's other companions. */
    @Test
    void companionFeedingSittingAndLoyalty() {
        ServerPlayer owner = survivor();
        ServerPlayer stranger = survivor();
        MaggotCompanionEntity companion = spawn(COMPANION.get(), owner, 2, 0);
        companion.hatchFor(owner);
        companion.m_21153_(5.0F);
        // Two items so one can be seen consumed: health 5 + 10 = 15 and the stack drops to 1.
        owner.m_21008_(MAIN_HAND, new ItemStack(Items.f_42583_, 2));
        owner.interactOn(companion, MAIN_HAND);
        assertEquals(15.0F, companion.m_21223_(), 0.01F, "rotten flesh heals 10");
        assertEquals(1, owner.m_21205_().m_41613_());

        owner.m_21008_(MAIN_HAND, ItemStack.f_41583_);
        owner.interactOn(companion, MAIN_HAND);
        assertTrue(companion.m_21827_());
        // 60 blocks away and 41 ticks, past the 20-tick checks seen in the recall test; a sitting
        // companion must not have moved.
        owner.m_6021_(owner.m_20185_(), 64.0D, owner.m_20189_() + 60.0D);
        TestHost.tick(41);
        assertTrue(companion.m_20270_(owner) > 50.0F, "a sitting companion stays put");
        owner.interactOn(companion, MAIN_HAND);
        assertFalse(companion.m_21827_());

        MaggotCompanionEntity sibling = spawn(COMPANION.get(), owner, 3, 0);
        sibling.hatchFor(owner);
        MaggotCompanionEntity strangers = spawn(COMPANION.get(), stranger, 3, 0);
        strangers.hatchFor(stranger);
        // The companion will not attack a companion of the same owner, nor the owner, but will
        // attack a stranger's companion.
        assertFalse(companion.m_7757_(sibling, owner));
        assertFalse(companion.m_7757_(owner, owner));
        assertTrue(companion.m_7757_(strangers, owner));
    }

    /** E8: day 30 and a 1024-health player: a joining monster gets health, armour, speed and hits harder. */
    @Test
    void monstersScaleWithDaysAndPlayerHealth() throws Exception {
        ServerPlayer player = survivor();
        // Removes the Resistance from survivor() so the full scaled damage reaches the player.
        player.m_21195_(f_19606_);
        ServerLevel overworld = TestHost.overworld();
        // dayTime is private in Level, so it is set by reflection; the old value is saved and put
        // back in the finally block.
        Field dayTime = Level.class.getDeclaredField("dayTime");
        dayTime.setAccessible(true);
        long savedTime = dayTime.getLong(overworld);
        try {
            // Day 30 plus 100 ticks, so every per-day bonus counts 30 full days.
            dayTime.setLong(overworld, 30L * MaggotMonsterScaling.TICKS_PER_DAY + 100L);
            // Length 512 gives the 1024-health player; health is then filled to that maximum.
            MaggotState.setLength(player, 512);
            MaggotHealth.update(player);
            player.m_21153_(player.m_21233_());
            MaggotBiomeMonsterEntity stalker = spawn(monsterType(CARRION_STALKER), player, 0, -1.5);
            // 30 days give three 10% steps: 32 × 1.3 = 41.6.
            assertEquals(32.0D * 1.3D, stalker.m_21233_(), 0.01D, "+10% health per 10 days");
            assertEquals(stalker.m_21233_(), stalker.m_21223_(), 0.01F);
            // 30 days give two 15-day steps: 3 + 2 × 0.5 = 4.
            assertEquals(3.0D + 1.0D, stalker.m_21133_(Attributes.f_22284_), 0.01D, "+0.5 armour per 15 days");
            // 1024 health gives ten whole 100-point steps: 0.25 × 1.5 = 0.375.
            assertEquals(0.25D * 1.5D, stalker.m_21133_(Attributes.f_22279_), 0.001D, "+5% speed per 100 player health");
            stalker.m_21557_(true);
            float before = player.m_21223_();
            assertTrue(stalker.m_7327_(player));
            // Six 5-day steps give 6 × 1.6 = 9.6, plus ten 100-health steps of 1: 19.6 damage.
            assertEquals(6.0F * 1.6F + 10.0F, before - player.m_21223_(), 0.01F, "+10% per 5 days, +1 per 100 player health");
        } finally {
            // Restored even when an assertion fails, so later tests see the original day and
            // length.
            dayTime.setLong(overworld, savedTime);
            MaggotState.setLength(player, MaggotState.MIN_LENGTH);
            MaggotHealth.update(player);
        }
    }

    /** E9: listed blocks in a mod biome drop its material ~18% of the time; not elsewhere, not others, not in creative. */
    @Test
    void biomeBlocksSometimesDropMaterials() {
        ServerPlayer player = survivor();
        assertEquals(0, breakMany(player, Blocks.f_50069_, 100), "not a mod biome");
        // A separate level whose biomes all come from a fixed source of MARROW_TUNDRA, so every
        // block broken there counts as inside the mod biome.
        ServerLevel tundra = new ServerLevel(TestHost.SERVER, ResourceKey.m_135785_(Registries.f_256858_,
                ResourceLocation.fromNamespaceAndPath("lansavik", "test_tundra")), new DimensionType(OptionalLong.empty(), true, -64, 384),
                new FlatLevelSource(new FixedBiomeSource(new Holder.Reference<>(MaggotBiomes.MARROW_TUNDRA,
                        new Biome(new BiomeGenerationSettings(List.of()))))), 0L);
        TestHost.SERVER.addLevel(tundra);
        player.m_8999_(tundra, 0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        int drops = breakMany(player, Blocks.f_50069_, 300);
        // 18% of 300 is 54; the window 25 to 90 allows for chance.
        assertTrue(drops > 25 && drops < 90, "about 18% of 300: " + drops);
        // Every dropped item around the player must be one of the tundra's materials.
        for (ItemEntity item : tundra.m_6443_(ItemEntity.class, new AABB(player.m_20183_()).m_82400_(4.0D), item -> true)) {
            assertTrue(MaggotItems.TUNDRA_MATERIALS.stream().anyMatch(material -> item.m_32055_().m_150930_(material.get())));
        }
        assertEquals(0, breakMany(player, Blocks.f_50493_, 100), "dirt is not listed for the tundra");
        player.m_143403_(GameType.CREATIVE);
        assertEquals(0, breakMany(player, Blocks.f_50069_, 100), "creative");
    }

    // ---- helpers ----

    /** A survival player under Resistance V: still hit (and poisoned, burnt, knocked) but never killed; on a floor wide enough for the creatures around it. */
    private static ServerPlayer survivor() {
        ServerPlayer player = TestHost.player(false);
        // A 24-wide floor just under the player's feet holds the creatures spawned around it.
        TestHost.floor(player.m_284548_(), player.m_20183_().m_7918_(0, -1, 0), 24);
        player.m_143403_(GameType.SURVIVAL);
        // Amplifier 4 is Resistance V, for a million ticks, which outlasts every test.
        player.m_7292_(new MobEffectInstance(f_19606_, 1_000_000, 4));
        return player;
    }

    /** The player hits the mob (after its first tick), so it turns on the player (HurtByTargetGoal). */
    private static void provoke(ServerPlayer player, LivingEntity mob) {
        // A mob that has not ticked yet gets one tick before the hit.
        if (mob.f_19797_ == 0) {
            TestHost.tick(1);
        }
        float health = mob.m_21223_();
        player.attack(mob);
        // Puts back the health the hit took and zeroes the timer, so the mob keeps the player as
        // target while later health checks start from known values.
        mob.m_21153_(health);
        mob.f_19802_ = 0;
    }

    @SuppressWarnings("unchecked")
    private static EntityType<MaggotBiomeMonsterEntity> monsterType(Variant variant) {
        // Looks up the variant's entity type in the registry by its id in the "lansavik"
        // namespace; the cast is unchecked.
        return (EntityType<MaggotBiomeMonsterEntity>) ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.fromNamespaceAndPath("lansavik", variant.id));
    }

    /** Creates the entity from its type and adds it at (dx, dz) from the player, facing the player. */
    private static <T extends Entity> T spawn(EntityType<T> type, ServerPlayer player, double dx, double dz) {
        T entity = type.m_20615_(player.m_284548_());
        // Yaw from the offset: at (0, −5) it is atan2(0, 5) = 0°, facing +z toward the player; at
        // (8, 0) it is 90°, facing −x.
        float yaw = (float) Math.toDegrees(Math.atan2(dx, -dz));
        entity.m_7678_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_() + dz, yaw, 0.0F);
        // Fails the test at once if the level refuses the entity.
        assertTrue(player.m_284548_().m_7967_(entity));
        return entity;
    }

    /** No walking speed: the mob keeps the distance the test gives it while its AI runs. */
    static <T extends LivingEntity> T rooted(T mob) {
        mob.m_21051_(Attributes.f_22279_).m_22100_(0.0D);
        return mob;
    }

    /** Ticks until the given number of actions have started (in order), or the time runs out. */
    private static <A extends Enum<A>> List<A> actionsSeen(Supplier<A> action, A none, int count, int maxTicks) {
        List<A> started = new ArrayList<>();
        A last = action.get();
        for (int tick = 0; tick < maxTicks && started.size() < count; tick++) {
            TestHost.tick(1);
            A current = action.get();
            // Only a change to a non-none value counts, so one action held across ticks is
            // recorded once, and an action already running when sampling starts is not recorded.
            if (current != none && current != last) {
                started.add(current);
            }
            last = current;
        }
        // May hold fewer than count when time runs out, which then fails the caller's equality
        // checks.
        return started;
    }

    private static List<MaggotBroodQueenEntity.AttackAction> queenActions(MaggotBroodQueenEntity queen, int count, int ticks) {
        return actionsSeen(queen::getAttackAction, MaggotBroodQueenEntity.AttackAction.NONE, count, ticks);
    }

    private static int ticksUntilNextAction(MaggotBroodQueenEntity queen) {
        int ticks = 0;
        // Returns 0 if an action is already running; if none starts, the count stops at 201.
        while (queen.getAttackAction() == MaggotBroodQueenEntity.AttackAction.NONE && ticks++ < 200) {
            TestHost.tick(1);
        }
        return ticks;
    }

    private static List<MaggotLarvaEntity> brood(MaggotBroodQueenEntity queen) {
        // Counts only living larvae within 32 blocks owned by this queen's UUID.
        return queen.m_9236_().m_6443_(MaggotLarvaEntity.class, queen.m_20191_().m_82400_(32.0D),
                larva -> larva.m_6084_() && larva.isOwnedBy(queen.m_20148_()));
    }

    private static int globs(MaggotBroodQueenEntity queen) {
        // Counts globs within 32 blocks whose owner is this queen.
        return queen.m_9236_().m_6443_(MaggotIchorGlobEntity.class, queen.m_20191_().m_82400_(32.0D), glob -> glob.m_19749_() == queen).size();
    }

    /** A wild larva of the given owner, held still beside the player. */
    private static MaggotLarvaEntity larva(java.util.UUID owner, ServerPlayer player, double dx) {
        MaggotLarvaEntity larva = spawn(LARVA.get(), player, dx, 0.0D);
        // Zero velocity and the still flag keep the larva where the glob is aimed.
        larva.configureWild(owner, player, 0, 1, 1.0D);
        larva.m_21557_(true);
        larva.m_20256_(Vec3.f_82478_);
        return larva;
    }

    /** The queen's own ichor glob, flying the last three blocks from her toward the target's middle. */
    private static MaggotIchorGlobEntity shoot(MaggotBroodQueenEntity queen, LivingEntity target) {
        MaggotIchorGlobEntity glob = new MaggotIchorGlobEntity(queen.m_9236_(), queen);
        Vec3 middle = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        // The aim has no vertical part, so the glob flies level at the target's mid-height.
        Vec3 aim = new Vec3(middle.f_82479_ - queen.m_20185_(), 0.0D, middle.f_82481_ - queen.m_20189_()).m_82541_();
        glob.m_146884_(middle.m_82546_(aim.m_82490_(3.0D)));
        glob.m_6686_(aim.f_82479_, aim.f_82480_, aim.f_82481_, 0.84F, 0.0F);
        queen.m_9236_().m_7967_(glob);
        return glob;
    }

    private static ServerBossEvent bossEvent(Entity boss) throws ReflectiveOperationException {
        // Looked up on the boss's own class, so a field declared in a superclass would throw
        // NoSuchFieldException.
        Field field = boss.getClass().getDeclaredField("bossEvent");
        field.setAccessible(true);
        return (ServerBossEvent) field.get(boss);
    }

    /** Places the block beside the player and has the player break it, again and again, counting the drops. */
    private static int breakMany(ServerPlayer player, Block block, int times) {
        ServerLevel level = player.m_284548_();
        BlockPos pos = player.m_20183_().m_7918_(2, 0, 0);
        AABB around = new AABB(pos).m_82400_(1.0D);
        // Drops are counted as the change in item entities within one block of the spot, so items
        // already lying there do not count.
        int before = level.m_6443_(ItemEntity.class, around, item -> true).size();
        for (int i = 0; i < times; i++) {
            // Each round places the block again, so every break finds a block to break.
            level.m_7731_(pos, block.m_49966_(), 3);
            assertTrue(player.destroyBlock(pos));
        }
        return level.m_6443_(ItemEntity.class, around, item -> true).size() - before;
    }
}
