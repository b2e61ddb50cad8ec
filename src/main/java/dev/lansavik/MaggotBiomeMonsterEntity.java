/*
 * Builds six hostile monster kinds from one class, each picked by a Variant whose stats feed
 * createAttributes, its experience value, its sounds and its loot path. The m_8024_ override
 * counts down a synced ability counter, then, while a live target exists, runs one timed ability
 * per variant, and m_7327_ adds variant effects to each landed melee hit. Every ability goes
 * through triggerAbilityAnimation, which refreshes the counter and fires a named clip on the
 * "action" controller. getAbilityAnimationProgress then turns the counter into a 0 to 1 fraction
 * for the clip.
 */
package dev.lansavik;

import dev.lansavik.animation.MaggotGeoAnimationLibrary;

import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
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
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * One entity class serves all variants, so per-variant behaviour is chosen by the switch
 * statements below rather than by subclasses.
 */
public final class MaggotBiomeMonsterEntity extends Monster implements GeoEntity
{
    /**
     * Per-variant tuning: the constructor argument order is id, max health, speed, damage, armor,
     * knockback resistance and experience.
     */
    public enum Variant
    {
        /**
         * Stats rise roughly down the list; CINDER_MAW, for example, has the most health (48),
         * damage (8.5) and armor (8), while RIFT_MITE is fastest at 0.32.
         */
        MIRE_LEECH("mire_leech", 26.0D, 0.27D, 5.0D, 2.0D, 0.05D, 8),
        CARRION_STALKER("carrion_stalker", 32.0D, 0.25D, 6.0D, 3.0D, 0.10D, 10),
        BONE_BURROWER("bone_burrower", 38.0D, 0.30D, 7.0D, 6.0D, 0.25D, 12),
        FROST_ANTLER("frost_antler", 44.0D, 0.24D, 8.0D, 7.0D, 0.30D, 14),
        CINDER_MAW("cinder_maw", 48.0D, 0.28D, 8.5D, 8.0D, 0.35D, 16),
        RIFT_MITE("rift_mite", 42.0D, 0.32D, 7.5D, 5.0D, 0.20D, 16);

        /**
         * Used as the last path segment of the m_7582_ resource location, so it must match the
         * entry named there.
         */
        public final String id;
        private final double maxHealth;
        private final double movementSpeed;
        private final double attackDamage;
        private final double armor;
        private final double knockbackResistance;
        private final int experience;

        Variant(String id, double maxHealth, double movementSpeed, double attackDamage, double armor,
                double knockbackResistance, int experience)
        {
            this.id = id;
            this.maxHealth = maxHealth;
            this.movementSpeed = movementSpeed;
            this.attackDamage = attackDamage;
            this.armor = armor;
            this.knockbackResistance = knockbackResistance;
            this.experience = experience;
        }
    }

