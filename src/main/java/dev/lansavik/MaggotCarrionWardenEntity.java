/*
 * Defines a GeckoLib-animated boss monster that runs a timed skill cycle on the server and shows
 * its state to clients through synced data. Each server tick, m_8024_ updates the boss bar, counts
 * down cooldowns and switches to the enraged phase at half of m_21233_(). It then advances the
 * running skill through windup, a single execution tick and recovery, or picks the next skill from
 * ROTATION. DATA_ACTION and DATA_ACTION_TICKS are written only by startAttack, tickAttack and
 * cancelAttack. The client-side progress getters and animation controllers read those same values,
 * so all of them must stay in step.
 */
package dev.lansavik;

import dev.lansavik.animation.MaggotGeoAnimationLibrary;

import java.util.List;
import java.util.Map;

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
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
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
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class MaggotCarrionWardenEntity extends Monster implements GeoEntity {
    /**
     * Holds the running skill's AttackAction.id, so clients can resolve it with AttackAction.byId;
     * 0 means no skill.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION =
            SynchedEntityData.m_135353_(MaggotCarrionWardenEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Ticks elapsed in the current skill. startAttack resets it to 0 and tickAttack raises it by
     * one per tick, so the first executed tick reads 1.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION_TICKS =
            SynchedEntityData.m_135353_(MaggotCarrionWardenEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Set once by enterSecondPhase and never cleared in this class; it raises damage, the damage
     * cap and summon counts, and shortens cooldowns.
     */
    private static final EntityDataAccessor<Boolean> DATA_ENRAGED =
            SynchedEntityData.m_135353_(MaggotCarrionWardenEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Fixed order walked by selectNextAction starting at rotationCursor; the indices saved in NBT
     * refer to this order.
     */
    private static final AttackAction[] ROTATION = {
            AttackAction.BARK_CLEAVE,
            AttackAction.SPORE_LANCE,
            AttackAction.ROOT_CAGE,
            AttackAction.FUNGAL_STEP,
            AttackAction.BLOOM_CALL
    };

    /**
     * Upper bound used both to gate BLOOM_CALL and to limit how many stalkers a single call
     * spawns.
     */
    private static final int MAX_ACTIVE_STALKERS = 5;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    private final ServerBossEvent bossEvent;

    /**
     * Ticks before the next skill may be chosen; the starting 34 delays the first skill after
     * spawn.
     */
    private int skillCooldown = 34;
    /**
     * Counts down on every server tick, even without a target, and is set by performBloomCall.
     */
    private int summonCooldown;
    /**
     * Index in ROTATION where the next search starts; it moves past a chosen action only when
     * selectNextAction finds an eligible one.
     */
    private int rotationCursor;
    /**
     * Updated only when a skill finishes its full duration, so a cancelled skill does not block
     * itself on the next pick.
     */
    private AttackAction previousAction = AttackAction.NONE;

    public MaggotCarrionWardenEntity(EntityType<? extends MaggotCarrionWardenEntity> type, Level level) {
        super(type, level);
        f_21364_ = 85;
        m_21530_();
        // The bar takes its text from m_5446_() here and again in m_6593_ whenever the name is
        // set.
        bossEvent = new ServerBossEvent(m_5446_(), BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.NOTCHED_10);
        bossEvent.m_7003_(false);
        bossEvent.m_7005_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 220.0)
                .m_22268_(Attributes.f_22279_, 0.285)
                .m_22268_(Attributes.f_22281_, 8.0)
                .m_22268_(Attributes.f_22284_, 9.0)
                .m_22268_(Attributes.f_22285_, 3.0)
                .m_22268_(Attributes.f_22278_, 0.64)
                .m_22268_(Attributes.f_22277_, 42.0);
    }

    /**
     * Applies the base Monster rule first, then thins natural spawns: they pass only when
     * random.m_188503_(12) returns 0, while every other MobSpawnType skips that roll.
     */
    public static boolean checkSpawnRules(
            EntityType<MaggotCarrionWardenEntity> type,
            ServerLevelAccessor level,
            MobSpawnType reason,
            BlockPos pos,
            RandomSource random
    ) {
        if (!Monster.m_219013_(type, level, reason, pos, random)) {
            return false;
        }
        return reason != MobSpawnType.NATURAL || random.m_188503_(12) == 0;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The "action" controller keys below must match AttackAction.animationName and the names
        // passed to triggerAnim.
        controllers.add(MaggotGeoAnimationLibrary.locomotion(this, 6, state -> state.isMoving()
                        ? MaggotGeoAnimationLibrary.WARDEN_WALK
                        : MaggotGeoAnimationLibrary.WARDEN_IDLE));
        controllers.add(MaggotGeoAnimationLibrary.actions(this, Map.of(
                "bark_cleave", MaggotGeoAnimationLibrary.WARDEN_BARK_CLEAVE,
                "spore_lance", MaggotGeoAnimationLibrary.WARDEN_SPORE_LANCE,
                "root_cage", MaggotGeoAnimationLibrary.WARDEN_ROOT_CAGE,
                "fungal_step", MaggotGeoAnimationLibrary.WARDEN_FUNGAL_STEP,
                "bloom_call", MaggotGeoAnimationLibrary.WARDEN_BLOOM_CALL
        )));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    public AttackAction getAttackAction() {
        return AttackAction.byId(f_19804_.m_135370_(DATA_ACTION));
    }

    public int getAttackActionTicks() {
        return f_19804_.m_135370_(DATA_ACTION_TICKS);
    }

    public boolean isEnraged() {
        return f_19804_.m_135370_(DATA_ENRAGED);
    }

    /**
     * Fraction of the windup done, smoothed by partialTick. Example: BARK_CLEAVE with 11 ticks
     * elapsed and partialTick 0 gives 11/22 = 0.5. The result is bounded to 0..1, and NONE returns
     * 0.
     */
    public float getAttackWindupProgress(float partialTick) {
        AttackAction action = getAttackAction();
        if (action == AttackAction.NONE) {
            return 0.0F;
        }
        return Mth.m_14036_((getAttackActionTicks() + partialTick) / action.windupTicks, 0.0F, 1.0F);
    }

    /**
     * Measures ticks past the windup against recoveryTicks. Example: BARK_CLEAVE at tick 30 gives
     * (30 - 22) / 16 = 0.5. Any tick still inside the windup gives a negative raw value, which the
     * bound lifts to 0.
     */
    public float getAttackRecoveryProgress(float partialTick) {
        AttackAction action = getAttackAction();
        if (action == AttackAction.NONE) {
            return 0.0F;
        }
        return Mth.m_14036_((getAttackActionTicks() + partialTick - action.windupTicks) / action.recoveryTicks, 0.0F, 1.0F);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults must be registered here before any getter or setter touches these accessors.
        f_19804_.m_135372_(DATA_ACTION, AttackAction.NONE.id);
        f_19804_.m_135372_(DATA_ACTION_TICKS, 0);
        f_19804_.m_135372_(DATA_ENRAGED, false);
    }

    @Override
    protected void m_8099_() {
        // The melee goal still swings between skills; m_7327_ refuses those swings while a skill
        // is running.
        f_21345_.m_25352_(1, new FloatGoal(this));
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.06, true));
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.82));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 14.0F));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // The boss bar is updated before the server check and uses the ratio m_21223_() /
        // m_21233_().
        bossEvent.m_142711_(m_21223_() / m_21233_());

        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (summonCooldown > 0) {
            summonCooldown--;
        }
        // The isEnraged guard makes this run only once. For example, with 220 as m_21233_(), the
        // phase starts when m_21223_() reaches 110 or less.
        if (!isEnraged() && m_21223_() <= m_21233_() * 0.5F) {
            enterSecondPhase(serverLevel);
        }

        LivingEntity target = m_5448_();
        // Losing the target aborts any skill in progress but still lets skillCooldown count down.
        if (target == null || !target.m_6084_()) {
            cancelAttack();
            if (skillCooldown > 0) {
                skillCooldown--;
            }
            return;
        }

        // A running skill takes priority; skillCooldown does not count down while a skill plays.
        if (getAttackAction() != AttackAction.NONE) {
            tickAttack(serverLevel, target);
            return;
        }
        if (skillCooldown > 0) {
            skillCooldown--;
            return;
        }

        // selectNextAction always returns a real action, including its distance-based fallback, so
        // a skill starts as soon as the cooldown reaches 0.
        AttackAction next = selectNextAction(serverLevel, target);
        if (next != AttackAction.NONE) {
            startAttack(serverLevel, next);
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Ordinary melee hits are blocked during a skill so they cannot overlap the skill's own
        // damage or animation.
        if (getAttackAction() != AttackAction.NONE) {
            return false;
        }
        boolean hurt = super.m_7327_(target);
        if (hurt) {
            triggerAnim("action", "bark_cleave");
        }
        return hurt;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Caps each incoming hit before it reaches the super call. Example: a 30-point hit lands
        // as 17, or as 20 once enraged; smaller amounts pass unchanged.
        return super.m_6469_(source, Math.min(amount, isEnraged() ? 20.0F : 17.0F));
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        // Paired with m_6452_, so every ServerPlayer passed here is handed to bossEvent and later
        // passed to m_6539_.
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
        // Needed because m_6593_ can run during the super constructor, before the bossEvent field
        // is assigned.
        if (bossEvent != null) {
            bossEvent.m_6456_(m_5446_());
        }
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean m_142535_(float distance, float damageMultiplier, DamageSource source) {
        return false;
    }

    /**
     * Saves the two cooldowns and rotationCursor. previousAction and the synced skill state are
     * not written.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("MaggotWardenCooldown", skillCooldown);
        tag.m_128405_("MaggotWardenSummonCooldown", summonCooldown);
        tag.m_128405_("MaggotWardenRotation", rotationCursor);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Negative stored cooldowns are raised to 0, and the cursor is reduced against
        // ROTATION.length so it always indexes the array.
        skillCooldown = Math.max(0, tag.m_128451_("MaggotWardenCooldown"));
        summonCooldown = Math.max(0, tag.m_128451_("MaggotWardenSummonCooldown"));
        rotationCursor = Mth.m_14100_(tag.m_128451_("MaggotWardenRotation"), ROTATION.length);
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12615_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_215763_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_215779_;
    }

    @Override
    protected ResourceLocation m_7582_() {
        return ResourceLocation.fromNamespaceAndPath("lansavik", "entities/carrion_warden");
    }

    /**
     * Besides setting DATA_ENRAGED, this moves the next skill to 12 ticks away, overwriting any
     * longer cooldown. It also calls m_5634_(10.0F) and plays the transition particles and sound
     * once.
     */
    private void enterSecondPhase(ServerLevel level) {
        f_19804_.m_135381_(DATA_ENRAGED, true);
        skillCooldown = 12;
        m_5634_(10.0F);
        level.m_8767_(ParticleTypes.f_123784_, m_20185_(), m_20186_() + m_20206_() * 0.62, m_20189_(), 110, 1.6, 1.3, 1.6, 0.06);
        level.m_8767_(ParticleTypes.f_175830_, m_20185_(), m_20186_() + m_20206_() * 0.62, m_20189_(), 48, 1.2, 0.9, 1.2, 0.05);
        level.m_5594_(null, m_20183_(), SoundEvents.f_215769_, SoundSource.HOSTILE, 1.35F, 0.78F);
    }

    /**
     * Two passes over ROTATION starting at rotationCursor. Example: cursor 0, previousAction
     * BARK_CLEAVE, distance 10 with line of sight. Pass 0 skips BARK_CLEAVE and picks SPORE_LANCE
     * at index 1, which sets the cursor to 2.
     */
    private AttackAction selectNextAction(ServerLevel level, LivingEntity target) {
        double distance = m_20270_(target);
        // First pass avoids repeating the previous action; second pass allows it.
        for (int pass = 0; pass < 2; pass++) {
            for (int offset = 0; offset < ROTATION.length; offset++) {
                int index = (rotationCursor + offset) % ROTATION.length;
                AttackAction candidate = ROTATION[index];
                if (pass == 0 && candidate == previousAction) {
                    continue;
                }
                if (isEligible(level, target, distance, candidate)) {
                    rotationCursor = (index + 1) % ROTATION.length;
                    return candidate;
                }
            }
        }
        // Reached when nothing is eligible; the cursor stays put, and the returned action is used
        // even though it failed its own eligibility check.
        return distance <= 6.0 ? AttackAction.BARK_CLEAVE : AttackAction.SPORE_LANCE;
    }

    /**
     * Distance windows overlap. At distance 4, for example, BARK_CLEAVE, SPORE_LANCE with sight,
     * and ROOT_CAGE all qualify. BLOOM_CALL ignores distance and depends only on summonCooldown
     * and the live stalker count.
     */
    private boolean isEligible(ServerLevel level, LivingEntity target, double distance, AttackAction action) {
        return switch (action) {
            case BARK_CLEAVE -> distance <= 5.6;
            case SPORE_LANCE -> distance >= 3.0 && distance <= 19.0 && m_142582_(target);
            case ROOT_CAGE -> distance <= 13.0;
            case FUNGAL_STEP -> distance >= 5.0 && distance <= 18.0;
            case BLOOM_CALL -> summonCooldown <= 0 && activeStalkerCount(level) < MAX_ACTIVE_STALKERS;
            case NONE -> false;
        };
    }

    private void startAttack(ServerLevel level, AttackAction action) {
        // Ticks reset with the action so the client progress getters start from zero for the new
        // skill.
        f_19804_.m_135381_(DATA_ACTION, action.id);
        f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
        m_21573_().m_26573_();
        m_21561_(true);
        triggerAnim("action", action.animationName);
        // The sound is chosen per action: FUNGAL_STEP and BLOOM_CALL have their own sounds and the
        // rest share one. SPORE_LANCE alone uses pitch 1.24.
        level.m_5594_(null, m_20183_(), action == AttackAction.FUNGAL_STEP
                ? SoundEvents.f_11852_
                : action == AttackAction.BLOOM_CALL
                ? SoundEvents.f_11868_
                : SoundEvents.f_215772_, SoundSource.HOSTILE, 1.05F, action == AttackAction.SPORE_LANCE ? 1.24F : 0.82F);
        // Draws the first telegraph ring at progress 0 before tickAttack takes over.
        emitTelegraph(level, action, 0);
    }

    private void tickAttack(ServerLevel level, LivingEntity target) {
        AttackAction action = getAttackAction();
        // Called every tick while a skill runs; it keeps the warden facing the target and scales
        // the first and third components of m_20184_() by 0.46 each tick.
        int ticks = getAttackActionTicks() + 1;
        f_19804_.m_135381_(DATA_ACTION_TICKS, ticks);
        m_21573_().m_26573_();
        m_21563_().m_24960_(target, 36.0F, 24.0F);
        m_20334_(m_20184_().f_82479_ * 0.46, m_20184_().f_82480_, m_20184_().f_82481_ * 0.46);

        // Example for BARK_CLEAVE (22 windup, 16 recovery): telegraphs fire at ticks 1, 4, 8, 12,
        // 16 and 20. The hit lands at tick 22 and the skill ends at tick 38.
        if (ticks <= action.windupTicks && (ticks == 1 || ticks % 4 == 0)) {
            emitTelegraph(level, action, ticks);
        }
        if (ticks == action.windupTicks) {
            // The equality check makes the effect fire exactly once per skill, even though the
            // target may have moved since the skill started.
            executeAttack(level, target, action);
        }
        if (ticks >= action.totalTicks()) {
            previousAction = action;
            f_19804_.m_135381_(DATA_ACTION, AttackAction.NONE.id);
            f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
            m_21561_(false);
            // The next cooldown is 38 plus f_19796_.m_188503_(18), or 25 plus m_188503_(12) when
            // enraged.
            skillCooldown = (isEnraged() ? 25 : 38) + f_19796_.m_188503_(isEnraged() ? 12 : 18);
        }
    }

    private void cancelAttack() {
        if (getAttackAction() == AttackAction.NONE) {
            return;
        }
        f_19804_.m_135381_(DATA_ACTION, AttackAction.NONE.id);
        f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
        m_21561_(false);
        // Keeps any longer cooldown but ensures at least 18 ticks pass before another skill after
        // an interruption.
        skillCooldown = Math.max(skillCooldown, 18);
    }

    private void executeAttack(ServerLevel level, LivingEntity target, AttackAction action) {
        switch (action) {
            case BARK_CLEAVE -> performCleave(level);
            case SPORE_LANCE -> performSporeLance(level, target);
            case ROOT_CAGE -> performRootCage(level, target);
            case FUNGAL_STEP -> performFungalStep(level, target);
            case BLOOM_CALL -> performBloomCall(level, target);
            case NONE -> {
            }
        }
    }

    private void performCleave(ServerLevel level) {
        // Flattens the look vector to the horizontal plane. A near-zero result falls back to (0,
        // 0, 1) so that normalising never divides by zero.
        Vec3 forward = m_20154_().m_82542_(1.0, 0.0, 1.0);
        if (forward.m_82556_() < 1.0E-5) {
            forward = new Vec3(0.0, 0.0, 1.0);
        }
        forward = forward.m_82541_();

        float damage = isEnraged() ? 11.0F : 9.0F;
        List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class,
                m_20191_().m_82377_(5.0, 2.0, 5.0),
                this::canStrike
        );
        for (LivingEntity victim : targets) {
            Vec3 toward = victim.m_20182_().m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
            // Only entities in front of the warden are hit.
            if (toward.m_82556_() > 0.01 && forward.m_82526_(toward.m_82541_()) < -0.1) {
                continue;
            }
            // Knockback is applied only if the damage call reports success.
            if (victim.m_6469_(m_269291_().m_269333_(this), damage)) {
                victim.m_147240_(1.25, m_20185_() - victim.m_20185_(), m_20189_() - victim.m_20189_());
            }
        }

        sendArcParticles(level, forward, 5.0);
        level.m_5594_(null, m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.35F, 0.58F);
    }

    private void performSporeLance(ServerLevel level, LivingEntity target) {
        Vec3 start = m_20182_().m_82520_(0.0, m_20206_() * 0.72, 0.0);
        Vec3 end = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);
        // The visible beam is always drawn; the damage below needs line of sight at the moment of
        // firing.
        sendParticleLine(level, start, end, ParticleTypes.f_123784_, 34);
        sendParticleLine(level, start, end, ParticleTypes.f_175830_, 18);

        if (m_142582_(target)) {
            target.m_6469_(m_269291_().m_269104_(this, this), isEnraged() ? 10.0F : 8.0F);
            target.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 120, 1), this);
        }
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_215771_, SoundSource.HOSTILE, 0.92F, 1.45F);
    }

    /**
     * The area is centred on the target, not the warden, so the cage lands wherever the target
     * stood on the execution tick.
     */
    private void performRootCage(ServerLevel level, LivingEntity target) {
        Vec3 center = target.m_20182_();
        BlockParticleOption rootParticle = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_());
        // Four rings with radii 1.5, 2.65, 3.8 and 4.95 and 12, 17, 22 and 27 points, which gives
        // 78 emitter positions of 3 particles each.
        for (int ring = 0; ring < 4; ring++) {
            double radius = 1.5 + ring * 1.15;
            int points = 12 + ring * 5;
            for (int point = 0; point < points; point++) {
                double angle = point * Math.PI * 2.0 / points;
                level.m_8767_(rootParticle, center.f_82479_ + Math.cos(angle) * radius, center.f_82480_ + 0.25,
                        center.f_82481_ + Math.sin(angle) * radius, 3, 0.08, 0.3, 0.08, 0.03);
            }
        }

        // Every entity that canStrike accepts inside the 5 by 2.5 by 5 box around the centre is
        // hit, not only the target.
        List<LivingEntity> victims = level.m_6443_(
                LivingEntity.class,
                new AABB(center, center).m_82377_(5.0, 2.5, 5.0),
                this::canStrike
        );
        for (LivingEntity victim : victims) {
            victim.m_6469_(m_269291_().m_269333_(this), 6.0F);
            victim.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 80, 3), this);
            victim.m_147207_(new MobEffectInstance(MobEffects.f_19613_, 80, 0), this);
            victim.m_20256_(victim.m_20184_().m_82520_(0.0, 0.35, 0.0));
        }
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_144206_, SoundSource.HOSTILE, 1.45F, 0.62F);
    }

    private void performFungalStep(ServerLevel level, LivingEntity target) {
        // Uses the target's own facing, so the destination changes whenever the target turns.
        Vec3 backwards = target.m_20154_().m_82542_(1.0, 0.0, 1.0);
        if (backwards.m_82556_() < 1.0E-5) {
            backwards = new Vec3(0.0, 0.0, 1.0);
        }
        // Destination is a short distance behind the target's facing direction.
        backwards = backwards.m_82541_().m_82490_(-2.2);
        Vec3 destination = target.m_20182_().m_82549_(backwards);
        Vec3 offset = destination.m_82546_(m_20182_());
        // The teleport happens only if the moved bounding box passes m_45756_. Otherwise the
        // warden stays put but still attempts the strike below.
        if (level.m_45756_(this, m_20191_().m_82383_(offset))) {
            Vec3 origin = m_20182_();
            m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
            sendParticleLine(level, origin.m_82520_(0.0, 1.2, 0.0), destination.m_82520_(0.0, 1.2, 0.0),
                    ParticleTypes.f_123760_, 28);
        }
        m_21391_(target, 80.0F, 80.0F);
        // The strike needs m_20280_ with the target to be at most 16.0, so a blocked teleport from
        // far away deals no damage.
        if (m_20280_(target) <= 16.0) {
            target.m_6469_(m_269291_().m_269333_(this), isEnraged() ? 12.0F : 10.0F);
            target.m_147207_(new MobEffectInstance(MobEffects.f_19610_, 30, 0), this);
        }
        level.m_8767_(ParticleTypes.f_123784_, m_20185_(), m_20186_() + 1.1, m_20189_(), 52, 0.8, 1.0, 0.8, 0.05);
        level.m_5594_(null, m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.2F, 0.7F);
    }

    private void performBloomCall(ServerLevel level, LivingEntity target) {
        int existing = activeStalkerCount(level);
        // Example: 4 stalkers alive and enraged gives min(3, 5 - 4) = 1. At 5 or more, count is 0
        // or negative and the loop does not run.
        int count = Math.min(isEnraged() ? 3 : 2, MAX_ACTIVE_STALKERS - existing);
        for (int index = 0; index < count; index++) {
            MaggotBiomeMonsterEntity stalker = MaggotEntities.CARRION_STALKER.get().m_20615_(level);
            if (stalker == null) {
                continue;
            }
            // Spreads stalkers evenly around a circle, with up to 0.55 radians of jitter each, at
            // a radius between 2.8 and 4.6.
            double angle = index * Math.PI * 2.0 / Math.max(1, count) + f_19796_.m_188500_() * 0.55;
            double radius = 2.8 + f_19796_.m_188500_() * 1.8;
            stalker.m_7678_(m_20185_() + Math.cos(angle) * radius, m_20186_(),
                    m_20189_() + Math.sin(angle) * radius, f_19796_.m_188501_() * 360.0F, 0.0F);
            stalker.m_6710_(target);
            stalker.m_21530_();
            // Stores this warden's m_20148_() on each stalker under "MaggotCarrionWarden"; the
            // stored value is not read anywhere in this file.
            stalker.getPersistentData().m_128362_("MaggotCarrionWarden", m_20148_());
            level.m_7967_(stalker);
        }
        m_5634_(isEnraged() ? 9.0F : 6.0F);
        // The cooldown is 540 ticks, or 380 when enraged, and counts down in m_8024_ even without
        // a target.
        summonCooldown = 20 * (isEnraged() ? 19 : 27);
        level.m_8767_(ParticleTypes.f_175832_, m_20185_(), m_20186_() + m_20206_() * 0.65, m_20189_(), 80, 2.6, 1.4, 2.6, 0.02);
        level.m_5594_(null, m_20183_(), SoundEvents.f_11862_, SoundSource.HOSTILE, 1.25F, 0.72F);
    }

    /**
     * Counts every live CARRION_STALKER in a box grown by 34 around the warden, whether or not
     * this warden spawned it.
     */
    private int activeStalkerCount(ServerLevel level) {
        return level.m_6443_(MaggotBiomeMonsterEntity.class, m_20191_().m_82400_(34.0),
                entity -> entity.m_6084_() && entity.variant() == MaggotBiomeMonsterEntity.Variant.CARRION_STALKER)
                .size();
    }

    /**
     * Excludes the warden itself, entities m_7307_ treats as allied, and every
     * MaggotBiomeMonsterEntity or other warden, so area skills spare the warden's own side.
     */
    private boolean canStrike(LivingEntity entity) {
        return entity.m_6084_()
                && entity != this
                && !m_7307_(entity)
                && !(entity instanceof MaggotBiomeMonsterEntity)
                && !(entity instanceof MaggotCarrionWardenEntity);
    }

    private void emitTelegraph(ServerLevel level, AttackAction action, int ticks) {
        // A windupTicks of 0 (only NONE) gives progress 1 without dividing. Example: ROOT_CAGE at
        // tick 17 gives progress 0.5 and radius 3.6.
        double progress = action.windupTicks == 0 ? 1.0 : Mth.m_14008_((double) ticks / action.windupTicks, 0.0, 1.0);
        double radius = switch (action) {
            case BARK_CLEAVE -> 2.0 + progress * 3.0;
            case SPORE_LANCE -> 1.2 + progress * 1.6;
            case ROOT_CAGE -> 2.0 + progress * 3.2;
            case FUNGAL_STEP -> 1.4 + progress * 1.4;
            case BLOOM_CALL -> 2.0 + progress * 4.0;
            case NONE -> 1.0;
        };
        ParticleOptions particle = action == AttackAction.FUNGAL_STEP
                ? ParticleTypes.f_123760_
                : action == AttackAction.ROOT_CAGE
                ? ParticleTypes.f_123757_
                : ParticleTypes.f_123784_;
        for (int point = 0; point < 18; point++) {
            // 18 points per ring, rotated by 0.08 radians per tick so successive rings appear to
            // spin; their height rises by up to 0.7 as progress grows.
            double angle = point * Math.PI * 2.0 / 18.0 + ticks * 0.08;
            level.m_8767_(particle, m_20185_() + Math.cos(angle) * radius, m_20186_() + 0.25 + progress * 0.7,
                    m_20189_() + Math.sin(angle) * radius, 1, 0.01, 0.02, 0.01, 0.0);
        }
        // SPORE_LANCE also traces a thin aim line to the current target, which is re-read on each
        // call.
        if (action == AttackAction.SPORE_LANCE && m_5448_() != null) {
            sendParticleLine(level, m_20182_().m_82520_(0.0, m_20206_() * 0.72, 0.0),
                    m_5448_().m_20182_().m_82520_(0.0, 0.8, 0.0), ParticleTypes.f_123810_, 12);
        }
    }

    private void sendArcParticles(ServerLevel level, Vec3 forward, double radius) {
        // Spans 2.5 radians centred on the facing, in 25 points. Distances cycle through 0.55,
        // 0.71 and 0.87 of radius, which is 2.75, 3.55 and 4.35 at radius 5.
        double base = Math.atan2(forward.f_82481_, forward.f_82479_);
        for (int point = 0; point <= 24; point++) {
            double angle = base - 1.25 + point * 2.5 / 24.0;
            double distance = radius * (0.55 + point % 3 * 0.16);
            level.m_8767_(ParticleTypes.f_123766_, m_20185_() + Math.cos(angle) * distance, m_20186_() + 1.35,
                    m_20189_() + Math.sin(angle) * distance, 1, 0.02, 0.08, 0.02, 0.0);
        }
    }

    /**
     * Emits steps + 1 points including both ends; every caller passes a positive steps value.
     */
    private static void sendParticleLine(ServerLevel level, Vec3 start, Vec3 end, ParticleOptions particle, int steps) {
        for (int index = 0; index <= steps; index++) {
            double progress = (double) index / steps;
            Vec3 point = start.m_165921_(end, progress);
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.025, 0.025, 0.025, 0.0);
        }
    }

    /**
     * id is the value synced through DATA_ACTION. Windup and recovery lengths drive the tick
     * schedule, and animationName is the trigger key registered in registerControllers.
     */
    public enum AttackAction {
        NONE(0, 0, 0, "bark_cleave"),
        BARK_CLEAVE(1, 22, 16, "bark_cleave"),
        SPORE_LANCE(2, 30, 20, "spore_lance"),
        ROOT_CAGE(3, 34, 24, "root_cage"),
        FUNGAL_STEP(4, 18, 18, "fungal_step"),
        BLOOM_CALL(5, 40, 30, "bloom_call");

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
         * Linear search over the cached values array; an unknown id maps to NONE, so the getters
         * never return null.
         */
        public static AttackAction byId(int id) {
            for (AttackAction action : VALUES) {
                if (action.id == id) {
                    return action;
                }
            }
            return NONE;
        }
    }
}
