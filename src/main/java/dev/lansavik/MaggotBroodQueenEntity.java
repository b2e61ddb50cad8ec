/*
 * Boss monster that mixes ordinary melee with a repeating cycle of six telegraphed skills, and
 * mirrors its health onto a boss bar. On a server level, each AI step does one of three things: it
 * advances the running skill, counts down a shared cooldown, or picks the next eligible skill from
 * a fixed rotation. The chosen skill and its elapsed ticks live in synchronized entity data, so
 * the windup and recovery getters read the same values wherever they are called. A skill runs a
 * windup with periodic telegraph particles, fires its effect on the last windup tick, then plays
 * out recovery before the cooldown is reset. The brood skill spawns owned larvae, capped by a
 * count of live ones nearby.
 */
package dev.lansavik;

import dev.lansavik.animation.MaggotGeoAnimationLibrary;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class MaggotBroodQueenEntity extends Monster implements GeoEntity {
    /**
     * Public so other code can read the same values that createAttributes writes into the
     * attribute builder.
     */
    public static final float MAX_HEALTH = 160.0F;
    public static final double ATTACK_DAMAGE = 10.0D;
    private static final double BORN_LARVA_DAMAGE = 3.0D;
    /**
     * Upper bound on larvae counted by activeBroodCount. BROOD_CALL is ineligible at or above it,
     * and birthAttackBroodAt trims each brood to the room left, so with 10 alive only 2 more can
     * be born.
     */
    private static final int MAX_ACTIVE_BROOD = 12;
    /**
     * Ticks set on broodCallCooldown after a brood call fires; it counts down on every server AI
     * step, even while there is no target.
     */
    private static final int BROOD_CALL_COOLDOWN = 240;
    /**
     * Largest distance at which any skill starts. The AI step compares squared distance against
     * its square, 484, and ICHOR_VOLLEY reuses it as its upper bound.
     */
    private static final double MAX_SKILL_RANGE = 22.0D;
    /**
     * The running skill's id and its elapsed tick count are kept in synchronized entity data
     * rather than plain fields, so getAttackAction and the progress getters see the same values on
     * every side.
     */
    private static final EntityDataAccessor<Integer> DATA_ATTACK_ACTION =
            SynchedEntityData.m_135353_(MaggotBroodQueenEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_ATTACK_TICKS =
            SynchedEntityData.m_135353_(MaggotBroodQueenEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Fixed order walked by selectNextAction starting at rotationCursor; it is kept as its own
     * array, separate from AttackAction.combatActions.
     */
    private static final AttackAction[] ATTACK_ROTATION = {
            AttackAction.MANDIBLE_COMBO,
            AttackAction.TAIL_SWEEP,
            AttackAction.BURROW_SHOCKWAVE,
            AttackAction.ICHOR_VOLLEY,
            AttackAction.ACID_SPRAY,
            AttackAction.BROOD_CALL
    };

    /**
     * The bar is labelled with the entity's display name at creation, and its progress is
     * refreshed on every AI step.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            m_5446_(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Ticks the AI step waits before choosing a skill. It starts at 30, so a fresh queen waits
     * before its first skill; it is reset after each finished skill and raised to at least 20 on a
     * cancel.
     */
    private int globalSkillCooldown = 30;
    private int broodCallCooldown;
    /**
     * Index into ATTACK_ROTATION where the next search starts; it moves to just past each chosen
     * skill.
     */
    private int rotationCursor;
    /**
     * Last skill that finished (a cancelled one is not recorded). It is skipped on the first
     * selection pass, so the same skill does not repeat while another one is eligible.
     */
    private AttackAction previousAction = AttackAction.NONE;

    public MaggotBroodQueenEntity(EntityType<? extends MaggotBroodQueenEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 50;
        this.m_21530_();
        this.bossEvent.m_7003_(true);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The locomotion controller picks crawl or idle from whether the state reports movement.
        // The action map's keys are the same strings passed to triggerAnim by startAttackAction
        // and the melee bite.
        controllers.add(MaggotGeoAnimationLibrary.locomotion(this, 6, state ->
                state.isMoving() ? MaggotGeoAnimationLibrary.CRAWL : MaggotGeoAnimationLibrary.IDLE));
        controllers.add(MaggotGeoAnimationLibrary.actions(this, Map.of(
                "bite", MaggotGeoAnimationLibrary.BITE,
                "mandible_combo", MaggotGeoAnimationLibrary.QUEEN_MANDIBLE_COMBO,
                "tail_sweep", MaggotGeoAnimationLibrary.QUEEN_TAIL_SWEEP,
                "burrow_shockwave", MaggotGeoAnimationLibrary.QUEEN_BURROW_SHOCKWAVE,
                "ichor_volley", MaggotGeoAnimationLibrary.QUEEN_ICHOR_VOLLEY,
                "acid_spray", MaggotGeoAnimationLibrary.QUEEN_ACID_SPRAY,
                "brood_call", MaggotGeoAnimationLibrary.QUEEN_BROOD_CALL)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    /**
     * Starts from Monster's base attribute set and overrides seven values; only the health and
     * damage values come from the public constants.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, MAX_HEALTH)
                .m_22268_(Attributes.f_22279_, 0.26D)
                .m_22268_(Attributes.f_22281_, ATTACK_DAMAGE)
                .m_22268_(Attributes.f_22284_, 8.0D)
                .m_22268_(Attributes.f_22285_, 4.0D)
                .m_22268_(Attributes.f_22278_, 0.75D)
                .m_22268_(Attributes.f_22277_, 40.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers both synchronized values with defaults of no skill and zero ticks, so
        // getAttackAction reads NONE until a skill starts.
        this.f_19804_.m_135372_(DATA_ATTACK_ACTION, AttackAction.NONE.id());
        this.f_19804_.m_135372_(DATA_ATTACK_TICKS, 0);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win in a goal selector, so melee approach outranks strolling and looking.
        // Targeting prefers whoever hurt the queen, then the nearest player.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.05D, true));
        this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 0.82D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // The bar is updated first, ahead of the early returns below, so it follows the health
        // ratio even when no skill logic runs.
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // The brood cooldown counts down before the target check, so it keeps running while the
        // queen has no target or is mid-skill.
        if (this.broodCallCooldown > 0) {
            --this.broodCallCooldown;
        }
        LivingEntity target = this.m_5448_();
        // Losing a valid target cancels any running skill. The global cooldown still counts down
        // here, so waiting time is not lost while idle.
        if (!isValidCombatTarget(target)) {
            if (this.getAttackAction() != AttackAction.NONE) {
                this.cancelAttackAction();
            }
            if (this.globalSkillCooldown > 0) {
                --this.globalSkillCooldown;
            }
            return;
        }
        // A running skill owns the step: the cooldown and range checks below do not apply until it
        // finishes, and the global cooldown stays frozen meanwhile.
        if (this.getAttackAction() != AttackAction.NONE) {
            this.tickAttackAction(serverLevel, target);
            return;
        }
        if (this.globalSkillCooldown > 0) {
            --this.globalSkillCooldown;
            return;
        }
        // A target beyond 22 blocks leaves the cooldown at zero, so a skill can start on the first
        // step the target comes back within range.
        if (this.m_20280_(target) > MAX_SKILL_RANGE * MAX_SKILL_RANGE) {
            return;
        }

        // NONE comes back when no skill passes its eligibility test; the step then ends, and
        // selection is tried again on the next call.
        AttackAction action = this.selectNextAction(serverLevel, target);
        if (action != AttackAction.NONE) {
            this.startAttackAction(serverLevel, action);
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Ordinary melee is refused while a skill runs, so no normal hit lands on top of a skill's
        // own damage.
        if (this.getAttackAction() != AttackAction.NONE) {
            return false;
        }
        boolean hurt = super.m_7327_(target);
        if (hurt) {
            // The bite clip and the 80-tick effect only follow a hit that the super call reports
            // as landing.
            this.triggerAnim("action", "bite");
        }
        if (hurt && target instanceof LivingEntity living) {
            living.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 80, 0), this);
        }
        return hurt;
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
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
        this.bossEvent.m_6456_(this.m_5446_());
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21642_;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12419_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return SoundEvents.f_12360_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12359_;
    }

    @Override
    protected ResourceLocation m_7582_() {
        return ResourceLocation.fromNamespaceAndPath("lansavik", "entities/brood_queen");
    }

    public AttackAction getAttackAction() {
        // Reads the synchronized id; byId maps any unknown id to NONE.
        return AttackAction.byId(this.f_19804_.m_135370_(DATA_ATTACK_ACTION));
    }

    public int getAttackActionTicks() {
        return this.f_19804_.m_135370_(DATA_ATTACK_TICKS);
    }

    /**
     * Fraction of windup done, interpolated with partialTick and limited to 0..1. For
     * MANDIBLE_COMBO (22-tick windup) at tick 11 with partialTick 0.5 it is 11.5 / 22, about 0.52,
     * and it stays at 1 through recovery.
     */
    public float getAttackWindupProgress(float partialTick) {
        AttackAction action = this.getAttackAction();
        if (action == AttackAction.NONE) {
            return 0.0F;
        }
        return Mth.m_14036_((this.getAttackActionTicks() + partialTick) / action.windupTicks(), 0.0F, 1.0F);
    }

    /**
     * Fraction of recovery done, counted from the end of windup, so it is 0 throughout windup. For
     * MANDIBLE_COMBO at tick 33 it is (33 - 22) / 22 = 0.5.
     */
    public float getAttackRecoveryProgress(float partialTick) {
        AttackAction action = this.getAttackAction();
        if (action == AttackAction.NONE) {
            return 0.0F;
        }
        return Mth.m_14036_((this.getAttackActionTicks() + partialTick - action.windupTicks())
                / action.recoveryTicks(), 0.0F, 1.0F);
    }

    /**
     * A target counts only if it passes m_6084_. A player must also not pass m_5833_ and not be
     * flagged by f_35934_ in its abilities; non-player targets need only the first check.
     */
    private boolean isValidCombatTarget(@Nullable LivingEntity target) {
        return target != null && target.m_6084_() && (!(target instanceof Player player)
                || (!player.m_5833_() && !player.m_150110_().f_35934_));
    }

    /**
     * Two passes over the rotation: the first skips previousAction, the second allows it, so a
     * lone eligible skill can still repeat. Example: cursor 2, previous BURROW_SHOCKWAVE, visible
     * target 10 blocks away. Index 2 is skipped, index 3 ICHOR_VOLLEY qualifies, and the cursor
     * becomes 4.
     */
    private AttackAction selectNextAction(ServerLevel serverLevel, LivingEntity target) {
        double distance = this.m_20270_(target);
        for (int pass = 0; pass < 2; ++pass) {
            for (int offset = 0; offset < ATTACK_ROTATION.length; ++offset) {
                int index = (this.rotationCursor + offset) % ATTACK_ROTATION.length;
                AttackAction action = ATTACK_ROTATION[index];
                if (pass == 0 && action == this.previousAction) {
                    continue;
                }
                if (this.isActionEligible(serverLevel, target, distance, action)) {
                    this.rotationCursor = (index + 1) % ATTACK_ROTATION.length;
                    return action;
                }
            }
        }
        return AttackAction.NONE;
    }

    /**
     * Eligibility is checked against the unsquared distance in blocks. The melee and area skills
     * need only closeness. The two ranged ones also need a minimum distance and m_142582_ on the
     * target. BROOD_CALL also needs its cooldown expired and room under MAX_ACTIVE_BROOD.
     */
    private boolean isActionEligible(
            ServerLevel serverLevel,
            LivingEntity target,
            double distance,
            AttackAction action) {
        return switch (action) {
            case MANDIBLE_COMBO -> distance <= 4.75D;
            case TAIL_SWEEP -> distance <= 6.5D;
            case BURROW_SHOCKWAVE -> distance <= 8.0D;
            case ICHOR_VOLLEY -> distance >= 3.0D && distance <= MAX_SKILL_RANGE && this.m_142582_(target);
            case ACID_SPRAY -> distance >= 2.0D && distance <= 12.0D && this.m_142582_(target);
            case BROOD_CALL -> distance <= 18.0D
                    && this.broodCallCooldown <= 0
                    && this.activeBroodCount(serverLevel) < MAX_ACTIVE_BROOD;
            case NONE -> false;
        };
    }

    /**
     * Counts larvae that pass m_6084_, are not dormant, and report ownership by this queen's
     * m_20148_ value. The search area is the bounding box grown by 32 on every side, so its
     * corners reach farther than 32.
     */
    private int activeBroodCount(ServerLevel serverLevel) {
        AABB searchArea = this.m_20191_().m_82400_(32.0D);
        return serverLevel.m_6443_(
                MaggotLarvaEntity.class,
                searchArea,
                larva -> larva.m_6084_() && !larva.isDormant() && larva.isOwnedBy(this.m_20148_())).size();
    }

    /**
     * Writes the skill and resets ticks to 0, so the next AI step takes the tickAttackAction
     * branch and counts from tick 1. The NONE cases in the switches below complete each switch;
     * the AI step only calls this with another action.
     */
    private void startAttackAction(ServerLevel serverLevel, AttackAction action) {
        this.f_19804_.m_135381_(DATA_ATTACK_ACTION, action.id());
        this.f_19804_.m_135381_(DATA_ATTACK_TICKS, 0);
        this.m_21573_().m_26573_();
        this.m_21561_(true);
        this.triggerAnim("action", switch (action) {
            case MANDIBLE_COMBO -> "mandible_combo";
            case TAIL_SWEEP -> "tail_sweep";
            case BURROW_SHOCKWAVE -> "burrow_shockwave";
            case ICHOR_VOLLEY -> "ichor_volley";
            case ACID_SPRAY -> "acid_spray";
            case BROOD_CALL -> "brood_call";
            case NONE -> "bite";
        });

        SoundEvent sound = switch (action) {
            case MANDIBLE_COMBO -> SoundEvents.f_12361_;
            case TAIL_SWEEP -> SoundEvents.f_12317_;
            case BURROW_SHOCKWAVE -> SoundEvents.f_12363_;
            case ICHOR_VOLLEY -> SoundEvents.f_12388_;
            case ACID_SPRAY -> SoundEvents.f_12432_;
            case BROOD_CALL -> SoundEvents.f_12534_;
            case NONE -> SoundEvents.f_12419_;
        };
        float pitch = switch (action) {
            case MANDIBLE_COMBO -> 0.68F;
            case TAIL_SWEEP -> 0.58F;
            case BURROW_SHOCKWAVE -> 0.48F;
            case ICHOR_VOLLEY -> 0.82F;
            case ACID_SPRAY -> 0.62F;
            case BROOD_CALL -> 0.52F;
            case NONE -> 1.0F;
        };
        // One start sound at the queen's block position, then the tick-0 telegraph, which
        // emitTelegraph draws at zero progress.
        serverLevel.m_5594_(null, this.m_20183_(), sound, SoundSource.HOSTILE, 1.05F, pitch);
        this.emitTelegraph(serverLevel, action, 0);
    }

    /**
     * Timeline for MANDIBLE_COMBO (22 windup, 22 recovery): telegraphs on ticks 1, 4, 8, 12, 16
     * and 20, first strike at 22, second strike at 30, recovery particles at 28, 35 and 42, and
     * the skill finishes at 44.
     */
    private void tickAttackAction(ServerLevel serverLevel, LivingEntity target) {
        AttackAction action = this.getAttackAction();
        int actionTicks = this.getAttackActionTicks() + 1;
        this.f_19804_.m_135381_(DATA_ATTACK_TICKS, actionTicks);
        this.m_21573_().m_26573_();
        this.m_21563_().m_24960_(target, 34.0F, 18.0F);
        Vec3 motion = this.m_20184_();
        // Horizontal velocity is scaled by 0.52 on each skill tick while vertical velocity is
        // kept, so the queen slides to a stop; after three ticks about 14 percent of the speed
        // remains.
        this.m_20334_(motion.f_82479_ * 0.52D, motion.f_82480_, motion.f_82481_ * 0.52D);

        // Telegraphs repeat on tick 1 and on every fourth tick before windup ends.
        if (actionTicks < action.windupTicks() && (actionTicks == 1 || actionTicks % 4 == 0)) {
            this.emitTelegraph(serverLevel, action, actionTicks);
        }
        if (actionTicks == action.windupTicks()) {
            this.executeAttackAction(serverLevel, target, action);
        }
        // Only the mandible combo has a follow-up: a second, wider and longer strike 8 ticks after
        // the first.
        if (action == AttackAction.MANDIBLE_COMBO && actionTicks == action.windupTicks() + 8) {
            this.performMandibleStrike(serverLevel, true);
        }
        if (actionTicks > action.windupTicks() && actionTicks % 7 == 0) {
            this.emitRecoveryParticles(serverLevel, action);
        }
        // Uses >= so the skill is closed once its total tick count is reached.
        if (actionTicks >= action.totalTicks()) {
            this.finishAttackAction(action);
        }
    }

    /**
     * BROOD_CALL starts its cooldown even when no larva spawns, since the count returned by
     * birthAttackBroodAt is ignored here.
     */
    private void executeAttackAction(ServerLevel serverLevel, LivingEntity target, AttackAction action) {
        switch (action) {
            case MANDIBLE_COMBO -> this.performMandibleStrike(serverLevel, false);
            case TAIL_SWEEP -> this.performTailSweep(serverLevel);
            case BURROW_SHOCKWAVE -> this.performBurrowShockwave(serverLevel);
            case ICHOR_VOLLEY -> this.performIchorVolley(serverLevel, target);
            case ACID_SPRAY -> this.performAcidSpray(serverLevel);
            case BROOD_CALL -> {
                this.birthAttackBroodAt(target);
                this.broodCallCooldown = BROOD_CALL_COOLDOWN;
            }
            case NONE -> {
            }
        }
    }

    /**
     * Records the action for the repeat rule and sets the next wait: 34 ticks at or below half
     * health, 44 otherwise, plus a random term, so a wounded queen acts more often.
     */
    private void finishAttackAction(AttackAction action) {
        this.previousAction = action;
        this.f_19804_.m_135381_(DATA_ATTACK_ACTION, AttackAction.NONE.id());
        this.f_19804_.m_135381_(DATA_ATTACK_TICKS, 0);
        this.m_21561_(false);
        int idleTime = this.m_21223_() <= this.m_21233_() * 0.5F ? 34 : 44;
        this.globalSkillCooldown = idleTime + this.m_217043_().m_188503_(18);
    }

    /**
     * Unlike finishing, cancelling leaves previousAction untouched and never shortens a longer
     * pending wait: a cooldown of 5 becomes 20, and one of 40 stays 40.
     */
    private void cancelAttackAction() {
        this.f_19804_.m_135381_(DATA_ATTACK_ACTION, AttackAction.NONE.id());
        this.f_19804_.m_135381_(DATA_ATTACK_TICKS, 0);
        this.m_21561_(false);
        this.globalSkillCooldown = Math.max(this.globalSkillCooldown, 20);
    }

    /**
     * Telegraph shapes grow with windup progress from 0 to 1. A tail sweep ring starts at radius
     * 1.1 at tick 0 and reaches about 5.02 at tick 28, its last telegraph. headPoint sits at 78
     * percent of height and 62 percent of width ahead along the flat facing.
     */
    private void emitTelegraph(ServerLevel serverLevel, AttackAction action, int actionTicks) {
        double progress = action.windupTicks() <= 0
                ? 0.0D
                : Mth.m_14008_((double) actionTicks / action.windupTicks(), 0.0D, 1.0D);
        Vec3 forward = this.horizontalLook();
        Vec3 headPoint = this.m_20182_()
                .m_82520_(0.0D, this.m_20206_() * 0.78D, 0.0D)
                .m_82549_(forward.m_82490_(this.m_20205_() * 0.62D));
        switch (action) {
            case MANDIBLE_COMBO -> {
                serverLevel.m_8767_(ParticleTypes.f_123797_, headPoint.f_82479_, headPoint.f_82480_, headPoint.f_82481_, 4, 0.42D, 0.22D, 0.42D, 0.03D + progress * 0.05D);
                sendParticleArc(serverLevel, ParticleTypes.f_123797_, 1.3D + progress * 2.3D, 7, 0.7D);
            }
            case TAIL_SWEEP -> sendParticleRing(serverLevel, ParticleTypes.f_123797_, 1.1D + progress * 4.2D, 20, 0.32D, 0.015D);
            case BURROW_SHOCKWAVE -> sendParticleRing(serverLevel, packedMudParticle(), 0.9D + progress * 5.8D, 24, 0.12D, 0.025D);
            case ICHOR_VOLLEY -> {
                serverLevel.m_8767_(ParticleTypes.f_123753_, headPoint.f_82479_, headPoint.f_82480_, headPoint.f_82481_, 5, 0.36D, 0.24D, 0.36D, 0.04D);
                serverLevel.m_8767_(ParticleTypes.f_175833_, headPoint.f_82479_, headPoint.f_82480_, headPoint.f_82481_, 3, 0.28D, 0.18D, 0.28D, 0.015D);
            }
            case ACID_SPRAY -> {
                serverLevel.m_8767_(ParticleTypes.f_123779_, headPoint.f_82479_, headPoint.f_82480_, headPoint.f_82481_, 4, 0.45D, 0.2D, 0.45D, 0.02D);
                sendParticleArc(serverLevel, ParticleTypes.f_175833_, 1.5D + progress * 4.0D, 9, 0.82D);
            }
            case BROOD_CALL -> {
                sendParticleRing(serverLevel, ParticleTypes.f_123753_, 1.0D + progress * 2.0D, 18, 0.28D, 0.025D);
                serverLevel.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 0.35D, this.m_20189_(), 4, 1.1D, 0.18D, 1.1D, 0.015D);
            }
            case NONE -> {
            }
        }
    }

    /**
     * The NONE case only completes the switch.
     */
    private void emitRecoveryParticles(ServerLevel serverLevel, AttackAction action) {
        ParticleOptions particle = switch (action) {
            case BURROW_SHOCKWAVE -> packedMudParticle();
            case ICHOR_VOLLEY, ACID_SPRAY, BROOD_CALL -> ParticleTypes.f_123753_;
            case MANDIBLE_COMBO, TAIL_SWEEP, NONE -> ParticleTypes.f_123759_;
        };
        serverLevel.m_8767_(particle, this.m_20185_(), this.m_20186_() + 0.32D, this.m_20189_(), 4, 0.9D, 0.12D, 0.9D, 0.015D);
    }

    /**
     * First strike: range 3.7, damage 5.5, dot at least 0.50 (about 60 degrees either side of
     * facing). Second strike: 4.1, 4.5 and 0.36, a wider cone. Candidates come from a box query
     * and are then filtered by the flat cone and m_142582_.
     */
    private void performMandibleStrike(ServerLevel serverLevel, boolean secondStrike) {
        double range = secondStrike ? 4.1D : 3.7D;
        float damage = secondStrike ? 4.5F : 5.5F;
        double minimumDot = secondStrike ? 0.36D : 0.50D;
        for (Player target : this.attackablePlayers(serverLevel, range, 2.2D)) {
            if (!this.isInsideForwardArc(target, range, minimumDot) || !this.m_142582_(target)) {
                continue;
            }
            // The effect and knockback follow only when the damage call reports success; knockback
            // uses the queen's x and z minus the target's.
            if (target.m_6469_(this.m_269291_().m_269333_(this), damage)) {
                target.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 40, 0), this);
                target.m_147240_(secondStrike ? 0.55D : 0.35D, this.m_20185_() - target.m_20185_(), this.m_20189_() - target.m_20189_());
            }
        }
        Vec3 strikePoint = this.m_20182_().m_82549_(this.horizontalLook().m_82490_(2.25D)).m_82520_(0.0D, 0.72D, 0.0D);
        serverLevel.m_8767_(ParticleTypes.f_123766_, strikePoint.f_82479_, strikePoint.f_82480_, strikePoint.f_82481_,
                secondStrike ? 5 : 3, 0.55D, 0.18D, 0.55D, 0.02D);
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12357_, SoundSource.HOSTILE, 1.05F,
                secondStrike ? 0.84F : 0.66F);
    }

    /**
     * A box query comes first, then a squared-distance cut, so only players within 5.4 blocks of
     * full 3D distance are hit, which trims the box corners.
     */
    private void performTailSweep(ServerLevel serverLevel) {
        double radius = 5.4D;
        for (Player target : this.attackablePlayers(serverLevel, radius, 2.4D)) {
            if (this.m_20280_(target) > radius * radius) {
                continue;
            }
            if (target.m_6469_(this.m_269291_().m_269333_(this), 5.0F)) {
                target.m_147240_(1.15D, this.m_20185_() - target.m_20185_(), this.m_20189_() - target.m_20189_());
            }
        }
        sendParticleRing(serverLevel, ParticleTypes.f_123766_, radius - 0.35D, 30, 0.48D, 0.03D);
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.35F, 0.54F);
    }

    private void performBurrowShockwave(ServerLevel serverLevel) {
        double radius = 6.8D;
        for (Player target : this.attackablePlayers(serverLevel, radius, 2.2D)) {
            // Besides the radius check, a target must pass both m_20096_ and m_142582_ to be hit.
            if (this.m_20280_(target) > radius * radius || !target.m_20096_() || !this.m_142582_(target)) {
                continue;
            }
            if (target.m_6469_(this.m_269291_().m_269333_(this), 5.5F)) {
                target.m_147240_(1.05D, this.m_20185_() - target.m_20185_(), this.m_20189_() - target.m_20189_());
            }
        }
        // Draws rings at radii 1.2, 2.3, 3.4, 4.5, 5.6 and 6.7, six in all, since the next step
        // would pass 6.8.
        for (double radiusStep = 1.2D; radiusStep <= radius; radiusStep += 1.1D) {
            sendParticleRing(serverLevel, packedMudParticle(), radiusStep, 26, 0.12D, 0.11D);
        }
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.15F, 0.72F);
    }

    private void performIchorVolley(ServerLevel serverLevel, LivingEntity target) {
        Vec3 forward = this.horizontalLook();
        Vec3 muzzle = this.m_20182_()
                .m_82520_(0.0D, this.m_20206_() * 0.78D, 0.0D)
                .m_82549_(forward.m_82490_(this.m_20205_() * 0.72D));
        // The aim leads the target by four times its current velocity from the muzzle and is then
        // normalized. The three globs leave along it rotated by -0.09, 0 and 0.09.
        Vec3 aim = target.m_146892_().m_82549_(target.m_20184_().m_82490_(4.0D)).m_82546_(muzzle).m_82541_();
        for (int index = -1; index <= 1; ++index) {
            Vec3 direction = aim.m_82524_(index * 0.09F);
            MaggotIchorGlobEntity glob = new MaggotIchorGlobEntity(serverLevel, this);
            glob.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
            glob.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, 0.84F, 1.25F);
            serverLevel.m_7967_(glob);
        }
        serverLevel.m_8767_(ParticleTypes.f_123753_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 24, 0.55D, 0.28D, 0.55D, 0.09D);
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12098_, SoundSource.HOSTILE, 1.25F, 0.62F);
    }

    private void performAcidSpray(ServerLevel serverLevel) {
        Vec3 forward = this.horizontalLook();
        double range = 10.0D;
        // The search box extends 10 horizontally and 3 vertically. The 0.84 dot limit gives a
        // narrow cone of roughly 33 degrees each side.
        for (Player target : this.attackablePlayers(serverLevel, range, 3.0D)) {
            if (!this.isInsideForwardArc(target, range, 0.84D) || !this.m_142582_(target)) {
                continue;
            }
            if (target.m_6469_(this.m_269291_().m_269333_(this), 4.0F)) {
                target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 70, 0), this);
                target.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 40, 0), this);
            }
        }
        // Visual only: five lanes spread by 0.12 of rotation, twelve points each 0.82 apart rising
        // 0.025 per step, so the drawn spray reaches about 9.8 blocks ahead.
        for (int lane = -2; lane <= 2; ++lane) {
            Vec3 direction = forward.m_82524_(lane * 0.12F);
            for (int step = 1; step <= 12; ++step) {
                Vec3 point = this.m_20182_().m_82549_(direction.m_82490_(step * 0.82D)).m_82520_(0.0D, 0.34D + step * 0.025D, 0.0D);
                serverLevel.m_8767_(step % 2 == 0 ? ParticleTypes.f_123753_ : ParticleTypes.f_175833_,
                        point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.16D, 0.12D, 0.16D, 0.025D);
            }
        }
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12388_, SoundSource.HOSTILE, 1.25F, 0.46F);
    }

    /**
     * Package-visible; returns the number of larvae actually added. It returns 0 off a server
     * level, when the target fails m_6084_, when there is no room, or when every spawn fails.
     * Brood size is 5 at or below half health, otherwise 3, trimmed to the room left under
     * MAX_ACTIVE_BROOD: with 10 existing, min(3, 2) = 2.
     */
    int birthAttackBroodAt(LivingEntity target) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || !target.m_6084_()) {
            return 0;
        }
        int existing = this.activeBroodCount(serverLevel);
        int desired = this.m_21223_() <= this.m_21233_() * 0.5F ? 5 : 3;
        int broodSize = Math.min(desired, MAX_ACTIVE_BROOD - existing);
        if (broodSize <= 0) {
            return 0;
        }
        int spawned = 0;
        for (int index = 0; index < broodSize; ++index) {
            MaggotLarvaEntity larva = MaggotEntities.LARVA.get().m_20615_(serverLevel);
            if (larva == null) {
                continue;
            }
            // Larvae are spaced evenly on a circle of radius 1.15: with 3 they sit at 0, 120 and
            // 240 degrees, each turned by the negated angle in degrees.
            double angle = index * Math.PI * 2.0D / broodSize;
            larva.m_7678_(this.m_20185_() + Math.cos(angle) * 1.15D, this.m_20186_() + 0.35D,
                    this.m_20189_() + Math.sin(angle) * 1.15D, (float) Math.toDegrees(-angle), 0.0F);
            larva.configureWild(this.m_20148_(), target, index, broodSize, BORN_LARVA_DAMAGE);
            // Only larvae the level accepts are counted, and the effects below scale with that
            // count at 18 + 3 per larva.
            if (serverLevel.m_7967_(larva)) {
                ++spawned;
            }
        }
        if (spawned <= 0) {
            return 0;
        }
        serverLevel.m_8767_(ParticleTypes.f_123753_, this.m_20185_(), this.m_20186_() + 0.45D, this.m_20189_(),
                18 + spawned * 3, 1.1D, 0.35D, 1.1D, 0.08D);
        serverLevel.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 0.35D, this.m_20189_(), 9, 0.8D, 0.2D, 0.8D, 0.03D);
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12535_, SoundSource.HOSTILE, 1.25F, 0.55F);
        return spawned;
    }

    /**
     * Uses the same player filter as isValidCombatTarget, but over a box grown by radius
     * horizontally and verticalRadius vertically; callers add their own distance or arc checks.
     */
    private List<Player> attackablePlayers(ServerLevel serverLevel, double radius, double verticalRadius) {
        AABB area = this.m_20191_().m_82377_(radius, verticalRadius, radius);
        return serverLevel.m_6443_(Player.class, area,
                player -> player.m_6084_() && !player.m_5833_() && !player.m_150110_().f_35934_);
    }

    /**
     * Ignores height. The flat offset is compared against range; a target almost directly above or
     * below the queen counts as inside; otherwise the dot of the flat direction with the flat
     * facing must reach minimumDot.
     */
    private boolean isInsideForwardArc(LivingEntity target, double range, double minimumDot) {
        Vec3 offset = target.m_20182_().m_82546_(this.m_20182_());
        Vec3 horizontal = new Vec3(offset.f_82479_, 0.0D, offset.f_82481_);
        if (horizontal.m_82556_() > range * range) {
            return false;
        }
        if (horizontal.m_82556_() < 0.001D) {
            return true;
        }
        return horizontal.m_82541_().m_82526_(this.horizontalLook()) >= minimumDot;
    }

    /**
     * Drops the vertical part of the look vector and normalizes. When that part is near zero,
     * looking almost straight up or down, a flat direction is rebuilt from m_146908_ instead of
     * normalizing a near-zero vector.
     */
    private Vec3 horizontalLook() {
        Vec3 look = this.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() < 0.001D) {
            return Vec3.m_82498_(0.0F, this.m_146908_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
        }
        return horizontal.m_82541_();
    }

    /**
     * Spreads points evenly on a circle at the queen's position, one particle each; 20 points are
     * 18 degrees apart.
     */
    private void sendParticleRing(
            ServerLevel serverLevel,
            ParticleOptions particle,
            double radius,
            int points,
            double yOffset,
            double speed) {
        for (int index = 0; index < points; ++index) {
            double angle = index * Math.PI * 2.0D / points;
            serverLevel.m_8767_(particle, this.m_20185_() + Math.cos(angle) * radius,
                    this.m_20186_() + yOffset, this.m_20189_() + Math.sin(angle) * radius, 1, 0.035D, 0.025D, 0.035D, speed);
        }
    }

    /**
     * Fans points across the facing. normalized runs from 0 to 1 over the points and is passed
     * with -0.72 and 0.72 to pick each rotation; a single point uses 0, which also avoids dividing
     * by zero.
     */
    private void sendParticleArc(
            ServerLevel serverLevel,
            ParticleOptions particle,
            double radius,
            int points,
            double yOffset) {
        Vec3 forward = this.horizontalLook();
        for (int index = 0; index < points; ++index) {
            double normalized = points == 1 ? 0.0D : (double) index / (points - 1);
            float angle = (float) Mth.m_14139_(normalized, -0.72D, 0.72D);
            Vec3 point = this.m_20182_().m_82549_(forward.m_82524_(angle).m_82490_(radius)).m_82520_(0.0D, yOffset, 0.0D);
            serverLevel.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.04D, 0.03D, 0.04D, 0.02D);
        }
    }

    /**
     * Block particle from the default state of Blocks.f_220843_, built anew on each call.
     */
    private static BlockParticleOption packedMudParticle() {
        return new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220843_.m_49966_());
    }

    /**
     * Category attached to each AttackAction and read through role().
     */
    public enum AttackRole {
        NONE,
        MELEE,
        RANGED,
        AREA,
        SUPPORT
    }

    /**
     * Each action carries a stable id for the synchronized value, a role, and windup and recovery
     * lengths in ticks. totalTicks is their sum, for example 22 + 22 = 44 for MANDIBLE_COMBO. NONE
     * has lengths of 1 and 1, never zero.
     */
    public enum AttackAction {
        NONE(0, AttackRole.NONE, 1, 1),
        MANDIBLE_COMBO(1, AttackRole.MELEE, 22, 22),
        TAIL_SWEEP(2, AttackRole.MELEE, 30, 20),
        BURROW_SHOCKWAVE(3, AttackRole.AREA, 36, 22),
        ICHOR_VOLLEY(4, AttackRole.RANGED, 32, 18),
        ACID_SPRAY(5, AttackRole.RANGED, 38, 20),
        BROOD_CALL(6, AttackRole.SUPPORT, 44, 24);

        /**
         * Every action except NONE, in the same order as ATTACK_ROTATION; the list is immutable,
         * so combatActions hands out the same instance each time.
         */
        private static final List<AttackAction> COMBAT_ACTIONS = List.of(
                MANDIBLE_COMBO,
                TAIL_SWEEP,
                BURROW_SHOCKWAVE,
                ICHOR_VOLLEY,
                ACID_SPRAY,
                BROOD_CALL);

        private final int id;
        private final AttackRole role;
        private final int windupTicks;
        private final int recoveryTicks;

        AttackAction(int id, AttackRole role, int windupTicks, int recoveryTicks) {
            this.id = id;
            this.role = role;
            this.windupTicks = windupTicks;
            this.recoveryTicks = recoveryTicks;
        }

        public int id() {
            return this.id;
        }

        public AttackRole role() {
            return this.role;
        }

        public int windupTicks() {
            return this.windupTicks;
        }

        public int recoveryTicks() {
            return this.recoveryTicks;
        }

        public int totalTicks() {
            return this.windupTicks + this.recoveryTicks;
        }

        public static List<AttackAction> combatActions() {
            return COMBAT_ACTIONS;
        }

        /**
         * Linear search over values(); any id not present, including negatives, gives NONE.
         */
        public static AttackAction byId(int id) {
            for (AttackAction action : values()) {
                if (action.id == id) {
                    return action;
                }
            }
            return NONE;
        }
    }
}
