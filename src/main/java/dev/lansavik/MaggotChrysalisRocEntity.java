/*
 * Runs a flying boss that circles an arena anchor while it has no target and orbits its target
 * while fighting, then launches one of five timed attacks. Each server tick decides, in order,
 * whether the boss is out of bounds, has lost its target, is mid-attack, or is waiting out its
 * cooldown. The current attack and its tick count live in synced entity data, so clients can read
 * them through getAttackAction and getAttackTicks. An attack's windup ends in a single effect
 * call, and its recovery is followed by a fresh cooldown. Damage handling, saving and loading all
 * funnel back into cancelAttack, so the boss restarts from the no-attack state.
 */
package dev.lansavik;

import dev.lansavik.animation.MaggotGeoAnimationLibrary;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Flying arena boss that orbits its target and cycles through a fixed attack
 * rotation.
 */
public final class MaggotChrysalisRocEntity extends Monster implements GeoEntity {
    /**
     * Synced id of the running AttackAction; AttackAction.NONE's id means the boss is not
     * attacking.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION =
            SynchedEntityData.m_135353_(MaggotChrysalisRocEntity.class,
                    EntityDataSerializers.f_135028_);
    /**
     * Ticks elapsed in the running attack, starting at 0 and reset to 0 by startAttack and
     * cancelAttack.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION_TICKS =
            SynchedEntityData.m_135353_(MaggotChrysalisRocEntity.class,
                    EntityDataSerializers.f_135028_);
    /**
     * Rewritten every server tick from the health fraction; it speeds up orbiting, diving and
     * cooldowns.
     */
    private static final EntityDataAccessor<Boolean> DATA_ENRAGED =
            SynchedEntityData.m_135353_(MaggotChrysalisRocEntity.class,
                    EntityDataSerializers.f_135035_);
    /**
     * Cyclic order that selectAction walks from rotationCursor; NONE is deliberately absent.
     */
    private static final AttackAction[] ROTATION = new AttackAction[]{
            AttackAction.TALON_DIVE, AttackAction.FEATHER_VOLLEY,
            AttackAction.CROSSWIND, AttackAction.SUN_SCREECH,
            AttackAction.ROOST_RENEWAL};
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Boss bar whose progress is updated each tick and whose viewers are added and removed as
     * players start and stop tracking the boss.
     */
    private final ServerBossEvent bossEvent;
    /**
     * Null until set explicitly, loaded from a save, or lazily computed by ensureArenaAnchor on
     * the server.
     */
    @Nullable
    private BlockPos arenaAnchor;
    /**
     * Ticks until the next attack may start; it can reach -1 through the post-decrement check in
     * m_8024_ before startAttack runs.
     */
    private int attackCooldown = 45;
    /**
     * Index into ROTATION where the next selection scan begins, kept in the range 0 to
     * ROTATION.length - 1.
     */
    private int rotationCursor;
    /**
     * Set once a dive connects, so each dive damages only on the first tick it touches anything.
     */
    private boolean diveHit;
    /**
     * Radians shared by idleOrbit and combatOrbit, so switching modes continues the same phase
     * instead of jumping.
     */
    private double orbitAngle;

    /**
     * Swaps in flying navigation and movement control, turns off gravity, and builds the boss bar
     * from the entity's current display name.
     */
    public MaggotChrysalisRocEntity(EntityType<? extends MaggotChrysalisRocEntity> type, Level level) {
        super(type, level);
        FlyingPathNavigation navigation = new FlyingPathNavigation(this, level);
        navigation.m_26440_(false);
        navigation.m_26443_(true);
        navigation.m_7008_(true);
        this.f_21344_ = navigation;
        this.f_21342_ = new FlyingMoveControl(this, 32, true);
        this.m_20242_(true);
        this.m_21530_();
        this.f_21364_ = 160;
        // Yellow bar with 12 notches; m_6593_ keeps its title in step with later renames.
        this.bossEvent = new ServerBossEvent(
                this.m_5446_(),
                BossEvent.BossBarColor.YELLOW,
                BossEvent.BossBarOverlay.NOTCHED_12);
        this.bossEvent.m_7003_(false);
        this.bossEvent.m_7005_(true);
    }