    /**
     * Divisor for getAbilityAnimationProgress; 24 is also the largest duration any ability passes,
     * so a fresh counter reads as exactly 1.
     */
    private static final int ABILITY_ANIMATION_LENGTH = 24;
    /**
     * Synced integer counter of remaining ability-animation ticks, stored in f_19804_ so both
     * sides can read it.
     */
    private static final EntityDataAccessor<Integer> DATA_ABILITY_TICKS =
            SynchedEntityData.m_135353_(MaggotBiomeMonsterEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Fixed at construction; every switch on it lists all six constants, so a new constant needs a
     * branch in each.
     */
    private final Variant variant;
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * The variant's experience value is copied into f_21364_ here, so each kind's reward comes
     * from its enum row.
     */
    public MaggotBiomeMonsterEntity(EntityType<? extends MaggotBiomeMonsterEntity> type, Level level, Variant variant)
    {
        super(type, level);
        this.variant = variant;
        this.f_21364_ = variant.experience;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers)
    {
        // Passes 5 to the locomotion controller and shows CRAWL while moving and IDLE otherwise.
        controllers.add(MaggotGeoAnimationLibrary.locomotion(this, 5, state -> state.isMoving()
                ? MaggotGeoAnimationLibrary.CRAWL
                : MaggotGeoAnimationLibrary.IDLE));
        // The map keys are the exact names later passed to triggerAnim("action", ...); renaming
        // one side without the other leaves that clip unplayed.
        controllers.add(MaggotGeoAnimationLibrary.actions(this, Map.of(
                "bite", MaggotGeoAnimationLibrary.BITE,
                "ability_pulse", MaggotGeoAnimationLibrary.ABILITY_PULSE,
                "ability_dash", MaggotGeoAnimationLibrary.ABILITY_DASH,
                "ability_burst", MaggotGeoAnimationLibrary.ABILITY_BURST,
                "ability_blink", MaggotGeoAnimationLibrary.ABILITY_BLINK)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache()
    {
        return this.geoCache;
    }

    public Variant variant()
    {
        return this.variant;
    }

    public int getAbilityAnimationTicks()
    {
        return this.f_19804_.m_135370_(DATA_ABILITY_TICKS);
    }

    public float getAbilityAnimationProgress(float partialTick)
    {
        // Subtracting partialTick smooths the countdown between updates: with 18 ticks left and
        // partialTick 0.5 the result is 17.5 / 24 ≈ 0.73, and a counter of 0 gives a negative
        // value that the 0 and 1 bounds hold at 0.
        return Mth.m_14036_((this.getAbilityAnimationTicks() - partialTick) / ABILITY_ANIMATION_LENGTH, 0.0F, 1.0F);
    }

    public static AttributeSupplier.Builder createAttributes(Variant variant)
    {
        // Starts from Monster.m_33035_() and overwrites five attributes from the variant in field
        // order, then sets f_22277_ to 32 for all variants alike.
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, variant.maxHealth)
                .m_22268_(Attributes.f_22279_, variant.movementSpeed).m_22268_(Attributes.f_22281_, variant.attackDamage)
                .m_22268_(Attributes.f_22284_, variant.armor).m_22268_(Attributes.f_22278_, variant.knockbackResistance)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    @Override
    protected void m_8099_()
    {
        // Lower numbers take precedence: floating comes first, then the melee goal, with wandering
        // and looking goals only after them.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.08D, true));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.86D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        // The second selector f_21346_ prefers the entity that hurt this one over the nearest
        // player.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void m_8097_()
    {
        super.m_8097_();
        // Registers the counter's starting value of 0 after the parent's data, so
        // getAbilityAnimationTicks has something to read from the start.
        this.f_19804_.m_135372_(DATA_ABILITY_TICKS, 0);
    }

    @Override
    protected void m_8024_()
    {
        super.m_8024_();
        // The countdown runs before the target check, so the animation counter keeps falling even
        // when there is no target.
        int abilityTicks = this.getAbilityAnimationTicks();
        if (abilityTicks > 0)
        {
            this.f_19804_.m_135381_(DATA_ABILITY_TICKS, abilityTicks - 1);
        }
        // No target, or one failing m_6084_, ends the call here, so no variant ability fires.
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_())
        {
            return;
        }

        // Each branch gates its ability on f_19797_ being a multiple of its own period (80, 120,
        // 90, 140, 105 or 115) plus a bound on m_20280_(target).
        switch (this.variant)
        {
            case MIRE_LEECH -> {
                // Unlike the others, MIRE_LEECH checks m_20070_() instead of the target, then
                // calls m_5634_(1.0F) and emits 14 particles with a 0.35 spread.
                if (this.f_19797_ % 80 == 0 && this.m_20070_())
                {
                    this.m_5634_(1.0F);
                    this.triggerAbilityAnimation(14);
                    this.emitAbilityParticles(ParticleTypes.f_123795_, 14, 0.35D);
                }
            }
            case CARRION_STALKER -> {
                if (this.f_19797_ % 120 == 0 && this.m_20280_(target) <= 49.0D)
                {
                    this.sporePulse();
                }
            }
            case BONE_BURROWER -> {
                // Both bounds are strict, so a value of exactly 9 or 144 skips the dash; the
                // two-sided window keeps it from firing either very close or very far.
                if (this.f_19797_ % 90 == 0 && this.m_20280_(target) > 9.0D && this.m_20280_(target) < 144.0D)
                {
                    this.burrowDash(target);
                }
            }
            case FROST_ANTLER -> {
                if (this.f_19797_ % 140 == 0 && this.m_20280_(target) <= 49.0D)
                {
                    this.frostPulse();
                }
            }
            case CINDER_MAW -> {
                if (this.f_19797_ % 105 == 0 && this.m_20280_(target) <= 64.0D)
                {
                    this.cinderBurst();
                }
            }
            case RIFT_MITE -> {
                // Same two-sided pattern as the dash, with the window widened to 12 to 196
                // (exclusive).
                if (this.f_19797_ % 115 == 0 && this.m_20280_(target) > 12.0D && this.m_20280_(target) < 196.0D)
                {
                    this.riftBlink(target);
                }
            }
        }
    }

    @Override
    public boolean m_7327_(Entity target)
    {
        boolean hurt = super.m_7327_(target);
        // Variant effects and the bite clip only run when the parent call reports a hit and the
        // target is a LivingEntity; other entities just get the parent result.
        if (hurt && target instanceof LivingEntity living)
        {
            this.triggerAnim("action", "bite");
            switch (this.variant)
            {
                case MIRE_LEECH -> {
                    this.m_5634_(2.0F);
                    living.m_147207_(new MobEffectInstance(MobEffects.f_19612_, 100, 0), this);
                }
                case CARRION_STALKER -> living.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 100, 0), this);
                case BONE_BURROWER -> living.m_147207_(new MobEffectInstance(MobEffects.f_19613_, 80, 0), this);
                case FROST_ANTLER -> {
                    // Takes the larger of the current m_146888_ value and m_146891_ plus 50, so a
                    // repeated hit never lowers a value that is already higher.
                    living.m_146917_(Math.max(living.m_146888_(), living.m_146891_() + 50));
                    living.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 80, 1), this);
                }
                case CINDER_MAW -> {
                    living.m_20254_(4);
                    living.m_147207_(new MobEffectInstance(MobEffects.f_19613_, 80, 0), this);
                }
                case RIFT_MITE -> {
                    living.m_147207_(new MobEffectInstance(MobEffects.f_19620_, 40, 0), this);
                    living.m_147207_(new MobEffectInstance(MobEffects.f_19619_, 120, 0), this);
                }
            }
            // Always true at this point, since this branch is entered only when hurt is true.
            return true;
        }
        return hurt;
    }

