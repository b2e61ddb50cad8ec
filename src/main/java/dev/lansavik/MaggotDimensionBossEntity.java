/*
 * Runs a two-variant boss monster whose server side picks skills from a per-variant rotation and
 * plays each one as a windup phase followed by a recovery phase. At fixed ticks inside those
 * phases it applies damage, knockback, status effects, terrain breakage and minion summons. Each
 * m_8024_ call updates the boss bar, phase, cooldowns and target, then either advances the running
 * action through tickAttack or chooses a new one through selectNextAction and startAttack. The
 * action id, its tick count and the enraged flag are synced through entity data so clients can
 * compute animation progress. The VOID_MOLT_SOVEREIGN variant flies, stays inside an arena around
 * a lazily discovered anchor block, and teleports back to that anchor when it strays or takes
 * certain damage. Cooldowns, the rotation cursor and the anchor are written to and read from the
 * saved tag.
 */
package dev.lansavik;

import dev.lansavik.animation.MaggotGeoAnimationLibrary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Dimension boss with two variants and a telegraphed attack rotation. */
public final class MaggotDimensionBossEntity extends Monster implements GeoEntity
{
    /**
     * Holds AttackAction.id of the running skill, with 0 meaning idle. Only startAttack,
     * finishAttack and cancelAttack write it, all on the server; getAttackAction decodes it
     * through byId on either side.
     */
    private static final EntityDataAccessor<Integer> DATA_ATTACK_ACTION =
            SynchedEntityData.m_135353_(MaggotDimensionBossEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Counts ticks since the current skill started. tickAttack increments it before acting, so the
     * first tick seen after startAttack is 1. It is reset to 0 whenever the action ends or is
     * cancelled.
     */
    private static final EntityDataAccessor<Integer> DATA_ATTACK_TICKS =
            SynchedEntityData.m_135353_(MaggotDimensionBossEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Set to true once by enterSecondPhase and never set back to false in this class. The getter
     * feeds damage multipliers, cooldown lengths, minion counts and movement speeds.
     */
    private static final EntityDataAccessor<Boolean> DATA_ENRAGED =
            SynchedEntityData.m_135353_(MaggotDimensionBossEntity.class, EntityDataSerializers.f_135035_);
    /** Skill rotation order for each variant. */
    private static final AttackAction[] INFERNAL_ATTACK_ROTATION = {
            AttackAction.MANDIBLE_COMBO,
            AttackAction.ANGULAR_SLAM,
            AttackAction.BREACH_CHARGE,
            AttackAction.CORRUPTION_BARRAGE,
            AttackAction.DOMAIN_CASCADE,
            AttackAction.SWARM_CALL
    };
    /**
     * The Void rotation opens with the ranged barrage, while the Infernal one opens with the melee
     * combo. rotationCursor indexes whichever array attackRotation returns; both arrays hold the
     * same six actions, with SWARM_CALL last.
     */
    private static final AttackAction[] VOID_ATTACK_ROTATION = {
            AttackAction.CORRUPTION_BARRAGE,
            AttackAction.BREACH_CHARGE,
            AttackAction.DOMAIN_CASCADE,
            AttackAction.MANDIBLE_COMBO,
            AttackAction.ANGULAR_SLAM,
            AttackAction.SWARM_CALL
    };
    /**
     * Used in four places: the squared-distance gate in m_8024_ (625), the upper bound of
     * CORRUPTION_BARRAGE eligibility, the cap on beam length in performBarrage, and the player
     * search radius for that beam.
     */
    private static final double MAX_SKILL_RANGE = 25.0D;
    /**
     * activeMinionCount must be below this for SWARM_CALL to be eligible, and summonSwarm spawns
     * at most the remaining headroom up to this cap.
     */
    private static final int MAX_ACTIVE_MINIONS = 10;

    /** Identifiers, vitals and boss-bar colors of each variant. */
    public enum Variant
    {
        /**
         * The arguments follow the constructor order: id, max health, movement speed, attack
         * damage, armor, armor toughness, experience and bar color. Of the two variants, only
         * VOID_MOLT_SOVEREIGN makes isAerialVariant return true.
         */
        INFERNAL_BROOD_COLOSSUS(
                "infernal_brood_colossus", 280.0D, 0.245D, 12.0D, 12.0D, 5.0D, 120,
                BossEvent.BossBarColor.RED),
        VOID_MOLT_SOVEREIGN(
                "void_molt_sovereign", 320.0D, 0.255D, 11.5D, 14.0D, 6.0D, 140,
                BossEvent.BossBarColor.PURPLE);

        /**
         * Public because it is also used outside the enum, for example to build the resource path
         * in m_7582_.
         */
        public final String id;
        private final double maxHealth;
        private final double movementSpeed;
        /**
         * Besides the attribute, this base value scales the mandible, slam and charge-impact skill
         * damage through phaseDamageMultiplier.
         */
        private final double attackDamage;
        private final double armor;
        private final double armorToughness;
        /**
         * The constructor copies this into f_21364_.
         */
        private final int experience;
        private final BossEvent.BossBarColor bossColor;

        Variant(String id, double maxHealth, double movementSpeed, double attackDamage, double armor,
                double armorToughness, int experience, BossEvent.BossBarColor bossColor)
        {
            this.id = id;
            this.maxHealth = maxHealth;
            this.movementSpeed = movementSpeed;
            this.attackDamage = attackDamage;
            this.armor = armor;
            this.armorToughness = armorToughness;
            this.experience = experience;
            this.bossColor = bossColor;
        }
    }

    /** Explicit state machine: server AI decides the action, clients render matching attack frames. */
    public enum AttackAction
    {
        /**
         * NONE is the idle state and the default synced id. Both progress getters return 0 for it
         * before its ticks are ever used.
         */
        NONE(0, 1, 1),
        /**
         * The arguments are the synced id, windupTicks and recoveryTicks. For example,
         * MANDIBLE_COMBO executes at tick 18, lands its second strike at 25 and finishes at 38.
         */
        MANDIBLE_COMBO(1, 18, 20),
        ANGULAR_SLAM(2, 28, 24),
        BREACH_CHARGE(3, 24, 22),
        CORRUPTION_BARRAGE(4, 30, 30),
        DOMAIN_CASCADE(5, 34, 30),
        SWARM_CALL(6, 42, 28);

        /**
         * Cached because Java's values() returns a fresh array on every call, and byId runs on
         * each getter read.
         */
        private static final AttackAction[] VALUES = values();
        private final int id;
        private final int windupTicks;
        private final int recoveryTicks;

        AttackAction(int id, int windupTicks, int recoveryTicks)
        {
            this.id = id;
            this.windupTicks = windupTicks;
            this.recoveryTicks = recoveryTicks;
        }

        /**
         * tickAttack ends an action once its tick count reaches this sum; SWARM_CALL lasts 42 + 28
         * = 70 ticks.
         */
        public int totalTicks() { return this.windupTicks + this.recoveryTicks; }
        /**
         * Linear scan over the seven constants. Any unknown synced id decodes to NONE, so it reads
         * as idle rather than throwing.
         */
        public static AttackAction byId(int id)
        {
            for (AttackAction action : VALUES) if (action.id == id) return action;
            return NONE;
        }
    }

    /**
     * Fixed at construction. Every branch between the flying and ground behaviour compares against
     * this field.
     */
    private final Variant variant;
    /**
     * m_8024_ refreshes its progress each step. Players reach it through m_6457_ and m_6452_, and
     * its name through m_6593_.
     */
    private final ServerBossEvent bossEvent;
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /** The first skill waits briefly after spawning. */
    private int globalSkillCooldown = 36;
    /**
     * Set to 440 ticks, or 320 once enraged, when a swarm executes. m_8024_ decrements it on the
     * server, and SWARM_CALL stays ineligible while it is above 0.
     */
    private int swarmCooldown;
    /**
     * The index at which selectNextAction begins scanning. It is set to one past the chosen entry,
     * so the rotation advances even when some entries were skipped.
     */
    private int rotationCursor;
    /**
     * Only finishAttack assigns this, so a cancelled skill does not count as the previous one and
     * may be chosen again next. It is not saved to the tag.
     */
    private AttackAction previousAction = AttackAction.NONE;
    /**
     * Found lazily by discoverArenaAnchor on the first call to maintainVoidFlight or
     * recoverVoidBoss, then saved. While it is null, isInsideVoidArena accepts any live target and
     * clampToVoidArena returns its input unchanged.
     */
    @Nullable
    private BlockPos arenaAnchor;
    /**
     * An angle in radians that VoidAerialCombatGoal advances every tick it runs. It is only used
     * through cos and sin, so its unbounded growth does not matter, and it is not saved.
     */
    private double aerialOrbitAngle;

    /**
     * The variant must be known before the body can choose navigation, experience and bar color,
     * which is why it is an extra constructor argument beyond the usual type and level.
     */
    public MaggotDimensionBossEntity(EntityType<? extends MaggotDimensionBossEntity> type, Level level, Variant variant)
    {
        super(type, level);
        this.variant = variant;
        // Only the aerial variant replaces the navigation and move-control fields. The Infernal
        // variant keeps whatever the superclass installed.
        if (this.isAerialVariant()) {
            FlyingPathNavigation navigation = new FlyingPathNavigation(this, level);
            navigation.m_26440_(false);
            navigation.m_26443_(true);
            navigation.m_7008_(true);
            this.f_21344_ = navigation;
            this.f_21342_ = new FlyingMoveControl(this, 28, true);
            this.m_20242_(true);
        }
        // The experience value comes straight from the variant: 120 for Infernal and 140 for Void.
        this.f_21364_ = variant.experience;
        this.m_21530_();
        // The bar title is taken from m_5446_ here and refreshed later by m_6593_. The color comes
        // from the variant, and the overlay is NOTCHED_12.
        this.bossEvent = new ServerBossEvent(this.m_5446_(), variant.bossColor, BossEvent.BossBarOverlay.NOTCHED_12);
        this.bossEvent.m_7003_(false);
        this.bossEvent.m_7005_(true);
    }

    /**
     * Two controllers are registered. One handles locomotion and the other plays one-shot clips
     * started through triggerAnim("action", name).
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers)
    {
        // The aerial variant always shows FLY, whether or not it is moving. The ground variant
        // switches between CRAWL and IDLE based on state.isMoving().
        controllers.add(MaggotGeoAnimationLibrary.locomotion(this, 7, state ->
                this.isAerialVariant() ? MaggotGeoAnimationLibrary.FLY
                        : state.isMoving() ? MaggotGeoAnimationLibrary.CRAWL : MaggotGeoAnimationLibrary.IDLE));
        // These keys must match the clip strings chosen in startAttack and the "bite" trigger in
        // m_7327_; a name missing from this map would play nothing.
        controllers.add(MaggotGeoAnimationLibrary.actions(this, Map.of(
                "bite", MaggotGeoAnimationLibrary.BITE,
                "mandible_combo", MaggotGeoAnimationLibrary.BOSS_MANDIBLE_COMBO,
                "angular_slam", MaggotGeoAnimationLibrary.BOSS_ANGULAR_SLAM,
                "breach_charge", MaggotGeoAnimationLibrary.BOSS_BREACH_CHARGE,
                "corruption_barrage", MaggotGeoAnimationLibrary.BOSS_CORRUPTION_BARRAGE,
                "domain_cascade", MaggotGeoAnimationLibrary.BOSS_DOMAIN_CASCADE,
                "swarm_call", MaggotGeoAnimationLibrary.BOSS_SWARM_CALL)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.geoCache; }

    /**
     * Combines the variant's vitals with two fixed values, 0.86 for f_22278_ and 52 for f_22277_.
     * The only other per-variant split is f_22280_: 0.42 for Void and 0.10 for Infernal.
     */
    public static AttributeSupplier.Builder createAttributes(Variant variant)
    {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, variant.maxHealth)
                .m_22268_(Attributes.f_22279_, variant.movementSpeed)
                .m_22268_(Attributes.f_22281_, variant.attackDamage)
                .m_22268_(Attributes.f_22284_, variant.armor)
                .m_22268_(Attributes.f_22285_, variant.armorToughness)
                .m_22268_(Attributes.f_22278_, 0.86D)
                .m_22268_(Attributes.f_22280_,
                        variant == Variant.VOID_MOLT_SOVEREIGN ? 0.42D : 0.10D)
                .m_22268_(Attributes.f_22277_, 52.0D);
    }

    public Variant variant() { return this.variant; }
    /**
     * Every flying, arena and teleport branch in the class hinges on this single comparison.
     */
    public boolean isAerialVariant() { return this.variant == Variant.VOID_MOLT_SOVEREIGN; }
    /**
     * These getters read synced data rather than server-only fields, so they work the same on the
     * client for rendering.
     */
    public AttackAction getAttackAction() { return AttackAction.byId(this.f_19804_.m_135370_(DATA_ATTACK_ACTION)); }
    public int getAttackActionTicks() { return this.f_19804_.m_135370_(DATA_ATTACK_TICKS); }
    public boolean isEnraged() { return this.f_19804_.m_135370_(DATA_ENRAGED); }

    /** Windup progress from 0 to 1, smoothed with the partial tick. */
    public float getAttackWindupProgress(float partialTick)
    {
        AttackAction action = this.getAttackAction();
        if (action == AttackAction.NONE) return 0.0F;
        // For example, ANGULAR_SLAM has a 28-tick windup, so at tick 14 with a partial tick of 0.5
        // this gives 14.5 / 28 ≈ 0.52. Any tick past the windup clamps to 1.
        return net.minecraft.util.Mth.m_14036_((this.getAttackActionTicks() + partialTick) / action.windupTicks, 0.0F, 1.0F);
    }

    /** Recovery progress from 0 to 1, counted from the end of the windup. */
    public float getAttackRecoveryProgress(float partialTick)
    {
        AttackAction action = this.getAttackAction();
        if (action == AttackAction.NONE) return 0.0F;
        // For example, at ANGULAR_SLAM tick 40 this gives (40 − 28) / 24 = 0.5. During the windup
        // the numerator is negative and clamps to 0.
        return net.minecraft.util.Mth.m_14036_((this.getAttackActionTicks() + partialTick - action.windupTicks)
                        / action.recoveryTicks, 0.0F, 1.0F);
    }

    /**
     * Registers the three synced values with idle defaults. super runs first so the inherited
     * entries exist, and the getters depend on these keys being defined before any read.
     */
    @Override
    protected void m_8097_()
    {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ATTACK_ACTION, AttackAction.NONE.id);
        this.f_19804_.m_135372_(DATA_ATTACK_TICKS, 0);
        this.f_19804_.m_135372_(DATA_ENRAGED, false);
    }