    /**
     * Attribute defaults for registration; roostRenewal's heal and the enrage and renewal
     * thresholds are all fractions of the resulting maximum health.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 420.0)
                .m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22280_, 0.46)
                .m_22268_(Attributes.f_22281_, 12.0)
                .m_22268_(Attributes.f_22284_, 12.0)
                .m_22268_(Attributes.f_22285_, 5.0)
                .m_22268_(Attributes.f_22278_, 0.88)
                .m_22268_(Attributes.f_22277_, 62.0);
    }

    /**
     * Locomotion always plays the flight loop. The action controller maps each AttackAction
     * animationName string to a clip, and startAttack triggers these by the same strings.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(MaggotGeoAnimationLibrary.locomotion(
                this, 6, state -> MaggotGeoAnimationLibrary.FLY));
        controllers.add(MaggotGeoAnimationLibrary.actions(this, Map.of(
                "talon_dive", MaggotGeoAnimationLibrary.ABILITY_DASH,
                "feather_volley", MaggotGeoAnimationLibrary.BOSS_CORRUPTION_BARRAGE,
                "crosswind", MaggotGeoAnimationLibrary.ABILITY_BURST,
                "sun_screech", MaggotGeoAnimationLibrary.BOSS_DOMAIN_CASCADE,
                "roost_renewal", MaggotGeoAnimationLibrary.ABILITY_PULSE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    /**
     * Every accessor needs a default registered here before the get calls in getAttackAction,
     * getAttackTicks and isEnraged can succeed.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ACTION, AttackAction.NONE.id);
        this.f_19804_.m_135372_(DATA_ACTION_TICKS, 0);
        this.f_19804_.m_135372_(DATA_ENRAGED, false);
    }

    /**
     * Lower numbers run first, so floating outranks looking around, and retaliation against
     * attackers outranks picking the nearest player.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(
                this, Player.class, 30.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
                this, Player.class, true));
    }

    /**
     * Stores an immutable copy, so later changes to a mutable position passed in cannot move the
     * arena.
     */
    public void setArenaAnchor(BlockPos anchor) {
        arenaAnchor = anchor.m_7949_();
    }

    /**
     * Ids that match no constant decode to NONE through byId.
     */
    public AttackAction getAttackAction() {
        return AttackAction.byId(
                this.f_19804_.m_135370_(DATA_ACTION));
    }

    public int getAttackTicks() {
        return this.f_19804_.m_135370_(DATA_ACTION_TICKS);
    }

    public boolean isEnraged() {
        return this.f_19804_.m_135370_(DATA_ENRAGED);
    }