    @Override
    public boolean m_6040_()
    {
        return true;
    }

    @Override
    public MobType m_6336_()
    {
        return MobType.f_21642_;
    }

    /**
     * Ambient, hurt and death sounds each come from a per-variant switch; m_7975_ ignores its
     * DamageSource, so every hit gives the same sound for a given variant.
     */
    @Override
    protected SoundEvent m_7515_()
    {
        return switch (this.variant)
        {
            case MIRE_LEECH -> SoundEvents.f_12470_;
            case CARRION_STALKER -> SoundEvents.f_12432_;
            case BONE_BURROWER -> SoundEvents.f_12419_;
            case FROST_ANTLER -> SoundEvents.f_144163_;
            case CINDER_MAW -> SoundEvents.f_12458_;
            case RIFT_MITE -> SoundEvents.f_11853_;
        };
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source)
    {
        return switch (this.variant)
        {
            case MIRE_LEECH -> SoundEvents.f_12468_;
            case CARRION_STALKER -> SoundEvents.f_12434_;
            case BONE_BURROWER -> SoundEvents.f_12534_;
            case FROST_ANTLER -> SoundEvents.f_144166_;
            case CINDER_MAW -> SoundEvents.f_12109_;
            case RIFT_MITE -> SoundEvents.f_11855_;
        };
    }

    @Override
    protected SoundEvent m_5592_()
    {
        return switch (this.variant)
        {
            case MIRE_LEECH -> SoundEvents.f_12467_;
            case CARRION_STALKER -> SoundEvents.f_12433_;
            case BONE_BURROWER -> SoundEvents.f_12424_;
            case FROST_ANTLER -> SoundEvents.f_144164_;
            case CINDER_MAW -> SoundEvents.f_12108_;
            case RIFT_MITE -> SoundEvents.f_11854_;
        };
    }

    /**
     * For RIFT_MITE this yields "lansavik:entities/rift_mite".
     */
    @Override
    protected ResourceLocation m_7582_()
    {
        return ResourceLocation.fromNamespaceAndPath("lansavik", "entities/" + this.variant.id);
    }