    /**
     * For the aerial variant, m_20242_(true) and a zero f_19789_ are applied both before and after
     * super, so they hold on entry to super and again for the rest of the tick, even if super
     * changed them.
     */
    @Override
    public void m_8119_()
    {
        if (this.isAerialVariant()) {
            this.m_20242_(true);
            this.f_19789_ = 0.0F;
        }
        super.m_8119_();
        if (this.isAerialVariant()) {
            this.m_20242_(true);
            this.f_19789_ = 0.0F;
        }
    }

    /**
     * Paired goals share a priority: melee and aerial combat at 2, stroll and hover at 5. Each
     * goal's start check tests isAerialVariant, so for any one boss only one goal of each pair can
     * ever start.
     */
    @Override
    protected void m_8099_()
    {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new InfernalMeleeGoal());
        // Both the aerial combat goal and the idle hover goal are registered for either variant.
        // Their own checks rule them out on the ground variant.
        this.f_21345_.m_25352_(2, new VoidAerialCombatGoal());
        this.f_21345_.m_25352_(5, new InfernalStrollGoal());
        this.f_21345_.m_25352_(5, new VoidIdleHoverGoal());
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 18.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * The order of steps matters. Phase change and cooldowns are updated first, then the target is
     * validated. A running skill is advanced before any new one is considered, and a fresh skill
     * only starts once globalSkillCooldown has reached zero and the target is in range.
     */
    @Override
    protected void m_8024_()
    {
        super.m_8024_();
        // Progress is health divided by max health, for example 160 / 320 = 0.5. This runs before
        // the server check below.
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        // Everything below needs a ServerLevel, including flight upkeep, particles, damage and
        // block breaking.
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        if (this.isAerialVariant()) this.maintainVoidFlight(level);
        // The enraged check makes this a one-time switch. For the Void variant it fires at or
        // below 160 of 320 health.
        if (!this.isEnraged() && this.m_21223_() <= this.m_21233_() * 0.50F) this.enterSecondPhase(level);
        if (this.swarmCooldown > 0) this.swarmCooldown--;

        LivingEntity target = this.m_5448_();
        if (this.isAerialVariant() && isValidTarget(target) && !this.isInsideVoidArena(target)) {
            this.m_6710_(null);
            target = null;
        }
        // With no valid target, any running skill is cancelled, which also leaves the cooldown at
        // 20 or more. The cooldown keeps counting down meanwhile, so a returning player does not
        // reset it.
        if (!isValidTarget(target)) { this.cancelAttack(); if (this.globalSkillCooldown > 0) this.globalSkillCooldown--; return; }
        // While a skill runs, the cooldown is frozen and range is not rechecked. A started skill
        // therefore plays out even if the target moves beyond 25 blocks.
        if (this.getAttackAction() != AttackAction.NONE) { this.tickAttack(level, target); return; }
        if (this.globalSkillCooldown > 0) { this.globalSkillCooldown--; return; }
        // Skills only start while the target is within skill range.
        if (this.m_20280_(target) > MAX_SKILL_RANGE * MAX_SKILL_RANGE) return;

        // selectNextAction returns NONE when no skill suits the current distance. No cooldown is
        // applied in that case, so the next tick simply tries again.
        AttackAction next = this.selectNextAction(level, target);
        if (next != AttackAction.NONE) this.startAttack(level, next);
    }

    /**
     * The melee entry point is disabled while a skill is running, so regular hits and skills never
     * overlap.
     */
    @Override
    public boolean m_7327_(Entity target)
    {
        // Returning false here skips super entirely, so neither the bite clip nor the variant
        // effect can fire during a skill.
        if (this.getAttackAction() != AttackAction.NONE) return false;
        boolean hurt = super.m_7327_(target);
        if (hurt) this.triggerAnim("action", "bite");
        if (hurt && target instanceof LivingEntity living) applyVariantEffect(living, 0);
        return hurt;
    }

    /**
     * Two rules apply here. Aerial damage of type f_268724_ on a server teleports the boss home
     * and is ignored; all other damage is capped per hit.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount)
    {
        // This check only fires for the Void variant on a ServerLevel. The Infernal variant, or a
        // client, falls through to the cap below.
        if (this.isAerialVariant() && source.m_276093_(DamageTypes.f_268724_)
                && this.m_9236_() instanceof ServerLevel level) {
            this.recoverVoidBoss(level);
            return false;
        }
        // For example, a 30-point hit becomes 19, or 22 once enraged. Amounts under the cap pass
        // through unchanged.
        float capped = Math.min(amount, this.isEnraged() ? 22.0F : 19.0F);
        return super.m_6469_(source, capped);
    }

    /** Falling out of the world returns the aerial boss to its arena. */
    @Override
    protected void m_6088_()
    {
        // Only the aerial variant on a server takes the teleport path. Everything else falls
        // through to super's behaviour.
        if (this.isAerialVariant() && this.m_9236_() instanceof ServerLevel level) {
            this.recoverVoidBoss(level);
            return;
        }
        super.m_6088_();
    }

