/*
 * Runs a boss monster whose server-side AI step cycles through five scripted area attacks, each
 * with a particle-telegraphed windup followed by a recovery. The running action, its tick counter,
 * the enraged flag and the safe quadrant are kept in synched entity data, so the progress getters
 * can be read on either side. Server-only fields hold per-attack geometry: the facing angle, the
 * Sand Debt mark and the meteor impact points. startAttack fills these fields and finishAttack or
 * cancelAttack clears them. Each AI tick updates the boss bar, may enrage the boss at half health,
 * then advances the running attack, counts down the cooldown or picks the next action. Every
 * damage path goes through canStrike, so only players are hit.
 */
package dev.lansavik;

import dev.lansavik.animation.MaggotGeoAnimationLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Server-authoritative Flesh Dune Judge boss.
 */
public final class MaggotFleshDuneJudgeEntity extends Monster implements GeoEntity {
    /**
     * Each action has a windup and a recovery measured in ticks, and id is the value stored in
     * DATA_ACTION. For SUNDIAL_SENTENCE, totalTicks is 52 + 26 = 78. NONE shares an animation name
     * but is never started, because selectNextAction never returns it.
     */
    public enum AttackAction {
        NONE(0, 0, 0, "sundial_sentence"),
        SUNDIAL_SENTENCE(1, 52, 26, "sundial_sentence"),
        RIBCAGE_REBUKE(2, 28, 24, "ribcage_rebuke"),
        SAND_DEBT(3, 46, 24, "sand_debt"),
        FLENSING_LINES(4, 38, 42, "flensing_lines"),
        MARROW_METEOR(5, 50, 48, "marrow_meteor");

        /**
         * values() builds a new array on every call, so the array is cached once for byId's
         * lookups.
         */
        private static final AttackAction[] VALUES = values();
        public final int id;
        public final int windupTicks;
        public final int recoveryTicks;
        public final String animationName;

        AttackAction(int id, int windupTicks, int recoveryTicks, String animationName) {
            this.id = id;
            this.windupTicks = windupTicks;
            this.recoveryTicks = recoveryTicks;
            this.animationName = animationName;
        }

        public int totalTicks() {
            return windupTicks + recoveryTicks;
        }

        /**
         * Linear scan over the cached values; an id matching no constant reads as NONE, which the
         * rest of the class treats as idle.
         */
        public static AttackAction byId(int value) {
            for (AttackAction action : VALUES) {
                if (action.id == value) {
                    return action;
                }
            }
            return NONE;
        }
    }

