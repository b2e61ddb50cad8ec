/*
 * A flying boss mob that closes on its target, cycles through five timed area attacks and mirrors
 * its health on a boss bar. Each server tick, m_8024_ does one of three things: with no live
 * target it idles and counts down the cooldown; with an attack running it advances that attack;
 * otherwise it hovers and, once skillCooldown is used up, has selectAction pick the next eligible
 * entry of ROTATION. The running attack and its elapsed ticks live in two synced data entries,
 * readable through the public getters. startAttack sets them, tickAttack telegraphs during the
 * windup and fires execute on the windup tick, and finishAttack clears them after windup plus
 * recovery. The cooldown, the rotation position and an optional cemetery anchor are saved to and
 * loaded from NBT.
 */
package dev.lansavik;

import dev.lansavik.animation.MaggotGeoAnimationLibrary;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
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
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class MaggotVeilboundGhostEntity extends Monster implements GeoEntity {
    /**
     * Holds the AttackAction.id of the running attack, or NONE.id while idle. It is always written
     * together with DATA_ACTION_TICKS, which counts ticks since startAttack, so the pair never
     * disagrees about whether an attack is active.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION = SynchedEntityData.m_135353_(MaggotVeilboundGhostEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_ACTION_TICKS = SynchedEntityData.m_135353_(MaggotVeilboundGhostEntity.class, EntityDataSerializers.f_135028_);

    /**
     * selectAction scans this array from rotationCursor and wraps around, so attacks follow this
     * order except where a range rule skips one. NONE is absent, so it can never be chosen.
     */
    private static final AttackAction[] ROTATION = {
            AttackAction.REAPER_ARC,
            AttackAction.SOUL_VOLLEY,
            AttackAction.VEIL_STEP,
            AttackAction.GRAVE_RING,
            AttackAction.ECHO_PROCESSION
    };

    private static final DustParticleOptions VEIL_DUST = new DustParticleOptions(new Vector3f(0.24F, 0.92F, 0.82F), 1.15F);

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    private final ServerBossEvent bossEvent;

    /**
     * Ticks left before the next attack may start; the first attack waits 28 ticks. It counts down
     * with or without a target, and finishAttack resets it, but cancelAttack does not.
     */
    private int skillCooldown = 28;
    /**
     * Index into ROTATION where the next search starts. It is kept in 0..4 by the modulo in
     * selectAction and by floorMod on load.
     */
    private int rotationCursor;
    /**
     * Null unless it was set or loaded. When set, it serves as the leash point in hoverToward and
     * replaces the grave position passed to each Vex in echoProcession.
     */
    private BlockPos cemeteryAnchor;

    public MaggotVeilboundGhostEntity(EntityType<? extends MaggotVeilboundGhostEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 95;
        this.m_21530_();
        this.m_20242_(true);
        // The bar takes the current m_5446_ component. m_6593_ keeps that name up to date, and
        // m_8024_ keeps the progress up to date.
        this.bossEvent = new ServerBossEvent(this.m_5446_(), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.NOTCHED_10);
        this.bossEvent.m_7003_(true);
        this.bossEvent.m_7005_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 190.0D)
                .m_22268_(Attributes.f_22279_, 0.28D)
                .m_22268_(Attributes.f_22280_, 0.32D)
                .m_22268_(Attributes.f_22281_, 8.0D)
                .m_22268_(Attributes.f_22277_, 48.0D)
                .m_22268_(Attributes.f_22278_, 0.82D)
                .m_22268_(Attributes.f_22284_, 6.0D)
                .m_22268_(Attributes.f_22285_, 2.0D);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Plays FLY while moving and REST otherwise, independent of any attack.
        controllers.add(MaggotGeoAnimationLibrary.locomotion(this, 7, state ->
                state.isMoving() ? MaggotGeoAnimationLibrary.FLY : MaggotGeoAnimationLibrary.REST));
        // These keys must match AttackAction.animationName, because startAttack triggers the
        // "action" controller by that name; an unmatched name would play nothing.
        controllers.add(MaggotGeoAnimationLibrary.actions(this, Map.of(
                "reaper_arc", MaggotGeoAnimationLibrary.BITE,
                "soul_volley", MaggotGeoAnimationLibrary.ABILITY_PULSE,
                "veil_step", MaggotGeoAnimationLibrary.ABILITY_BLINK,
                "grave_ring", MaggotGeoAnimationLibrary.ABILITY_BURST,
                "echo_procession", MaggotGeoAnimationLibrary.QUEEN_BROOD_CALL)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Both entries start idle, so a fresh entity begins with no attack running.
        this.f_19804_.m_135372_(DATA_ACTION, AttackAction.NONE.id);
        this.f_19804_.m_135372_(DATA_ACTION_TICKS, 0);
    }

    @Override
    protected void m_8099_() {
        // No goal here moves toward the target; that approach comes from hoverToward in m_8024_.
        // The target goals try retaliation first, then the nearest player.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 24.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public AttackAction getAttackAction() {
        // Falls back to NONE for an id that no action has.
        return AttackAction.byId(this.f_19804_.m_135370_(DATA_ACTION));
    }

    public int getAttackActionTicks() {
        return this.f_19804_.m_135370_(DATA_ACTION_TICKS);
    }

    public void setCemeteryAnchor(BlockPos anchor) {
        this.cemeteryAnchor = anchor.m_7949_();
    }

    @Override
    protected void m_8024_() {
        // Runs on both sides, but everything after the ServerLevel check is server-only. The boss
        // bar gets the ratio of m_21223_ to m_21233_ every tick, even while idle.
        super.m_8024_();
        this.m_20242_(true);
        this.f_19789_ = 0.0F;
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        LivingEntity target = this.m_5448_();
        // When the target is lost mid-attack, the attack is dropped and motion is damped by 0.82
        // per tick. The cooldown still falls but is clamped at 0.
        if (target == null || !target.m_6084_()) {
            this.cancelAttack();
            this.m_20256_(this.m_20184_().m_82490_(0.82D));
            this.skillCooldown = Math.max(0, this.skillCooldown - 1);
            return;
        }

        // While an attack runs, hovering is skipped entirely, so the windup motion is governed
        // only by tickAttack's damping.
        if (this.getAttackAction() != AttackAction.NONE) {
            this.tickAttack(serverLevel, target);
            return;
        }

        this.hoverToward(target);
        // Post-decrement: with a cooldown of 2, ticks go 2→1 (wait), 1→0 (wait), 0→-1 (attack).
        // The -1 is harmless because finishAttack overwrites it.
        if (this.skillCooldown-- > 0) {
            return;
        }
        AttackAction action = this.selectAction(target);
        this.startAttack(serverLevel, target, action);
    }

    private void hoverToward(LivingEntity target) {
        // Aims 2 blocks above the target, so the mob hovers over its victim.
        Vec3 desired = target.m_20182_().m_82520_(0.0D, 2.0D, 0.0D);
        // Return to the cemetery once more than 34 blocks away from it
        if (this.cemeteryAnchor != null && this.m_20275_(this.cemeteryAnchor.m_123341_() + 0.5D, this.cemeteryAnchor.m_123342_() + 2.0D, this.cemeteryAnchor.m_123343_() + 0.5D) > 34.0D * 34.0D) {
            // While leashed, it steers toward the point above the anchor but keeps looking at the
            // target.
            desired = Vec3.m_82512_(this.cemeteryAnchor).m_82520_(0.0D, 2.0D, 0.0D);
        }

        Vec3 offset = desired.m_82546_(this.m_20182_());
        double horizontal = Math.sqrt(offset.f_82479_ * offset.f_82479_ + offset.f_82481_ * offset.f_82481_);
        // Bands on horizontal gap: above 7 it closes at full strength, below 3.2 it backs off at
        // -0.45, and in between it drifts in at 0.15. For example, an offset of (6, 4, 8) has
        // horizontal 10, giving steering (0.6, 0.55, 0.8); the vertical 4×0.24=0.96 is clamped to
        // 0.55.
        double direction = horizontal > 7.0D ? 1.0D : horizontal < 3.2D ? -0.45D : 0.15D;
        // When the target is almost exactly above or below, the horizontal unit vector is
        // undefined, so steering is zeroed rather than divided by near zero.
        Vec3 steering = horizontal < 0.001D
                ? Vec3.f_82478_
                : new Vec3(offset.f_82479_ / horizontal * direction, Mth.m_14008_(offset.f_82480_ * 0.24D, -0.55D, 0.55D), offset.f_82481_ / horizontal * direction);
        // New motion = old×0.78 + steering×0.09. Under constant steering this settles at
        // steering×0.09/0.22, about 0.41×steering per tick.
        this.m_20256_(this.m_20184_().m_82490_(0.78D).m_82549_(steering.m_82490_(0.090D)));
        this.m_21563_().m_24960_(target, 28.0F, 24.0F);
    }

    private AttackAction selectAction(LivingEntity target) {
        double distance = this.m_20270_(target);
        // Tries at most all five entries once, starting from the cursor. The cursor moves to just
        // past the chosen action, so any entries skipped on the way are passed over for this
        // cycle. For example, with the cursor at 0 and distance 10, REAPER_ARC fails (over 5.5);
        // SOUL_VOLLEY is then chosen if m_142582_ holds, moving the cursor to 2.
        for (int index = 0; index < ROTATION.length; index++) {
            int cursor = (this.rotationCursor + index) % ROTATION.length;
            AttackAction action = ROTATION[cursor];
            boolean eligible = switch (action) {
                case REAPER_ARC -> distance <= 5.5D;
                case SOUL_VOLLEY -> distance >= 5.0D && this.m_142582_(target);
                case VEIL_STEP -> distance >= 4.0D;
                case GRAVE_RING -> distance <= 15.0D;
                case ECHO_PROCESSION -> distance <= 24.0D;
                default -> false;
            };
            if (eligible) {
                this.rotationCursor = (cursor + 1) % ROTATION.length;
                return action;
            }
        }
        return distance <= 5.5D ? AttackAction.REAPER_ARC : AttackAction.SOUL_VOLLEY;
    }

    private void startAttack(ServerLevel level, LivingEntity target, AttackAction action) {
        this.f_19804_.m_135381_(DATA_ACTION, action.id);
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
        this.m_21561_(true);
        // Cuts motion to a quarter, so the windup starts nearly stationary.
        this.m_20256_(this.m_20184_().m_82490_(0.25D));
        this.triggerAnim("action", action.animationName);
        // Uses a different sound for GRAVE_RING, and a lower pitch (0.55 vs 0.82) for VEIL_STEP.
        level.m_5594_(null, this.m_20183_(), action == AttackAction.GRAVE_RING ? SoundEvents.f_215772_ : SoundEvents.f_215671_, SoundSource.HOSTILE, 1.25F, action == AttackAction.VEIL_STEP ? 0.55F : 0.82F);
        // A tick-0 telegraph. tickAttack's first call on the next tick sees ticks=1.
        this.telegraph(level, target, action, 0);
    }

    private void tickAttack(ServerLevel level, LivingEntity target) {
        AttackAction action = this.getAttackAction();
        // The counter is advanced and stored before any check, so windup and total comparisons
        // count from 1.
        int ticks = this.getAttackActionTicks() + 1;
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, ticks);
        this.m_20256_(this.m_20184_().m_82490_(0.55D));
        this.m_21563_().m_24960_(target, 38.0F, 30.0F);

        // Telegraphs on tick 1 and every fifth tick through the windup. For REAPER_ARC's 18-tick
        // windup, that is ticks 1, 5, 10 and 15.
        if (ticks <= action.windupTicks && (ticks == 1 || ticks % 5 == 0)) {
            this.telegraph(level, target, action, ticks);
        }
        // The counter rises by exactly one per tick, so the effect fires exactly once. For
        // REAPER_ARC it fires at tick 18, and the attack ends at tick 34 (18+16).
        if (ticks == action.windupTicks) {
            this.execute(level, target, action);
        }
        if (ticks >= action.totalTicks()) {
            this.finishAttack(action);
        }
    }

    private void execute(ServerLevel level, LivingEntity target, AttackAction action) {
        switch (action) {
            case REAPER_ARC -> this.reaperArc(level, target);
            case SOUL_VOLLEY -> this.soulVolley(level);
            case VEIL_STEP -> this.veilStep(level, target);
            case GRAVE_RING -> this.graveRing(level);
            case ECHO_PROCESSION -> this.echoProcession(level, target);
            default -> {
            }
        }
    }

    private void reaperArc(ServerLevel level, LivingEntity target) {
        // Horizontal unit vector toward the target, used both to aim the sweep and to place its
        // particles.
        Vec3 facing = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
        // The box is inflated by 4.8 around the mob. It skips this mob, anything m_7307_ reports
        // as allied, and Vexes whose m_19749_ is this mob, so summoned souls are never hit.
        for (LivingEntity victim : level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(4.8D), candidate -> candidate.m_6084_() && candidate != this && !candidate.m_7307_(this) && !(candidate instanceof Vex vex && vex.m_19749_() == this))) {
            Vec3 direction = victim.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            // A dot product above -0.05 admits anything within about 93° either side of facing,
            // i.e. the front half plus a sliver. Victims straight above or below are skipped
            // because they have no horizontal direction.
            if (direction.m_82556_() > 0.001D && facing.m_82526_(direction.m_82541_()) > -0.05D) {
                victim.m_6469_(this.m_269291_().m_269333_(this), 10.0F);
                victim.m_147240_(1.15D, this.m_20185_() - victim.m_20185_(), this.m_20189_() - victim.m_20189_());
            }
        }
        arcParticles(level, this.m_20182_().m_82520_(0.0D, 1.6D, 0.0D), facing);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.5F, 0.58F);
    }

    private void soulVolley(ServerLevel level) {
        Vec3 origin = this.m_20182_().m_82520_(0.0D, 2.1D, 0.0D);
        // Hits every qualifying player within the 28-block inflated box, not just the current
        // target. Each takes 6.5 damage and an 80-tick effect.
        for (Player victim : level.m_6443_(Player.class, this.m_20191_().m_82400_(28.0D), player -> player.m_6084_() && !player.m_7500_() && !player.m_5833_() && this.m_142582_(player))) {
            Vec3 destination = victim.m_146892_();
            particleLine(level, origin, destination, ParticleTypes.f_123745_, 28);
            particleLine(level, origin, destination, VEIL_DUST, 22);
            victim.m_6469_(this.m_269291_().m_269104_(this, this), 6.5F);
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 0));
        }
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_215771_, SoundSource.HOSTILE, 1.1F, 1.55F);
    }

    private void veilStep(ServerLevel level, LivingEntity target) {
        // Uses only the horizontal part of the target's m_20154_ vector. If that part vanishes, +z
        // is used so that normalising never divides by zero.
        Vec3 backward = target.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        if (backward.m_82556_() < 0.001D) {
            backward = new Vec3(0.0D, 0.0D, 1.0D);
        } else {
            backward = backward.m_82541_();
        }
        // The destination is 2.7 blocks opposite that vector from the target and 0.6 up.
        Vec3 destination = target.m_20182_().m_82546_(backward.m_82490_(2.7D)).m_82520_(0.0D, 0.6D, 0.0D);
        AABB moved = this.m_20191_().m_82383_(destination.m_82546_(this.m_20182_()));
        // Teleports only if the moved bounding box passes m_45756_; otherwise the mob stays put
        // but still strikes if already close.
        if (level.m_45756_(this, moved)) {
            level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 1.5D, this.m_20189_(), 48, 0.55D, 0.85D, 0.55D, 0.12D);
            this.m_7678_(destination.f_82479_, destination.f_82480_, destination.f_82481_, this.m_146908_(), 0.0F);
            level.m_8767_(ParticleTypes.f_235898_, this.m_20185_(), this.m_20186_() + 1.5D, this.m_20189_(), 42, 0.55D, 0.85D, 0.55D, 0.04D);
        }
        // Checked after any teleport. The 4.2-block hit therefore lands either from the new spot
        // or from a mob that was already close.
        if (this.m_20270_(target) <= 4.2D) {
            target.m_6469_(this.m_269291_().m_269333_(this), 8.0F);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 35, 0));
        }
    }

    private void graveRing(ServerLevel level) {
        Vec3 center = this.m_20182_();
        // The 8.5 box is only a coarse prefilter. Below, the horizontal distance must fall between
        // 3.1 and 7.2, so a victim 2 blocks away is spared, one at 5 is hit and one at 8 is not.
        // Height does not affect the band check.
        for (LivingEntity victim : level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(8.5D), entity -> entity.m_6084_() && entity != this && !entity.m_7307_(this) && !(entity instanceof Vex vex && vex.m_19749_() == this))) {
            double distance = horizontalDistance(center, victim.m_20182_());
            if (distance >= 3.1D && distance <= 7.2D) {
                victim.m_6469_(this.m_269291_().m_269104_(this, this), 8.0F);
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 80, 0));
            }
        }
        // The two particle rings mark exactly the inner and outer radii of that damage band.
        ring(level, center.m_82520_(0.0D, 0.15D, 0.0D), VEIL_DUST, 3.1D, 34);
        ring(level, center.m_82520_(0.0D, 0.15D, 0.0D), ParticleTypes.f_235898_, 7.2D, 58);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 1.4F, 0.62F);
    }

    private void echoProcession(ServerLevel level, LivingEntity target) {
        // Counts only live Vexes this mob owns within 36 blocks, which caps the procession.
        int existing = level.m_6443_(Vex.class, this.m_20191_().m_82400_(36.0D),
                vex -> vex.m_6084_() && vex.m_19749_() == this).size();
        // Tops up toward 8 owned Vexes, at most 4 per cast: 6 existing gives 2, 3 gives 4, and 9
        // gives 0 (clamped from -1).
        int summonCount = Math.max(0, Math.min(4, 8 - existing));
        for (int index = 0; index < summonCount; index++) {
            // Spreads the summons evenly around the target, each jittered by up to 0.35 rad. The
            // max(1, …) keeps the divisor nonzero.
            double angle = index * Math.PI * 2.0D / Math.max(1, summonCount) + this.m_217043_().m_188500_() * 0.35D;
            // Each soul lands between 2.6 and 4.2 blocks from the target.
            double radius = 2.6D + this.m_217043_().m_188500_() * 1.6D;
            Vex soul = EntityType.f_20491_.m_20615_(level);
            if (soul != null) {
                soul.m_33994_(this);
                BlockPos grave = BlockPos.m_274561_(
                        target.m_20185_() + Math.cos(angle) * radius,
                        target.m_20186_() + 0.4D,
                        target.m_20189_() + Math.sin(angle) * radius);
                soul.m_34033_(this.cemeteryAnchor == null ? grave : this.cemeteryAnchor);
                soul.m_33987_(560);
                // Places the soul at the block centre, 0.3 up. The yaw converts the spawn angle
                // from radians to degrees.
                soul.m_7678_(grave.m_123341_() + 0.5D, grave.m_123342_() + 0.3D, grave.m_123343_() + 0.5D, (float) (angle * 57.2957763671875D), 0.0F);
                soul.m_6710_(target);
                soul.m_6593_(Component.m_237115_("entity.lansavik.veilbound_soul"));
                soul.m_20340_(false);
                level.m_7967_(soul);
                level.m_8767_(ParticleTypes.f_235898_, soul.m_20185_(), soul.m_20186_() + 0.5D, soul.m_20189_(), 24, 0.35D, 0.55D, 0.35D, 0.04D);
            }
        }
        ring(level, target.m_20182_().m_82520_(0.0D, 0.1D, 0.0D), ParticleTypes.f_123745_, 5.4D, 48);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11868_, SoundSource.HOSTILE, 1.25F, 0.72F);
    }

    private void telegraph(ServerLevel level, LivingEntity target, AttackAction action, int ticks) {
        switch (action) {
            case REAPER_ARC -> arcParticles(level, this.m_20182_().m_82520_(0.0D, 1.55D, 0.0D),
                    target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_());
            case SOUL_VOLLEY -> particleLine(level, this.m_20182_().m_82520_(0.0D, 2.1D, 0.0D), target.m_146892_(), VEIL_DUST, 18);
            case VEIL_STEP -> level.m_8767_(ParticleTypes.f_123789_,
                    target.m_20185_(), target.m_20186_() + 0.8D, target.m_20189_(), 9, 0.45D, 0.55D, 0.45D, 0.04D);
            case GRAVE_RING -> {
                ring(level, this.m_20182_(), VEIL_DUST, 3.1D, 24);
                ring(level, this.m_20182_(), ParticleTypes.f_123746_, 7.2D, 38);
            }
            case ECHO_PROCESSION -> ring(level, target.m_20182_(), ParticleTypes.f_123745_, 5.4D, 34);
            default -> {
            }
        }
        // Tick 0 stays silent. After that a sound plays every 10th tick, its pitch rising 0.008
        // per tick; for GRAVE_RING's windup that is ticks 10, 20 and 30, with pitch 0.86 at tick
        // 30.
        if (ticks > 0 && ticks % 10 == 0) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12395_, SoundSource.HOSTILE, 0.8F, 0.62F + ticks * 0.008F);
        }
    }

    private void finishAttack(AttackAction action) {
        this.f_19804_.m_135381_(DATA_ACTION, AttackAction.NONE.id);
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
        this.m_21561_(false);
        // ECHO_PROCESSION earns a longer 36-tick rest; every other attack gets 24.
        this.skillCooldown = action == AttackAction.ECHO_PROCESSION ? 36 : 24;
    }

    private void cancelAttack() {
        // Does nothing when idle, and leaves skillCooldown unchanged, so a dropped attack does not
        // add extra delay.
        if (this.getAttackAction() != AttackAction.NONE) {
            this.f_19804_.m_135381_(DATA_ACTION, AttackAction.NONE.id);
            this.f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
            this.m_21561_(false);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Three damage types are rejected outright. Every other hit is capped at 18, so a 30-point
        // blow deals 18.
        if (source.m_276093_(DamageTypes.f_268671_) || source.m_276093_(DamageTypes.f_268612_) || source.m_276093_(DamageTypes.f_268722_)) {
            return false;
        }
        return super.m_6469_(source, Math.min(amount, 18.0F));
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
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // Adds each player to the boss bar as super handles them; m_6452_ removes them the same
        // way.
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
        // bossEvent is only assigned in the constructor body, so any call that arrives before then
        // is skipped instead of failing on null.
        if (this.bossEvent != null) {
            this.bossEvent.m_6456_(this.m_5446_());
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12499_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12502_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_215779_;
    }

    @Override
    protected ResourceLocation m_7582_() {
        return ResourceLocation.fromNamespaceAndPath("lansavik", "entities/veilbound_ghost");
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the cooldown, cursor and anchor persist; the running attack is never written.
        tag.m_128405_("VeilCooldown", this.skillCooldown);
        tag.m_128405_("VeilRotation", this.rotationCursor);
        if (this.cemeteryAnchor != null) {
            // The anchor is stored as a single long via m_121878_ and read back with m_122022_.
            tag.m_128356_("CemeteryAnchor", this.cemeteryAnchor.m_121878_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Clamps a negative saved cooldown, such as -1 captured mid-attack, back to 0.
        this.skillCooldown = Math.max(0, tag.m_128451_("VeilCooldown"));
        // floorMod keeps any stored value in range, e.g. -1 becomes 4 and 7 becomes 2.
        this.rotationCursor = Math.floorMod(tag.m_128451_("VeilRotation"), ROTATION.length);
        this.cemeteryAnchor = tag.m_128441_("CemeteryAnchor") ? BlockPos.m_122022_(tag.m_128454_("CemeteryAnchor")) : null;
        // Makes sure a loaded entity starts idle, since attack progress was not saved.
        this.cancelAttack();
    }

    private static void particleLine(ServerLevel level, Vec3 start, Vec3 end, ParticleOptions particle, int points) {
        // The loop runs inclusively, so points=28 spawns 29 particles evenly spaced, covering both
        // ends.
        for (int index = 0; index <= points; index++) {
            Vec3 point = start.m_165921_(end, index / (double) points);
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.015D, 0.015D, 0.015D, 0.0D);
        }
    }

    private static void ring(ServerLevel level, Vec3 center, ParticleOptions particle, double radius, int points) {
        // Spawns exactly points particles around the circle; the last one stops short of repeating
        // the first.
        for (int index = 0; index < points; index++) {
            double angle = index * Math.PI * 2.0D / points;
            level.m_8767_(particle, center.f_82479_ + Math.cos(angle) * radius, center.f_82480_, center.f_82481_ + Math.sin(angle) * radius, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    private static void arcParticles(ServerLevel level, Vec3 center, Vec3 forward) {
        // atan2(z, x) matches the cos-for-x, sin-for-z placement below, so the arc centres on
        // forward.
        double base = Math.atan2(forward.f_82481_, forward.f_82479_);
        // Places 29 particles across 2.7 rad (about 155°) at radius 3.6, alternating the two
        // particle types, with a ±0.2 vertical wobble.
        for (int index = 0; index <= 28; index++) {
            double angle = base - 1.35D + index / 28.0D * 2.7D;
            double radius = 3.6D;
            level.m_8767_(index % 2 == 0 ? VEIL_DUST : ParticleTypes.f_235898_,
                    center.f_82479_ + Math.cos(angle) * radius,
                    center.f_82480_ + Math.sin(index * 0.62D) * 0.2D,
                    center.f_82481_ + Math.sin(angle) * radius,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Ignores height, which gives graveRing its cylindrical band.
     */
    private static double horizontalDistance(Vec3 first, Vec3 second) {
        double x = first.f_82479_ - second.f_82479_;
        double z = first.f_82481_ - second.f_82481_;
        return Math.sqrt(x * x + z * z);
    }

    /**
     * Each action runs windupTicks, fires, then lasts recoveryTicks more. id is the value carried
     * in DATA_ACTION.
     */
    public enum AttackAction {
        NONE(0, 0, 0, "reaper_arc"),
        REAPER_ARC(1, 18, 16, "reaper_arc"),
        SOUL_VOLLEY(2, 30, 16, "soul_volley"),
        VEIL_STEP(3, 22, 18, "veil_step"),
        GRAVE_RING(4, 38, 20, "grave_ring"),
        ECHO_PROCESSION(5, 34, 24, "echo_procession");

        /**
         * Caches values() once, since each call of values() builds a new array.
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

        /**
         * For example, GRAVE_RING lasts 38+20=58 ticks.
         */
        public int totalTicks() {
            return this.windupTicks + this.recoveryTicks;
        }

        /**
         * A linear scan; any unknown id maps to NONE, so bad synced data reads as idle.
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