    /**
     * The player is handed to the boss event through m_6543_ after super runs. m_6452_ below is
     * the counterpart and uses m_6539_.
     */
    @Override
    public void m_6457_(ServerPlayer player)
    {
        super.m_6457_(player);
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player)
    {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    /**
     * Renaming updates the boss-event title with the result of m_5446_, so the bar follows any
     * custom name.
     */
    @Override
    public void m_6593_(@Nullable Component name)
    {
        super.m_6593_(name);
        // A final field reads as null if this method runs before the constructor assigns it; the
        // check covers any such call.
        if (this.bossEvent != null) this.bossEvent.m_6456_(this.m_5446_());
    }

    /** Dimension bosses never despawn. */
    public boolean m_6785_(double distanceToClosestPlayer) { return false; }

    /** Dimension bosses take no fall damage. */
    public boolean m_142535_(float distance, float damageMultiplier, DamageSource source) { return false; }

    /**
     * Only cooldowns, the rotation cursor and the anchor are stored. The running action lives in
     * synced data, and previousAction and the orbit angle are not persisted.
     */
    @Override
    public void m_7380_(CompoundTag tag)
    {
        super.m_7380_(tag);
        // The three coordinate keys are written only when an anchor exists, and the loader
        // restores it only when all three are present.
        if (this.arenaAnchor != null) {
            tag.m_128405_("MaggotArenaX", this.arenaAnchor.m_123341_());
            tag.m_128405_("MaggotArenaY", this.arenaAnchor.m_123342_());
            tag.m_128405_("MaggotArenaZ", this.arenaAnchor.m_123343_());
        }
        tag.m_128405_("MaggotSkillCooldown", this.globalSkillCooldown);
        tag.m_128405_("MaggotSwarmCooldown", this.swarmCooldown);
        tag.m_128405_("MaggotRotationCursor", this.rotationCursor);
    }

    /**
     * Reads the same keys that m_7380_ writes.
     */
    @Override
    public void m_7378_(CompoundTag tag)
    {
        super.m_7378_(tag);
        if (tag.m_128441_("MaggotArenaX") && tag.m_128441_("MaggotArenaY") && tag.m_128441_("MaggotArenaZ")) {
            this.arenaAnchor = new BlockPos(
                    tag.m_128451_("MaggotArenaX"), tag.m_128451_("MaggotArenaY"),
                    tag.m_128451_("MaggotArenaZ"));
        }
        // A negative stored value is raised to 0, so a cooldown never starts below zero.
        this.globalSkillCooldown = Math.max(0, tag.m_128451_("MaggotSkillCooldown"));
        this.swarmCooldown = Math.max(0, tag.m_128451_("MaggotSwarmCooldown"));
        // The stored cursor passes through Mth.m_14100_ with the current rotation's length before
        // it is used. selectNextAction also reduces it modulo that length.
        this.rotationCursor = Mth.m_14100_(tag.m_128451_("MaggotRotationCursor"), this.attackRotation().length);
    }

    /**
     * The mob type and the ambient, hurt and death sounds are all chosen by a single comparison
     * against the Infernal variant.
     */
    @Override
    public MobType m_6336_() { return this.variant == Variant.INFERNAL_BROOD_COLOSSUS ? MobType.f_21642_ : MobType.f_21640_; }
    @Override
    protected SoundEvent m_7515_() { return this.variant == Variant.INFERNAL_BROOD_COLOSSUS ? SoundEvents.f_11956_ : SoundEvents.f_11899_; }
    @Override
    protected SoundEvent m_7975_(DamageSource source) { return this.variant == Variant.INFERNAL_BROOD_COLOSSUS ? SoundEvents.f_12360_ : SoundEvents.f_12414_; }
    @Override
    protected SoundEvent m_5592_() { return this.variant == Variant.INFERNAL_BROOD_COLOSSUS ? SoundEvents.f_11913_ : SoundEvents.f_11891_; }
    /**
     * The path is built from the variant id, for example "lansavik:entities/void_molt_sovereign".
     */
    @Override
    protected ResourceLocation m_7582_() { return ResourceLocation.fromNamespaceAndPath("lansavik", "entities/" + this.variant.id); }

    /**
     * Being enraged later raises skill damage by 14%, raises the hit cap to 22, and shortens the
     * skill and swarm cooldowns. It also allows up to 6 minions per call and speeds up charges,
     * dives and orbiting.
     */
    private void enterSecondPhase(ServerLevel level)
    {
        this.f_19804_.m_135381_(DATA_ENRAGED, true);
        // This replaces the current cooldown rather than adding to it, so the next skill can
        // follow within 12 ticks.
        this.globalSkillCooldown = 12;
        this.m_5634_(12.0F);
        level.m_8767_(this.primaryParticle(), this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.55D, this.m_20189_(),
                120, 2.4D, 1.2D, 2.4D, 0.12D);
        level.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.65D, this.m_20189_(),
                72, 1.8D, 1.0D, 1.8D, 0.10D);
        level.m_5594_(null, this.m_20183_(), this.variant == Variant.INFERNAL_BROOD_COLOSSUS
                ? SoundEvents.f_12363_ : SoundEvents.f_11860_, SoundSource.HOSTILE, 1.7F,
                this.variant == Variant.INFERNAL_BROOD_COLOSSUS ? 0.52F : 0.78F);
    }

    /**
     * Scans the rotation in up to two passes, starting at rotationCursor. It returns the first
     * eligible action found, or NONE if none fits.
     */
    private AttackAction selectNextAction(ServerLevel level, LivingEntity target)
    {
        AttackAction[] rotation = this.attackRotation();
        double distance = this.m_20270_(target);
        // Void example: distance 20, previous action CORRUPTION_BARRAGE, swarm on cooldown. Pass 0
        // skips the barrage, and every other range fails at 20 blocks. Pass 1 then returns the
        // barrage if m_142582_ holds.
        for (int pass = 0; pass < 2; pass++) {
            for (int offset = 0; offset < rotation.length; offset++) {
                int index = (this.rotationCursor + offset) % rotation.length;
                AttackAction action = rotation[index];
                // First pass guarantees immediate non-repetition; second pass prevents deadlock if range allows only that skill.
                if (pass == 0 && action == this.previousAction) continue;
                if (!this.isEligible(level, target, distance, action)) continue;
                // Infernal example: cursor 0, previous MANDIBLE_COMBO, distance 7. The combo is
                // skipped, ANGULAR_SLAM at index 1 fits within 9 blocks, and the cursor becomes 2.
                this.rotationCursor = (index + 1) % rotation.length;
                return action;
            }
        }
        return AttackAction.NONE;
    }

    private AttackAction[] attackRotation()
    {
        return this.isAerialVariant() ? VOID_ATTACK_ROTATION : INFERNAL_ATTACK_ROTATION;
    }

    /**
     * Distances are in blocks from m_20270_. The ranges overlap, so at 5.2 blocks every one of the
     * six skills can qualify. Only SWARM_CALL also depends on its cooldown and a live minion
     * count.
     */
    private boolean isEligible(ServerLevel level, LivingEntity target, double distance, AttackAction action)
    {
        return switch (action) {
            case MANDIBLE_COMBO -> distance <= 5.5D;
            case ANGULAR_SLAM -> distance <= 9.0D;
            // The charge needs a gap of 5 to 18 blocks, so it is never picked against a target
            // hugging the boss.
            case BREACH_CHARGE -> distance >= 5.0D && distance <= 18.0D;
            case CORRUPTION_BARRAGE -> distance >= 4.0D && distance <= MAX_SKILL_RANGE && this.m_142582_(target);
            case DOMAIN_CASCADE -> distance <= 14.0D;
            // The minion count queries the level on each evaluation, so it reflects minions killed
            // since the last swarm.
            case SWARM_CALL -> distance <= 19.0D && this.swarmCooldown <= 0 && this.activeMinionCount(level) < MAX_ACTIVE_MINIONS;
            case NONE -> false;
        };
    }

    /**
     * Resets the synced tick count to 0, calls m_26573_ on m_21573_, sets m_21561_(true), and
     * plays the matching clip and sound. m_21561_ is set back to false only in finishAttack and
     * cancelAttack.
     */
    private void startAttack(ServerLevel level, AttackAction action)
    {
        this.f_19804_.m_135381_(DATA_ATTACK_ACTION, action.id);
        this.f_19804_.m_135381_(DATA_ATTACK_TICKS, 0);
        this.m_21573_().m_26573_();
        this.m_21561_(true);
        // These strings must match the keys registered in registerControllers. m_8024_ never
        // starts NONE, so the "bite" arm is not reached from there.
        String clip = switch (action) {
            case NONE -> "bite";
            case MANDIBLE_COMBO -> "mandible_combo";
            case ANGULAR_SLAM -> "angular_slam";
            case BREACH_CHARGE -> "breach_charge";
            case CORRUPTION_BARRAGE -> "corruption_barrage";
            case DOMAIN_CASCADE -> "domain_cascade";
            case SWARM_CALL -> "swarm_call";
        };
        this.triggerAnim("action", clip);
        SoundEvent sound = switch (action) {
            case MANDIBLE_COMBO -> SoundEvents.f_12361_;
            case ANGULAR_SLAM -> SoundEvents.f_12009_;
            case BREACH_CHARGE -> SoundEvents.f_11957_;
            case CORRUPTION_BARRAGE -> SoundEvents.f_11739_;
            case DOMAIN_CASCADE -> SoundEvents.f_12376_;
            case SWARM_CALL -> SoundEvents.f_11868_;
            case NONE -> SoundEvents.f_12419_;
        };
        level.m_5594_(null, this.m_20183_(), sound, SoundSource.HOSTILE, 1.25F,
                this.variant == Variant.INFERNAL_BROOD_COLOSSUS ? 0.62F : 0.92F);
        // The telegraph is first drawn at tick 0. Later calls come from tickAttack on tick 1 and
        // every fourth tick of the windup.
        this.emitTelegraph(level, action, 0);
    }

    /**
     * Advances a running skill by one tick. Every follow-up hit is scheduled as an offset from
     * windupTicks, and the action ends exactly at totalTicks.
     */
    private void tickAttack(ServerLevel level, LivingEntity target)
    {
        AttackAction action = this.getAttackAction();
        // The tick count is incremented before any check, so the first call after startAttack sees
        // 1 and execution lands on tick == windupTicks.
        int ticks = this.getAttackActionTicks() + 1;
        this.f_19804_.m_135381_(DATA_ATTACK_TICKS, ticks);
        this.m_21573_().m_26573_();
        this.m_21563_().m_24960_(target, 38.0F, 24.0F);
        // Only the aerial slam moves during its windup. clampToVoidArena holds the staging height
        // between anchor + 2.5 and anchor + 17, so the boss may end up less than 7 blocks above
        // the target.
        if (this.isAerialVariant() && action == AttackAction.ANGULAR_SLAM
                && ticks < action.windupTicks) {
            // During the dive windup the Void Molt climbs to a point above the target.
            Vec3 staging = this.clampToVoidArena(target.m_20182_().m_82520_(0.0D, 7.0D, 0.0D));
            this.m_21566_().m_6849_(staging.f_82479_, staging.f_82480_, staging.f_82481_, 1.15D);
        }
        // Horizontal motion is damped by 0.48 each tick, and vertical motion by 0.62 for the
        // flyer. The breach charge is exempt after its windup so the launch from performCharge
        // carries the boss. On the windup tick itself, damping runs before that launch.
        if (action != AttackAction.BREACH_CHARGE || ticks <= action.windupTicks) {
            Vec3 motion = this.m_20184_();
            this.m_20334_(motion.f_82479_ * 0.48D, motion.f_82480_
                    * (this.isAerialVariant() ? 0.62D : 1.0D), motion.f_82481_ * 0.48D);
        }
        // For example, a 30-tick barrage telegraphs on ticks 1, 4, 8, … 28.
        if (ticks < action.windupTicks && (ticks == 1 || ticks % 4 == 0)) this.emitTelegraph(level, action, ticks);
        if (ticks == action.windupTicks) this.executeAttack(level, target, action);
        // These are the follow-ups: the second mandible strike at windup + 7 (tick 25) and the
        // charge impact at windup + 6 (tick 30).
        if (action == AttackAction.MANDIBLE_COMBO && ticks == action.windupTicks + 7) this.performMandibleStrike(level, true);
        if (action == AttackAction.BREACH_CHARGE && ticks == action.windupTicks + 6) this.performChargeImpact(level);
        // The barrage fires at ticks 30, 37 and 44, counting the call from executeAttack, and each
        // shot is re-aimed at the target's current position.
        if (action == AttackAction.CORRUPTION_BARRAGE
                && (ticks == action.windupTicks + 7 || ticks == action.windupTicks + 14))
            this.performBarrage(level, target);
        if (action == AttackAction.DOMAIN_CASCADE && ticks == action.windupTicks + 9)
            this.performCascade(level, true);
        // After the windup, a small puff of the variant particle appears every seventh tick until
        // the skill finishes.
        if (ticks > action.windupTicks && ticks % 7 == 0) {
            level.m_8767_(this.primaryParticle(), this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.45D, this.m_20189_(),
                    8, 0.75D, 0.35D, 0.75D, 0.02D);
        }
        // Using >= rather than == still ends the action if the synced count ever starts above the
        // total.
        if (ticks >= action.totalTicks()) this.finishAttack(action);
    }