    /**
     * Forge's spawn packet is used so the entity is spawned on the client through the Forge
     * network hooks.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_()
    {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Runs only on a ServerLevel; it applies two effects to each player found by
     * nearbyPlayers(6.0), then sends 32 particles and plays a sound at pitch 0.72.
     */
    private void sporePulse()
    {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel))
        {
            return;
        }
        this.triggerAbilityAnimation(24);
        for (Player player : this.nearbyPlayers(6.0D))
        {
            player.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 100, 0), this);
            player.m_147207_(new MobEffectInstance(MobEffects.f_19604_, 60, 0), this);
        }
        serverLevel.m_8767_(ParticleTypes.f_175833_, this.m_20185_(), this.m_20186_() + 0.8D, this.m_20189_(),
                32, 2.0D, 0.8D, 2.0D, 0.02D);
        this.playAbilitySound(SoundEvents.f_12130_, 0.72F);
    }

    /**
     * Only the particle step needs a ServerLevel; the counter, the motion change and the sound run
     * on any level.
     */
    private void burrowDash(LivingEntity target)
    {
        this.triggerAbilityAnimation(18);
        Vec3 direction = target.m_20182_().m_82546_(this.m_20182_());
        // The 0.001 floor keeps the division finite when the target sits straight above or below,
        // which would give a horizontal length of 0.
        double horizontalLength = Math.max(0.001D, Math.sqrt(direction.f_82479_ * direction.f_82479_
                + direction.f_82481_ * direction.f_82481_));
        // Normalises the horizontal direction to length 1.05 and adds a fixed 0.24 lift; for a
        // direction of (3, y, 4) the length is 5, giving a motion of (0.63, 0.24, 0.84).
        this.m_20334_(direction.f_82479_ / horizontalLength * 1.05D, 0.24D, direction.f_82481_ / horizontalLength * 1.05D);
        this.f_19812_ = true;
        if (this.m_9236_() instanceof ServerLevel serverLevel)
        {
            serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_49993_.m_49966_()),
                    this.m_20185_(), this.m_20186_() + 0.15D, this.m_20189_(), 26, 0.75D, 0.15D, 0.75D, 0.12D);
        }
        this.playAbilitySound(SoundEvents.f_144206_, 0.62F);
    }

    private void frostPulse()
    {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel))
        {
            return;
        }
        this.triggerAbilityAnimation(24);
        for (Player player : this.nearbyPlayers(6.0D))
        {
            // Same larger-of rule as the FROST_ANTLER bite, but with 80 added, and the effect that
            // follows is stronger (amplifier 2) and longer (120).
            player.m_146917_(Math.max(player.m_146888_(), player.m_146891_() + 80));
            player.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 120, 2), this);
        }
        serverLevel.m_8767_(ParticleTypes.f_175821_, this.m_20185_(), this.m_20186_() + 0.8D, this.m_20189_(),
                38, 2.2D, 0.7D, 2.2D, 0.035D);
        this.playAbilitySound(SoundEvents.f_11983_, 0.58F);
    }

    private void cinderBurst()
    {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel))
        {
            return;
        }
        this.triggerAbilityAnimation(24);
        // Uses a wider radius (7) than the other pulses; burning and knockback apply only to
        // players for whom m_6469_ returned true.
        for (Player player : this.nearbyPlayers(7.0D))
        {
            if (player.m_6469_(serverLevel.m_269111_().m_269333_(this), 5.0F))
            {
                player.m_20254_(5);
                // The offset runs from the player toward this entity, as m_147240_ receives it.
                player.m_147240_(0.85D, this.m_20185_() - player.m_20185_(), this.m_20189_() - player.m_20189_());
            }
        }
        // Ring of flame particles at three alternating radii.
        for (int point = 0; point < 48; point++)
        {
            // 48 points give an angle step of 2π/48, which is 7.5 degrees.
            double angle = Math.PI * 2.0D * point / 48.0D;
            // point % 3 cycles the radius through 1.0, 1.72 and 2.44.
            double radius = 1.0D + (point % 3) * 0.72D;
            // Every fourth point (12 of the 48) uses f_123756_ and the rest use f_123744_.
            serverLevel.m_8767_(point % 4 == 0 ? ParticleTypes.f_123756_ : ParticleTypes.f_123744_,
                    this.m_20185_() + Math.cos(angle) * radius, this.m_20186_() + 0.25D, this.m_20189_() + Math.sin(angle) * radius,
                    1, 0.0D, 0.03D, 0.0D, 0.0D);
        }
        this.playAbilitySound(SoundEvents.f_11705_, 0.68F);
    }

    private void riftBlink(LivingEntity target)
    {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel))
        {
            return;
        }
        // The counter and clip are started before any spot is tried, so they play even when all
        // ten attempts fail and the entity stays put.
        this.triggerAbilityAnimation(20);
        double oldX = this.m_20185_();
        // The departure spot is saved at mid-height before moving, so the first particle burst
        // appears where the entity was.
        double oldY = this.m_20186_() + this.m_20206_() * 0.5D;
        double oldZ = this.m_20189_();
        // Try random spots around the target until one has free space.
        for (int attempt = 0; attempt < 10; attempt++)
        {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
            // Distance lies in [2.2, 4.4) from the target, at the target's own y.
            double distance = 2.2D + this.f_19796_.m_188500_() * 2.2D;
            double x = target.m_20185_() + Math.cos(angle) * distance;
            double y = target.m_20186_();
            double z = target.m_20189_() + Math.sin(angle) * distance;
            // Tests this entity's own box shifted by the same offset the move would apply, so the
            // check matches the final position.
            AABB moved = this.m_20191_().m_82386_(x - this.m_20185_(), y - this.m_20186_(), z - this.m_20189_());
            if (!serverLevel.m_45756_(this, moved))
            {
                continue;
            }
            // Before teleporting, m_21573_().m_26573_() is called and the motion is then set to
            // Vec3.f_82478_, so no earlier movement carries over to the new spot.
            this.m_21573_().m_26573_();
            this.m_6021_(x, y, z);
            this.m_20256_(Vec3.f_82478_);
            serverLevel.m_8767_(ParticleTypes.f_123789_, oldX, oldY, oldZ, 32, 0.45D, 0.35D, 0.45D, 0.08D);
            serverLevel.m_8767_(ParticleTypes.f_123760_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5D,
                    this.m_20189_(), 28, 0.4D, 0.3D, 0.4D, 0.2D);
            this.playAbilitySound(SoundEvents.f_11852_, 1.28F);
            return;
        }
    }

    private List<Player> nearbyPlayers(double radius)
    {
        // The search box grows by radius horizontally but only by 2 vertically, whatever the
        // radius.
        AABB area = this.m_20191_().m_82377_(radius, 2.0D, radius);
        // Skips players failing m_6084_, those for whom m_5833_() is true, and those whose
        // m_150110_().f_35934_ flag is set.
        return this.m_9236_().m_6443_(Player.class, area,
                player -> player.m_6084_() && !player.m_5833_() && !player.m_150110_().f_35934_);
    }

    private void emitAbilityParticles(ParticleOptions particle, int count, double spread)
    {
        if (this.m_9236_() instanceof ServerLevel serverLevel)
        {
            // Places the burst at 0.55 of m_20206_ above the base, with the same spread on all
            // three axes.
            serverLevel.m_8767_(particle, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.55D,
                    this.m_20189_(), count, spread, spread, spread, 0.03D);
        }
    }

    private void playAbilitySound(SoundEvent sound, float pitch)
    {
        // The pitch is bounded to 0.5 to 2.0; all current callers pass 0.58 to 1.28, so they sit
        // inside those bounds.
        this.m_9236_().m_5594_(null, this.m_20183_(), sound, SoundSource.HOSTILE, 0.85F, Mth.m_14036_(pitch, 0.5F, 2.0F));
    }

    private void triggerAbilityAnimation(int ticks)
    {
        // Keeps the larger of the current and requested counts, so a shorter ability cannot cut
        // off a longer one: with 20 left, a request of 14 leaves 20.
        this.f_19804_.m_135381_(DATA_ABILITY_TICKS, Math.max(this.getAbilityAnimationTicks(), ticks));
        // MIRE_LEECH, CARRION_STALKER and FROST_ANTLER share the "ability_pulse" clip; each name
        // must match a key in the actions map set up in registerControllers.
        this.triggerAnim("action", switch (this.variant)
        {
            case MIRE_LEECH, CARRION_STALKER, FROST_ANTLER -> "ability_pulse";
            case BONE_BURROWER -> "ability_dash";
            case CINDER_MAW -> "ability_burst";
            case RIFT_MITE -> "ability_blink";
        });
    }
}