    /**
     * Branches are tried in priority order: return to the arena, idle when there is no live
     * target, advance an active attack, or otherwise orbit and count down toward a new attack.
     */
    @Override
    protected void m_8024_() {
        super.m_8024_();
        m_20242_(true);
        // Flying boss never accumulates fall distance.
        this.f_19789_ = 0.0F;
        // Progress is current health over maximum health, so the bar empties as the boss is hurt.
        bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        // At a maximum of 420 the boss enrages at 189 health or less, and becomes un-enraged again
        // if healed above that.
        boolean enraged = this.m_21223_() <= this.m_21233_() * 0.45F;
        this.f_19804_.m_135381_(DATA_ENRAGED, enraged);
        // The bar and enrage flag above are still updated when the level is not a ServerLevel;
        // only the AI logic below is skipped.
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        ensureArenaAnchor(level);
        // Leaving the bounds aborts any attack and steers toward a point 16 blocks above the
        // anchor's centre at a strong acceleration of 0.22.
        if (outsideArena()) {
            cancelAttack();
            steerToward(Vec3.m_82512_(arenaAnchor)
                    .m_82520_(0.0, 16.0, 0.0), 0.22);
            return;
        }
        // The cooldown keeps draining while idle but stops at 0, so a new target can be attacked
        // after one orbit tick.
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            cancelAttack();
            idleOrbit();
            attackCooldown = Math.max(0, attackCooldown - 1);
            return;
        }
        if (getAttackAction() != AttackAction.NONE) {
            tickAttack(level, target);
            return;
        }
        combatOrbit(target);
        // Post-decrement means a cooldown of 0 passes straight through: the check compares 0,
        // stores -1 and starts the attack the same tick.
        if (attackCooldown-- > 0) return;
        startAttack(level, selectAction(target));
    }

    /**
     * Only fills the anchor when it is empty, so a set or loaded arena is never overwritten.
     */
    private void ensureArenaAnchor(ServerLevel level) {
        if (arenaAnchor == null) {
            arenaAnchor = MaggotChrysalisWorldgen.arenaCenter(level.m_7328_());
        }
    }

    /**
     * Bounds are an axis-aligned box around the anchor: x within 70, z within 145, and absolute y
     * between 65 and 157. With no anchor, nothing counts as outside.
     */
    private boolean outsideArena() {
        if (arenaAnchor == null) return false;
        return Math.abs(this.m_20185_() - arenaAnchor.m_123341_()) > 70.0
                || Math.abs(this.m_20189_() - arenaAnchor.m_123343_()) > 145.0
                || this.m_20186_() < 65.0
                || this.m_20186_() > 157.0;
    }

    /**
     * Traces an ellipse 24 wide in x and 42 in z, 16 above the anchor and bobbing 3 up and down;
     * at 0.012 radians per tick a lap takes about 524 ticks.
     */
    private void idleOrbit() {
        if (arenaAnchor == null) return;
        orbitAngle += 0.012;
        Vec3 destination = Vec3.m_82512_(arenaAnchor).m_82520_(
                Math.cos(orbitAngle) * 24.0,
                16.0 + Math.sin(orbitAngle * 2.0) * 3.0,
                Math.sin(orbitAngle) * 42.0);
        steerToward(destination, 0.065);
    }

    /**
     * Circles 10 blocks around the target at 7 ± 2.5 blocks of height; one lap takes about 224
     * ticks normally or 157 when enraged.
     */
    private void combatOrbit(LivingEntity target) {
        orbitAngle += isEnraged() ? 0.040 : 0.028;
        Vec3 destination = target.m_20182_().m_82520_(
                Math.cos(orbitAngle) * 10.0,
                7.0 + Math.sin(orbitAngle * 1.7) * 2.5,
                Math.sin(orbitAngle) * 10.0);
        steerToward(destination, isEnraged() ? 0.100 : 0.082);
        this.m_21563_().m_24960_(target, 36.0F, 32.0F);
    }

    /**
     * New velocity is 0.86 of the old plus a step of the given size toward the destination, so
     * speed settles near acceleration / 0.14, for example about 0.59 blocks per tick at 0.082.
     */
    private void steerToward(Vec3 destination, double acceleration) {
        Vec3 delta = destination.m_82546_(this.m_20182_());
        // Skips steering when within about 0.03 blocks, which also avoids normalizing a zero
        // vector.
        if (delta.m_82556_() < 1.0E-3) return;
        Vec3 desired = delta.m_82541_().m_82490_(acceleration);
        this.m_20256_(this.m_20184_()
                .m_82490_(0.86).m_82549_(desired));
    }

    /**
     * Scans ROTATION once from rotationCursor and takes the first action whose range,
     * line-of-sight or health condition holds. For example, with the cursor at 1, distance 20, no
     * line of sight and full health, the first four entries fail and TALON_DIVE at index 0 wins,
     * leaving the cursor at 1.
     */
    private AttackAction selectAction(LivingEntity target) {
        double distance = this.m_20270_(target);
        for (int offset = 0; offset < ROTATION.length; offset++) {
            int index = (rotationCursor + offset) % ROTATION.length;
            AttackAction action = ROTATION[index];
            boolean eligible = switch (action) {
                case TALON_DIVE -> distance >= 7.0;
                case FEATHER_VOLLEY -> distance >= 6.0
                        && this.m_142582_(target);
                case CROSSWIND -> distance <= 16.0;
                case SUN_SCREECH -> distance <= 38.0
                        && this.m_142582_(target);
                case ROOST_RENEWAL -> this.m_21223_()
                        < this.m_21233_() * 0.72F;
                case NONE -> false;
            };
            if (!eligible) continue;
            // The cursor moves past the chosen entry, not past the start of the scan, so skipped
            // actions are tried first next time.
            rotationCursor = (index + 1) % ROTATION.length;
            return action;
        }
        return distance > 12.0 ? AttackAction.FEATHER_VOLLEY
                : AttackAction.CROSSWIND;
    }

    /**
     * Publishes the action with tick 0, clears the dive flag and cuts speed to 30% so the windup
     * starts nearly stationary, then plays the animation, a sound and a first telegraph ring.
     */
    private void startAttack(ServerLevel level, AttackAction action) {
        this.f_19804_.m_135381_(DATA_ACTION, action.id);
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
        diveHit = false;
        this.m_21561_(true);
        this.m_20256_(this.m_20184_().m_82490_(0.30));
        this.triggerAnim("action", action.animationName);
        level.m_5594_(null, this.m_20183_(),
                action == AttackAction.SUN_SCREECH
                        ? SoundEvents.f_12363_
                        : SoundEvents.f_12227_,
                SoundSource.HOSTILE, 1.6F,
                switch (action) {
                    case TALON_DIVE -> 0.62F;
                    case SUN_SCREECH -> 0.82F;
                    default -> 0.82F;
                });
        telegraph(level, action);
    }

    /**
     * Lifecycle for TALON_DIVE, with 24 windup and 24 recovery ticks: ticks 1 to 23 brake and
     * telegraph on ticks 5, 10, 15 and 20; tick 24 fires the effect; ticks 25 to 48 check for dive
     * hits; tick 48 ends the attack.
     */
    private void tickAttack(ServerLevel level, LivingEntity target) {
        AttackAction action = getAttackAction();
        int ticks = getAttackTicks() + 1;
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, ticks);
        this.m_21563_().m_24960_(target, 42.0F, 38.0F);
        // Each windup tick keeps 70% of the velocity, holding the boss nearly still while
        // telegraphing.
        if (ticks < action.windupTicks) {
            this.m_20256_(this.m_20184_().m_82490_(0.70));
            if (ticks % 5 == 0) telegraph(level, action);
        }
        // The exact equality makes the effect fire once per attack, on the last windup tick.
        if (ticks == action.windupTicks) {
            execute(level, target, action);
        }
        if (action == AttackAction.TALON_DIVE
                && ticks > action.windupTicks && !diveHit) {
            tryDiveHit(level);
        }
        // A cooldown set here is the only reset after an attack completes; attacks cancelled by
        // the arena or target checks leave the cooldown as it was.
        if (ticks >= action.totalTicks()) {
            cancelAttack();
            attackCooldown = isEnraged() ? 24 : 36;
        }
    }

    private void execute(ServerLevel level, LivingEntity target,
                         AttackAction action) {
        switch (action) {
            case TALON_DIVE -> beginDive(target);
            case FEATHER_VOLLEY -> featherVolley(level, target);
            case CROSSWIND -> crosswind(level);
            case SUN_SCREECH -> sunScreech(level, target);
            case ROOST_RENEWAL -> roostRenewal(level);
            case NONE -> { }
        }
    }

    /**
     * Aims at a point 0.8 above the target's feet and replaces the velocity with a 1.55, or
     * enraged 1.85, blocks-per-tick launch; tickAttack then detects contact.
     */
    private void beginDive(LivingEntity target) {
        Vec3 destination = target.m_20182_().m_82520_(0.0, 0.8, 0.0);
        Vec3 direction = destination.m_82546_(this.m_20182_()).m_82541_();
        this.m_20256_(direction.m_82490_(isEnraged() ? 1.85 : 1.55));
    }

    /**
     * Checks entities within 1.8 blocks of the boss's box. Unlike enemies, this filter does not
     * exempt creative or spectator players.
     */
    private void tryDiveHit(ServerLevel level) {
        List<LivingEntity> victims = level.m_6443_(
                LivingEntity.class, this.m_20191_().m_82400_(1.8),
                entity -> entity.m_6084_() && entity != this
                        && !entity.m_7307_(this));
        for (LivingEntity victim : victims) {
            victim.m_6469_(this.m_269291_().m_269333_(this), 15.0F);
            victim.m_147240_(1.45,
                    this.m_20185_() - victim.m_20185_(),
                    this.m_20189_() - victim.m_20189_());
            diveHit = true;
        }
        // A landed hit spawns a burst and turns the velocity into 35% horizontally and -25%
        // vertically, so a downward dive rebounds upward.
        if (diveHit) {
            level.m_8767_(ParticleTypes.f_123796_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 70,
                    2.2, 0.35, 2.2, 0.12);
            this.m_20256_(this.m_20184_()
                    .m_82542_(0.35, -0.25, 0.35));
        }
    }

    /**
     * Fires 14 arrows spread across a line through the boss along the yaw direction; side offsets
     * run from -2.73 to +2.73 in 0.42 steps.
     */
    private void featherVolley(ServerLevel level, LivingEntity target) {
        Vec3 origin = this.m_20182_().m_82520_(0.0, 1.1, 0.0);
        for (int index = 0; index < 14; index++) {
            double side = (index - 6.5) * 0.42;
            Arrow arrow = new Arrow(level, this);
            // Yaw is in degrees and is converted to radians. Heights cycle through 0, 0.18 and
            // 0.36 by index modulo 3.
            arrow.m_6034_(origin.f_82479_ + Math.cos(this.m_146908_()
                            * 0.017453292F) * side,
                    origin.f_82480_ + (index % 3) * 0.18,
                    origin.f_82481_ + Math.sin(this.m_146908_()
                            * 0.017453292F) * side);
            Vec3 aim = target.m_146892_().m_82546_(arrow.m_20182_());
            // Each arrow aims from its own spawn point at the target's eyes at speed 1.35 with
            // spread 7, so the fan converges. Arrows cannot be picked up.
            arrow.m_6686_(aim.f_82479_, aim.f_82480_, aim.f_82481_, 1.35F, 7.0F);
            arrow.m_36781_(4.5);
            arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
            level.m_7967_(arrow);
        }
        particleLine(level, origin, target.m_146892_(),
                ParticleTypes.f_175829_, 22);
        level.m_5594_(null, this.m_20183_(),
                SoundEvents.f_11847_, SoundSource.HOSTILE,
                1.5F, 0.72F);
    }

    /**
     * Hits every enemy within 15 blocks for 7 damage and throws them outward.
     */
    private void crosswind(ServerLevel level) {
        for (LivingEntity victim : enemies(level, 15.0)) {
            Vec3 away = victim.m_20182_().m_82546_(this.m_20182_());
            // The horizontal distance is floored at 1 so a victim directly under or over the boss
            // does not divide by zero; the push is 1.65 horizontally away plus 0.5 upward.
            double distance = Math.max(1.0, away.m_165924_());
            victim.m_6469_(this.m_269291_().m_269333_(this), 7.0F);
            victim.m_5997_(away.f_82479_ / distance * 1.65, 0.50,
                    away.f_82481_ / distance * 1.65);
            // Marks the victim so the newly pushed velocity is sent to clients.
            victim.f_19864_ = true;
        }
        // Draws 96 particles in a spiral-like band whose radius cycles from 2.0 to 12.8; every
        // third particle uses a different type.
        for (int index = 0; index < 96; index++) {
            double angle = Math.PI * 2.0 * index / 96.0;
            double radius = 2.0 + (index % 16) * 0.72;
            level.m_8767_(index % 3 == 0
                            ? ParticleTypes.f_123810_
                            : ParticleTypes.f_123796_,
                    this.m_20185_() + Math.cos(angle) * radius,
                    this.m_20186_() + 0.7 + Math.sin(index * 0.45),
                    this.m_20189_() + Math.sin(angle) * radius,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * The beam runs from 1.7 above the boss to the target's eyes. Each enemy within 34 blocks is
     * hit when its eye lies within 2.2 blocks of that segment.
     */
    private void sunScreech(ServerLevel level, LivingEntity target) {
        Vec3 start = this.m_20182_().m_82520_(0.0, 1.7, 0.0);
        Vec3 end = target.m_146892_();
        particleLine(level, start, end, ParticleTypes.f_123810_, 56);
        particleLine(level, start, end,
                ParticleTypes.f_175830_, 42);
        for (LivingEntity victim : enemies(level, 34.0)) {
            Vec3 toVictim = victim.m_146892_().m_82546_(start);
            Vec3 beam = end.m_82546_(start);
            // The projection is clamped to the segment. For example, with start (0,0,0), end
            // (10,0,0) and eye (5,2,0), t is 0.5, the distance is 2 and the eye is hit; at
            // (12,1,0), t clamps to 1 and the distance is about 2.24, a miss.
            double projection = Mth.m_14008_(
                    toVictim.m_82526_(beam) / Math.max(1.0E-3,
                            beam.m_82556_()), 0.0, 1.0);
            double distance = toVictim.m_82546_(
                    beam.m_82490_(projection)).m_82553_();
            if (distance <= 2.2) {
                victim.m_6469_(this.m_269291_().m_269104_(this, this), 12.0F);
                victim.m_7292_(new MobEffectInstance(
                        MobEffects.f_19619_, 100, 0));
            }
        }
        level.m_5594_(null, this.m_20183_(),
                SoundEvents.f_215771_, SoundSource.HOSTILE,
                1.5F, 1.45F);
    }

    /**
     * Heals 10% of maximum health, 42 at a maximum of 420, then damages and affects enemies within
     * 12 blocks.
     */
    private void roostRenewal(ServerLevel level) {
        this.m_5634_(this.m_21233_() * 0.10F);
        for (LivingEntity victim : enemies(level, 12.0)) {
            victim.m_6469_(this.m_269291_().m_269104_(this, this), 6.0F);
            victim.m_7292_(new MobEffectInstance(
                    MobEffects.f_19620_, 30, 0));
        }
        // Four rings rising 0.65 each, with radii 2.4, 4.8, 7.2 and 9.6, alternating between two
        // particle types.
        for (int ring = 1; ring <= 4; ring++) {
            ring(level, this.m_20182_().m_82520_(0.0, ring * 0.65, 0.0),
                    ring % 2 == 0 ? ParticleTypes.f_123767_
                            : ParticleTypes.f_123810_,
                    ring * 2.4, 32);
        }
        level.m_5594_(null, this.m_20183_(),
                SoundEvents.f_12513_, SoundSource.HOSTILE,
                1.4F, 0.58F);
    }

    /**
     * Living, non-allied entities other than the boss within the given radius of its box,
     * excluding creative and spectator players.
     */
    private List<LivingEntity> enemies(ServerLevel level, double radius) {
        return level.m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(radius),
                entity -> entity.m_6084_() && entity != this
                        && !entity.m_7307_(this)
                        && !(entity instanceof Player player
                                && (player.m_7500_()
                                        || player.m_5833_())));
    }

    /**
     * The ring grows with the attack tick, from 2.8 at tick 0 to 3.5 at tick 20, showing windup
     * progress.
     */
    private void telegraph(ServerLevel level, AttackAction action) {
        var particle = switch (action) {
            case TALON_DIVE -> ParticleTypes.f_123797_;
            case FEATHER_VOLLEY -> ParticleTypes.f_175829_;
            case CROSSWIND -> ParticleTypes.f_123796_;
            case SUN_SCREECH -> ParticleTypes.f_175830_;
            case ROOST_RENEWAL -> ParticleTypes.f_123767_;
            case NONE -> ParticleTypes.f_123810_;
        };
        ring(level, this.m_20182_().m_82520_(0.0, 0.8, 0.0), particle,
                2.8 + getAttackTicks() * 0.035, 28);
    }

    /**
     * Also clears the aggressive flag that startAttack set and the dive flag; attackCooldown is
     * left untouched.
     */
    private void cancelAttack() {
        this.f_19804_.m_135381_(DATA_ACTION, AttackAction.NONE.id);
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
        this.m_21561_(false);
        diveHit = false;
    }

    /**
     * Three damage types are ignored entirely, and every other hit is capped at 18, or 21 when
     * enraged, before normal processing.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_276093_(DamageTypes.f_268671_) || source.m_276093_(DamageTypes.f_268612_)
                || source.m_276093_(DamageTypes.f_268722_))
            return false;
        // Void damage sends the boss back to its arena instead of hurting it.
        if (source.m_276093_(DamageTypes.f_268724_)
                && this.m_9236_() instanceof ServerLevel level) {
            recoverToArena(level);
            return false;
        }
        return super.m_6469_(source, Math.min(amount, isEnraged() ? 21.0F : 18.0F));
    }

    /**
     * On the server this hook teleports the boss back to the arena instead of running the
     * inherited behavior; elsewhere the inherited behavior runs.
     */
    @Override
    protected void m_6088_() {
        if (this.m_9236_() instanceof ServerLevel level) {
            recoverToArena(level);
        } else {
            super.m_6088_();
        }
    }

    /**
     * Places the boss at the anchor block's centre at fixed height 79 with the current yaw, level
     * pitch and no velocity, then drops any attack.
     */
    private void recoverToArena(ServerLevel level) {
        ensureArenaAnchor(level);
        this.m_7678_(arenaAnchor.m_123341_() + 0.5,
                79.0,
                arenaAnchor.m_123343_() + 0.5,
                this.m_146908_(), 0.0F);
        this.m_20256_(Vec3.f_82478_);
        cancelAttack();
    }

    /**
     * Reports that no fall damage was taken.
     */
    @Override
    public boolean m_142535_(
            float distance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * Returning false keeps the boss from despawning however far away players are.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Boss bar visibility follows tracking, so only players currently tracking the boss see it.
     */
    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        bossEvent.m_6539_(player);
    }

    @Override
    public void m_6593_(@Nullable Component name) {
        super.m_6593_(name);
        // The null check covers calls made before the constructor has assigned the boss bar.
        if (bossEvent != null) bossEvent.m_6456_(this.m_5446_());
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12227_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12231_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_11891_;
    }

    @Override
    protected ResourceLocation m_7582_() {
        return ResourceLocation.fromNamespaceAndPath(
                "lansavik", "entities/chrysalis_sky_roc");
    }

    /**
     * Saves the cooldown, cursor, orbit phase and, if present, the anchor as a packed long; the
     * current attack is not saved.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("RocCooldown", attackCooldown);
        tag.m_128405_("RocRotation", rotationCursor);
        tag.m_128347_("RocOrbit", orbitAngle);
        if (arenaAnchor != null) {
            tag.m_128356_("RocArena", arenaAnchor.m_121878_());
        }
    }

    /**
     * Cleans up loaded values: the cooldown is floored at 0, the cursor is wrapped with floorMod
     * (-1 becomes 4, 7 becomes 2), and a missing anchor is left null for lazy recomputation.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        attackCooldown = Math.max(0, tag.m_128451_("RocCooldown"));
        rotationCursor = Math.floorMod(tag.m_128451_("RocRotation"),
                ROTATION.length);
        orbitAngle = tag.m_128459_("RocOrbit");
        arenaAnchor = tag.m_128441_("RocArena")
                ? BlockPos.m_122022_(tag.m_128454_("RocArena")) : null;
        // Because attacks are not saved, the synced attack state is reset so a reload never
        // resumes mid-attack.
        cancelAttack();
    }

    /**
     * Samples points + 1 positions including both ends, so 22 produces 23 particles evenly spaced
     * from start to end.
     */
    private static void particleLine(ServerLevel level, Vec3 start, Vec3 end,
                                      ParticleOptions particle,
                                      int points) {
        for (int index = 0; index <= points; index++) {
            Vec3 point = start.m_165921_(end, index / (double) points);
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_,
                    1, 0.01, 0.01, 0.01, 0.0);
        }
    }

    /**
     * Places points particles evenly around a horizontal circle at the centre's height; the last
     * angle stops one step short of a full turn, so no position repeats.
     */
    private static void ring(ServerLevel level, Vec3 center,
                              ParticleOptions particle,
                              double radius, int points) {
        for (int index = 0; index < points; index++) {
            double angle = Math.PI * 2.0 * index / points;
            level.m_8767_(particle,
                    center.f_82479_ + Math.cos(angle) * radius, center.f_82480_,
                    center.f_82481_ + Math.sin(angle) * radius, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Each constant carries its synced id and its windup and recovery lengths in ticks, plus the
     * string that selects its animation.
     */
    public enum AttackAction {
        NONE(0, 0, 0, "talon_dive"),
        TALON_DIVE(1, 24, 24, "talon_dive"),
        FEATHER_VOLLEY(2, 32, 18, "feather_volley"),
        CROSSWIND(3, 26, 20, "crosswind"),
        SUN_SCREECH(4, 42, 24, "sun_screech"),
        ROOST_RENEWAL(5, 54, 28, "roost_renewal");

        /**
         * Cached once so byId does not allocate a new array through values() on every lookup.
         */
        private static final AttackAction[] VALUES = values();
        public final int id;
        public final int windupTicks;
        public final int recoveryTicks;
        public final String animationName;

        AttackAction(int id, int windupTicks, int recoveryTicks,
                     String animationName) {
            this.id = id;
            this.windupTicks = windupTicks;
            this.recoveryTicks = recoveryTicks;
            this.animationName = animationName;
        }

        /**
         * Total attack length; for example ROOST_RENEWAL lasts 54 + 28 = 82 ticks.
         */
        public int totalTicks() {
            return windupTicks + recoveryTicks;
        }

        /**
         * Linear search over the six constants; unknown ids fall back to NONE.
         */
        public static AttackAction byId(int id) {
            for (AttackAction action : VALUES) {
                if (action.id == id) return action;
            }
            return NONE;
        }
    }
}