    /**
     * Dispatches the first hit of each skill on the windup tick. Later hits are scheduled in
     * tickAttack.
     */
    private void executeAttack(ServerLevel level, LivingEntity target, AttackAction action)
    {
        switch (action) {
            case MANDIBLE_COMBO -> this.performMandibleStrike(level, false);
            case ANGULAR_SLAM -> this.performAngularSlam(level, target);
            case BREACH_CHARGE -> this.performCharge(level, target);
            case CORRUPTION_BARRAGE -> this.performBarrage(level, target);
            case DOMAIN_CASCADE -> this.performCascade(level, false);
            // The swarm cooldown is 20 × 22 = 440 ticks, or 20 × 16 = 320 once enraged, and it
            // starts when the minions spawn, not when the action ends.
            case SWARM_CALL -> { this.summonSwarm(level, target); this.swarmCooldown = 20 * (this.isEnraged() ? 16 : 22); }
            default -> { }
        }
    }

    /**
     * Completes a skill normally and sets the next gap through the global cooldown.
     */
    private void finishAttack(AttackAction action)
    {
        // This is what stops pass 0 of selectNextAction from choosing the same skill twice in a
        // row.
        this.previousAction = action;
        this.f_19804_.m_135381_(DATA_ATTACK_ACTION, AttackAction.NONE.id);
        this.f_19804_.m_135381_(DATA_ATTACK_TICKS, 0);
        this.m_21561_(false);
        // The flyer keeps only 35% of its speed, which ends any dive or charge momentum once the
        // skill is over.
        if (this.isAerialVariant()) this.m_20256_(this.m_20184_().m_82490_(0.35D));
        // Base gap is 39 ticks, or 25 enraged, plus a random extra from f_19796_.m_188503_ with
        // bound 18 or 12.
        this.globalSkillCooldown = (this.isEnraged() ? 25 : 39) + this.f_19796_.m_188503_(this.isEnraged() ? 12 : 18);
    }

    /**
     * Called every tick while there is no valid target, so the early return keeps it cheap when
     * nothing is running.
     */
    private void cancelAttack()
    {
        if (this.getAttackAction() == AttackAction.NONE) return;
        this.f_19804_.m_135381_(DATA_ATTACK_ACTION, AttackAction.NONE.id);
        this.f_19804_.m_135381_(DATA_ATTACK_TICKS, 0);
        this.m_21561_(false);
        // Raises the cooldown to at least 20 without lowering a longer one. For example, 5 becomes
        // 20 and 30 stays 30.
        this.globalSkillCooldown = Math.max(this.globalSkillCooldown, 20);
    }

