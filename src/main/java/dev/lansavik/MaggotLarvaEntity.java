/*
 * Runs the life of a small attacking mob that belongs to a brood placed around one target entity.
 * A spawner calls configure to start it dormant and pinned to the target, or configureWild to
 * release it already active with an outward push; hatch later turns a dormant larva active. On
 * each server call, m_8119_ looks the target up by UUID and keeps a dormant larva on it via
 * updateAttachedPosition. The same call runs m_146870_ when the target is gone, the lifetime runs
 * out or m_20280_ to the target exceeds 4096. The dormant flag and brood slot are synched entity
 * data, saved and restored with the other fields, and they drive animation, targeting and damage
 * handling.
 */
package dev.lansavik;

import dev.lansavik.animation.MaggotGeoAnimationLibrary;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class MaggotLarvaEntity extends PathfinderMob implements GeoEntity {
    /**
     * Both limits are counted in lifeTicks, which m_8119_ raises once per server-side call. Hatch
     * and both configure methods reset it, so a larva can spend up to 600 calls dormant and then
     * up to 400 more active.
     */
    public static final int DORMANT_LIFETIME_TICKS = 600;
    public static final int ACTIVE_LIFETIME_TICKS = 400;

    private static final String OWNER_TAG = "Owner";
    private static final String TARGET_TAG = "Target";
    private static final String DORMANT_TAG = "Dormant";
    private static final String BROOD_INDEX_TAG = "BroodIndex";
    private static final String BROOD_SIZE_TAG = "BroodSize";
    private static final String LIFE_TICKS_TAG = "LifeTicks";
    /**
     * These three values live in synched entity data rather than plain fields, so clients receive
     * them: the animation predicate reads isDormant, and the brood slot feeds
     * updateAttachedPosition and hatch.
     */
    private static final EntityDataAccessor<Boolean> DORMANT = SynchedEntityData.m_135353_(
            MaggotLarvaEntity.class,
            EntityDataSerializers.f_135035_
    );
    private static final EntityDataAccessor<Integer> BROOD_INDEX = SynchedEntityData.m_135353_(
            MaggotLarvaEntity.class,
            EntityDataSerializers.f_135028_
    );
    private static final EntityDataAccessor<Integer> BROOD_SIZE = SynchedEntityData.m_135353_(
            MaggotLarvaEntity.class,
            EntityDataSerializers.f_135028_
    );

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    private UUID ownerUuid;
    /**
     * This is the only link to the target. resolveTarget looks it up in the server level on every
     * call, so a UUID that no longer resolves ends the larva.
     */
    private UUID targetUuid;
    private int lifeTicks;

    public MaggotLarvaEntity(EntityType<? extends MaggotLarvaEntity> type, Level level) {
        super(type, level);
        this.m_21530_();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(MaggotGeoAnimationLibrary.locomotion(
                this,
                4,
                state -> this.isDormant()
                        ? MaggotGeoAnimationLibrary.REST
                        : state.isMoving() ? MaggotGeoAnimationLibrary.CRAWL : MaggotGeoAnimationLibrary.IDLE
        ));
        controllers.add(MaggotGeoAnimationLibrary.actions(
                this,
                Map.of("bite", MaggotGeoAnimationLibrary.BITE)
        ));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    /**
     * The 2.0 on f_22281_ is only a default, because both configure methods overwrite that
     * attribute with the caller's attackDamage.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 4.0)
                .m_22268_(Attributes.f_22279_, 0.32)
                .m_22268_(Attributes.f_22281_, 2.0)
                .m_22268_(Attributes.f_22277_, 24.0);
    }

    /**
     * The target must be non-null, since its UUID is read at once. m_6710_ is not called here, so
     * attacking waits for hatch. The three flags set below are the same ones hatch clears and
     * m_7378_ restores.
     */
    public void configure(UUID owner, LivingEntity target, int broodIndex, int broodSize, double attackDamage) {
        this.ownerUuid = owner;
        this.targetUuid = target.m_20148_();
        // Clamping keeps the slot index at 0 or more and the brood size at 1 or more, which the
        // angle divisions in hatch and updateAttachedPosition rely on. For example, a broodSize of
        // 0 is stored as 1.
        this.f_19804_.m_135381_(BROOD_INDEX, Math.max(0, broodIndex));
        this.f_19804_.m_135381_(BROOD_SIZE, Math.max(1, broodSize));
        AttributeInstance damageAttribute = this.m_21051_(Attributes.f_22281_);
        if (damageAttribute != null) {
            damageAttribute.m_22100_(attackDamage);
        }
        this.setDormant(true);
        this.m_21557_(true);
        this.m_20242_(true);
        this.f_19794_ = true;
        this.lifeTicks = 0;
        // The larva is placed on the target right away rather than on the next m_8119_ call.
        this.updateAttachedPosition(target);
    }

    /**
     * Works like configure, but the larva starts awake: the flags take their active values and
     * m_6710_ gets the target at once. There is no attachment; instead the larva is launched
     * outward according to its brood slot.
     */
    public void configureWild(UUID summoner, LivingEntity target, int broodIndex, int broodSize, double attackDamage) {
        this.ownerUuid = summoner;
        this.targetUuid = target.m_20148_();
        this.f_19804_.m_135381_(BROOD_INDEX, Math.max(0, broodIndex));
        this.f_19804_.m_135381_(BROOD_SIZE, Math.max(1, broodSize));
        AttributeInstance damageAttribute = this.m_21051_(Attributes.f_22281_);
        if (damageAttribute != null) {
            damageAttribute.m_22100_(attackDamage);
        }
        this.setDormant(false);
        this.m_21557_(false);
        this.m_20242_(false);
        this.f_19794_ = false;
        this.lifeTicks = 0;
        this.m_6710_(target);
        // Each brood member gets its own direction around the circle. For example, broodIndex 1 of
        // 3 gives an angle of 2π/3 ≈ 2.094 rad and a velocity of about (-0.11, 0.24, 0.19).
        double angle = broodIndex * Math.PI * 2.0 / Math.max(1, broodSize);
        this.m_20334_(Math.cos(angle) * 0.22, 0.24, Math.sin(angle) * 0.22);
        this.f_19812_ = true;
    }

    public boolean isDormant() {
        return this.f_19804_.m_135370_(DORMANT);
    }

    public boolean isOwnedBy(UUID playerUuid) {
        return this.ownerUuid != null && this.ownerUuid.equals(playerUuid);
    }

    public boolean isAttachedTo(UUID entityUuid) {
        return this.targetUuid != null && this.targetUuid.equals(entityUuid);
    }

    public void hatch() {
        // Nothing happens off the server or once the larva is active, so a repeated call changes
        // nothing. A target that no longer resolves leads to m_146870_ instead of waking.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || !this.isDormant()) {
            return;
        }
        LivingEntity target = this.resolveTarget(serverLevel);
        if (target == null) {
            this.m_146870_();
            return;
        }
        this.setDormant(false);
        this.m_21557_(false);
        this.m_20242_(false);
        this.f_19794_ = false;
        // Resetting lifeTicks starts the ACTIVE_LIFETIME_TICKS budget at hatching, not at spawn.
        this.lifeTicks = 0;
        this.m_6710_(target);
        // BROOD_SIZE cannot be 0 here, because every write clamps it to at least 1 and its default
        // is 3. For example, slot 2 of 3 gives 4π/3 and a hop of about (-0.08, 0.16, -0.139).
        double angle = this.f_19804_.m_135370_(BROOD_INDEX) * Math.PI * 2.0
                / this.f_19804_.m_135370_(BROOD_SIZE);
        this.m_20334_(Math.cos(angle) * 0.16, 0.16, Math.sin(angle) * 0.16);
        this.f_19812_ = true;
        serverLevel.m_8767_(
                ParticleTypes.f_123759_,
                this.m_20185_(),
                this.m_20186_() + 0.1,
                this.m_20189_(),
                4,
                0.12,
                0.08,
                0.12,
                0.02
        );
    }

    @Override
    public void m_8119_() {
        // All lifecycle checks run only on the server; clients go straight to super.m_8119_().
        // When the target is missing or m_6084_ is false, the method returns before super.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            LivingEntity target = this.resolveTarget(serverLevel);
            if (target == null || !target.m_6084_()) {
                this.m_146870_();
                return;
            }
            if (this.isDormant()) {
                // Repositioning on every call makes a dormant larva follow the target's position
                // and m_146908_ value.
                this.updateAttachedPosition(target);
                // The increment comes first, so lifeTicks 599 becomes 600 and meets the limit on
                // the 600th call.
                if (++this.lifeTicks >= DORMANT_LIFETIME_TICKS) {
                    this.m_146870_();
                    return;
                }
            } else {
                // Setting the target on every call overwrites any change made elsewhere. The
                // distance test compares m_20280_ against 64² = 4096.
                this.m_6710_(target);
                if (++this.lifeTicks >= ACTIVE_LIFETIME_TICKS || this.m_20280_(target) > 64.0 * 64.0) {
                    this.m_146870_();
                    return;
                }
            }
        }
        super.m_8119_();
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The "bite" animation fires only when the inherited attack reports a hit.
        boolean hurt = super.m_7327_(target);
        if (hurt) {
            this.triggerAnim("action", "bite");
        }
        return hurt;
    }

    @Override
    public boolean m_6779_(LivingEntity candidate) {
        // Only the entity whose UUID matches targetUuid can qualify, and only while the larva is
        // active; the inherited check runs last.
        return !this.isDormant()
                && this.targetUuid != null
                && this.targetUuid.equals(candidate.m_20148_())
                && super.m_6779_(candidate);
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // A dormant larva returns true for every damage source; once it is active, the inherited
        // rule applies.
        return this.isDormant() || super.m_6673_(source);
    }

    @Override
    public boolean m_6087_() {
        // This method and m_6094_ below both return false while dormant and defer to the inherited
        // rule once the larva is active.
        return !this.isDormant() && super.m_6087_();
    }

    @Override
    public boolean m_6094_() {
        return !this.isDormant() && super.m_6094_();
    }

    @Override
    public boolean m_142535_(float distance, float damageMultiplier, DamageSource source) {
        // The result is false whatever the distance, multiplier or source.
        return false;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21642_;
    }

    @Override
    protected void m_8099_() {
        // FloatGoal at priority 1 ranks ahead of the melee goal at 2, which chases the target that
        // m_8119_ keeps resetting.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.25, true));
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12421_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12420_;
    }

    @Override
    protected ResourceLocation m_7582_() {
        return BuiltInLootTables.f_78712_;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // These defaults apply until configure, configureWild or m_7378_ replaces them; the brood
        // size of 3 matches the fallback used when loading.
        this.f_19804_.m_135372_(DORMANT, true);
        this.f_19804_.m_135372_(BROOD_INDEX, 0);
        this.f_19804_.m_135372_(BROOD_SIZE, 3);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The UUIDs are written only when set, so m_7378_ can restore null by checking whether the
        // tag is present.
        if (this.ownerUuid != null) {
            tag.m_128362_(OWNER_TAG, this.ownerUuid);
        }
        if (this.targetUuid != null) {
            tag.m_128362_(TARGET_TAG, this.targetUuid);
        }
        tag.m_128379_(DORMANT_TAG, this.isDormant());
        tag.m_128405_(BROOD_INDEX_TAG, this.f_19804_.m_135370_(BROOD_INDEX));
        tag.m_128405_(BROOD_SIZE_TAG, this.f_19804_.m_135370_(BROOD_SIZE));
        tag.m_128405_(LIFE_TICKS_TAG, this.lifeTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.ownerUuid = tag.m_128403_(OWNER_TAG) ? tag.m_128342_(OWNER_TAG) : null;
        this.targetUuid = tag.m_128403_(TARGET_TAG) ? tag.m_128342_(TARGET_TAG) : null;
        this.f_19804_.m_135381_(DORMANT, tag.m_128471_(DORMANT_TAG));
        this.f_19804_.m_135381_(BROOD_INDEX, Math.max(0, tag.m_128451_(BROOD_INDEX_TAG)));
        // A missing BroodSize tag falls back to 3, so the later divisions by brood size never see
        // 0.
        this.f_19804_.m_135381_(BROOD_SIZE, tag.m_128441_(BROOD_SIZE_TAG) ? Math.max(1, tag.m_128451_(BROOD_SIZE_TAG)) : 3);
        this.lifeTicks = Math.max(0, tag.m_128451_(LIFE_TICKS_TAG));
        // The three settings that configure and hatch set directly are rebuilt from the restored
        // dormant flag, so a loaded larva comes back in the same state.
        this.m_21557_(this.isDormant());
        this.m_20242_(this.isDormant());
        this.f_19794_ = this.isDormant();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    private void setDormant(boolean dormant) {
        this.f_19804_.m_135381_(DORMANT, dormant);
    }

    /**
     * The result is null when no UUID is stored, when the level has no such entity, or when the
     * entity is not a LivingEntity. Both callers run m_146870_ on null.
     */
    private LivingEntity resolveTarget(ServerLevel level) {
        if (this.targetUuid == null) {
            return null;
        }
        Entity entity = level.m_8791_(this.targetUuid);
        return entity instanceof LivingEntity living ? living : null;
    }

    // Spreads the brood evenly around the target's body at staggered heights.
    private void updateAttachedPosition(LivingEntity target) {
        int index = this.f_19804_.m_135370_(BROOD_INDEX);
        int broodSize = this.f_19804_.m_135370_(BROOD_SIZE);
        // The target's m_146908_ value rotates the whole ring. For example, at 90°, slot 1 of 4
        // sits at π/2 + π/2 = π.
        double angle = Math.toRadians(target.m_146908_()) + index * Math.PI * 2.0 / broodSize;
        // The radius is 0.48 times the target's m_20205_(), clamped to 0.22–1.4. For example, 0.6
        // gives 0.288 and 4.0 gives 1.4.
        double radius = Math.min(1.4, Math.max(0.22, target.m_20205_() * 0.48));
        // Heights repeat every three slots: indices 0, 1 and 2 sit at 0.28, 0.48 and 0.68 of
        // m_20206_(), and index 3 returns to 0.28.
        double verticalFraction = 0.28 + (index % 3) * 0.20;
        this.m_6034_(
                target.m_20185_() + Math.cos(angle) * radius,
                target.m_20186_() + target.m_20206_() * verticalFraction,
                target.m_20189_() + Math.sin(angle) * radius
        );
        this.m_146922_((float) Math.toDegrees(-angle));
        // Velocity is zeroed so that no motion carries over before the next reposition.
        this.m_20334_(0.0, 0.0, 0.0);
    }
}
