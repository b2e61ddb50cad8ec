// Stand-in for Minecraft's LivingEntity: health, attributes, hurt/death with Forge's living events, invulnerable ticks and armor, death drops, heal, effects, equipment, item use, swing, knockback and jump; moves by its motion with air drag and, unless no-gravity, the game's gravity; lands on blocks below, is stopped by blocks sideways.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    /**
     * The swing is fixed at 6 ticks in this stub, unlike Minecraft, where Haste shortens it and
     * Mining Fatigue lengthens it.
     */
    private static final int SWING_DURATION = 6;
    private static final double AIR_DRAG = 0.91D;
    private static final double GRAVITY = 0.08D;
    private static final double VERTICAL_DRAG = 0.98D;

    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    private int deathTime;
    private boolean dead;
    private boolean swinging;
    private int swingTime;
    private float attackAnim;
    private float oAttackAnim;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    @Nullable
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    public InteractionHand f_20912_;
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        this.attributes = (supplier != null ? supplier : m_21183_().m_22265_()).createInstances();
        this.health = this.m_21233_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    // ---- attributes ----

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return this.attributes.get(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return this.requireAttribute(attribute).m_22135_();
    }

    public double m_21172_(Attribute attribute) {
        return this.requireAttribute(attribute).m_22115_();
    }

    private AttributeInstance requireAttribute(Attribute attribute) {
        AttributeInstance instance = this.attributes.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute + " on " + this.m_6095_());
        }
        return instance;
    }

    public int m_21230_() {
        AttributeInstance armor = this.attributes.get(Attributes.f_22284_);
        return armor == null ? 0 : (int) Math.floor(armor.m_22135_());
    }

    // ---- health, hurt and death ----

    public float m_21223_() {
        return this.health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, this.m_21233_()));
    }

    public float m_21233_() {
        return (float) this.m_21133_(Attributes.f_22276_);
    }

    public void m_5634_(float amount) {
        // No LivingHealEvent is posted here, unlike Forge, where listeners may change or cancel
        // the amount first.
        if (this.m_21223_() > 0.0F) {
            this.m_21153_(this.m_21223_() + amount);
        }
    }

    private boolean isDeadOrDying() {
        return this.health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !this.m_213877_() && this.health > 0.0F;
    }

    /** LivingAttackEvent first (cancel: no hurt); invulnerable ticks: within 10 ticks of a hit only damage above the last hit counts. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!this.m_9236_().f_46443_ && MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        // Unlike Minecraft, fire damage still counts under Fire Resistance here, and a raised
        // shield never blocks.
        if (this.m_6673_(source) || this.m_9236_().f_46443_ || this.isDeadOrDying()) {
            return false;
        }
        if (this.f_19802_ > 10) {
            if (amount <= this.lastHurt) {
                return false;
            }
            this.actuallyHurt(source, amount - this.lastHurt);
            this.lastHurt = amount;
        } else {
            this.lastHurt = amount;
            this.f_19802_ = 20;
            this.actuallyHurt(source, amount);
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            this.lastHurtByMob = attacker;
            this.lastHurtByMobTimestamp = this.f_19797_;
            attacker.lastHurtMob = this;
            attacker.lastHurtMobTimestamp = attacker.f_19797_;
        }
        if (source.m_7639_() instanceof Player player) {
            this.lastHurtByPlayer = player;
            this.lastHurtByPlayerTime = 100;
        }
        if (this.isDeadOrDying()) {
            this.die(source);
        }
        return true;
    }

    /** Forge's LivingHurtEvent sets the amount (cancelled or <= 0: nothing), then armor and resistance. */
    private void actuallyHurt(DamageSource source, float amount) {
        // This stub ends after armor and resistance, unlike Minecraft and Forge, which also apply
        // enchantment protection, absorption hearts, armor wear and LivingDamageEvent.
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0.0F) {
            return;
        }
        float damage = event.getAmount();
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            float toughness = (float) this.attributeOr(Attributes.f_22285_, 0.0D);
            float armor = this.m_21230_();
            float effectiveArmor = Math.max(armor * 0.2F, Math.min(armor - damage / (2.0F + toughness / 4.0F), 20.0F));
            damage *= 1.0F - effectiveArmor / 25.0F;
        }
        // Resistance applies to every source here, unlike Minecraft, which skips it for damage
        // tagged to bypass resistance or effects.
        MobEffectInstance resistance = this.m_21124_(MobEffects.f_19606_);
        if (resistance != null) {
            damage = Math.max(damage * (25 - (resistance.m_19564_() + 1) * 5) / 25.0F, 0.0F);
        }
        if (damage > 0.0F) {
            this.m_21153_(this.m_21223_() - damage);
        }
    }

    private double attributeOr(Attribute attribute, double fallback) {
        AttributeInstance instance = this.attributes.get(attribute);
        return instance == null ? fallback : instance.m_22135_();
    }

    /** LivingDeathEvent first (cancelled: stays at its health); then dead, and on the server the death drops. */
    protected void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (this.m_213877_() || this.dead) {
            return;
        }
        // Unlike Minecraft, no kill credit goes to the killer and no wither rose is placed.
        this.dead = true;
        if (!this.m_9236_().f_46443_) {
            this.dropAllDeathLoot(source);
        }
    }

    /** Loot tables are inert, so drops start with the equipment drops; LivingDropsEvent may add more or cancel them. */
    private void dropAllDeathLoot(DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        this.dropEquipment(drops);
        // Looting is always 0 here, unlike Forge, which passes the killer's looting level.
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, this.lastHurtByPlayerTime > 0))) {
            for (ItemEntity drop : drops) {
                this.m_9236_().m_7967_(drop);
            }
        }
    }

    /** dropEquipment: what this entity drops on death besides loot; nothing for a plain living entity. */
    protected void dropEquipment(List<ItemEntity> drops) {
    }

    /** Forge's LivingFallEvent (cancelled: no damage), then (distance - 3 - jump boost) * multiplier through hurt. */
    @Override
    public boolean m_142535_(float distance, float damageMultiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, damageMultiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        MobEffectInstance jumpBoost = this.m_21124_(MobEffects.f_19603_);
        float reduction = jumpBoost == null ? 0.0F : jumpBoost.m_19564_() + 1;
        // The original multiplier is used, unlike Forge, which takes the multiplier a
        // LivingFallEvent listener may have changed.
        int damage = (int) Math.ceil((event.getDistance() - 3.0F - reduction) * damageMultiplier);
        if (damage > 0) {
            this.m_6469_(source, damage);
            return true;
        }
        return false;
    }

    /** jumpFromGround: upward motion of the jump power (0.42, plus Jump Boost), then Forge's LivingJumpEvent. */
    public void m_6135_() {
        MobEffectInstance jumpBoost = this.m_21124_(MobEffects.f_19603_);
        // Unlike Minecraft, there is no block jump factor (as on honey) and no sprint boost.
        double power = 0.42D + (jumpBoost == null ? 0.0D : 0.1D * (jumpBoost.m_19564_() + 1));
        Vec3 motion = this.m_20184_();
        this.m_20334_(motion.f_82479_, power, motion.f_82481_);
        this.f_19812_ = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    @Nullable
    public LivingEntity m_21232_() {
        return this.lastHurtByMob;
    }

    @Nullable
    public LivingEntity lastHurtByMob() {
        return this.lastHurtByMob;
    }

    public int lastHurtByMobTimestamp() {
        return this.lastHurtByMobTimestamp;
    }

    @Nullable
    public LivingEntity lastHurtMob() {
        return this.lastHurtMob;
    }

    public int lastHurtMobTimestamp() {
        return this.lastHurtMobTimestamp;
    }

    /** Knockback away from (x, z), reduced by knockback resistance. */
    public void m_147240_(double strength, double x, double z) {
        // No LivingKnockBackEvent is posted, unlike Forge, where listeners may change or cancel
        // the knockback first.
        strength *= 1.0D - this.attributeOr(Attributes.f_22278_, 0.0D);
        if (strength <= 0.0D) {
            return;
        }
        this.f_19864_ = true;
        Vec3 motion = this.m_20184_();
        Vec3 push = new Vec3(x, 0.0D, z).m_82541_().m_82490_(strength);
        this.m_20334_(motion.f_82479_ / 2.0D - push.f_82479_,
                this.m_20096_() ? Math.min(0.4D, motion.f_82480_ / 2.0D + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0D - push.f_82481_);
    }

    public boolean m_6779_(LivingEntity target) {
        // Unlike Minecraft, a player target is not refused on Peaceful difficulty here.
        return target.m_6084_() && !target.m_20147_()
                && !(target instanceof Player player && (player.m_5833_() || player.m_7500_()));
    }

    public boolean m_7327_(Entity target) {
        // Unlike Minecraft's setLastHurtMob, a non-living target keeps the old value instead of
        // null, and no timestamp is set.
        this.lastHurtMob = target instanceof LivingEntity living ? living : this.lastHurtMob;
        return false;
    }

    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != this.m_9236_()) {
            return false;
        }
        Vec3 from = this.m_146892_();
        Vec3 to = other.m_146892_();
        if (to.m_82554_(from) > 128.0D) {
            return false;
        }
        return this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    // ---- host hooks with neutral defaults ----

    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    @Override
    public boolean m_6094_() {
        return this.m_6084_();
    }

    /**
     * Always false here, unlike Minecraft, where undead entities can breathe underwater.
     */
    public boolean m_6040_() {
        return false;
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Nullable
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    @Nullable
    protected SoundEvent m_5592_() {
        return null;
    }

    @Nullable
    protected ResourceLocation m_7582_() {
        return null;
    }

    public boolean m_6162_() {
        return false;
    }

    public boolean m_6097_() {
        return !this.isDeadOrDying();
    }

    public boolean m_21255_() {
        return false;
    }

    public boolean m_5803_() {
        return false;
    }

    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    // ---- effects ----

    public boolean m_7292_(MobEffectInstance effect) {
        return this.m_147207_(effect, null);
    }

    /** Undead ignore regeneration and poison; a stronger or longer instance replaces the current one. */
    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        // Unlike Minecraft and Forge, no MobEffectEvent is posted and the effect's attribute
        // modifiers are not applied.
        MobEffect type = effect.m_19544_();
        if (this.m_6336_() == MobType.f_21641_ && (type == MobEffects.f_19605_ || type == MobEffects.f_19614_)) {
            return false;
        }
        MobEffectInstance current = this.activeEffects.get(type);
        if (current == null) {
            this.activeEffects.put(type, effect);
            return true;
        }
        return current.update(effect);
    }

    public boolean m_21023_(MobEffect effect) {
        return this.activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return this.activeEffects.get(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        return this.activeEffects.remove(effect) != null;
    }

    public Collection<MobEffectInstance> m_21220_() {
        return this.activeEffects.values();
    }

    @Override
    public boolean m_20145_() {
        return this.m_21023_(MobEffects.f_19609_);
    }

    // ---- equipment and hands ----

    public ItemStack m_6844_(EquipmentSlot slot) {
        return this.equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        this.equipment.put(slot, stack);
    }

    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            armor.add(this.m_6844_(slot));
        }
        return armor;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return this.m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        this.m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return this.m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return this.m_6844_(EquipmentSlot.OFFHAND);
    }

    public InteractionHand m_7655_() {
        return this.usedHand;
    }

    // ---- using an item (eating, drawing a bow) ----

    /** startUsingItem: the stack in that hand is used for its use duration, then completeUsingItem. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = this.m_21120_(hand);
        if (stack.m_41619_() || this.isUsingItem()) {
            return;
        }
        // The item gives the duration directly, unlike Forge, whose LivingEntityUseItemEvent.Start
        // may change or cancel it.
        int duration = stack.m_41720_().m_8105_(stack);
        if (duration <= 0) {
            return;
        }
        this.useItem = stack;
        this.useItemRemaining = duration;
        this.usedHand = hand;
    }

    public boolean isUsingItem() {
        return !this.useItem.m_41619_();
    }

    /** Per tick while using: stops if the hand's stack changed, else onUseTick and, when the time is up, completes (server). */
    private void updatingUsingItem() {
        if (!this.isUsingItem()) {
            return;
        }
        // This is an identity check, unlike Minecraft, which keeps using while the hand holds the
        // same item; Forge's per-tick use event is not posted either.
        if (this.m_21120_(this.usedHand) != this.useItem) {
            this.useItem = ItemStack.f_41583_;
            this.useItemRemaining = 0;
            return;
        }
        if (this.useItemRemaining > 0) {
            this.useItem.m_41720_().m_5929_(this.m_9236_(), this, this.useItem, this.useItemRemaining);
        }
        // Items used on release complete here too, unlike Minecraft, which leaves them to
        // releaseUsingItem.
        if (--this.useItemRemaining <= 0 && !this.m_9236_().f_46443_) {
            this.completeUsingItem();
        }
    }

    /** releaseUsingItem: the use key let go early; the item's releaseUsing (m_5551_) with the use time left, and using stops. */
    public void m_21253_() {
        // No LivingEntityUseItemEvent.Stop is posted, so nothing can cancel the release, unlike
        // Forge.
        if (!this.isUsingItem()) {
            return;
        }
        ItemStack stack = this.useItem;
        int timeLeft = this.useItemRemaining;
        this.useItem = ItemStack.f_41583_;
        this.useItemRemaining = 0;
        stack.m_41720_().m_5551_(stack, this.m_9236_(), this, timeLeft);
    }

    /** completeUsingItem: finishUsingItem (m_5922_) on the used hand's stack, then Forge's UseItemEvent.Finish, whose result goes in the hand. */
    public void completeUsingItem() {
        InteractionHand hand = this.usedHand;
        ItemStack stack = this.m_21120_(hand);
        this.useItem = ItemStack.f_41583_;
        this.useItemRemaining = 0;
        if (stack.m_41619_()) {
            return;
        }
        ItemStack before = stack.m_41777_();
        ItemStack result = stack.m_41720_().m_5922_(stack, this.m_9236_(), this);
        LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(this, before, 0, result);
        MinecraftForge.EVENT_BUS.post(event);
        ItemStack finalStack = event.getResultStack();
        if (finalStack != stack || stack.m_41619_()) {
            this.m_21008_(hand, finalStack.m_41619_() ? ItemStack.f_41583_ : finalStack);
        }
    }

    public void m_21190_(InteractionHand hand) {
    }

    public void m_21166_(EquipmentSlot slot) {
    }

    /** The pick-up animation packet for a collected item entity: nothing to send here. */
    public void m_7938_(Entity collected, int amount) {
    }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        // updateSelf is ignored and no animation packet is sent, unlike Minecraft.
        if (!this.swinging || this.swingTime >= SWING_DURATION / 2 || this.swingTime < 0) {
            this.swingTime = -1;
            this.swinging = true;
            this.f_20912_ = hand;
        }
    }

    public float m_21324_(float partialTick) {
        float delta = this.attackAnim - this.oAttackAnim;
        if (delta < 0.0F) {
            delta++;
        }
        return this.oAttackAnim + delta * partialTick;
    }

    private void updateSwingTime() {
        if (this.swinging) {
            this.swingTime++;
            if (this.swingTime >= SWING_DURATION) {
                this.swingTime = 0;
                this.swinging = false;
            }
        } else {
            this.swingTime = 0;
        }
        this.attackAnim = (float) this.swingTime / SWING_DURATION;
    }

    // ---- ticking ----

    /** Forge's LivingTickEvent (cancelled: no tick), the entity base tick, item use, effects, then aiStep (m_8107_). */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        if (this.lastHurtByPlayerTime > 0) {
            this.lastHurtByPlayerTime--;
        } else {
            this.lastHurtByPlayer = null;
        }
        this.f_20884_ = this.f_20883_;
        this.f_20886_ = this.f_20885_;
        this.oAttackAnim = this.attackAnim;
        this.updatingUsingItem();
        this.tickEffects();
        this.updateSwingTime();
        this.m_8107_();
        if (this.isDeadOrDying()) {
            this.deathTime++;
            if (this.deathTime >= 20 && !this.m_9236_().f_46443_) {
                this.remove(RemovalReason.KILLED);
            }
        }
    }

    private void tickEffects() {
        this.activeEffects.values().removeIf(effect -> !effect.tickDown());
    }

    public void m_8107_() {
        if (!this.isDeadOrDying() && !this.m_9236_().f_46443_) {
            this.m_6140_();
        }
        Vec3 motion = this.travel(this.m_20184_());
        double travelled = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        this.f_267362_.update((float) Math.min(travelled * 4.0D, 1.0D), 0.4F);
        Vec3 after = this.m_20184_();
        // Unlike Minecraft, gravity ignores Slow Falling and Levitation, and horizontal drag
        // ignores the friction of the block below.
        double vertical = this.m_20068_() ? after.f_82480_ : after.f_82480_ - GRAVITY;
        this.m_20334_(after.f_82479_ * AIR_DRAG, vertical * VERTICAL_DRAG, after.f_82481_ * AIR_DRAG);
    }

    /**
     * travel/move: moves by the motion (gravity is added to it after the move, in aiStep). Moving down onto a block with a collision
     * shape lands on its top: onGround, causeFallDamage with the fall distance gathered while falling, vertical motion
     * stopped. Then entityInside for the overlapped blocks. Returns the movement made.
     */
    private Vec3 travel(Vec3 motion) {
        double dy = motion.f_82480_;
        boolean landed = false;
        if (dy < 0.0D) {
            double floor = this.floorBetween(this.m_20186_(), this.m_20186_() + dy);
            if (!Double.isNaN(floor)) {
                dy = floor - this.m_20186_();
                landed = true;
            }
        }
        Vec3 moved = new Vec3(motion.f_82479_, dy, motion.f_82481_);
        // Sideways: a horizontal move into a block with a collision shape stops short of it, in 1/16 steps (horizontalCollision).
        this.f_19862_ = !this.f_19794_ && (motion.f_82479_ != 0.0D || motion.f_82481_ != 0.0D)
                && this.blockedAt(this.m_20191_().m_82386_(motion.f_82479_, dy, motion.f_82481_));
        if (this.f_19862_) {
            double part = 15.0D / 16.0D;
            while (part > 0.0D && this.blockedAt(this.m_20191_().m_82386_(motion.f_82479_ * part, dy, motion.f_82481_ * part))) {
                part -= 1.0D / 16.0D;
            }
            moved = new Vec3(motion.f_82479_ * Math.max(0.0D, part), dy, motion.f_82481_ * Math.max(0.0D, part));
        }
        this.moveBy(moved);
        if (motion.f_82480_ < 0.0D) {
            this.m_6853_(landed);
        } else if (motion.f_82480_ > 0.0D) {
            this.m_6853_(false);
        }
        if (this.m_20096_()) {
            if (this.f_19789_ > 0.0F) {
                this.m_142535_(this.f_19789_, 1.0F, this.m_269291_().m_268989_());
            }
            this.f_19789_ = 0.0F;
        } else if (dy < 0.0D) {
            this.f_19789_ -= (float) dy;
        }
        if (landed) {
            Vec3 after = this.m_20184_();
            this.m_20334_(after.f_82479_, 0.0D, after.f_82481_);
        }
        this.m_20101_();
        return moved;
    }

    /**
     * Any block with a collision shape blocks its whole cell and there is no step-up, unlike
     * Minecraft, which collides with the actual shapes.
     */
    private boolean blockedAt(net.minecraft.world.phys.AABB box) {
        for (int x = (int) Math.floor(box.f_82288_ + 1.0E-7D); x <= (int) Math.floor(box.f_82291_ - 1.0E-7D); x++) {
            for (int y = (int) Math.floor(box.f_82289_ + 1.0E-7D); y <= (int) Math.floor(box.f_82292_ - 1.0E-7D); y++) {
                for (int z = (int) Math.floor(box.f_82290_ + 1.0E-7D); z <= (int) Math.floor(box.f_82293_ - 1.0E-7D); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!this.m_9236_().m_8055_(pos).m_60812_(this.m_9236_(), pos).m_83281_()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The highest top of a colliding block under the box's footprint with fromY >= top > toY, or NaN. */
    private double floorBetween(double fromY, double toY) {
        var box = this.m_20191_();
        int minX = (int) Math.floor(box.f_82288_ + 1.0E-7D);
        int maxX = (int) Math.floor(box.f_82291_ - 1.0E-7D);
        int minZ = (int) Math.floor(box.f_82290_ + 1.0E-7D);
        int maxZ = (int) Math.floor(box.f_82293_ - 1.0E-7D);
        for (int y = (int) Math.floor(fromY + 1.0E-7D) - 1; y + 1 > toY; y--) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!this.m_9236_().m_8055_(pos).m_60812_(this.m_9236_(), pos).m_83281_()) {
                        return y + 1;
                    }
                }
            }
        }
        return Double.NaN;
    }

    protected void m_6140_() {
    }

    // ---- save data ----

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only health is saved and read, unlike Minecraft, which also stores effects, attributes,
        // absorption and death time.
        tag.m_128350_("Health", this.health);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            this.m_21153_(tag.m_128457_("Health"));
        }
    }
}
