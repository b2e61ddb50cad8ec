/*
 * Tameable, GeckoLib-animated mob that hatches as an owned youngster, fights alongside its owner
 * and stays near them. hatchFor tames it and gives it a negative age. On each server tick, m_8107_
 * compares the cached lastBabyState with m_6162_ to swap attack damage and fully heal on growing
 * up. Every 20 ticks, teleportBackToOwner moves it to a checked spot near an owner who has gone
 * far away. Owner interaction either heals it with food or toggles its sitting state, and
 * recallByRein places it just behind the owner.
 */
package dev.lansavik;

import dev.lansavik.animation.MaggotGeoAnimationLibrary;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class MaggotCompanionEntity extends TamableAnimal implements GeoEntity {
    public static final double WILD_REFERENCE_DAMAGE = 10.0D;
    public static final double ADULT_ATTACK_DAMAGE = 9.0D;
    public static final double HATCHLING_ATTACK_DAMAGE = 3.15D;
    /**
     * -12000 ticks, ten minutes at 20 ticks per second, before the hatchling grows up.
     */
    public static final int HATCHLING_AGE_TICKS = -20 * 60 * 10;
    public static final double OWNER_TELEPORT_DISTANCE = 28.0D;
    private static final int TELEPORT_CHECK_INTERVAL = 20;
    private static final int TELEPORT_ATTEMPTS = 18;
    private static final String LAST_BABY_STATE_TAG = "LastBabyState";
    public static final float ROTTEN_FLESH_HEALING = 10.0F;
    public static final float BROOD_FEAST_HEALING = 18.0F;
    /**
     * Last seen value of m_6162_, so m_8107_ reacts once per change rather than every tick; it
     * starts true to match hatchFor.
     */
    private boolean lastBabyState = true;
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public MaggotCompanionEntity(EntityType<? extends MaggotCompanionEntity> type, Level level) {
        super(type, level);
        this.m_21530_();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The rest animation wins over movement whenever m_21827_ is true, which is the state the
        // owner toggles in m_6071_; otherwise moving picks crawl and standing still picks idle.
        controllers.add(MaggotGeoAnimationLibrary.locomotion(this, 5, state -> this.m_21827_()
                ? MaggotGeoAnimationLibrary.REST
                : state.isMoving()
                ? MaggotGeoAnimationLibrary.CRAWL
                : MaggotGeoAnimationLibrary.IDLE));
        // The "bite" key is the one m_7327_ triggers on a successful hit.
        controllers.add(MaggotGeoAnimationLibrary.actions(this, Map.of(
                "bite", MaggotGeoAnimationLibrary.BITE
        )));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    /**
     * The base attack damage is the adult value; updateAttackDamage replaces it for hatchlings.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 54.0D)
                .m_22268_(Attributes.f_22279_, 0.31D)
                .m_22268_(Attributes.f_22281_, ADULT_ATTACK_DAMAGE)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22284_, 5.0D)
                .m_22268_(Attributes.f_22278_, 0.35D);
    }

    /**
     * Order matters: the age is set before updateAttackDamage so the hatchling damage is chosen,
     * and lastBabyState is set true so the next tick sees no change and does not run the growth
     * heal.
     */
    public void hatchFor(Player owner) {
        this.m_21828_(owner);
        this.m_21839_(false);
        this.m_21837_(false);
        this.m_146762_(HATCHLING_AGE_TICKS);
        this.lastBabyState = true;
        this.updateAttackDamage();
        // Health is then topped up to the maximum.
        this.m_21153_(this.m_21233_());
    }

    public boolean recallByRein(Player owner) {
        // Returns false without moving anything if the companion fails m_6084_, is not owned by
        // this player, or is in another level.
        if (!this.m_6084_() || !this.m_21830_(owner) || this.m_9236_() != owner.m_9236_()) {
            return false;
        }

        this.m_21839_(false);
        this.m_21837_(false);
        // Zeroing y flattens the look; looking nearly straight up or down leaves a squared length
        // under 0.001, so +Z is used instead of normalizing a near-zero vector.
        Vec3 look = owner.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        if (look.m_82556_() < 0.001D) {
            look = new Vec3(0.0D, 0.0D, 1.0D);
        } else {
            look = look.m_82541_();
        }

        // Place the companion just behind the owner, or at the owner when that spot is blocked.
        double behindX = owner.m_20185_() - look.f_82479_ * 1.8D;
        double behindZ = owner.m_20189_() - look.f_82481_ * 1.8D;
        // The current box is shifted to the spot behind the owner, at the owner's height, so the
        // collision test checks where the companion would stand.
        AABB behindBox = this.m_20191_().m_82386_(behindX - this.m_20185_(), owner.m_20186_() - this.m_20186_(), behindZ - this.m_20189_());
        if (!this.m_9236_().m_45756_(this, behindBox)) {
            behindX = owner.m_20185_();
            behindZ = owner.m_20189_();
        }
        this.m_6021_(behindX, owner.m_20186_(), behindZ);
        // Applies a 100-tick effect at amplifier 1, then paths toward the owner at speed 1.55.
        this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1, false, true));
        this.m_21573_().m_5624_(owner, 1.55D);
        return true;
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take priority, so the sit goal at 2 outranks melee at 3 and following at
        // 4; following starts beyond 7 blocks and stops within 2.5.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new SitWhenOrderedToGoal(this));
        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.18D, true));
        this.f_21345_.m_25352_(4, new FollowOwnerGoal(this, 1.12D, 7.0F, 2.5F, false));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 0.85D));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));

        // Targets first whatever hurt the owner, then what the owner hurt, then its own attacker.
        this.f_21346_.m_25352_(1, new OwnerHurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new OwnerHurtTargetGoal(this));
        this.f_21346_.m_25352_(3, new HurtByTargetGoal(this));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Runs only when f_46443_ is false; the same test gates the feeding and sitting changes
        // below.
        if (!this.m_9236_().f_46443_) {
            // On growing up: switch to adult damage and restore full health.
            if (this.lastBabyState != this.m_6162_()) {
                this.lastBabyState = this.m_6162_();
                this.updateAttackDamage();
                // Only the change to adult heals, by the full maximum health, and sends entity
                // event 7; changing back to a baby only swaps damage.
                if (!this.m_6162_()) {
                    this.m_5634_(this.m_21233_());
                    this.m_9236_().m_7605_(this, (byte) 7);
                }
            }
            // Runs on every 20th value of f_19797_; the teleport method checks its own conditions
            // again.
            if (this.f_19797_ % TELEPORT_CHECK_INTERVAL == 0) {
                this.teleportBackToOwner();
            }
        }
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack offeredFood = player.m_21120_(hand);
        // Feeding needs a tamed companion, a player whose UUID equals the stored owner, missing
        // health and an edible stack; a companion at full health falls through to the default
        // handling.
        if (this.m_21824_() && this.m_21805_() != null && this.m_21805_().equals(player.m_20148_())
                && this.m_21223_() < this.m_21233_() && isHealingFood(offeredFood)) {
            if (!this.m_9236_().f_46443_) {
                this.m_5634_(healingFromFood(offeredFood));
                // One item is used up unless f_35937_ is set on the player.
                if (!player.m_150110_().f_35937_) {
                    offeredFood.m_41774_(1);
                }
                this.m_9236_().m_7605_(this, (byte) 7);
                // Pitch is 1.35 for a hatchling and 0.92 for an adult.
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11912_,
                        SoundSource.NEUTRAL, 0.8F, this.m_6162_() ? 1.35F : 0.92F);
            }
            // The result is built from f_46443_, so each side returns its own value.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        InteractionResult parent = super.m_6071_(player, hand);
        // If the parent handler used the interaction, that result is returned and no sit toggle
        // happens.
        if (parent.m_19077_()) {
            return parent;
        }
        if (this.m_21824_() && this.m_21830_(player)) {
            if (!this.m_9236_().f_46443_) {
                // Each owner click flips the sitting state, stops navigation and drops the current
                // target; non-owners get the parent result.
                boolean sit = !this.m_21827_();
                this.m_21839_(sit);
                this.m_21837_(sit);
                this.m_21573_().m_26573_();
                this.m_6710_(null);
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return parent;
    }

    /**
     * Any non-empty stack passing m_41614_ counts, not only the two items with fixed values.
     */
    public static boolean isHealingFood(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41614_();
    }

    public static float healingFromFood(ItemStack stack) {
        if (!isHealingFood(stack)) {
            return 0.0F;
        }
        // Items.f_42583_ and the brood feast item heal fixed amounts of 10 and 18.
        if (stack.m_150930_(Items.f_42583_)) {
            return ROTTEN_FLESH_HEALING;
        }
        if (stack.m_150930_(MaggotItems.BROOD_FEAST.get())) {
            return BROOD_FEAST_HEALING;
        }
        FoodProperties food = stack.getFoodProperties(null);
        if (food == null) {
            return 0.0F;
        }
        // Other foods heal 1.5 times m_38744_, plus 2 when m_38746_ holds, clamped to 3..14; for
        // example, 6 gives 9 or 11, 1 gives 3, and 10 gives 14.
        float healing = food.m_38744_() * 1.5F;
        if (food.m_38746_()) {
            healing += 2.0F;
        }
        return Math.max(3.0F, Math.min(14.0F, healing));
    }

    @Override
    public boolean m_7757_(LivingEntity target, LivingEntity owner) {
        // Never targets its own owner or a tamed companion with the same owner UUID; wild or
        // ownerless companions, and companions of other owners, are left to the parent check.
        return target != owner
                && (!(target instanceof MaggotCompanionEntity companion)
                || !companion.m_21824_()
                || companion.m_21805_() == null
                || !companion.m_21805_().equals(this.m_21805_()))
                && super.m_7757_(target, owner);
    }

    @Override
    public boolean m_142535_(float distance, float damageMultiplier, DamageSource source) {
        // Returns false for every distance, multiplier and source.
        return false;
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean hurt = super.m_7327_(target);
        if (hurt) {
            triggerAnim("action", "bite");
        }
        // Adults also call m_147240_ on a living target with strength 0.45 and the offset from
        // target to companion; hatchlings only play the bite animation.
        if (hurt && !this.m_6162_() && target instanceof LivingEntity living) {
            living.m_147240_(0.45D, this.m_20185_() - living.m_20185_(), this.m_20189_() - living.m_20189_());
        }
        return hurt;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21642_;
    }

    @Nullable
    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob otherParent) {
        // Never produces a child entity.
        return null;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12419_;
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
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The loading side does not read this value back; it derives the state from m_6162_
        // instead.
        tag.m_128379_(LAST_BABY_STATE_TAG, this.m_6162_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Resyncs the cached state and the damage attribute, so a loaded adult or hatchling keeps
        // its correct damage and does not trigger the growth heal on the next tick.
        this.lastBabyState = this.m_6162_();
        this.updateAttackDamage();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's NetworkHooks spawning packet.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    private void updateAttackDamage() {
        AttributeInstance attackDamage = this.m_21051_(Attributes.f_22281_);
        // Does nothing if the attribute instance is absent.
        if (attackDamage != null) {
            attackDamage.m_22100_(this.m_6162_() ? HATCHLING_ATTACK_DAMAGE : ADULT_ATTACK_DAMAGE);
        }
    }

    private void teleportBackToOwner() {
        // No teleport unless the level is a ServerLevel, the companion is tamed and not sitting,
        // and both m_20159_ and m_21523_ are false.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)
                || !this.m_21824_()
                || this.m_21827_()
                || this.m_20159_()
                || this.m_21523_()) {
            return;
        }

        LivingEntity owner = this.m_269323_();
        // Acts only beyond OWNER_TELEPORT_DISTANCE, compared against 784, its square, and only for
        // a living owner in the same level.
        if (owner == null || !owner.m_6084_() || owner.m_9236_() != this.m_9236_()
                || this.m_20280_(owner) <= OWNER_TELEPORT_DISTANCE * OWNER_TELEPORT_DISTANCE) {
            return;
        }

        BlockPos ownerPos = owner.m_20183_();
        for (int attempt = 0; attempt < TELEPORT_ATTEMPTS; attempt++) {
            // Offsets range from -4 to 4 horizontally and -3 to 3 vertically over up to 18 random
            // tries; if no spot passes, the companion stays put until the next 20-tick check.
            int dx = this.f_19796_.m_188503_(9) - 4;
            int dz = this.f_19796_.m_188503_(9) - 4;
            // Skip spots directly on top of the owner.
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) {
                continue;
            }
            int dy = this.f_19796_.m_188503_(7) - 3;
            BlockPos candidate = ownerPos.m_7918_(dx, dy, dz);
            if (this.isSafeTeleportPosition(serverLevel, candidate)) {
                double oldX = this.m_20185_();
                double oldY = this.m_20186_() + this.m_20206_() * 0.5D;
                double oldZ = this.m_20189_();
                this.m_21573_().m_26573_();
                this.m_6710_(null);
                // The companion is placed at the block centre with motion zeroed; the old position
                // was captured above for the departure particles.
                this.m_6021_(candidate.m_123341_() + 0.5D, candidate.m_123342_(), candidate.m_123343_() + 0.5D);
                this.m_20334_(0.0D, 0.0D, 0.0D);
                serverLevel.m_8767_(ParticleTypes.f_123760_,
                        oldX, oldY, oldZ,
                        24,
                        0.45D, 0.35D, 0.45D,
                        0.35D);
                serverLevel.m_8767_(ParticleTypes.f_123745_,
                        this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5D, this.m_20189_(),
                        20,
                        0.42D, 0.32D, 0.42D,
                        0.025D);
                serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11852_,
                        SoundSource.NEUTRAL, 0.72F, this.m_6162_() ? 1.35F : 0.88F);
                return;
            }
        }
    }

    private boolean isSafeTeleportPosition(ServerLevel level, BlockPos position) {
        // A spot passes only with a floor whose top face passes m_60783_, no fluid in the block or
        // the one above it, and a shifted box inside the world border and free of collisions.
        BlockPos floorPos = position.m_7495_();
        BlockState floor = level.m_8055_(floorPos);
        if (!floor.m_60783_(level, floorPos, Direction.UP)
                || !level.m_6425_(position).m_76178_()
                || !level.m_6425_(position.m_7494_()).m_76178_()) {
            return false;
        }

        double nextX = position.m_123341_() + 0.5D;
        double nextY = position.m_123342_();
        double nextZ = position.m_123343_() + 0.5D;
        AABB targetBox = this.m_20191_().m_82386_(nextX - this.m_20185_(), nextY - this.m_20186_(), nextZ - this.m_20189_());
        return level.m_6857_().m_61935_(targetBox) && level.m_45756_(this, targetBox);
    }
}
