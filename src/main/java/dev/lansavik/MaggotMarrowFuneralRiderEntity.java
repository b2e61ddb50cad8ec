/*
 * Runs a two-phase horse-bodied boss that cycles through timed special attacks, tracks a
 * dismounted phase, a guard-break window and an alternating safe axis, and renders through
 * GeckoLib animations. Each m_8024_ call advances temporary ice, counts down guard and skill
 * timers, and either ticks the active action or picks the next one from a phase-specific rotation.
 * An action runs as startAttack, then tickAttack on each later call, which emits telegraphs during
 * windup, executes the hit at the end of windup, and ends in finishAttack. Action id, action
 * ticks, phase, guard timer and warmth axis live in synched entity data so the renderer can read
 * them, while cooldown, rotation cursor, facing, origin and hit bookkeeping stay server-only
 * fields.
 */
package dev.lansavik;

import dev.lansavik.animation.MaggotGeoAnimationLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Extends Horse for its body and movement but turns off horse interaction, food and breeding, and
 * adds a boss bar whose colour follows the phase.
 */
public final class MaggotMarrowFuneralRiderEntity extends Horse implements Enemy, RangedAttackMob, GeoEntity {
    /**
     * Holds the AttackAction id; getAttackAction maps unknown ids back to NONE through byId.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION = SynchedEntityData.m_135353_(MaggotMarrowFuneralRiderEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_ACTION_TICKS = SynchedEntityData.m_135353_(MaggotMarrowFuneralRiderEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Set once when health first reaches half the value of m_21233_; nothing in this class clears
     * it except loading a tag.
     */
    private static final EntityDataAccessor<Boolean> DATA_DISMOUNTED = SynchedEntityData.m_135353_(MaggotMarrowFuneralRiderEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Countdown of remaining guard-broken calls; any value above zero makes incoming damage 28%
     * higher.
     */
    private static final EntityDataAccessor<Integer> DATA_GUARD_BROKEN = SynchedEntityData.m_135353_(MaggotMarrowFuneralRiderEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Only bit 0 is meaningful: readers mask with & 1, and each Marrow Eclipse flips it.
     */
    private static final EntityDataAccessor<Integer> DATA_WARMTH_AXIS = SynchedEntityData.m_135353_(MaggotMarrowFuneralRiderEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Order matters: selectNextAction walks this array from rotationCursor, so with no skips a
     * mounted rider goes charge, spine, wake, eclipse and back to charge.
     */
    private static final AttackAction[] MOUNTED_ROTATION = {
            AttackAction.FUNERAL_CHARGE,
            AttackAction.WHITE_SPINE_CAST,
            AttackAction.COFFIN_WAKE,
            AttackAction.MARROW_ECLIPSE
    };

    /**
     * Dismounted replacement rotation; it drops the charge and the ice walls and adds the hunt and
     * Last Procession.
     */
    private static final AttackAction[] DISMOUNTED_ROTATION = {
            AttackAction.DISMOUNTED_HUNT,
            AttackAction.WHITE_SPINE_CAST,
            AttackAction.MARROW_ECLIPSE,
            AttackAction.LAST_PROCESSION
    };

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    private final ServerBossEvent bossEvent;
    /**
     * Entity ids already struck by the current Funeral Charge, so each player takes the charge
     * damage at most once per charge; cleared on start, finish and cancel.
     */
    private final Set<Integer> chargeVictims = new HashSet<>();
    /**
     * Ice blocks placed by createIceWall mapped to their remaining lifetime in m_8024_ calls;
     * tickTemporaryIce counts them down and removes them.
     */
    private final Map<BlockPos, Integer> temporaryIceWalls = new HashMap<>();
    /**
     * Calls to wait before the next automatic action; 36 delays the first skill after spawning.
     */
    private int skillCooldown = 36;
    /**
     * Index into the current rotation where the next search begins; it is not reset when the phase
     * changes, only wrapped by the rotation length.
     */
    private int rotationCursor;
    /**
     * Last completed action, skipped on the first pass of selectNextAction so the same skill is
     * not chosen twice in a row when another fits.
     */
    private AttackAction previousAction = AttackAction.NONE;
    /**
     * Horizontal heading in radians, as atan2(z, x), so vectorForAngle can rebuild the unit vector
     * with cos and sin.
     */
    private double actionFacing;
    /**
     * Position where the current action started; Last Procession centres its lanes here even after
     * the rider moves.
     */
    private Vec3 actionOrigin = Vec3.f_82478_;
    /**
     * Server-side memory that the guard has been broken at least once; unlike the synched
     * countdown it never decays.
     */
    private boolean guardEverBroken;

    public MaggotMarrowFuneralRiderEntity(EntityType<? extends MaggotMarrowFuneralRiderEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 145;
        this.m_21530_();
        // The bar takes the display name here; m_6593_ keeps it in step when the name changes
        // later.
        this.bossEvent = new ServerBossEvent(this.m_5446_(), BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.NOTCHED_12);
        this.bossEvent.m_7003_(false);
        this.bossEvent.m_7005_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the horse attribute set and overrides eight entries with fixed boss values.
        return AbstractHorse.m_30627_()
                .m_22268_(Attributes.f_22276_, 310.0D)
                .m_22268_(Attributes.f_22279_, 0.265D)
                .m_22268_(Attributes.f_22288_, 0.82D)
                .m_22268_(Attributes.f_22281_, 11.0D)
                .m_22268_(Attributes.f_22284_, 13.0D)
                .m_22268_(Attributes.f_22285_, 4.0D)
                .m_22268_(Attributes.f_22278_, 0.82D)
                .m_22268_(Attributes.f_22277_, 52.0D);
    }

    @Override
    protected void m_214179_(RandomSource random) {
        // Keeps the fixed stats from createAttributes instead of randomizing them like a horse.
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Locomotion switches between walk and idle clips depending on whether the animation state
        // reports movement.
        controllers.add(MaggotGeoAnimationLibrary.locomotion(this, 6, state -> state.isMoving()
                ? MaggotGeoAnimationLibrary.FUNERAL_RIDER_WALK
                : MaggotGeoAnimationLibrary.FUNERAL_RIDER_IDLE));
        // The keys must match AttackAction.animationName, because startAttack triggers the
        // "action" controller with that name.
        controllers.add(MaggotGeoAnimationLibrary.actions(this, Map.of(
                "funeral_charge", MaggotGeoAnimationLibrary.FUNERAL_CHARGE,
                "white_spine_cast", MaggotGeoAnimationLibrary.WHITE_SPINE_CAST,
                "coffin_wake", MaggotGeoAnimationLibrary.COFFIN_WAKE,
                "marrow_eclipse", MaggotGeoAnimationLibrary.MARROW_ECLIPSE,
                "dismounted_hunt", MaggotGeoAnimationLibrary.DISMOUNTED_HUNT,
                "last_procession", MaggotGeoAnimationLibrary.LAST_PROCESSION)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    @Override
    protected void m_8097_() {
        // Super must register its own entries first; each default here describes an idle, mounted
        // rider with no guard break and axis 0.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ACTION, AttackAction.NONE.id);
        this.f_19804_.m_135372_(DATA_ACTION_TICKS, 0);
        this.f_19804_.m_135372_(DATA_DISMOUNTED, false);
        this.f_19804_.m_135372_(DATA_GUARD_BROKEN, 0);
        this.f_19804_.m_135372_(DATA_WARMTH_AXIS, 0);
    }

    @Override
    protected void m_8099_() {
        // Movement and looking goals; the melee goal lets the rider swing between skills, and
        // m_7327_ blocks those swings while an action runs.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.05D, true));
        this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 0.78D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 24.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // Target goals: retaliate against whatever hurt it, otherwise seek the nearest player.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * A ranged-attack request only starts a White Spine Cast on the server and only when no action
     * is running, so it cannot cut into an active skill.
     */
    @Override
    public void m_6504_(LivingEntity target, float power) {
        if (!(this.m_9236_() instanceof ServerLevel level) || this.getAttackAction() != AttackAction.NONE) {
            return;
        }
        startAttack(level, target, AttackAction.WHITE_SPINE_CAST);
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Players cannot interact with the boss like with a normal horse.
        return InteractionResult.FAIL;
    }

    @Override
    public boolean m_6898_(ItemStack stack) {
        return false;
    }

    @Override
    public boolean m_7848_(Animal other) {
        return false;
    }

    /**
     * Client and server both read this from synched data, so the renderer sees the same action as
     * the AI.
     */
    public AttackAction getAttackAction() {
        return AttackAction.byId(this.f_19804_.m_135370_(DATA_ACTION));
    }

    public int getAttackActionTicks() {
        return this.f_19804_.m_135370_(DATA_ACTION_TICKS);
    }

    public boolean isDismounted() {
        return this.f_19804_.m_135370_(DATA_DISMOUNTED);
    }

    public int getGuardBrokenTicks() {
        return this.f_19804_.m_135370_(DATA_GUARD_BROKEN);
    }

    public boolean isGuardBroken() {
        return getGuardBrokenTicks() > 0;
    }

    public boolean hasBrokenGuardOnce() {
        return guardEverBroken;
    }

    /**
     * Masked to 0 or 1 even if a larger value was stored.
     */
    public int getWarmthAxis() {
        return this.f_19804_.m_135370_(DATA_WARMTH_AXIS) & 1;
    }

    /**
     * Mounted riders are always vulnerable; dismounted, the flag alternates in blocks of 80 counts
     * of f_19797_: 0–79 true, 80–159 false, 160–239 true again.
     */
    public boolean isRiderVulnerable() {
        return !isDismounted() || ((this.f_19797_ / 80) & 1) == 0;
    }

    /**
     * Fraction of windup elapsed, smoothed by partialTicks and clamped; e.g. White Spine Cast
     * (windup 28) at tick 14 gives 14 / 28 = 0.5.
     */
    public float getAttackWindupProgress(float partialTicks) {
        AttackAction action = getAttackAction();
        if (action == AttackAction.NONE) {
            return 0.0F;
        }
        return Mth.m_14036_((getAttackActionTicks() + partialTicks) / action.windupTicks, 0.0F, 1.0F);
    }

    /**
     * Fraction of recovery elapsed after windup, clamped to 0 during windup; e.g. White Spine Cast
     * at tick 41 gives (41 − 28) / 26 = 0.5.
     */
    public float getAttackRecoveryProgress(float partialTicks) {
        AttackAction action = getAttackAction();
        if (action == AttackAction.NONE) {
            return 0.0F;
        }
        return Mth.m_14036_((getAttackActionTicks() + partialTicks - action.windupTicks) / action.recoveryTicks, 0.0F, 1.0F);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Bar progress is the ratio of m_21223_ to m_21233_, and the bar turns blue once
        // dismounted; both updates run on client and server before the server-only part.
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        this.bossEvent.m_6451_(isDismounted() ? BossEvent.BossBarColor.BLUE : BossEvent.BossBarColor.WHITE);

        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Ice lifetimes count down even when there is no target, so walls still melt while the
        // rider is idle.
        tickTemporaryIce(level);
        if (getGuardBrokenTicks() > 0) {
            this.f_19804_.m_135381_(DATA_GUARD_BROKEN, getGuardBrokenTicks() - 1);
        }
        // The phase switch fires on the first call at or below half health, and the dismounted
        // flag keeps it from firing again.
        if (!isDismounted() && this.m_21223_() <= this.m_21233_() * 0.5F) {
            enterDismountedPhase(level);
        }
        // Runs on the same multiples of 80 where isRiderVulnerable flips, so the cue marks each
        // swap.
        if (isDismounted() && this.f_19797_ % 80 == 0) {
            emitVulnerabilitySwap(level);
        }

        // Losing the target aborts any action and lets the cooldown drain toward 0 without going
        // negative.
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            cancelAttack();
            this.skillCooldown = Math.max(0, this.skillCooldown - 1);
            return;
        }

        // While an action runs, the cooldown is left untouched; it is reset only by finishAttack.
        if (getAttackAction() != AttackAction.NONE) {
            tickAttack(level, target);
            return;
        }

        // Post-decrement means a cooldown of 2 waits two calls (2→1, 1→0) and starts an action on
        // the third, leaving the field at −1 until finishAttack resets it.
        if (this.skillCooldown-- > 0) {
            return;
        }

        AttackAction action = selectNextAction(target);
        if (action != AttackAction.NONE) {
            startAttack(level, target, action);
        }
    }

    /**
     * While an action runs, the ordinary melee hit is refused, so MeleeAttackGoal cannot stack
     * damage on a skill.
     */
    @Override
    public boolean m_7327_(Entity target) {
        if (getAttackAction() != AttackAction.NONE) {
            return false;
        }
        return super.m_7327_(target);
    }

    /**
     * Dismounted, the rider alternates which kind of hit it takes fully: while isRiderVulnerable
     * is true non-projectile hits count, while false only projectiles do, and the wrong kind is
     * cut to 42% with a particle cue.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (isDismounted()) {
            boolean projectile = source.m_269533_(DamageTypeTags.f_268524_);
            // True exactly when the hit's kind matches the current phase of the swap, e.g.
            // vulnerable and not a projectile, or not vulnerable and a projectile.
            boolean correctBody = isRiderVulnerable() != projectile;
            if (!correctBody) {
                amount *= 0.42F;
                if (this.m_9236_() instanceof ServerLevel level) {
                    level.m_8767_(isRiderVulnerable() ? ParticleTypes.f_175821_ : ParticleTypes.f_123745_,
                            this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.62D, this.m_20189_(),
                            10, 0.65D, 0.9D, 0.65D, 0.015D);
                }
            }
        }

        // Guard-broken bonus is applied after the body check, then every hit is capped at 22; e.g.
        // a 20 hit during a guard break gives 25.6, capped to 22, and a wrong-body 30 gives 12.6 →
        // 16.128.
        if (isGuardBroken()) {
            amount *= 1.28F;
        }
        return super.m_6469_(source, Math.min(amount, 22.0F));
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

    /**
     * bossEvent is final, so it can only be null while a superclass constructor is still running;
     * the guard covers a name change made before this constructor assigns it.
     */
    @Override
    public void m_6593_(@Nullable Component name) {
        super.m_6593_(name);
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
    protected net.minecraft.sounds.SoundEvent m_7515_() {
        return net.minecraft.sounds.SoundEvents.f_12425_;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent m_7975_(DamageSource source) {
        return net.minecraft.sounds.SoundEvents.f_12427_;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent m_5592_() {
        return net.minecraft.sounds.SoundEvents.f_12426_;
    }

    @Override
    protected ResourceLocation m_7582_() {
        return ResourceLocation.fromNamespaceAndPath("lansavik", "entities/marrow_funeral_rider");
    }

    /**
     * Only cooldown, rotation position and phase state are written; the active action, its ticks,
     * previousAction, facing and origin are not, so a reloaded rider starts idle.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("FuneralCooldown", this.skillCooldown);
        tag.m_128405_("FuneralRotation", this.rotationCursor);
        tag.m_128379_("FuneralDismounted", isDismounted());
        tag.m_128405_("FuneralGuardBroken", getGuardBrokenTicks());
        tag.m_128405_("FuneralWarmthAxis", getWarmthAxis());
        tag.m_128379_("FuneralGuardEverBroken", guardEverBroken);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Negative stored values are raised to 0, and the warmth axis is masked to one bit, so a
        // hand-edited tag cannot produce out-of-range state.
        this.skillCooldown = Math.max(0, tag.m_128451_("FuneralCooldown"));
        this.rotationCursor = Math.max(0, tag.m_128451_("FuneralRotation"));
        this.f_19804_.m_135381_(DATA_DISMOUNTED, tag.m_128471_("FuneralDismounted"));
        this.f_19804_.m_135381_(DATA_GUARD_BROKEN, Math.max(0, tag.m_128451_("FuneralGuardBroken")));
        this.f_19804_.m_135381_(DATA_WARMTH_AXIS, tag.m_128451_("FuneralWarmthAxis") & 1);
        this.guardEverBroken = tag.m_128471_("FuneralGuardEverBroken");
    }

    /**
     * Cooldown is set to 42 before cancelAttack, which leaves cooldown untouched, so the new phase
     * opens with a fixed pause.
     */
    private void enterDismountedPhase(ServerLevel level) {
        this.f_19804_.m_135381_(DATA_DISMOUNTED, true);
        this.skillCooldown = 42;
        cancelAttack();
        this.m_5634_(12.0F);
        level.m_8767_(ParticleTypes.f_175821_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.52D,
                this.m_20189_(), 150, 2.4D, 2.6D, 2.4D, 0.10D);
        level.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.62D,
                this.m_20189_(), 80, 1.5D, 2.1D, 1.5D, 0.06D);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_215702_.get(3).m_203334_(),
                SoundSource.HOSTILE, 1.45F, 0.72F);
    }

    /**
     * Particle type and pitch follow the state just entered: vulnerable gives the lower 0.86
     * pitch, invulnerable the higher 1.34.
     */
    private void emitVulnerabilitySwap(ServerLevel level) {
        level.m_8767_(isRiderVulnerable() ? ParticleTypes.f_123810_ : ParticleTypes.f_123745_,
                this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.66D, this.m_20189_(),
                42, 1.2D, 1.7D, 1.2D, 0.025D);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_144243_, SoundSource.HOSTILE,
                1.25F, isRiderVulnerable() ? 0.86F : 1.34F);
    }

    /**
     * Searches the phase's rotation from rotationCursor for an action whose range fits the target
     * distance, and advances the cursor past the one chosen.
     */
    private AttackAction selectNextAction(LivingEntity target) {
        AttackAction[] rotation = isDismounted() ? DISMOUNTED_ROTATION : MOUNTED_ROTATION;
        double distance = this.m_20270_(target);
        // Two passes over the array: offsets 0..n−1 skip previousAction, offsets n..2n−1 allow it,
        // so a repeat is chosen only when nothing else fits.
        for (int offset = 0; offset < rotation.length * 2; offset++) {
            int index = (rotationCursor + offset) % rotation.length;
            AttackAction candidate = rotation[index];
            // Example: mounted, cursor 1, previous WHITE_SPINE_CAST, distance 3 — index 1 is
            // skipped, index 2 COFFIN_WAKE fits (≤ 22), cursor becomes 3.
            if (offset < rotation.length && candidate == previousAction) continue;
            boolean eligible = switch (candidate) {
                case FUNERAL_CHARGE -> distance >= 5.0D && distance <= 25.0D;
                case WHITE_SPINE_CAST -> distance >= 4.0D && distance <= 28.0D;
                case COFFIN_WAKE -> distance <= 22.0D;
                case MARROW_ECLIPSE -> distance <= 30.0D;
                case DISMOUNTED_HUNT -> distance <= 18.0D;
                case LAST_PROCESSION -> distance >= 5.0D && distance <= 30.0D;
                case NONE -> false;
            };
            if (eligible) {
                // Next search starts right after the chosen slot, not after the cursor, so skipped
                // entries remain in line.
                rotationCursor = (index + 1) % rotation.length;
                return candidate;
            }
        }
        // Reached when no entry fits, e.g. a mounted target 35 blocks away fails every range; the
        // fallback does not move the cursor.
        return isDismounted() ? AttackAction.DISMOUNTED_HUNT : AttackAction.WHITE_SPINE_CAST;
    }

    /**
     * Resets per-action state and writes the synched action before anything else, so the renderer
     * and tickAttack see the new action from its first tick.
     */
    private void startAttack(ServerLevel level, LivingEntity target, AttackAction action) {
        this.f_19804_.m_135381_(DATA_ACTION, action.id);
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
        this.m_21573_().m_26573_();
        this.m_21561_(true);
        this.chargeVictims.clear();
        this.actionOrigin = this.m_20182_();
        // Heading is taken once here on the horizontal plane; later ticks reuse actionFacing, so
        // the target can sidestep a locked lane.
        Vec3 facing = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
        // When the target is almost straight above or below, the flattened offset cannot be
        // normalized, so the rider's own horizontal look is used instead.
        facing = facing.m_82556_() < 0.001D ? horizontalLook() : facing.m_82541_();
        this.actionFacing = Math.atan2(facing.f_82481_, facing.f_82479_);
        triggerAnim("action", action.animationName);

        level.m_5594_(null, this.m_20183_(),
                action == AttackAction.LAST_PROCESSION ? SoundEvents.f_215702_.get(5).m_203334_() : SoundEvents.f_11710_,
                SoundSource.HOSTILE, 1.4F, action == AttackAction.COFFIN_WAKE ? 0.65F : 0.92F);
        emitTelegraph(level, target, action, 0);
    }

    /**
     * Advances the synched tick counter by one, keeps the rider still and looking at the target,
     * and drives the telegraph, hit and finish points from that count.
     */
    private void tickAttack(ServerLevel level, LivingEntity target) {
        AttackAction action = getAttackAction();
        int ticks = getAttackActionTicks() + 1;
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, ticks);
        this.m_21573_().m_26573_();
        this.m_21563_().m_24960_(target, 28.0F, 18.0F);

        // Telegraph repeats on tick 1 and every sixth tick up to the windup end; for White Spine
        // Cast (windup 28) that is ticks 1, 6, 12, 18 and 24.
        if (ticks <= action.windupTicks && (ticks == 1 || ticks % 6 == 0)) {
            emitTelegraph(level, target, action, ticks);
        }
        // The charge moves for 13 ticks starting at the windup end: for Funeral Charge ticks 34
        // through 46.
        if (action == AttackAction.FUNERAL_CHARGE && ticks >= action.windupTicks && ticks < action.windupTicks + 13) {
            tickFuneralCharge(level);
        } else {
            // Outside the charge, horizontal velocity is halved each call so the rider slides to a
            // stop instead of drifting while casting.
            this.m_20256_(this.m_20184_().m_82542_(0.5D, 1.0D, 0.5D));
        }

        // Main strike lands once, on the tick the windup ends.
        if (ticks == action.windupTicks) {
            executeAttack(level, target, action, 0);
        }
        // Dismounted Hunt adds two more lunges 9 and 18 ticks later (33 and 42), with stages 1 and
        // 2 for extra speed and damage.
        if (action == AttackAction.DISMOUNTED_HUNT && (ticks == action.windupTicks + 9 || ticks == action.windupTicks + 18)) {
            executeAttack(level, target, action, ticks == action.windupTicks + 9 ? 1 : 2);
        }
        // Ends at windup plus recovery, e.g. Dismounted Hunt at 24 + 42 = 66, after all three
        // lunges.
        if (ticks >= action.totalTicks()) {
            finishAttack(action);
        }
    }

    private void executeAttack(ServerLevel level, LivingEntity target, AttackAction action, int stage) {
        switch (action) {
            case FUNERAL_CHARGE -> {
                // Damage is applied every charge tick through a small sweep, not only on impact.
            }
            case WHITE_SPINE_CAST -> performWhiteSpineCast(level);
            case COFFIN_WAKE -> performCoffinWake(level);
            case MARROW_ECLIPSE -> performMarrowEclipse(level);
            case DISMOUNTED_HUNT -> performDismountedHunt(level, target, stage);
            case LAST_PROCESSION -> performLastProcession(level);
            case NONE -> {}
        }
    }

    /**
     * Pushes the rider along the locked heading, hits each player in reach once per charge, and
     * checks the block just ahead of the chest for a resonator.
     */
    private void tickFuneralCharge(ServerLevel level) {
        Vec3 forward = vectorForAngle(actionFacing);
        // Horizontal speed is set outright each call while vertical speed is kept, so gravity and
        // jumps still act during the dash.
        this.m_20334_(forward.f_82479_ * 1.28D, this.m_20184_().f_82480_, forward.f_82481_ * 1.28D);
        this.f_19812_ = true;
        level.m_8767_(ParticleTypes.f_175821_,
                this.m_20185_() - forward.f_82479_ * 1.3D,
                this.m_20186_() + 0.35D,
                this.m_20189_() - forward.f_82481_ * 1.3D,
                12, 0.45D, 0.18D, 0.45D, 0.02D);

        // Reach is a box 2.7 blocks wider on each horizontal side and 5 vertically, filtered to
        // strikable players.
        for (LivingEntity victim : victims(level, 2.7D)) {
            // Set.add returns false for an id already struck in this charge, so later ticks pass
            // over that player.
            if (!chargeVictims.add(victim.m_19879_())) continue;
            if (victim.m_6469_(this.m_269291_().m_269333_(this), 13.0F)) {
                victim.m_5997_(forward.f_82479_ * 1.2D, 0.42D, forward.f_82481_ * 1.2D);
                victim.f_19864_ = true;
            }
        }

        // Probe point is 1.4 blocks ahead and 0.8 up, rounded to a block position, so it tests the
        // block the rider is about to run into.
        BlockPos impact = BlockPos.m_274561_(
                this.m_20185_() + forward.f_82479_ * 1.4D,
                this.m_20186_() + 0.8D,
                this.m_20189_() + forward.f_82481_ * 1.4D);
        // Running into a marrow resonator breaks it and opens a 42-call guard-broken window that
        // m_8024_ counts down; any other block in the way goes through fractureChargePath.
        if (isMarrowBrazier(level.m_8055_(impact))) {
            level.m_46953_(impact, false, this);
            this.f_19804_.m_135381_(DATA_GUARD_BROKEN, 42);
            guardEverBroken = true;
            level.m_8767_(new net.minecraft.core.particles.BlockParticleOption(ParticleTypes.f_123794_,
                            MaggotBlocks.MARROW_RESONATOR.get().m_49966_()),
                    impact.m_123341_() + 0.5D, impact.m_123342_() + 0.5D, impact.m_123343_() + 0.5D,
                    60, 0.8D, 0.8D, 0.8D, 0.12D);
            level.m_5594_(null, impact, net.minecraft.sounds.SoundEvents.f_11983_, SoundSource.BLOCKS,
                    1.6F, 0.72F);
        } else {
            fractureChargePath(level, impact);
        }
    }

    private static boolean isMarrowBrazier(net.minecraft.world.level.block.state.BlockState state) {
        return state.m_60713_(MaggotBlocks.MARROW_RESONATOR.get());
    }

    /**
     * Fires three straight lances 13 degrees apart, each 24 blocks long at chest height, and tests
     * every player near the rider against each lance separately.
     */
    private void performWhiteSpineCast(ServerLevel level) {
        for (int lance = -1; lance <= 1; lance++) {
            double angle = actionFacing + lance * Math.toRadians(13.0D);
            Vec3 direction = vectorForAngle(angle);
            Vec3 start = this.m_20182_().m_82520_(0.0D, 1.25D, 0.0D);
            Vec3 end = start.m_82549_(direction.m_82490_(24.0D));
            particleLine(level, start, end, ParticleTypes.f_123810_, 72);
            for (LivingEntity victim : victims(level, 26.0D)) {
                // Hit test is done on the horizontal plane from the rider's feet, so height
                // differences within the query box do not matter.
                Vec3 offset = victim.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
                double along = offset.m_82526_(direction);
                // Magnitude of the 2D cross product with a unit direction is the sideways
                // distance; e.g. direction (1,0,0) and offset (10, 0, 0.5) give along 10 and
                // lateral 0.5, inside the 0.82 limit.
                double lateral = Math.abs(offset.f_82479_ * direction.f_82481_ - offset.f_82481_ * direction.f_82479_);
                if (along >= 0.0D && along <= 24.0D && lateral <= 0.82D
                    && victim.m_6469_(this.m_269291_().m_269333_(this), 10.0F)) {
                    // Only players the damage call accepted get 70 added to m_146888_, capped at
                    // m_146891_.
                    victim.m_146917_(Math.min(victim.m_146891_(), victim.m_146888_() + 70));
                }
            }
        }
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12520_, SoundSource.HOSTILE, 1.55F, 0.72F);
    }

    /**
     * Raises three ice walls ahead in a staggered line and, in the same call, damages players
     * inside the area they cover.
     */
    private void performCoffinWake(ServerLevel level) {
        Vec3 forward = vectorForAngle(actionFacing);
        // Side is forward rotated 90 degrees on the horizontal plane.
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        for (int wall = -1; wall <= 1; wall++) {
            // Walls sit 4, 8 and 12 blocks ahead, offset −3.4, 0 and +3.4 to the side, so they
            // step diagonally across the path.
            Vec3 center = this.m_20182_().m_82549_(forward.m_82490_(4.0D + (wall + 1) * 4.0D))
                    .m_82549_(side.m_82490_(wall * 3.4D));
            // Middle wall is laid along side, across the path; the two outer walls are laid along
            // forward, parallel to it.
            createIceWall(level, center, wall == 0 ? side : forward, 150);
        }
        for (LivingEntity victim : victims(level, 13.0D)) {
            Vec3 offset = victim.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            double along = offset.m_82526_(forward);
            double lateral = Math.abs(offset.m_82526_(side));
            // Damage zone is 2 to 12.5 blocks ahead and up to 4.8 to either side, matching the
            // span of the walls; this hit applies 95 to m_146888_ whether or not damage lands.
            if (along >= 2.0D && along <= 12.5D && lateral <= 4.8D) {
                victim.m_6469_(this.m_269291_().m_269104_(this, this), 7.0F);
                victim.m_146917_(Math.min(victim.m_146891_(), victim.m_146888_() + 95));
            }
        }
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11986_, SoundSource.HOSTILE, 1.55F, 0.55F);
    }

    /**
     * Flips the warmth axis, then damages and slows every player farther than 2.25 blocks from the
     * line through the rider along the new safe axis.
     */
    private void performMarrowEclipse(ServerLevel level) {
        // New safe axis is the opposite of the stored one, so consecutive eclipses alternate
        // between the two lines.
        int safeAxis = getWarmthAxis() ^ 1;
        this.f_19804_.m_135381_(DATA_WARMTH_AXIS, safeAxis);
        // Axis 0 is the x line and 1 the z line; the telegraph during windup uses the stored value
        // before this flip, so it already previews this axis.
        Vec3 axis = safeAxis == 0 ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 0.0D, 1.0D);
        Vec3 perpendicular = new Vec3(-axis.f_82481_, 0.0D, axis.f_82479_);
        for (LivingEntity victim : victims(level, 24.0D)) {
            Vec3 offset = victim.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            // Distance from the safe line is the offset projected on the perpendicular; e.g. safe
            // axis x and a player at offset (15, 0, 2) is 2 off the line and unharmed.
            boolean safe = Math.abs(offset.m_82526_(perpendicular)) <= 2.25D;
            if (!safe) {
                victim.m_6469_(this.m_269291_().m_269104_(this, this), 6.0F);
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45, 0, false, true));
            }
        }
        // Safe line is drawn 23 blocks each way, then the two danger bands 8 blocks to each side.
        particleLine(level, this.m_20182_().m_82549_(axis.m_82490_(-23.0D)).m_82520_(0.0D, 0.16D, 0.0D),
                this.m_20182_().m_82549_(axis.m_82490_(23.0D)).m_82520_(0.0D, 0.16D, 0.0D),
                ParticleTypes.f_123748_, 90);
        for (int lane = -1; lane <= 1; lane += 2) {
            Vec3 dangerCenter = this.m_20182_().m_82549_(perpendicular.m_82490_(lane * 8.0D));
            particleLine(level, dangerCenter.m_82549_(axis.m_82490_(-22.0D)).m_82520_(0.0D, 0.14D, 0.0D),
                    dangerCenter.m_82549_(axis.m_82490_(22.0D)).m_82520_(0.0D, 0.14D, 0.0D),
                    ParticleTypes.f_175821_, 74);
        }
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11767_, SoundSource.HOSTILE, 1.35F, 0.62F);
    }

    /**
     * Re-aims at the target on each stage, lunges toward it and strikes players in a frontal arc
     * up to 5 blocks away.
     */
    private void performDismountedHunt(ServerLevel level, LivingEntity target, int stage) {
        Vec3 toward = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
        if (toward.m_82556_() < 0.001D) {
            toward = vectorForAngle(actionFacing);
        } else {
            toward = toward.m_82541_();
        }
        // Updating actionFacing here keeps the cone particles and any later stage pointed the new
        // way.
        actionFacing = Math.atan2(toward.f_82481_, toward.f_82479_);
        // Lunge speed grows with stage: 0.9, 1.02 and 1.14 for stages 0, 1 and 2.
        this.m_20334_(toward.f_82479_ * (0.9D + stage * 0.12D), 0.2D, toward.f_82481_ * (0.9D + stage * 0.12D));
        this.f_19812_ = true;
        for (LivingEntity victim : victims(level, 5.2D)) {
            Vec3 offset = victim.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            // Skips players more than 5 blocks away (squared 25), ones standing on the rider's
            // spot, and ones whose direction is more than about 65 degrees off the lunge (dot
            // below 0.42).
            if (offset.m_82556_() > 25.0D || offset.m_82556_() < 0.01D
                || toward.m_82526_(offset.m_82541_()) < 0.42D) {
                continue;
            }
            // Damage grows with stage: 8, 9.5 and 11.
            if (victim.m_6469_(this.m_269291_().m_269333_(this), 8.0F + stage * 1.5F)) {
                victim.m_5997_(toward.f_82479_ * 0.55D, 0.24D, toward.f_82481_ * 0.55D);
                victim.f_19864_ = true;
            }
        }
        cone(level, this.m_20182_().m_82520_(0.0D, 0.8D, 0.0D), actionFacing, ParticleTypes.f_123797_, 5.0D,
                Math.toRadians(48.0D), 38);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.45F, 0.72F + stage * 0.18F);
    }

    /**
     * Sweeps two crossing lanes through the spot where the action began: one along the locked
     * heading and one at right angles, each 56 blocks end to end.
     */
    private void performLastProcession(ServerLevel level) {
        Vec3 riderLane = vectorForAngle(actionFacing);
        Vec3 elkLane = new Vec3(-riderLane.f_82481_, 0.0D, riderLane.f_82479_);
        // actionOrigin is used rather than the current position, so the lanes land where the
        // telegraph drew them even if the rider was pushed.
        Vec3 center = actionOrigin;

        particleLine(level, center.m_82549_(riderLane.m_82490_(-28.0D)), center.m_82549_(riderLane.m_82490_(28.0D)),
                ParticleTypes.f_123810_, 112);
        particleLine(level, center.m_82549_(elkLane.m_82490_(-28.0D)), center.m_82549_(elkLane.m_82490_(28.0D)),
                ParticleTypes.f_123745_, 112);

        // A player behind one of the ice blocks, as seen from the lane centre, is spared and
        // marked with particles instead.
        for (LivingEntity victim : victimsAt(level, center, 30.0D)) {
            if (iceWallProtects(level, center, victim)) {
                level.m_8767_(ParticleTypes.f_123748_, victim.m_20185_(), victim.m_20186_() + 1.0D,
                        victim.m_20189_(), 12, 0.35D, 0.6D, 0.35D, 0.0D);
                continue;
            }

            Vec3 offset = victim.m_20182_().m_82546_(center).m_82542_(1.0D, 0.0D, 1.0D);
            // Each lane test is the sideways distance to an unbounded line through the centre; the
            // 30-block query box is what limits reach.
            boolean riderHit = distanceToLine(offset, riderLane) <= 1.25D;
            boolean elkHit = distanceToLine(offset, elkLane) <= 1.25D;
            if (!riderHit && !elkHit) continue;

            // Standing on the crossing hits both lanes; e.g. rider lane (1,0,0), offset (0.5, 0,
            // 0.8): 0.8 from one lane and 0.5 from the other, so 16 damage.
            float damage = riderHit && elkHit ? 16.0F : 10.0F;
            if (victim.m_6469_(this.m_269291_().m_269104_(this, this), damage)) {
                // Rider lane wins when both hit, so a player on the crossing is pushed along the
                // heading.
                Vec3 push = riderHit ? riderLane : elkLane;
                victim.m_5997_(push.f_82479_ * 0.85D, 0.45D, push.f_82481_ * 0.85D);
                victim.f_19864_ = true;
            }
        }
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.5F, 0.76F);
    }

    /**
     * Draws a preview of where the coming hit will land, using the same geometry as the matching
     * perform method.
     */
    private void emitTelegraph(ServerLevel level, LivingEntity target, AttackAction action, int ticks) {
        Vec3 forward = vectorForAngle(actionFacing);
        switch (action) {
            case FUNERAL_CHARGE -> particleLine(level, this.m_20182_().m_82520_(0.0D, 0.14D, 0.0D),
                    this.m_20182_().m_82549_(forward.m_82490_(25.0D)).m_82520_(0.0D, 0.14D, 0.0D),
                    ParticleTypes.f_175821_, 56);
            case WHITE_SPINE_CAST -> {
                for (int lance = -1; lance <= 1; lance++) {
                    Vec3 direction = vectorForAngle(actionFacing + lance * Math.toRadians(13.0D));
                    particleLine(level, this.m_20182_().m_82520_(0.0D, 0.18D, 0.0D),
                            this.m_20182_().m_82549_(direction.m_82490_(24.0D)).m_82520_(0.0D, 0.18D, 0.0D),
                            ParticleTypes.f_175828_, 44);
                }
            }
            case COFFIN_WAKE -> {
                Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
                for (int wall = -1; wall <= 1; wall++) {
                    Vec3 center = this.m_20182_().m_82549_(forward.m_82490_(4.0D + (wall + 1) * 4.0D))
                            .m_82549_(side.m_82490_(wall * 3.4D));
                    ring(level, center.m_82520_(0.0D, 0.15D, 0.0D), ParticleTypes.f_175821_, 1.6D, 20);
                }
            }
            case MARROW_ECLIPSE -> {
                // Reads the axis before performMarrowEclipse flips it, so stored 0 shows the z
                // line, which is what the eclipse will pick.
                Vec3 axis = getWarmthAxis() == 0 ? new Vec3(0.0D, 0.0D, 1.0D) : new Vec3(1.0D, 0.0D, 0.0D);
                particleLine(level, this.m_20182_().m_82549_(axis.m_82490_(-23.0D)),
                        this.m_20182_().m_82549_(axis.m_82490_(23.0D)), ParticleTypes.f_123748_, 74);
            }
            case DISMOUNTED_HUNT -> cone(level, this.m_20182_().m_82520_(0.0D, 0.16D, 0.0D), actionFacing,
                    ParticleTypes.f_175821_, 5.0D, Math.toRadians(48.0D), 28);
            case LAST_PROCESSION -> {
                Vec3 cross = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
                particleLine(level, actionOrigin.m_82549_(forward.m_82490_(-28.0D)),
                        actionOrigin.m_82549_(forward.m_82490_(28.0D)), ParticleTypes.f_123810_, 86);
                particleLine(level, actionOrigin.m_82549_(cross.m_82490_(-28.0D)),
                        actionOrigin.m_82549_(cross.m_82490_(28.0D)), ParticleTypes.f_123745_, 86);
                // Telegraphs come on ticks 0 (from startAttack), 1, 6, 12 … 48 of the 52-tick
                // windup; the sound plays only on 0, 12, 24, 36 and 48.
                if (ticks % 12 == 0) {
                    level.m_5594_(null, this.m_20183_(), SoundEvents.f_12036_, SoundSource.HOSTILE, 1.4F, 0.58F);
                }
            }
            case NONE -> {}
        }
    }

    /**
     * Records the finished action for the repeat skip and sets the next cooldown; only a completed
     * action updates previousAction.
     */
    private void finishAttack(AttackAction action) {
        this.previousAction = action;
        this.f_19804_.m_135381_(DATA_ACTION, AttackAction.NONE.id);
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
        this.m_21561_(false);
        // Dismounted cooldown is 25 plus m_188503_(10), mounted 34 plus m_188503_(14); a roll of 5
        // gives 30 dismounted or 39 mounted.
        this.skillCooldown = (isDismounted() ? 25 : 34) + this.f_19796_.m_188503_(isDismounted() ? 10 : 14);
        this.chargeVictims.clear();
    }

    /**
     * Clears the running action without touching previousAction or the cooldown, so an interrupted
     * skill can be chosen again right away.
     */
    private void cancelAttack() {
        if (getAttackAction() == AttackAction.NONE) {
            return;
        }
        this.f_19804_.m_135381_(DATA_ACTION, AttackAction.NONE.id);
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
        this.m_21561_(false);
        this.chargeVictims.clear();
    }

    /**
     * Square box around the rider, radius wide horizontally and 5 up and down; callers narrow it
     * with their own shape tests.
     */
    private List<LivingEntity> victims(ServerLevel level, double radius) {
        return level.m_6443_(LivingEntity.class, this.m_20191_().m_82377_(radius, 5.0D, radius),
                this::canStrike);
    }

    /**
     * Same idea as victims but around an arbitrary point, reaching 3 below and 5 above it.
     */
    private List<LivingEntity> victimsAt(ServerLevel level, Vec3 center, double radius) {
        return level.m_6443_(LivingEntity.class, new net.minecraft.world.phys.AABB(
                        center.f_82479_ - radius, center.f_82480_ - 3.0D, center.f_82481_ - radius,
                        center.f_82479_ + radius, center.f_82480_ + 5.0D, center.f_82481_ + radius),
                this::canStrike);
    }

    /**
     * Only players count, and only those that pass m_6084_ and fail both m_7500_ and m_5833_.
     */
    private boolean canStrike(LivingEntity entity) {
        return entity instanceof Player player && player.m_6084_() && !player.m_7500_() && !player.m_5833_();
    }

    /**
     * Builds a 5-wide, 3-tall wall centred on the point, filling only positions that are air, and
     * records each placed block for timed removal.
     */
    private void createIceWall(ServerLevel level, Vec3 center, Vec3 axis, int lifetime) {
        // Skipped entirely when the GameRules.f_46132_ rule is off, so no blocks are placed and
        // nothing is recorded.
        if (!level.m_46469_().m_46207_(GameRules.f_46132_)) {
            return;
        }
        BlockPos origin = BlockPos.m_274446_(center);
        // Wall runs east–west when the axis is mostly x, otherwise north–south; e.g. axis (1, 0,
        // 0) lays the blocks along x.
        Direction direction = Math.abs(axis.f_82479_) > Math.abs(axis.f_82481_) ? Direction.EAST : Direction.SOUTH;
        for (int across = -2; across <= 2; across++) {
            for (int up = 0; up <= 2; up++) {
                BlockPos position = origin.m_5484_(direction, across).m_6630_(up);
                // Occupied positions are left alone, so a wall can have gaps and never overwrites
                // existing blocks.
                if (!level.m_8055_(position).m_60795_()) {
                    continue;
                }
                // The two top corner positions use a different block from the rest of the wall.
                level.m_7731_(position, up == 2 && Math.abs(across) == 2
                        ? net.minecraft.world.level.block.Blocks.f_50126_.m_49966_()
                        : net.minecraft.world.level.block.Blocks.f_50354_.m_49966_(), 3);
                // A repeat placement at the same spot resets its lifetime, because put replaces
                // the old value.
                temporaryIceWalls.put(position.m_7949_(), lifetime);
            }
        }
        level.m_8767_(new net.minecraft.core.particles.BlockParticleOption(ParticleTypes.f_123794_,
                        net.minecraft.world.level.block.Blocks.f_50354_.m_49966_()),
                center.f_82479_, center.f_82480_ + 1.0D, center.f_82481_, 45, 2.2D, 1.4D, 0.6D, 0.06D);
    }

    /**
     * Counts every recorded ice position down by one per call and removes blocks whose time has
     * run out.
     */
    private void tickTemporaryIce(ServerLevel level) {
        if (temporaryIceWalls.isEmpty()) {
            return;
        }
        List<BlockPos> remove = new ArrayList<>();
        // Expired positions are gathered in a list and removed after replaceAll, since removing
        // from a HashMap inside replaceAll throws ConcurrentModificationException.
        temporaryIceWalls.replaceAll((position, ticks) -> {
            int remaining = ticks - 1;
            if (remaining <= 0) {
                var state = level.m_8055_(position);
                // Only clears the block if it is still one of the two wall blocks, so anything
                // placed there since is kept; the record is dropped either way.
                if (state.m_60713_(net.minecraft.world.level.block.Blocks.f_50354_)
                    || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50126_)) {
                    level.m_7471_(position, false);
                    level.m_8767_(ParticleTypes.f_175821_, position.m_123341_() + 0.5D,
                            position.m_123342_() + 0.5D, position.m_123343_() + 0.5D,
                            3, 0.3D, 0.3D, 0.3D, 0.01D);
                }
                remove.add(position);
            }
            return remaining;
        });
        remove.forEach(temporaryIceWalls::remove);
    }

    /**
     * Casts a collision ray from one block above the origin to the player's eye; the player is
     * shielded only if the first solid block hit is one of three listed blocks.
     */
    private boolean iceWallProtects(ServerLevel level, Vec3 origin, LivingEntity victim) {
        net.minecraft.world.phys.BlockHitResult hit = level.m_45547_(new net.minecraft.world.level.ClipContext(
                origin.m_82520_(0.0D, 1.0D, 0.0D), victim.m_146892_(),
                net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.NONE, this));
        // A clear line of sight, or any other block first in the way, gives no protection.
        if (hit.m_6662_() != net.minecraft.world.phys.HitResult.Type.BLOCK) {
            return false;
        }
        var state = level.m_8055_(hit.m_82425_());
        return state.m_60713_(net.minecraft.world.level.block.Blocks.f_50354_)
            || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50126_)
            || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50127_);
    }

    /**
     * Breaks every non-air block in the 3×3×3 cube around the probe whose block reports an m_7325_
     * value of 1.0 or less, without drops, when the GameRules.f_46132_ rule allows it.
     */
    private void fractureChargePath(ServerLevel level, BlockPos center) {
        if (!level.m_46469_().m_46207_(GameRules.f_46132_)) {
            return;
        }
        for (BlockPos position : BlockPos.m_121940_(center.m_7918_(-1, -1, -1), center.m_7918_(1, 1, 1))) {
            var state = level.m_8055_(position);
            if (!state.m_60795_() && state.m_60734_().m_7325_() <= 1.0F) {
                level.m_46953_(position, false, this);
            }
        }
    }

    /**
     * Flattened look direction, falling back to +z when looking straight up or down.
     */
    private Vec3 horizontalLook() {
        Vec3 look = this.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        return look.m_82556_() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : look.m_82541_();
    }

    private static Vec3 vectorForAngle(double angle) {
        return new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
    }

    /**
     * 2D cross product; for a unit direction this is the sideways distance of offset from the
     * line, e.g. offset (3, 0, 4) and direction (1,0,0) give 4.
     */
    private static double distanceToLine(Vec3 offset, Vec3 direction) {
        return Math.abs(offset.f_82479_ * direction.f_82481_ - offset.f_82481_ * direction.f_82479_);
    }

    /**
     * Places steps + 1 evenly spaced particles, including both end points.
     */
    private static void particleLine(ServerLevel level, Vec3 start, Vec3 end, net.minecraft.core.particles.ParticleOptions particle, int steps) {
        for (int index = 0; index <= steps; index++) {
            Vec3 point = start.m_165921_(end, index / (double) steps);
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.01D, 0.0D, 0.0D);
        }
    }

    /**
     * Places points particles evenly around a full circle at a fixed height; the last one stops
     * short of the first.
     */
    private static void ring(ServerLevel level, Vec3 center, net.minecraft.core.particles.ParticleOptions particle, double radius, int points) {
        for (int index = 0; index < points; index++) {
            double angle = Math.PI * 2.0D * index / points;
            level.m_8767_(particle, center.f_82479_ + Math.cos(angle) * radius, center.f_82480_,
                    center.f_82481_ + Math.sin(angle) * radius, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Sweeps particles from facing − halfAngle to facing + halfAngle while moving outward from 30%
     * to 100% of radius, forming a fan.
     */
    private static void cone(ServerLevel level, Vec3 center, double facing, net.minecraft.core.particles.ParticleOptions particle, double radius, double halfAngle, int points) {
        for (int index = 0; index < points; index++) {
            // Math.max keeps a single-point cone from dividing by zero.
            double fraction = index / (double) Math.max(1, points - 1);
            double angle = facing - halfAngle + fraction * halfAngle * 2.0D;
            double distance = radius * (0.30D + 0.70D * fraction);
            level.m_8767_(particle, center.f_82479_ + Math.cos(angle) * distance, center.f_82480_,
                    center.f_82481_ + Math.sin(angle) * distance, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Each action carries its synched id, windup length in ticks, recovery length and the
     * animation trigger name.
     */
    public enum AttackAction {
        NONE(0, 0, 0, "funeral_charge"),
        FUNERAL_CHARGE(1, 34, 30, "funeral_charge"),
        WHITE_SPINE_CAST(2, 28, 26, "white_spine_cast"),
        COFFIN_WAKE(3, 36, 36, "coffin_wake"),
        MARROW_ECLIPSE(4, 44, 38, "marrow_eclipse"),
        DISMOUNTED_HUNT(5, 24, 42, "dismounted_hunt"),
        LAST_PROCESSION(6, 52, 48, "last_procession");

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
         * Linear search over the cached values; an unknown or stale id maps to NONE.
         */
        public static AttackAction byId(int id) {
            for (AttackAction action : VALUES) {
                if (action.id == id) return action;
            }
            return NONE;
        }
    }
}