    /** Telegraphs draw a square that grows with the windup, or a line to the target for ranged skills. */
    private void emitTelegraph(ServerLevel level, AttackAction action, int ticks)
    {
        // Example: ANGULAR_SLAM at tick 14 of 28 gives progress 0.5, a half-size of 5.0, 12 points
        // per side and a vertical spread of 0.29.
        double progress = action.windupTicks == 0 ? 1.0D : Mth.m_14008_((double) ticks / action.windupTicks, 0.0D, 1.0D);
        double size = switch (action) {
            case MANDIBLE_COMBO -> 2.2D + progress * 2.0D;
            case ANGULAR_SLAM -> 2.5D + progress * 5.0D;
            case BREACH_CHARGE -> 2.0D + progress * 6.0D;
            case CORRUPTION_BARRAGE -> 3.0D + progress * 7.0D;
            case DOMAIN_CASCADE -> 3.0D + progress * 8.0D;
            case SWARM_CALL -> 2.5D + progress * 3.5D;
            case NONE -> 1.0D;
        };
        // The two ranged skills draw an 18-step line to the current m_5448_ target instead, so the
        // computed size goes unused for them. With no target, they draw no line.
        if (action == AttackAction.CORRUPTION_BARRAGE || action == AttackAction.BREACH_CHARGE) {
            LivingEntity target = this.m_5448_();
            if (target != null) {
                this.sendParticleLine(level, this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.55D, 0.0D),
                        target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.50D, 0.0D),
                        this.primaryParticle(), 18);
            }
        } else {
            this.sendParticleSquare(level, this.primaryParticle(), size,
                    8 + (int) (progress * 8.0D), 0.18D + progress * 0.22D);
        }
        // Ticks 0, 8, 16 and so on add an extra burst above the body, which includes the call from
        // startAttack.
        if (ticks % 8 == 0) {
            level.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.72D,
                    this.m_20189_(), 7, 0.55D, 0.35D, 0.55D, 0.04D);
        }
    }

    /**
     * Damages attackable players within 5.6 blocks and knocks them back. It then breaks blocks
     * along a 3-block beam ahead of the boss and plays particles and a sound. The second strike is
     * weaker but pushes harder.
     */
    private void performMandibleStrike(ServerLevel level, boolean second)
    {
        // For example, Infernal deals 12 × 1.05 = 12.6 on the first strike and 12 × 0.82 = 9.84 on
        // the second. Enraged multiplies these by 1.14, giving 14.364 for the first.
        float damage = (float) (this.variant.attackDamage * (second ? 0.82D : 1.05D) * this.phaseDamageMultiplier());
        for (Player player : this.attackablePlayers(5.6D)) {
            // The aerial variant hits every player around it. The ground variant needs a dot of at
            // least 0.05 on the first strike and −0.10 on the second, roughly 87° and 96° to each
            // side of its facing.
            if (!this.isAerialVariant() && !this.insideForwardArc(player, second ? -0.10D : 0.05D)) continue;
            if (player.m_6469_(level.m_269111_().m_269333_(this), damage)) {
                this.applyVariantEffect(player, second ? 1 : 0);
                player.m_147240_(this.isAerialVariant() ? (second ? 1.05D : 0.78D) : second ? 0.72D : 0.45D,
                        this.m_20185_() - player.m_20185_(), this.m_20189_() - player.m_20189_());
                if (this.isAerialVariant()) {
                    player.m_20256_(player.m_20184_().m_82520_(0.0D, second ? 0.32D : 0.18D, 0.0D));
                }
            }
        }
        // The beam runs from the boss to 3 blocks along its horizontal facing, 0.65 blocks up. It
        // breaks up to 7 blocks, or 10 on the second strike.
        Vec3 front = this.m_20182_().m_82549_(this.horizontalLook().m_82490_(3.0D));
        this.fractureBeamTerrain(level, this.m_20182_().m_82520_(0.0D, 0.65D, 0.0D),
                front.m_82520_(0.0D, 0.65D, 0.0D), this.isAerialVariant() ? 1.05D : 1.30D,
                this.isAerialVariant() ? 1.8F : 2.5F, second ? 10 : 7);
        level.m_8767_(this.isAerialVariant() ? ParticleTypes.f_123810_ : ParticleTypes.f_123766_,
                front.f_82479_, front.f_82480_ + this.m_20206_() * 0.42D, front.f_82481_,
                this.isAerialVariant() ? 34 : 18, this.isAerialVariant() ? 3.1D : 1.3D,
                this.isAerialVariant() ? 1.0D : 0.45D, this.isAerialVariant() ? 3.1D : 1.3D,
                this.isAerialVariant() ? 0.035D : 0.0D);
        level.m_5594_(null, this.m_20183_(), this.isAerialVariant() ? SoundEvents.f_11893_
                        : SoundEvents.f_12317_, SoundSource.HOSTILE, this.isAerialVariant() ? 1.35F : 1.15F,
                this.isAerialVariant() ? (second ? 1.22F : 0.92F) : second ? 0.68F : 0.82F);
    }

    /**
     * The aerial variant hands off entirely to the gravity dive. The ground variant strikes a
     * 7.5-block area around itself.
     */
    private void performAngularSlam(ServerLevel level, LivingEntity target)
    {
        if (this.isAerialVariant()) {
            this.performVoidGravityDive(level, target);
            return;
        }
        // Infernal damage is 12 × 0.90 = 10.8, or 12.312 enraged, with knockback 1.25 and effect
        // strength 1.
        this.hitRadius(level, 7.5D, (float) (this.variant.attackDamage * 0.90D * this.phaseDamageMultiplier()), 1.25D, 1);
        this.fractureTerrain(level, this.m_20182_(), 4.8D, 1.35D, 2.8F, this.isEnraged() ? 42 : 32, false);
        this.sendParticleSquare(level, new BlockParticleOption(ParticleTypes.f_123794_,
                this.variant == Variant.INFERNAL_BROOD_COLOSSUS ? Blocks.f_50730_.m_49966_() : Blocks.f_50259_.m_49966_()),
                7.5D, 32, 0.12D);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.35F, 0.72F);
    }

    /**
     * The dive damages players within a box around the impact point and throws them outward and
     * upward. It then fractures the ground there and launches the boss toward a point 2.8 blocks
     * above the impact.
     */
    private void performVoidGravityDive(ServerLevel level, LivingEntity target)
    {
        // The impact point is at 35% of the target's height and is clamped into the arena, so the
        // dive never leaves its 38-block radius.
        Vec3 impact = this.clampToVoidArena(
                target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.35D, 0.0D));
        Vec3 start = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.5D, 0.0D);
        this.sendParticleLine(level, start, impact, ParticleTypes.f_123789_, 42);
        this.sendParticleLine(level, start.m_82520_(0.35D, 0.0D, 0.0D),
                impact.m_82520_(0.35D, 0.0D, 0.0D), ParticleTypes.f_175830_, 30);
        // The hit box is 13 × 8 × 13 blocks centered on the impact point. Damage is a flat 10, or
        // 11.4 when enraged, and does not scale with variant attack damage.
        AABB impactArea = new AABB(impact.f_82479_ - 6.5D, impact.f_82480_ - 4.0D, impact.f_82481_ - 6.5D,
                impact.f_82479_ + 6.5D, impact.f_82480_ + 4.0D, impact.f_82481_ + 6.5D);
        for (Player player : level.m_6443_(Player.class, impactArea, MaggotDimensionBossEntity::isAttackablePlayer)) {
            if (player.m_6469_(level.m_269111_().m_269333_(this), (float) (10.0D * this.phaseDamageMultiplier()))) {
                this.applyVariantEffect(player, 2);
                Vec3 away = player.m_20182_().m_82546_(impact);
                // A player standing exactly at the impact would have no direction to normalize, so
                // the +x axis is used instead.
                if (away.m_165925_() < 0.01D) away = new Vec3(1.0D, 0.0D, 0.0D);
                Vec3 launch = new Vec3(away.f_82479_, 0.0D, away.f_82481_).m_82541_().m_82490_(0.75D)
                        .m_82520_(0.0D, 0.52D, 0.0D);
                player.m_20256_(player.m_20184_().m_82549_(launch));
            }
        }
        this.fractureTerrain(level, impact, 3.6D, 1.55D, 2.2F, this.isEnraged() ? 34 : 26, false);
        // The boss only launches when it is more than 0.1 blocks from that point, again to avoid
        // normalizing a near-zero vector. Its speed is 1.45, or 1.72 enraged.
        Vec3 dive = impact.m_82520_(0.0D, 2.8D, 0.0D).m_82546_(this.m_20182_());
        if (dive.m_82556_() > 0.01D) {
            this.m_20256_(dive.m_82541_().m_82490_(this.isEnraged() ? 1.72D : 1.45D));
            this.f_19812_ = true;
        }
        level.m_8767_(ParticleTypes.f_123810_, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                72, 4.8D, 0.80D, 4.8D, 0.09D);
        level.m_5594_(null, BlockPos.m_274446_(impact), SoundEvents.f_11860_, SoundSource.HOSTILE,
                1.45F, 1.25F);
    }

    /**
     * Sets the boss's velocity toward the target on the windup tick. The hit itself comes six
     * ticks later in performChargeImpact.
     */
    private void performCharge(ServerLevel level, LivingEntity target)
    {
        if (this.isAerialVariant()) {
            // The aerial charge aims at 65% of the target's height, clamped into the arena, at
            // speed 1.62 or 1.88 enraged.
            Vec3 destination = this.clampToVoidArena(
                    target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.65D, 0.0D));
            Vec3 direction = destination.m_82546_(this.m_20182_());
            if (direction.m_82556_() > 0.01D) {
                this.m_20256_(direction.m_82541_().m_82490_(this.isEnraged() ? 1.88D : 1.62D));
                this.f_19812_ = true;
            }
            level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5D,
                    this.m_20189_(), 58, 1.7D, 0.9D, 1.7D, 0.18D);
            return;
        }
        Vec3 direction = target.m_20182_().m_82546_(this.m_20182_());
        // The ground charge uses horizontal direction only, with a floor of 0.001 against division
        // by zero. For example, a target 3 east and 4 south gives (0.6, 0.8) × 1.48 = (0.888,
        // 1.184), plus 0.24 upward.
        double horizontal = Math.max(0.001D, Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_));
        this.m_20334_(direction.f_82479_ / horizontal * (this.isEnraged() ? 1.75D : 1.48D), 0.24D,
                direction.f_82481_ / horizontal * (this.isEnraged() ? 1.75D : 1.48D));
        this.f_19812_ = true;
        level.m_8767_(this.primaryParticle(), this.m_20185_(), this.m_20186_() + 0.35D, this.m_20189_(), 40, 1.2D, 0.25D, 1.2D, 0.16D);
    }

    /**
     * Hits within 4 blocks of wherever the charge has carried the boss. Infernal damage is 12 ×
     * 1.10 = 13.2, with knockback 1.55.
     */
    private void performChargeImpact(ServerLevel level)
    {
        this.hitRadius(level, 4.0D, (float) (this.variant.attackDamage * 1.10D * this.phaseDamageMultiplier()), 1.55D, 1);
        this.fractureTerrain(level, this.m_20182_(), this.isAerialVariant() ? 2.2D : 2.8D,
                this.isAerialVariant() ? 1.45D : 1.75D, this.isAerialVariant() ? 1.9F : 2.7F,
                this.isEnraged() ? 30 : 22, false);
        level.m_8767_(this.isAerialVariant() ? ParticleTypes.f_123789_ : ParticleTypes.f_123813_,
                this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(),
                this.isAerialVariant() ? 52 : 8,
                this.isAerialVariant() ? 2.6D : 1.0D, this.isAerialVariant() ? 1.2D : 0.3D,
                this.isAerialVariant() ? 2.6D : 1.0D, this.isAerialVariant() ? 0.08D : 0.05D);
    }

    /**
     * Fires a beam from 64% of the boss's height toward the target's middle and breaks terrain
     * along it. Any attackable player whose box center lies within 1.35 blocks of the beam takes a
     * flat 7.5 damage, or 8.55 when enraged.
     */
    private void performBarrage(ServerLevel level, LivingEntity target)
    {
        Vec3 start = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.64D, 0.0D);
        Vec3 end = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.50D, 0.0D);
        Vec3 beam = end.m_82546_(start);
        // The beam stops at 25 blocks, so a target beyond that is not reached even though its
        // direction is used.
        double length = Math.min(MAX_SKILL_RANGE, beam.m_82553_());
        // A zero-length beam returns before any particles, damage or sound.
        if (length < 0.001D) return;
        Vec3 direction = beam.m_82541_();
        Vec3 beamEnd = start.m_82549_(direction.m_82490_(length));
        this.sendParticleLine(level, start, beamEnd, this.primaryParticle(), 46);
        this.sendParticleLine(level, start.m_82520_(0.0D, 0.22D, 0.0D), beamEnd.m_82520_(0.0D, 0.22D, 0.0D),
                ParticleTypes.f_175830_, 32);
        this.fractureBeamTerrain(level, start, beamEnd, this.isAerialVariant() ? 0.72D : 0.88D,
                this.isAerialVariant() ? 1.8F : 2.4F, this.isEnraged() ? 26 : 19);
        for (Player player : this.attackablePlayers(MAX_SKILL_RANGE)) {
            // The test uses each player's box center against the segment. Players are first
            // gathered by attackablePlayers(25), so the search is box-shaped.
            if (distanceToSegment(player.m_20191_().m_82399_(), start, beamEnd) <= 1.35D
                    && player.m_6469_(level.m_269111_().m_269333_(this), (float) (7.5D * this.phaseDamageMultiplier()))) {
                this.applyVariantEffect(player, 2);
            }
        }
        level.m_5594_(null, this.m_20183_(), this.variant == Variant.INFERNAL_BROOD_COLOSSUS
                ? SoundEvents.f_11705_ : SoundEvents.f_12417_, SoundSource.HOSTILE, 1.05F,
                this.isEnraged() ? 1.18F : 0.92F);
    }

    /**
     * The inner wave (radius 6.5, 10 damage) runs at the windup. The outer wave (radius 11.5, 8
     * damage) runs nine ticks later. Both are scaled by phaseDamageMultiplier.
     */
    private void performCascade(ServerLevel level, boolean outerWave)
    {
        double radius = outerWave ? 11.5D : 6.5D;
        float damage = (float) ((outerWave ? 8.0D : 10.0D) * this.phaseDamageMultiplier());
        // hitRadius covers the whole radius, not a ring, so a player close to the boss can be hit
        // by both waves.
        this.hitRadius(level, radius, damage, outerWave ? 0.92D : 1.12D, 2);
        // Only the outer wave passes shellOnly, so its fracture skips the inner part of the
        // ellipsoid and breaks a ring of ground.
        this.fractureTerrain(level, this.m_20182_(), outerWave ? 9.5D : 5.4D, 1.15D,
                this.isAerialVariant() ? 1.8F : 2.5F, outerWave ? (this.isEnraged() ? 38 : 30)
                        : (this.isEnraged() ? 30 : 23), outerWave);
        this.sendParticleSquare(level, this.primaryParticle(), radius, outerWave ? 48 : 32, 0.38D);
        if (this.variant == Variant.INFERNAL_BROOD_COLOSSUS) {
            level.m_8767_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_() + 0.35D, this.m_20189_(),
                    outerWave ? 30 : 18, radius * 0.55D, 0.25D, radius * 0.55D, 0.02D);
        } else {
            level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 0.55D, this.m_20189_(),
                    outerWave ? 42 : 24, radius * 0.50D, 0.65D, radius * 0.50D, 0.03D);
        }
    }

    /**
     * Fractures a small shell around the boss, then spawns CINDER_MAW or RIFT_MITE minions aimed
     * at the target. It also keeps m_21530_ called on each minion and adds each one to the level.
     */
    private void summonSwarm(ServerLevel level, LivingEntity target)
    {
        this.fractureTerrain(level, this.m_20182_(), 2.8D, 0.9D, this.isAerialVariant() ? 1.6F : 2.2F,
                this.isEnraged() ? 12 : 8, true);
        // The count is recomputed here, so it reflects the current total. For example, 7 active
        // and enraged gives min(3, 6) = 3. A count above 10 makes available negative, and the loop
        // then runs zero times.
        int available = MAX_ACTIVE_MINIONS - this.activeMinionCount(level);
        int count = Math.min(available, this.isEnraged() ? 6 : 4);
        for (int index = 0; index < count; index++) {
            MaggotBiomeMonsterEntity minion = this.variant == Variant.INFERNAL_BROOD_COLOSSUS
                    ? MaggotEntities.CINDER_MAW.get().m_20615_(level)
                    : MaggotEntities.RIFT_MITE.get().m_20615_(level);
            // A null result from the factory skips that slot without trying again.
            if (minion == null) continue;
            // Ground placement alternates sides while rows advance in half steps. Index 0 goes to
            // (+3, −2), index 1 to (−3.6, −1) and index 2 to (+4.2, 0) relative to the boss.
            double side = index % 2 == 0 ? 1.0D : -1.0D;
            double row = index / 2.0D;
            if (this.isAerialVariant()) {
                // When no standing spot is found, m_146870_ is called on the unused minion and it
                // is never added.
                BlockPos safeSpawn = this.findVoidMinionSpawn(level, target, index);
                if (safeSpawn == null) { minion.m_146870_(); continue; }
                minion.m_7678_(safeSpawn.m_123341_() + 0.5D, safeSpawn.m_123342_(),
                        safeSpawn.m_123343_() + 0.5D, this.m_146908_(), 0.0F);
            } else {
                double x = this.m_20185_() + side * (3.0D + row * 1.2D);
                double z = this.m_20189_() + (row - 1.0D) * 2.0D;
                minion.m_7678_(x, this.m_20186_() + 0.30D, z, this.m_146908_(), 0.0F);
            }
            // Each minion gets the boss's current target directly rather than searching for one
            // itself.
            minion.m_6710_(target);
            minion.m_21530_();
            level.m_7967_(minion);
        }
        level.m_8767_(this.primaryParticle(), this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(),
                84, 4.2D, 0.45D, 4.2D, 0.08D);
    }

    /**
     * Only players whose m_6469_ returns true receive the effect and knockback. The knockback
     * vector runs from the player toward the boss, as m_147240_ expects its arguments.
     */
    private void hitRadius(ServerLevel level, double radius, float damage, double knockback, int effectStrength)
    {
        for (Player player : this.attackablePlayers(radius)) {
            if (player.m_6469_(level.m_269111_().m_269333_(this), damage)) {
                this.applyVariantEffect(player, effectStrength);
                player.m_147240_(knockback, this.m_20185_() - player.m_20185_(), this.m_20189_() - player.m_20189_());
            }
        }
    }

    /**
     * A bounded, griefing-aware spherical fracture that preserves unbreakable blocks and block entities.
     * A shuffled sample capped at {@code limit} blocks keeps large slams bounded.
     */
    int fractureTerrain(ServerLevel level, Vec3 center, double radius, double verticalRadius,
            float maximumHardness, int limit, boolean shellOnly)
    {
        // Non-positive sizes or a zero limit return 0 without scanning. So does
        // ForgeEventFactory.getMobGriefingEvent returning false.
        if (radius <= 0.0D || verticalRadius <= 0.0D || limit <= 0
                || !ForgeEventFactory.getMobGriefingEvent(level, this)) return 0;
        List<BlockPos> candidates = new ArrayList<>();
        BlockPos minimum = BlockPos.m_274561_(center.f_82479_ - radius, center.f_82480_ - verticalRadius,
                center.f_82481_ - radius);
        BlockPos maximum = BlockPos.m_274561_(center.f_82479_ + radius, center.f_82480_ + verticalRadius,
                center.f_82481_ + radius);
        for (BlockPos cursor : BlockPos.m_121940_(minimum, maximum)) {
            Vec3 blockCenter = Vec3.m_82512_(cursor);
            // Each block center is scaled into ellipsoid space. For example, with radius 4.8 and
            // vertical 1.35, a block 3 blocks out and 1 up gives 0.39 + 0.55 = 0.94, which is at
            // most 1 and so is included.
            double dx = (blockCenter.f_82479_ - center.f_82479_) / radius;
            double dy = (blockCenter.f_82480_ - center.f_82480_) / verticalRadius;
            double dz = (blockCenter.f_82481_ - center.f_82481_) / radius;
            double normalized = dx * dx + dy * dy + dz * dz;
            // With shellOnly, blocks whose normalized distance is below 0.48 are dropped, so only
            // the outer band breaks.
            if (normalized > 1.0D || shellOnly && normalized < 0.48D) continue;
            candidates.add(cursor.m_7949_());
        }
        return this.destroyTerrainCandidates(level, candidates, maximumHardness, limit);
    }

    /**
     * Gathers every block whose center lies within radius of the segment, a capsule shape, inside
     * a box grown around the two endpoints. It then hands them to the same destroy step as
     * fractureTerrain.
     */
    private int fractureBeamTerrain(ServerLevel level, Vec3 start, Vec3 end, double radius,
            float maximumHardness, int limit)
    {
        if (radius <= 0.0D || limit <= 0 || !ForgeEventFactory.getMobGriefingEvent(level, this)) return 0;
        // The AABB from the two endpoints is inflated by radius on every side, which bounds the
        // capsule's extent.
        AABB volume = new AABB(start, end).m_82400_(radius);
        BlockPos minimum = BlockPos.m_274561_(volume.f_82288_, volume.f_82289_, volume.f_82290_);
        BlockPos maximum = BlockPos.m_274561_(volume.f_82291_, volume.f_82292_, volume.f_82293_);
        List<BlockPos> candidates = new ArrayList<>();
        for (BlockPos cursor : BlockPos.m_121940_(minimum, maximum)) {
            // distanceToSegment measures from each block's center, so the beam's ends are rounded.
            if (distanceToSegment(Vec3.m_82512_(cursor), start, end) <= radius)
                candidates.add(cursor.m_7949_());
        }
        return this.destroyTerrainCandidates(level, candidates, maximumHardness, limit);
    }

    /**
     * Breaks up to limit blocks from the shuffled candidates, skipping protected ones, and returns
     * how many actually broke.
     */
    private int destroyTerrainCandidates(ServerLevel level, List<BlockPos> candidates,
            float maximumHardness, int limit)
    {
        // A fresh Random is seeded from the entity's generator. Without the shuffle the same
        // corner of the volume would always break first.
        Collections.shuffle(candidates, new Random(this.f_19796_.m_188505_()));
        int destroyed = 0;
        for (BlockPos position : candidates) {
            if (destroyed >= limit) break;
            BlockState state = level.m_8055_(position);
            float hardness = state.m_60800_(level, position);
            // A block is skipped when m_60795_ holds, it holds any fluid, it is in
            // BlockTags.f_13070_, or it has a block entity. It is also skipped when its hardness
            // is negative or above the limit, when the Forge destroy event refuses it, or when
            // m_46953_ fails. Skipped blocks do not count toward limit.
            if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_204336_(BlockTags.f_13070_)
                    || level.m_7702_(position) != null || hardness < 0.0F || hardness > maximumHardness
                    || !ForgeEventFactory.onEntityDestroyBlock(this, position, state)
                    || !level.m_46953_(position, false, this)) continue;
            destroyed++;
            // Dust particles are capped at the first 10 breaks so that large fractures do not
            // flood the packets.
            if (destroyed <= 10) {
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state),
                        position.m_123341_() + 0.5D, position.m_123342_() + 0.5D,
                        position.m_123343_() + 0.5D, 5, 0.32D, 0.24D, 0.32D, 0.10D);
            }
        }
        if (destroyed > 0) {
            // Volume grows with the number of blocks broken: 0.75 + 0.018n, capped at 1.35, which
            // is reached from n = 34. For example, 20 blocks give 1.11.
            level.m_5594_(null, BlockPos.m_274446_(this.m_20182_()), SoundEvents.f_12601_,
                    SoundSource.HOSTILE, Math.min(1.35F, 0.75F + destroyed * 0.018F),
                    this.isAerialVariant() ? 1.35F : 0.72F);
        }
        return destroyed;
    }

    /**
     * Strength ranges over 0, 1 and 2 and raises the effect duration, picking a harder effect at 2
     * for the Void variant.
     */
    private void applyVariantEffect(LivingEntity target, int strength)
    {
        if (this.variant == Variant.INFERNAL_BROOD_COLOSSUS) {
            // Infernal passes 4 + 2s to m_20254_, then adds f_19613_ for 20 × (4 + s) ticks. For
            // example, s = 2 gives 8 and 120 ticks with amplifier 1.
            target.m_20254_(4 + strength * 2);
            target.m_147207_(new MobEffectInstance(MobEffects.f_19613_, 20 * (4 + strength), Math.min(1, strength)), this);
        } else {
            // Void at s ≥ 2 applies f_19620_ for 80 ticks at amplifier 0. Otherwise it applies
            // f_19597_ at amplifier 1 for 40 or 60 ticks.
            target.m_147207_(new MobEffectInstance(strength >= 2 ? MobEffects.f_19620_ : MobEffects.f_19597_,
                    20 * (2 + strength), strength >= 2 ? 0 : 1), this);
            // Every Void hit also applies f_19619_ for 160 ticks, whatever the strength.
            target.m_147207_(new MobEffectInstance(MobEffects.f_19619_, 160, 0), this);
        }
    }

    /**
     * Counts every live MaggotBiomeMonsterEntity of the matching variant within 42 blocks of the
     * boss box, no matter who spawned it.
     */
    private int activeMinionCount(ServerLevel level)
    {
        MaggotBiomeMonsterEntity.Variant expected = this.variant == Variant.INFERNAL_BROOD_COLOSSUS
                ? MaggotBiomeMonsterEntity.Variant.CINDER_MAW : MaggotBiomeMonsterEntity.Variant.RIFT_MITE;
        return level.m_6443_(MaggotBiomeMonsterEntity.class, this.m_20191_().m_82400_(42.0D),
                entity -> entity.m_6084_() && entity.variant() == expected).size();
    }

    /**
     * Box-shaped search, grown by radius horizontally. Vertically it uses 0.55 × radius on the
     * ground or at least 6 for the flyer; for example, radius 5.6 gives 3.08 versus 6.
     */
    private List<Player> attackablePlayers(double radius)
    {
        // The aerial boss hovers above players, so it reaches further vertically.
        return this.m_9236_().m_6443_(Player.class, this.m_20191_().m_82377_(
                radius, this.isAerialVariant() ? Math.max(6.0D, radius * 0.80D) : radius * 0.55D, radius),
                MaggotDimensionBossEntity::isAttackablePlayer);
    }

    /**
     * A player counts only if alive, m_5833_ is false and ability flag f_35934_ is off.
     * isValidTarget repeats the same test for players.
     */
    private static boolean isAttackablePlayer(Player player)
    {
        return player.m_6084_() && !player.m_5833_() && !player.m_150110_().f_35934_;
    }

    /**
     * Compares the unit horizontal direction to the player against the boss's horizontal facing
     * using a dot product.
     */
    private boolean insideForwardArc(Player player, double minimumDot)
    {
        Vec3 toPlayer = player.m_20182_().m_82546_(this.m_20182_());
        Vec3 horizontal = new Vec3(toPlayer.f_82479_, 0.0D, toPlayer.f_82481_);
        // A player directly above or below the boss has no horizontal direction and counts as
        // inside the arc.
        if (horizontal.m_82556_() < 0.001D) return true;
        return horizontal.m_82541_().m_82526_(this.horizontalLook()) >= minimumDot;
    }

    /**
     * Projects the look vector onto the horizontal plane and normalizes it.
     */
    private Vec3 horizontalLook()
    {
        Vec3 look = this.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // A look that is straight up or down leaves nothing to normalize, so +z is used instead.
        if (horizontal.m_82556_() < 0.001D) return new Vec3(0.0D, 0.0D, 1.0D);
        return horizontal.m_82541_();
    }

    /**
     * Draws the outline of a square with side 2 × halfSize centered on the boss's feet, one
     * particle per point, each lifted by a random height up to verticalSpread.
     */
    private void sendParticleSquare(ServerLevel level, ParticleOptions particle, double halfSize,
            int pointsPerSide, double verticalSpread)
    {
        // At least 2 points per side keeps the divisor points − 1 non-zero. Because t runs 0 to 1,
        // corners are drawn twice, so 8 points per side gives 32 particles.
        int points = Math.max(2, pointsPerSide);
        for (int side = 0; side < 4; side++) {
            for (int index = 0; index < points; index++) {
                double t = (double) index / (points - 1);
                double x;
                double z;
                if (side == 0) { x = -halfSize + t * halfSize * 2.0D; z = -halfSize; }
                else if (side == 1) { x = halfSize; z = -halfSize + t * halfSize * 2.0D; }
                else if (side == 2) { x = halfSize - t * halfSize * 2.0D; z = halfSize; }
                else { x = -halfSize; z = halfSize - t * halfSize * 2.0D; }
                // The count is 1 with zero spread, so each particle lands exactly at the computed
                // point.
                level.m_8767_(particle, this.m_20185_() + x,
                        this.m_20186_() + 0.22D + this.f_19796_.m_188500_() * verticalSpread,
                        this.m_20189_() + z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
    }

    /**
     * Emits points + 1 particles, so both endpoints are included.
     */
    private static void sendParticleLine(ServerLevel level, Vec3 start, Vec3 end,
            ParticleOptions particle, int points)
    {
        for (int index = 0; index <= points; index++) {
            // A points value of 0 would divide 0 by 0; every caller passes between 18 and 46.
            double t = (double) index / points;
            Vec3 point = start.m_165921_(end, t);
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Returns the distance from a point to a segment by projecting onto it and clamping the
     * parameter t to the ends.
     */
    private static double distanceToSegment(Vec3 point, Vec3 start, Vec3 end)
    {
        Vec3 segment = end.m_82546_(start);
        double lengthSquared = segment.m_82556_();
        if (lengthSquared < 0.001D) return point.m_82554_(start);
        // For example, start (0,0,0), end (10,0,0) and point (12,1,0) give a raw t of 1.2, clamped
        // to 1. The distance is then √(4 + 1) ≈ 2.24.
        double t = Mth.m_14008_(point.m_82546_(start).m_82526_(segment) / lengthSquared, 0.0D, 1.0D);
        return point.m_82554_(start.m_82549_(segment.m_82490_(t)));
    }

    /**
     * Keeps the Void boss hovering within a height band above its arena anchor and damps its motion.
     * Leaving the arena bounds returns it to the anchor.
     */
    private void maintainVoidFlight(ServerLevel level)
    {
        this.m_20242_(true);
        this.f_19789_ = 0.0F;
        // The anchor is first set lazily from the boss's current position, so a fresh spawn treats
        // where it stands as its arena.
        if (this.arenaAnchor == null) this.arenaAnchor = this.discoverArenaAnchor(level);
        double horizontalDistanceSquared = horizontalDistanceSquared(this.m_20182_(), Vec3.m_82512_(this.arenaAnchor));
        // Too low, too high or too far from the anchor: reposition directly.
        if (this.m_20186_() < level.m_141937_() + 12.0D
                || this.m_20186_() < this.arenaAnchor.m_123342_() - 18.0D
                || this.m_20186_() > this.arenaAnchor.m_123342_() + 30.0D
                || horizontalDistanceSquared > 52.0D * 52.0D) {
            this.recoverVoidBoss(level);
            return;
        }
        Vec3 motion = this.m_20184_();
        // Within the safe zone the hover band is anchor + 2.5 to anchor + 16. For example, with an
        // anchor at y 70 the boss may range from 52 to 100 before teleporting, but is nudged back
        // toward 72.5 to 86.
        double minimumHoverY = this.arenaAnchor.m_123342_() + 2.5D;
        double maximumHoverY = this.arenaAnchor.m_123342_() + 16.0D;
        // For example, vertical speed 0.5 below the band becomes 0.5 × 0.78 + 0.09 = 0.48, clamped
        // to ±0.72. Horizontal speed keeps 98.5% each tick.
        double correction = this.m_20186_() < minimumHoverY ? 0.09D
                : this.m_20186_() > maximumHoverY ? -0.09D : 0.0D;
        this.m_20334_(motion.f_82479_ * 0.985D,
                Mth.m_14008_(motion.f_82480_ * 0.78D + correction, -0.72D, 0.72D),
                motion.f_82481_ * 0.985D);
        // A trail puff appears every sixth tick, based on f_19797_.
        if (this.f_19797_ % 6 == 0) {
            level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 0.35D, this.m_20189_(),
                    3, 1.2D, 0.18D, 1.2D, 0.01D);
        }
    }

    /**
     * Takes the top of the column at the boss's block x and z from the MOTION_BLOCKING_NO_LEAVES
     * heightmap.
     */
    private BlockPos discoverArenaAnchor(ServerLevel level)
    {
        int x = Mth.m_14107_(this.m_20185_());
        int z = Mth.m_14107_(this.m_20189_());
        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // Use the surface below the boss if it lies well inside the build height; otherwise its own position.
        if (surfaceY > level.m_141937_() + 4 && surfaceY < level.m_151558_() - 8) {
            // The surface counts only when it lies more than 4 blocks above m_141937_ and more
            // than 8 below m_151558_. A column with nothing in it would fail that test and fall
            // back to the boss's own block.
            return new BlockPos(x, surfaceY, z);
        }
        return this.m_20183_();
    }

    /**
     * Called from three places: maintainVoidFlight when out of bounds, m_6469_ for f_268724_
     * damage, and m_6088_. It discovers the anchor first if none is set.
     */
    private void recoverVoidBoss(ServerLevel level)
    {
        if (this.arenaAnchor == null) this.arenaAnchor = this.discoverArenaAnchor(level);
        Vec3 previous = this.m_20182_();
        double x = this.arenaAnchor.m_123341_() + 0.5D;
        // The target height is anchor + 5, kept between m_141937_ + 16 and m_151558_ − 12. For an
        // ordinary anchor this lands inside the hover band, so maintainVoidFlight does not
        // teleport again on the next tick.
        double y = Mth.m_14008_(this.arenaAnchor.m_123342_() + 5.0D,
                level.m_141937_() + 16.0D, level.m_151558_() - 12.0D);
        double z = this.arenaAnchor.m_123343_() + 0.5D;
        this.m_6021_(x, y, z);
        // Velocity is zeroed and m_26573_ is called on m_21573_, so no leftover dive speed or path
        // carries the boss back out.
        this.m_20256_(Vec3.f_82478_);
        this.m_21573_().m_26573_();
        level.m_8767_(ParticleTypes.f_123789_, previous.f_82479_, previous.f_82480_ + 0.5D, previous.f_82481_,
                72, 1.8D, 1.2D, 1.8D, 0.16D);
        level.m_8767_(ParticleTypes.f_123810_, x, y + 0.5D, z, 64, 1.6D, 1.0D, 1.6D, 0.08D);
        level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11852_, SoundSource.HOSTILE,
                1.4F, 0.72F);
    }

    /**
     * Target bounds are smaller than the boss's own 52-block bound.
     */
    private boolean isInsideVoidArena(@Nullable LivingEntity target)
    {
        // A null target is never inside. Without an anchor, any non-null target counts as inside.
        if (target == null || this.arenaAnchor == null) return target != null;
        Vec3 anchor = Vec3.m_82512_(this.arenaAnchor);
        // Inside means within 46 blocks horizontally, and from 11 below to 25 above the anchor's
        // y.
        return horizontalDistanceSquared(target.m_20182_(), anchor) <= 46.0D * 46.0D
                && target.m_20186_() >= this.arenaAnchor.m_123342_() - 11.0D
                && target.m_20186_() <= this.arenaAnchor.m_123342_() + 25.0D;
    }

    /**
     * Pulls a desired point into a vertical cylinder around the anchor center: radius 38, with
     * height from anchor + 2.5 to anchor + 17.
     */
    private Vec3 clampToVoidArena(Vec3 desired)
    {
        if (this.arenaAnchor == null) return desired;
        double centerX = this.arenaAnchor.m_123341_() + 0.5D;
        double centerZ = this.arenaAnchor.m_123343_() + 0.5D;
        double dx = desired.f_82479_ - centerX;
        double dz = desired.f_82481_ - centerZ;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // For example, a point 50 blocks east is scaled by 38 / 50 = 0.76 to 38 blocks east,
        // keeping its direction.
        if (horizontal > 38.0D) {
            double scale = 38.0D / horizontal;
            dx *= scale;
            dz *= scale;
        }
        // The height is clamped independently of the horizontal scaling.
        return new Vec3(centerX + dx,
                Mth.m_14008_(desired.f_82480_, this.arenaAnchor.m_123342_() + 2.5D,
                        this.arenaAnchor.m_123342_() + 17.0D),
                centerZ + dz);
    }

    /** Finds solid ground near the target (or the arena) where a minion can stand. */
    @Nullable
    private BlockPos findVoidMinionSpawn(ServerLevel level, LivingEntity target, int index)
    {
        // The search centers on the target when it is inside the arena, otherwise on the anchor
        // center, or on the boss when no anchor exists yet.
        Vec3 center = this.isInsideVoidArena(target) ? target.m_20182_()
                : this.arenaAnchor == null ? this.m_20182_() : Vec3.m_82512_(this.arenaAnchor);
        // Without an anchor, the band runs from m_141937_ + 2 up to 10 blocks above the boss. With
        // one, it runs from anchor − 12 to anchor + 20.
        int top = this.arenaAnchor == null ? Mth.m_14107_(this.m_20186_() + 10.0D)
                : this.arenaAnchor.m_123342_() + 20;
        int bottom = this.arenaAnchor == null ? level.m_141937_() + 2
                : this.arenaAnchor.m_123342_() - 12;
        for (int attempt = 0; attempt < 14; attempt++) {
            // Each attempt turns 2.399963 radians further from a start offset by index × 1.37, so
            // the minions of one swarm start their searches at different angles.
            double angle = index * 1.37D + attempt * 2.399963D;
            // The distance cycles through 2.5, 4.7, 6.9, 9.1 and 11.3 blocks over every five
            // attempts.
            double radius = 2.5D + (attempt % 5) * 2.2D;
            int x = Mth.m_14107_(center.f_82479_ + Math.cos(angle) * radius);
            int z = Mth.m_14107_(center.f_82481_ + Math.sin(angle) * radius);
            // The first column that yields a standing spot wins. After 14 failed attempts the
            // method returns null.
            BlockPos standing = findStandingPosition(level, x, z, top, bottom);
            if (standing != null) return standing;
        }
        return null;
    }

    /**
     * Scans one column from the top of the band down and returns the feet position above the first
     * floor that fits.
     */
    @Nullable
    private static BlockPos findStandingPosition(ServerLevel level, int x, int z, int top, int bottom)
    {
        // The bounds are ordered and kept inside m_141937_ + 1 and m_151558_ − 3, so a top below
        // bottom still scans correctly.
        int maximum = Math.min(level.m_151558_() - 3, Math.max(top, bottom));
        int minimum = Math.max(level.m_141937_() + 1, Math.min(top, bottom));
        for (int y = maximum; y >= minimum; y--) {
            BlockPos floor = new BlockPos(x, y, z);
            BlockState state = level.m_8055_(floor);
            BlockPos feet = floor.m_7494_();
            // The floor's top face must pass m_60783_. The feet block must pass the world-border
            // check m_61937_. Both the feet and head blocks must pass m_247087_ and hold no fluid,
            // which leaves a two-block gap.
            if (!state.m_60783_(level, floor, Direction.UP)
                    || !level.m_6857_().m_61937_(feet)
                    || !level.m_8055_(feet).m_247087_()
                    || !level.m_8055_(feet.m_7494_()).m_247087_()
                    || !level.m_6425_(feet).m_76178_()
                    || !level.m_6425_(feet.m_7494_()).m_76178_()) continue;
            // Returns the position above the floor, which is where the minion is placed.
            return feet;
        }
        return null;
    }

    /**
     * Ignores y, so it compares positions within the arena's cylinder rather than a sphere.
     */
    private static double horizontalDistanceSquared(Vec3 first, Vec3 second)
    {
        double x = first.f_82479_ - second.f_82479_;
        double z = first.f_82481_ - second.f_82481_;
        return x * x + z * z;
    }

    /**
     * Both checks must hold, so this is false for the ground variant even if its navigation were
     * replaced.
     */
    public boolean usesAerialNavigation()
    {
        return this.m_21573_() instanceof FlyingPathNavigation && this.isAerialVariant();
    }

    @Nullable
    public BlockPos arenaAnchor() { return this.arenaAnchor; }

    /**
     * Standard melee pursuit at speed modifier 1.04, limited to the ground variant by both its
     * start and continue checks.
     */
    private final class InfernalMeleeGoal extends MeleeAttackGoal
    {
        /**
         * Hits land through m_7327_, which refuses them while a skill runs.
         */
        private InfernalMeleeGoal() { super(MaggotDimensionBossEntity.this, 1.04D, true); }
        @Override
        public boolean m_8036_() { return MaggotDimensionBossEntity.this.variant != null
                && !MaggotDimensionBossEntity.this.isAerialVariant() && super.m_8036_(); }
        @Override
        public boolean m_8045_() { return !MaggotDimensionBossEntity.this.isAerialVariant()
                && super.m_8045_(); }
    }

    /**
     * Random wandering at speed 0.72, again only for the ground variant.
     */
    private final class InfernalStrollGoal extends RandomStrollGoal
    {
        private InfernalStrollGoal() { super(MaggotDimensionBossEntity.this, 0.72D); }
        @Override
        public boolean m_8036_() { return MaggotDimensionBossEntity.this.variant != null
                && !MaggotDimensionBossEntity.this.isAerialVariant() && super.m_8036_(); }
        @Override
        public boolean m_8045_() { return !MaggotDimensionBossEntity.this.isAerialVariant()
                && super.m_8045_(); }
    }

    /** Continuous aerial pursuit that stops while a telegraphed skill is running. */
    private final class VoidAerialCombatGoal extends Goal
    {
        /**
         * Claims MOVE and LOOK, so lower-priority goals that need either flag cannot run while it
         * is active.
         */
        private VoidAerialCombatGoal() { this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK)); }

        @Override
        public boolean m_8036_()
        {
            LivingEntity target = MaggotDimensionBossEntity.this.m_5448_();
            // Requires the aerial variant, no running skill, a valid target and that target inside
            // the arena. The last check means it gives up on targets m_8024_ is about to drop.
            return MaggotDimensionBossEntity.this.variant != null
                    && MaggotDimensionBossEntity.this.isAerialVariant()
                    && MaggotDimensionBossEntity.this.getAttackAction() == AttackAction.NONE
                    && MaggotDimensionBossEntity.isValidTarget(target)
                    && MaggotDimensionBossEntity.this.isInsideVoidArena(target);
        }

        /**
         * The continue check reuses the start check, so the goal stops as soon as any one
         * condition fails, for instance when a skill starts.
         */
        @Override
        public boolean m_8045_() { return this.m_8036_(); }

        @Override
        public boolean m_183429_() { return true; }

        @Override
        public void m_8037_()
        {
            LivingEntity target = MaggotDimensionBossEntity.this.m_5448_();
            if (!MaggotDimensionBossEntity.isValidTarget(target)) return;
            // At 0.078 radians per tick a full orbit takes about 80 ticks, or about 60 at 0.105
            // when enraged.
            MaggotDimensionBossEntity.this.aerialOrbitAngle += MaggotDimensionBossEntity.this.isEnraged() ? 0.105D : 0.078D;
            double distance = MaggotDimensionBossEntity.this.m_20270_(target);
            // Close range orbits the player; long range heads almost straight at the target.
            double radius = distance > 16.0D ? 2.0D : 6.4D;
            // The boss aims 3.4 blocks above the target's feet with a ±0.85 sine bob.
            // clampToVoidArena may then lower or raise that height.
            double height = target.m_20186_() + 3.4D
                    + Math.sin(MaggotDimensionBossEntity.this.f_19797_ * 0.13D) * 0.85D;
            Vec3 desired = MaggotDimensionBossEntity.this.clampToVoidArena(new Vec3(
                    target.m_20185_() + Math.cos(MaggotDimensionBossEntity.this.aerialOrbitAngle) * radius,
                    height,
                    target.m_20189_() + Math.sin(MaggotDimensionBossEntity.this.aerialOrbitAngle) * radius));
            // Move speed is 1.14, or 1.34 enraged. The look rates are 42 and 34.
            MaggotDimensionBossEntity.this.m_21566_().m_6849_(desired.f_82479_, desired.f_82480_,
                    desired.f_82481_, MaggotDimensionBossEntity.this.isEnraged() ? 1.34D : 1.14D);
            MaggotDimensionBossEntity.this.m_21563_().m_24960_(target, 42.0F, 34.0F);
        }

        /**
         * Calls m_26573_ on m_21573_ when the goal stops, so the orbit does not continue into a
         * skill.
         */
        @Override
        public void m_8041_() { MaggotDimensionBossEntity.this.m_21573_().m_26573_(); }
    }

    /**
     * Idle drifting for the flyer when it has no valid target, picking a random point around its
     * arena.
     */
    private final class VoidIdleHoverGoal extends Goal
    {
        private Vec3 destination = Vec3.f_82478_;
        private int remainingTicks;

        private VoidIdleHoverGoal() { this.m_7021_(EnumSet.of(Goal.Flag.MOVE)); }

        @Override
        public boolean m_8036_()
        {
            // Even with no target, it starts on only about one check in 24, going by the
            // m_188503_(24) == 0 test, so the boss lingers between drifts.
            return MaggotDimensionBossEntity.this.variant != null
                    && MaggotDimensionBossEntity.this.isAerialVariant()
                    && !MaggotDimensionBossEntity.isValidTarget(MaggotDimensionBossEntity.this.m_5448_())
                    && MaggotDimensionBossEntity.this.f_19796_.m_188503_(24) == 0;
        }

        /**
         * Chooses one destination per run and a time budget for reaching it.
         */
        @Override
        public void m_8056_()
        {
            Vec3 center = MaggotDimensionBossEntity.this.arenaAnchor == null ? MaggotDimensionBossEntity.this.m_20182_()
                    : Vec3.m_82512_(MaggotDimensionBossEntity.this.arenaAnchor);
            // The angle spans a full turn and the distance is 7 to 23 blocks. The height is 4 to
            // 12 above the center, and the point is then clamped into the arena.
            double angle = MaggotDimensionBossEntity.this.f_19796_.m_188500_() * 6.2831854820251465D;
            double radius = 7.0D + MaggotDimensionBossEntity.this.f_19796_.m_188500_() * 16.0D;
            this.destination = MaggotDimensionBossEntity.this.clampToVoidArena(new Vec3(
                    center.f_82479_ + Math.cos(angle) * radius,
                    center.f_82480_ + 4.0D + MaggotDimensionBossEntity.this.f_19796_.m_188500_() * 8.0D,
                    center.f_82481_ + Math.sin(angle) * radius));
            // The budget is 60 plus a random extra with bound 60, which caps the run even if the
            // point cannot be reached.
            this.remainingTicks = 60 + MaggotDimensionBossEntity.this.f_19796_.m_188503_(60);
        }

        /**
         * Stops when a valid target appears, when the budget runs out, or when the boss is within
         * 1.5 blocks of the destination.
         */
        @Override
        public boolean m_8045_()
        {
            return MaggotDimensionBossEntity.this.isAerialVariant()
                    && !MaggotDimensionBossEntity.isValidTarget(MaggotDimensionBossEntity.this.m_5448_())
                    && this.remainingTicks > 0
                    && MaggotDimensionBossEntity.this.m_20182_().m_82557_(this.destination) > 1.5D * 1.5D;
        }

        @Override
        public boolean m_183429_() { return true; }

        /**
         * Re-issues the same destination every tick at speed 0.88.
         */
        @Override
        public void m_8037_()
        {
            this.remainingTicks--;
            MaggotDimensionBossEntity.this.m_21566_().m_6849_(this.destination.f_82479_,
                    this.destination.f_82480_, this.destination.f_82481_, 0.88D);
        }
    }

    /**
     * The particle that marks this variant in telegraphs, phase effects, puffs and swarm bursts.
     */
    private ParticleOptions primaryParticle()
    {
        return this.variant == Variant.INFERNAL_BROOD_COLOSSUS ? ParticleTypes.f_123744_ : ParticleTypes.f_123789_;
    }

    /**
     * Skill damage is multiplied by this once enraged. The plain melee path through super.m_7327_
     * does not use it.
     */
    private double phaseDamageMultiplier() { return this.isEnraged() ? 1.14D : 1.0D; }

    /**
     * Any living target counts if alive. Players must also pass the same m_5833_ and f_35934_
     * checks as isAttackablePlayer.
     */
    private static boolean isValidTarget(@Nullable LivingEntity target)
    {
        return target != null && target.m_6084_()
                && (!(target instanceof Player player) || (!player.m_5833_() && !player.m_150110_().f_35934_));
    }
}