    /**
     * Holds AttackAction.id rather than the enum, decoded through byId in getAttackAction.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION =
            SynchedEntityData.m_135353_(MaggotFleshDuneJudgeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_ACTION_TICKS =
            SynchedEntityData.m_135353_(MaggotFleshDuneJudgeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_ENRAGED =
            SynchedEntityData.m_135353_(MaggotFleshDuneJudgeEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Chosen at random in 0..3 by startAttack for every action, but only the sundial telegraph and
     * strike read it.
     */
    private static final EntityDataAccessor<Integer> DATA_SAFE_QUADRANT =
            SynchedEntityData.m_135353_(MaggotFleshDuneJudgeEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Order walked by rotationCursor in selectNextAction. NONE is left out, so every candidate is
     * a real attack.
     */
    private static final AttackAction[] ROTATION = {
            AttackAction.SUNDIAL_SENTENCE,
            AttackAction.RIBCAGE_REBUKE,
            AttackAction.SAND_DEBT,
            AttackAction.FLENSING_LINES,
            AttackAction.MARROW_METEOR
    };

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    private final ServerBossEvent bossEvent;
    /**
     * Filled with three impact points only when MARROW_METEOR starts. The follow-up stage number
     * 0, 1 or 2 indexes this list directly.
     */
    private final List<Vec3> meteorTargets = new ArrayList<>();
    /**
     * Ticks left before the next attack may be chosen; it starts at 34. It only counts down while
     * no attack is running.
     */
    private int skillCooldown = 34;
    private int rotationCursor;
    /**
     * Lets the first selection pass skip repeating the last finished action. It is not written to
     * NBT, so it reads NONE after a reload.
     */
    private AttackAction previousAction = AttackAction.NONE;
    /**
     * Horizontal angle in radians from atan2(z, x), fixed at attack start so the telegraph and the
     * hit share one orientation while the body keeps turning.
     */
    private double actionFacing;
    /**
     * Stored as a UUID so Sand Debt can find the marked entity again even if the current target
     * changes during the windup.
     */
    private @Nullable UUID debtTarget;
    private @Nullable Vec3 debtOrigin;

    public MaggotFleshDuneJudgeEntity(EntityType<? extends MaggotFleshDuneJudgeEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 125;
        this.m_21530_();
        // The bar is titled with the display name; m_6593_ keeps the title updated after renames.
        this.bossEvent = new ServerBossEvent(this.m_5446_(), BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.NOTCHED_12);
        this.bossEvent.m_7003_(false);
        this.bossEvent.m_7005_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 285.0)
                .m_22268_(Attributes.f_22279_, 0.245)
                .m_22268_(Attributes.f_22281_, 10.0)
                .m_22268_(Attributes.f_22284_, 12.0)
                .m_22268_(Attributes.f_22285_, 4.0)
                .m_22268_(Attributes.f_22278_, 0.76)
                .m_22268_(Attributes.f_22277_, 48.0);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Plays the walk loop while the state reports movement, otherwise idle.
        controllers.add(MaggotGeoAnimationLibrary.locomotion(this, 6,
                state -> state.isMoving() ? MaggotGeoAnimationLibrary.JUDGE_WALK : MaggotGeoAnimationLibrary.JUDGE_IDLE));
        // Keys must equal the AttackAction.animationName values, because startAttack triggers the
        // animation by that string on the "action" controller.
        controllers.add(MaggotGeoAnimationLibrary.actions(this, Map.of(
                "sundial_sentence", MaggotGeoAnimationLibrary.JUDGE_SUNDIAL_SENTENCE,
                "ribcage_rebuke", MaggotGeoAnimationLibrary.JUDGE_RIBCAGE_REBUKE,
                "sand_debt", MaggotGeoAnimationLibrary.JUDGE_SAND_DEBT,
                "flensing_lines", MaggotGeoAnimationLibrary.JUDGE_FLENSING_LINES,
                "marrow_meteor", MaggotGeoAnimationLibrary.JUDGE_MARROW_METEOR)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    public AttackAction getAttackAction() {
        return AttackAction.byId(this.f_19804_.m_135370_(DATA_ACTION));
    }

    public int getAttackActionTicks() {
        return this.f_19804_.m_135370_(DATA_ACTION_TICKS);
    }

    public boolean isEnraged() {
        return this.f_19804_.m_135370_(DATA_ENRAGED);
    }

    public int getSafeQuadrant() {
        return Mth.m_14100_(this.f_19804_.m_135370_(DATA_SAFE_QUADRANT), 4);
    }

    /**
     * Fraction of the windup elapsed, clamped to 0..1. For SAND_DEBT (46 windup) at tick 23 with
     * partialTick 0, this gives 23 / 46 = 0.5.
     */
    public float getAttackWindupProgress(float partialTick) {
        AttackAction action = this.getAttackAction();
        return action == AttackAction.NONE ? 0.0F : Mth.m_14036_((this.getAttackActionTicks() + partialTick) / action.windupTicks, 0.0F, 1.0F);
    }

    public float getAttackRecoveryProgress(float partialTick) {
        AttackAction action = this.getAttackAction();
        // Counts only the ticks past the windup. For SAND_DEBT at tick 58, this gives (58 - 46) /
        // 24 = 0.5, and it stays 0 during the windup.
        return action == AttackAction.NONE ? 0.0F : Mth.m_14036_((this.getAttackActionTicks() + partialTick - action.windupTicks) / action.recoveryTicks, 0.0F, 1.0F);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the defaults that every getter reads, so these four keys must be defined
        // before any getter is called.
        this.f_19804_.m_135372_(DATA_ACTION, AttackAction.NONE.id);
        this.f_19804_.m_135372_(DATA_ACTION_TICKS, 0);
        this.f_19804_.m_135372_(DATA_ENRAGED, false);
        this.f_19804_.m_135372_(DATA_SAFE_QUADRANT, 0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        // The melee goal keeps chasing and swinging, but m_7327_ refuses the actual hit while a
        // scripted attack runs.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, true));
        this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 0.76));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 20.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Health divided by max health gives the bar's 0..1 fill. This runs before the
        // server-level check below, so the bar is refreshed every step either way.
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        this.bossEvent.m_6451_(this.isEnraged() ? BossEvent.BossBarColor.RED : BossEvent.BossBarColor.YELLOW);

        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Enraging happens once, because nothing shown ever clears the flag. With 200 max health
        // it triggers at 100 or less. The cooldown drops to 10 so the next attack comes sooner,
        // unless an attack is running, in which case finishAttack later overwrites it.
        if (!this.isEnraged() && this.m_21223_() <= this.m_21233_() * 0.5F) {
            this.f_19804_.m_135381_(DATA_ENRAGED, true);
            this.skillCooldown = 10;
            level.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.58,
                    this.m_20189_(), 120, 2.2, 2.7, 2.2, 0.08);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 1.15F, 1.36F);
        }

        LivingEntity target = this.m_5448_();
        // Losing the target aborts any attack mid-windup. The cooldown still ticks down, with a
        // floor of 0, so the boss is ready when a new target appears.
        if (target == null || !target.m_6084_()) {
            this.cancelAttack();
            this.skillCooldown = Math.max(0, this.skillCooldown - 1);
            return;
        }

        // A running attack takes the whole tick, so the cooldown does not decrease during an
        // attack.
        if (this.getAttackAction() != AttackAction.NONE) {
            this.tickAttack(level, target);
            return;
        }
        // This is a post-decrement, so a cooldown of 34 blocks 35 ticks. The check passes once the
        // value reaches 0, and it then becomes -1 until finishAttack resets it.
        if (this.skillCooldown-- > 0) {
            return;
        }
        AttackAction action = this.selectNextAction(target);
        if (action != AttackAction.NONE) {
            this.startAttack(level, target, action);
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        // No plain melee hits while a scripted attack is running.
        if (this.getAttackAction() != AttackAction.NONE) {
            return false;
        }
        return super.m_7327_(target);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Caps each hit before it reaches the normal damage handling. A 30-point hit becomes 20,
        // or 23 once enraged, while hits under the cap pass unchanged.
        float cap = this.isEnraged() ? 23.0F : 20.0F;
        return super.m_6469_(source, Math.min(amount, cap));
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // Pairs with m_6452_: the player is added to the boss bar here and removed there.
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    @Override
    public void m_6593_(@Nullable Component name) {
        super.m_6593_(name);
        // bossEvent is only assigned after super(...) returns, so a call arriving earlier sees
        // null. The guard skips the bar update in that case.
        if (this.bossEvent != null) {
            this.bossEvent.m_6456_(this.m_5446_());
        }
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21641_;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12043_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12381_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12560_;
    }

    @Override
    protected ResourceLocation m_7582_() {
        return ResourceLocation.fromNamespaceAndPath("lansavik", "entities/flesh_dune_judge");
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the cooldown and the rotation position are written; the running action and its
        // geometry are not.
        tag.m_128405_("JudgeCooldown", this.skillCooldown);
        tag.m_128405_("JudgeRotation", this.rotationCursor);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Negative stored cooldowns are raised to 0. The cursor is reduced modulo the rotation
        // length, so a stored 7 loads as 2 and -1 loads as 4.
        this.skillCooldown = Math.max(0, tag.m_128451_("JudgeCooldown"));
        this.rotationCursor = Mth.m_14100_(tag.m_128451_("JudgeRotation"), ROTATION.length);
    }

    private AttackAction selectNextAction(LivingEntity target) {
        // Picks the first action, starting at the cursor, whose distance band contains the current
        // distance. The first pass skips the previous action, and the second pass allows it. The
        // cursor moves just past the pick. Example: with cursor 0, previous SUNDIAL_SENTENCE and
        // distance 5, pass 0 skips index 0 and takes RIBCAGE_REBUKE, because 5 <= 8, leaving the
        // cursor at 2.
        double distance = this.m_20270_(target);
        for (int pass = 0; pass < 2; pass++) {
            for (int offset = 0; offset < ROTATION.length; offset++) {
                int index = (this.rotationCursor + offset) % ROTATION.length;
                AttackAction candidate = ROTATION[index];
                if (pass == 0 && candidate == this.previousAction) {
                    continue;
                }
                boolean eligible = switch (candidate) {
                    case SUNDIAL_SENTENCE -> distance >= 4.0 && distance <= 20.0;
                    case RIBCAGE_REBUKE -> distance <= 8.0;
                    case SAND_DEBT -> distance >= 3.0 && distance <= 22.0;
                    case FLENSING_LINES -> distance <= 24.0;
                    case MARROW_METEOR -> distance >= 7.0;
                    case NONE -> false;
                };
                if (eligible) {
                    this.rotationCursor = (index + 1) % ROTATION.length;
                    return candidate;
                }
            }
        }
        // Used only if no candidate qualified in either pass: close targets get the cone, and
        // farther ones get the meteors.
        return distance <= 7.0 ? AttackAction.RIBCAGE_REBUKE : AttackAction.MARROW_METEOR;
    }

    private void startAttack(ServerLevel level, LivingEntity target, AttackAction action) {
        // Writing the synched values first means the getters, and so the later telegraph and
        // strike helpers, see the new action from this tick on.
        this.f_19804_.m_135381_(DATA_ACTION, action.id);
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
        this.f_19804_.m_135381_(DATA_SAFE_QUADRANT, this.f_19796_.m_188503_(4));
        this.m_21573_().m_26573_();
        this.m_21561_(true);
        // Flattened vector from the boss to the target. If the target is almost directly above or
        // below (squared length under 0.001), the boss's own look direction is used instead of
        // normalizing a near-zero vector.
        Vec3 facing = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        facing = facing.m_82556_() < 1.0e-3 ? this.horizontalLook() : facing.m_82541_();
        this.actionFacing = Math.atan2(facing.f_82481_, facing.f_82479_);
        // Debt data is recorded only for SAND_DEBT and reset to null for every other action, so
        // stale marks never carry over.
        this.debtTarget = action == AttackAction.SAND_DEBT ? target.m_20148_() : null;
        this.debtOrigin = action == AttackAction.SAND_DEBT ? target.m_20182_() : null;
        this.meteorTargets.clear();
        if (action == AttackAction.MARROW_METEOR) {
            // The first impact is on the target itself. The second and third are jittered by up to
            // 2.5 and 3.5 blocks on each horizontal axis.
            this.meteorTargets.add(target.m_20182_());
            this.meteorTargets.add(target.m_20182_().m_82520_(this.f_19796_.m_188500_() * 5.0 - 2.5, 0.0, this.f_19796_.m_188500_() * 5.0 - 2.5));
            this.meteorTargets.add(target.m_20182_().m_82520_(this.f_19796_.m_188500_() * 7.0 - 3.5, 0.0, this.f_19796_.m_188500_() * 7.0 - 3.5));
        }
        this.triggerAnim("action", action.animationName);
        level.m_5594_(null, this.m_20183_(), action == AttackAction.MARROW_METEOR ? SoundEvents.f_12376_ : SoundEvents.f_11710_, SoundSource.HOSTILE, 1.45F, action == AttackAction.RIBCAGE_REBUKE ? 0.72F : 1.08F);
        // Tick 0 telegraph fires at once, because tickAttack only telegraphs from tick 1 on.
        this.emitTelegraph(level, target, action, 0);
    }

    private void tickAttack(ServerLevel level, LivingEntity target) {
        AttackAction action = this.getAttackAction();
        // Ticks count from 1 on the first call after startAttack, so the main hit lands exactly
        // when ticks equals windupTicks.
        int ticks = this.getAttackActionTicks() + 1;
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, ticks);
        this.m_21573_().m_26573_();
        this.m_21563_().m_24960_(target, 32.0F, 22.0F);
        // Horizontal velocity is multiplied by 0.42 every tick, so the boss quickly stops sliding
        // while it keeps its vertical motion.
        this.m_20256_(this.m_20184_().m_82542_(0.42, 1.0, 0.42));

        // Telegraphs on tick 1 and every fifth tick of the windup. For SUNDIAL_SENTENCE (52), that
        // is ticks 1, 5, 10 ... 50.
        if (ticks <= action.windupTicks && (ticks == 1 || ticks % 5 == 0)) {
            this.emitTelegraph(level, target, action, ticks);
        }
        if (ticks == action.windupTicks) {
            this.executeAttack(level, target, action, 0);
        }
        // Follow-up stages for FLENSING_LINES land at 48 and 58, within its total of 80 ticks.
        // Those for MARROW_METEOR land at 61 and 72, within 98. Both sets come before finishAttack
        // runs.
        if (action == AttackAction.FLENSING_LINES && (ticks == action.windupTicks + 10 || ticks == action.windupTicks + 20)) {
            this.executeAttack(level, target, action, ticks == action.windupTicks + 10 ? 1 : 2);
        }
        if (action == AttackAction.MARROW_METEOR && (ticks == action.windupTicks + 11 || ticks == action.windupTicks + 22)) {
            this.executeAttack(level, target, action, ticks == action.windupTicks + 11 ? 1 : 2);
        }
        // Finishing at totalTicks ends the recovery and resets the synched state, which returns
        // control to selection after the cooldown.
        if (ticks >= action.totalTicks()) {
            this.finishAttack(action);
        }
    }

    /**
     * Stage is 0 for the main hit and 1 or 2 for the follow-ups; only the lines and meteor attacks
     * use it.
     */
    private void executeAttack(ServerLevel level, LivingEntity target, AttackAction action, int stage) {
        switch (action) {
            case SUNDIAL_SENTENCE -> this.performSundialSentence(level);
            case RIBCAGE_REBUKE -> this.performRibcageRebuke(level);
            case SAND_DEBT -> this.performSandDebt(level, target);
            case FLENSING_LINES -> this.performFlensingLines(level, stage);
            case MARROW_METEOR -> this.performMarrowMeteor(level, stage);
            case NONE -> {
            }
        }
    }

    private void performSundialSentence(ServerLevel level) {
        int safe = this.getSafeQuadrant();
        for (ServerPlayer player : level.m_6907_()) {
            // Every player in the level within 19 blocks horizontally, at any height, is judged,
            // even though the telegraph arcs only reach radius 18.
            if (!this.canStrike(player) || horizontalDistance(player.m_20182_(), this.m_20182_()) > 19.0) {
                continue;
            }
            int quadrant = this.quadrantFor(player.m_20182_());
            // Standing in the safe quadrant at strike time avoids all damage and shows a particle
            // burst instead.
            if (quadrant == safe) {
                level.m_8767_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 12, 0.35, 0.55, 0.35, 0.0);
                continue;
            }
            // The follow-up m_20254_ call, with 2 or 4 when enraged, is made only if the hit was
            // accepted.
            if (player.m_6469_(this.m_269291_().m_269104_(this, this), this.isEnraged() ? 11.0F : 9.0F)) {
                player.m_20254_(this.isEnraged() ? 4 : 2);
            }
        }
        ring(level, this.m_20182_().m_82520_(0.0, 0.25, 0.0), ParticleTypes.f_123744_, 19.0, 112);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.5F, 1.45F);
    }

    private void performRibcageRebuke(ServerLevel level) {
        Vec3 forward = vectorForAngle(this.actionFacing);
        for (LivingEntity victim : this.victims(level, 8.5)) {
            // Horizontal offset from the boss. Victims farther than 7.5 blocks, or almost exactly
            // at the centre where normalizing would fail, are skipped.
            Vec3 offset = victim.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
            double distance = offset.m_82553_();
            if (distance > 7.5 || distance < 1.0e-2) {
                continue;
            }
            // The dot product is clamped to -1..1 so rounding cannot push acos to NaN. The cone
            // spans 58 degrees on each side, 116 in all.
            double angle = Math.acos(Mth.m_14008_(forward.m_82526_(offset.m_82541_()), -1.0, 1.0));
            if (angle <= Math.toRadians(58.0) && victim.m_6469_(this.m_269291_().m_269333_(this), this.isEnraged() ? 13.0F : 11.0F)) {
                // Knockback follows the fixed attack facing, not the line from the boss to the
                // victim, so everyone in the cone is pushed the same way. The field set after it
                // marks the changed velocity.
                victim.m_5997_(forward.f_82479_ * 1.05, 0.42, forward.f_82481_ * 1.05);
                victim.f_19864_ = true;
            }
        }
        fan(level, this.m_20182_().m_82520_(0.0, 1.0, 0.0), this.actionFacing, ParticleTypes.f_123797_, 7.5, Math.toRadians(58.0), 52);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12057_, SoundSource.HOSTILE, 1.45F, 0.68F);
    }

    private void performSandDebt(ServerLevel level, LivingEntity fallback) {
        // Prefers the entity marked at the start if it is still alive and loaded, and otherwise
        // falls back to the current target.
        LivingEntity victim = fallback;
        if (this.debtTarget != null) {
            Entity registered = level.m_8791_(this.debtTarget);
            if (registered instanceof LivingEntity living && living.m_6084_()) {
                victim = living;
            }
        }
        if (this.debtOrigin == null || !this.canStrike(victim)) {
            return;
        }
        double travelled = horizontalDistance(victim.m_20182_(), this.debtOrigin);
        sendParticleLine(level, this.debtOrigin.m_82520_(0.0, 0.18, 0.0), victim.m_20182_().m_82520_(0.0, 0.18, 0.0), ParticleTypes.f_123783_, 40);
        // Staying within 2.5 blocks of the mark, the same radius as the telegraph ring, clears the
        // debt with no damage.
        if (travelled <= 2.5) {
            level.m_8767_(ParticleTypes.f_123748_, victim.m_20185_(), victim.m_20186_() + 0.8, victim.m_20189_(), 16, 0.4, 0.5, 0.4, 0.0);
            return;
        }
        // Damage grows with the distance moved away from the marked spot.
        float damage = (float) Math.min(this.isEnraged() ? 15.0 : 13.0, 4.0 + travelled * 0.75);
        if (victim.m_6469_(this.m_269291_().m_269104_(this, this), damage)) {
            // Pulls the victim back toward the mark with a strength of 0.12 per block moved, up to
            // 1.15. At 8 blocks that is 0.96, and at 10 blocks it is capped. A lift of 0.22 is
            // added.
            Vec3 pull = this.debtOrigin.m_82546_(victim.m_20182_()).m_82542_(1.0, 0.0, 1.0);
            if (pull.m_82556_() > 1.0e-2) {
                pull = pull.m_82541_().m_82490_(Math.min(1.15, travelled * 0.12));
                victim.m_20256_(victim.m_20184_().m_82520_(pull.f_82479_, 0.22, pull.f_82481_));
                victim.f_19864_ = true;
            }
        }
        level.m_5594_(null, victim.m_20183_(), SoundEvents.f_12331_, SoundSource.HOSTILE, 1.35F, 0.62F);
    }

    private void performFlensingLines(ServerLevel level, int stage) {
        // Each stage turns the cross of two perpendicular lines a further 30 degrees: stage 0 is
        // on the facing, and stages 1 and 2 are at +30 and +60.
        double angle = this.actionFacing + stage * Math.PI / 6.0;
        Vec3 center = this.m_20182_().m_82520_(0.0, 0.2, 0.0);
        for (int branch = 0; branch < 2; branch++) {
            double lineAngle = angle + branch * Math.PI / 2.0;
            Vec3 direction = vectorForAngle(lineAngle);
            // Each line runs 36 blocks through the boss, 18 on each side.
            sendParticleLine(level, center.m_82549_(direction.m_82490_(-18.0)), center.m_82549_(direction.m_82490_(18.0)),
                    stage == 2 ? ParticleTypes.f_123745_ : ParticleTypes.f_123744_, 72);
            for (LivingEntity victim : this.victims(level, 20.0)) {
                Vec3 offset = victim.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
                // along is the projection onto the line, and side is the perpendicular distance,
                // computed as the 2D cross product because direction has unit length. A victim
                // near the crossing point can meet both branches and take two hits in one stage.
                double along = offset.m_82526_(direction);
                double side = Math.abs(offset.f_82479_ * direction.f_82481_ - offset.f_82481_ * direction.f_82479_);
                if (Math.abs(along) <= 18.0 && side <= 1.2) {
                    victim.m_6469_(this.m_269291_().m_269104_(this, this), this.isEnraged() ? 8.0F : 6.5F);
                }
            }
        }
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.55F, 0.72F + stage * 0.18F);
    }

    private void performMarrowMeteor(ServerLevel level, int stage) {
        // Returns when the stage has no stored impact, for example if the list was cleared.
        if (stage < 0 || stage >= this.meteorTargets.size()) {
            return;
        }
        Vec3 impact = this.meteorTargets.get(stage);
        // The box is 3.5 wide and runs from 2 below to 4 above the impact. The filter keeps
        // squared distances up to 12.25 + 8 = 20.25, which is 4.5 blocks in 3D.
        for (LivingEntity victim : this.victimsAt(level, impact, 3.5)) {
            if (victim.m_6469_(this.m_269291_().m_269036_(this, this), this.isEnraged() ? 12.0F : 10.0F)) {
                Vec3 away = victim.m_20182_().m_82546_(impact).m_82542_(1.0, 0.0, 1.0);
                if (away.m_82556_() > 1.0e-2) {
                    away = away.m_82541_();
                    victim.m_5997_(away.f_82479_ * 0.7, 0.55, away.f_82481_ * 0.7);
                    victim.f_19864_ = true;
                }
            }
        }
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50453_.m_49966_()),
                impact.f_82479_, impact.f_82480_ + 0.4, impact.f_82481_, 90, 1.8, 0.8, 1.8, 0.12);
        level.m_8767_(ParticleTypes.f_123744_, impact.f_82479_, impact.f_82480_ + 0.6, impact.f_82481_, 38, 1.3, 0.8, 1.3, 0.08);
        this.destroySoftBlocks(level, impact);
        // Pitch rises by 0.08 per stage, to 0.82, 0.90 and 0.98.
        level.m_5594_(null, BlockPos.m_274446_(impact), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.45F, 0.82F + stage * 0.08F);
    }

    private void emitTelegraph(ServerLevel level, LivingEntity target, AttackAction action, int ticks) {
        switch (action) {
            case SUNDIAL_SENTENCE -> this.telegraphSundial(level);
            case RIBCAGE_REBUKE -> {
                fan(level, this.m_20182_().m_82520_(0.0, 0.2, 0.0), this.actionFacing, ParticleTypes.f_123810_, 7.5, Math.toRadians(58.0), 24);
            }
            case SAND_DEBT -> {
                // At tick 0 the mark is already set. The target position is only a fallback for
                // when no origin was recorded.
                Vec3 mark = this.debtOrigin == null ? target.m_20182_() : this.debtOrigin;
                ring(level, mark.m_82520_(0.0, 0.14, 0.0), ParticleTypes.f_123783_, 2.5, 30);
                // Telegraphs only arrive on ticks 0, 1 and multiples of 5, so this extra burst
                // appears on ticks 0, 10, 20, 30 and 40.
                if (ticks % 10 == 0) {
                    level.m_8767_(new BlockParticleOption(ParticleTypes.f_123814_, Blocks.f_49993_.m_49966_()), mark.f_82479_, mark.f_82480_ + 0.3, mark.f_82481_, 5, 0.35, 0.05, 0.35, 0.0);
                }
            }
            case FLENSING_LINES -> {
                // Draws only the stage-0 cross. The stage 1 and 2 strikes are rotated from it by
                // 30 and 60 degrees.
                double angle = this.actionFacing;
                for (int branch = 0; branch < 2; branch++) {
                    Vec3 direction = vectorForAngle(angle + branch * Math.PI / 2.0);
                    sendParticleLine(level, this.m_20182_().m_82549_(direction.m_82490_(-18.0)).m_82520_(0.0, 0.12, 0.0),
                            this.m_20182_().m_82549_(direction.m_82490_(18.0)).m_82520_(0.0, 0.12, 0.0), ParticleTypes.f_123797_, 45);
                }
            }
            case MARROW_METEOR -> {
                for (Vec3 mark : this.meteorTargets) {
                    // A ring of radius 3.25 marks each impact point, with a few particles drawn 7
                    // blocks above it.
                    ring(level, mark.m_82520_(0.0, 0.12, 0.0), ParticleTypes.f_123744_, 3.25, 32);
                    level.m_8767_(ParticleTypes.f_123810_, mark.f_82479_, mark.f_82480_ + 7.0, mark.f_82481_, 2, 0.25, 1.0, 0.25, 0.02);
                }
            }
            case NONE -> {
            }
        }
    }

    private void telegraphSundial(ServerLevel level) {
        // Quadrant q is drawn as a quarter arc from facing + q*90 degrees, the same split
        // quadrantFor uses. Each arc has 13 angles at radii 4, 7.5, 11, 14.5 and 18, giving 65
        // particles per quadrant.
        int safe = this.getSafeQuadrant();
        for (int quadrant = 0; quadrant < 4; quadrant++) {
            ParticleOptions particle = quadrant == safe ? ParticleTypes.f_123748_ : ParticleTypes.f_123744_;
            double start = this.actionFacing + quadrant * Math.PI / 2.0;
            for (int index = 0; index <= 12; index++) {
                double angle = start + Math.PI / 2.0 * index / 12.0;
                for (double radius = 4.0; radius <= 18.0; radius += 3.5) {
                    level.m_8767_(particle, this.m_20185_() + Math.cos(angle) * radius, this.m_20186_() + 0.16,
                            this.m_20189_() + Math.sin(angle) * radius, 1, 0.0, 0.0, 0.0, 0.0);
                }
            }
        }
    }

    private void finishAttack(AttackAction action) {
        // Recording the action here is what makes the next selection try a different attack first.
        this.previousAction = action;
        this.f_19804_.m_135381_(DATA_ACTION, AttackAction.NONE.id);
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
        this.m_21561_(false);
        // The next cooldown is 34 plus 0..13 ticks, or 24 plus 0..8 once enraged.
        this.skillCooldown = (this.isEnraged() ? 24 : 34) + this.f_19796_.m_188503_(this.isEnraged() ? 9 : 14);
        this.debtTarget = null;
        this.debtOrigin = null;
        this.meteorTargets.clear();
    }

    private void cancelAttack() {
        // Already idle, so nothing changes. Unlike finishAttack, a cancel leaves the cooldown and
        // previousAction as they were.
        if (this.getAttackAction() == AttackAction.NONE) {
            return;
        }
        this.f_19804_.m_135381_(DATA_ACTION, AttackAction.NONE.id);
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
        this.m_21561_(false);
        this.debtTarget = null;
        this.debtOrigin = null;
        this.meteorTargets.clear();
    }

    private List<LivingEntity> victims(ServerLevel level, double radius) {
        // A rough box around the boss, extended by radius horizontally and 4 vertically and
        // filtered by canStrike. Each caller then applies its own exact shape test.
        return level.m_6443_(LivingEntity.class, this.m_20191_().m_82377_(radius, 4.0, radius), this::canStrike);
    }

    private List<LivingEntity> victimsAt(ServerLevel level, Vec3 center, double radius) {
        return level.m_6443_(LivingEntity.class, new AABB(center.f_82479_ - radius, center.f_82480_ - 2.0, center.f_82481_ - radius,
                        center.f_82479_ + radius, center.f_82480_ + 4.0, center.f_82481_ + radius),
                victim -> this.canStrike(victim) && victim.m_20182_().m_82557_(center) <= radius * radius + 8.0);
    }

    private boolean canStrike(LivingEntity entity) {
        // Only living players pass, and only when both m_7500_ and m_5833_ are false.
        return entity instanceof Player player && player.m_6084_() && !player.m_7500_() && !player.m_5833_();
    }

    // Quadrant index 0..3 counted from the attack facing, matching the sundial telegraph.
    private int quadrantFor(Vec3 point) {
        // Angle of the point around the boss, made relative to the facing and wrapped into 0..2π.
        // Example: with facing 0, a point at 100 degrees gives 1.745 / 1.571, which floors to 1,
        // while one at -10 degrees wraps to 350 degrees and gives 3.
        double angle = Math.atan2(point.f_82481_ - this.m_20189_(), point.f_82479_ - this.m_20185_());
        double relative = Mth.m_14091_((float) (angle - this.actionFacing), 6.2831855F);
        return Mth.m_14107_(relative / (Math.PI / 2.0)) & 3;
    }

    private void destroySoftBlocks(ServerLevel level, Vec3 impact) {
        // Skips all block removal when the game rule checked here is off.
        if (!level.m_46469_().m_46207_(GameRules.f_46132_)) {
            return;
        }
        BlockPos center = BlockPos.m_274446_(impact);
        // Checks the 3x3x3 cube around the impact block but skips the block directly below it, so
        // the floor under the impact survives. Blocks with resistance up to 2.0 are removed, with
        // false passed so no drops appear.
        for (BlockPos position : BlockPos.m_121940_(center.m_7918_(-1, -1, -1), center.m_7918_(1, 1, 1))) {
            if (position.equals(center.m_7495_())) {
                continue;
            }
            float resistance = level.m_8055_(position).m_60734_().m_7325_();
            if (resistance <= 2.0F) {
                level.m_46953_(position, false, this);
            }
        }
    }

    private Vec3 horizontalLook() {
        // Flattened look vector. When looking almost straight up or down, it falls back to +Z so
        // the result is always a unit vector.
        Vec3 forward = this.m_20154_().m_82542_(1.0, 0.0, 1.0);
        return forward.m_82556_() < 1.0e-5 ? new Vec3(0.0, 0.0, 1.0) : forward.m_82541_();
    }

    private static Vec3 vectorForAngle(double angle) {
        // Inverse of the atan2(z, x) used for actionFacing: angle 0 gives +X, and π/2 gives +Z.
        return new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
    }

    private static double horizontalDistance(Vec3 first, Vec3 second) {
        double x = first.f_82479_ - second.f_82479_;
        double z = first.f_82481_ - second.f_82481_;
        return Math.sqrt(x * x + z * z);
    }

    private static void sendParticleLine(ServerLevel level, Vec3 start, Vec3 end, ParticleOptions particle, int steps) {
        // Places steps + 1 evenly spaced particles, including both end points.
        for (int index = 0; index <= steps; index++) {
            Vec3 point = start.m_165921_(end, index / (double) steps);
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.01, 0.01, 0.01, 0.0);
        }
    }

    private static void ring(ServerLevel level, Vec3 center, ParticleOptions particle, double radius, int points) {
        // Evenly spaced particles on a horizontal circle; the starting angle is not repeated.
        for (int index = 0; index < points; index++) {
            double angle = Math.PI * 2.0 * index / points;
            level.m_8767_(particle, center.f_82479_ + Math.cos(angle) * radius, center.f_82480_,
                    center.f_82481_ + Math.sin(angle) * radius, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static void fan(ServerLevel level, Vec3 center, double facing, ParticleOptions particle, double radius, double halfAngle, int points) {
        for (int index = 0; index < points; index++) {
            // Sweeps from one edge of the cone to the other while the distance grows from a
            // quarter of the radius to the full radius. With radius 7.5 and a half angle of 58
            // degrees, the first particle sits at facing - 58 at 1.875, and the last at facing +
            // 58 at 7.5.
            double fraction = index / (double) Math.max(1, points - 1);
            double angle = facing - halfAngle + fraction * halfAngle * 2.0;
            double distance = radius * (0.25 + 0.75 * fraction);
            level.m_8767_(particle, center.f_82479_ + Math.cos(angle) * distance, center.f_82480_,
                    center.f_82481_ + Math.sin(angle) * distance, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
