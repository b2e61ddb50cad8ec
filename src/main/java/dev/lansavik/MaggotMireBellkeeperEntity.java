/*
 * Runs a boss monster whose server-side logic cycles through five special attacks, each a
 * fixed-length action of windup then recovery counted in ticks. On each call, m_8024_ updates the
 * boss bar and handles a one-time enrage. It then either advances the running action through
 * tickAttack or, once skillCooldown runs out, picks an action with selectNextAction and begins it
 * with startAttack. The current action id, its tick count, the enrage flag and a 0 to 100 tide
 * gauge are synced entity data, so the public progress getters can read them. The other fields are
 * server-only state shared by startAttack, the stage methods and finishAttack. Tide grows with
 * each finished action and over time, and a full gauge forces HIGH_TIDE_VERDICT, which empties it.
 */
package dev.lansavik;

import dev.lansavik.animation.MaggotGeoAnimationLibrary;

import java.util.Map;
import java.util.UUID;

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
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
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

public final class MaggotMireBellkeeperEntity extends Monster implements GeoEntity {
    /**
     * Holds AttackAction.id of the running action, or NONE.id when idle; it is read back through
     * AttackAction.byId.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION = SynchedEntityData.m_135353_(
            MaggotMireBellkeeperEntity.class,
            EntityDataSerializers.f_135028_
    );
    /**
     * Ticks elapsed in the current action; tickAttack increments it before any check, so the first
     * running tick reads 1 and the main stage fires when it equals windupTicks.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION_TICKS = SynchedEntityData.m_135353_(
            MaggotMireBellkeeperEntity.class,
            EntityDataSerializers.f_135028_
    );
    private static final EntityDataAccessor<Boolean> DATA_ENRAGED =
            SynchedEntityData.m_135353_(MaggotMireBellkeeperEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Tide gauge; setTide clamps every write and getTide clamps every read to 0..100.
     */
    private static final EntityDataAccessor<Integer> DATA_TIDE =
            SynchedEntityData.m_135353_(MaggotMireBellkeeperEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Order that selectNextAction walks, starting at rotationCursor; HIGH_TIDE_VERDICT is absent
     * because only a full tide gauge selects it.
     */
    private static final AttackAction[] ROTATION = {
            AttackAction.RESONANCE_PROCESSION,
            AttackAction.BACKTIDE_RECALL,
            AttackAction.ANCHOR_GAUNTLET,
            AttackAction.BREACH_LANES
    };

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    private final ServerBossEvent bossEvent;

    /**
     * Ticks until the next action may start; it begins at 38, is reset by finishAttack and by the
     * enrage, and counts down only while no action runs.
     */
    private int skillCooldown = 38;
    private int rotationCursor;
    /**
     * Last completed action; the first pass of selectNextAction skips it so a different fitting
     * attack is preferred. Cancelled actions do not update it.
     */
    private AttackAction previousAction = AttackAction.NONE;
    /**
     * Snapshot taken when BACKTIDE_RECALL starts, with the target's UUID and where it stood;
     * startAttack for any other action, finishAttack and cancelAttack clear both.
     */
    @Nullable
    private UUID recalledTarget;
    @Nullable
    private Vec3 recalledPosition;
    /**
     * Horizontal angle toward the target taken at action start from atan2(z, x); BREACH_LANES
     * builds its lane axes from it, so the lanes stay fixed even if the boss turns mid-action.
     */
    private double actionFacing;
    /**
     * Random value drawn per action; safeLaneForWave offsets it by the wave number, and telegraph
     * and damage share it, so both agree on the safe lane.
     */
    private int routeSeed;
    /**
     * Angle drawn per action from m_188500_() scaled by 2π, marking the centre of the
     * HIGH_TIDE_VERDICT sector that takes no damage.
     */
    private double safeSectorAngle;

    /**
     * bossEvent is built from m_5446_() so m_6593_ can refresh its title later.
     */
    public MaggotMireBellkeeperEntity(EntityType<? extends MaggotMireBellkeeperEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 110;
        m_21530_();
        this.bossEvent = new ServerBossEvent(m_5446_(), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.NOTCHED_10);
        this.bossEvent.m_7003_(false);
        this.bossEvent.m_7005_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 260.0D)
                .m_22268_(Attributes.f_22279_, 0.255D)
                .m_22268_(Attributes.f_22281_, 9.0D)
                .m_22268_(Attributes.f_22284_, 10.0D)
                .m_22268_(Attributes.f_22285_, 4.0D)
                .m_22268_(Attributes.f_22278_, 0.72D)
                .m_22268_(Attributes.f_22277_, 46.0D);
    }

    /**
     * Registers two controllers: locomotion chooses walk or idle from state.isMoving(), and the
     * action controller maps names to animations. Its keys must match AttackAction.animationName,
     * which startAttack passes to triggerAnim under the name action.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(MaggotGeoAnimationLibrary.locomotion(
                this,
                6,
                state -> state.isMoving()
                        ? MaggotGeoAnimationLibrary.TOLLWRAITH_WALK
                        : MaggotGeoAnimationLibrary.TOLLWRAITH_IDLE
        ));
        controllers.add(MaggotGeoAnimationLibrary.actions(
                this,
                Map.of(
                        "resonance_procession", MaggotGeoAnimationLibrary.TOLLWRAITH_RESONANCE_PROCESSION,
                        "backtide_recall", MaggotGeoAnimationLibrary.TOLLWRAITH_BACKTIDE_RECALL,
                        "anchor_gauntlet", MaggotGeoAnimationLibrary.TOLLWRAITH_ANCHOR_GAUNTLET,
                        "breach_lanes", MaggotGeoAnimationLibrary.TOLLWRAITH_BREACH_LANES,
                        "high_tide_verdict", MaggotGeoAnimationLibrary.TOLLWRAITH_HIGH_TIDE_VERDICT
                )
        ));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    /**
     * Unknown ids decode to NONE through byId.
     */
    public AttackAction getAttackAction() {
        return AttackAction.byId(this.f_19804_.m_135370_(DATA_ACTION));
    }

    public int getAttackActionTicks() {
        return this.f_19804_.m_135370_(DATA_ACTION_TICKS);
    }

    public boolean isEnraged() {
        return this.f_19804_.m_135370_(DATA_ENRAGED);
    }

    /**
     * Clamped again on read so a stray synced value stays within 0..100; getTideProgress divides
     * this by 100, so a tide of 80 gives 0.8.
     */
    public int getTide() {
        return Mth.m_14045_(this.f_19804_.m_135370_(DATA_TIDE), 0, 100);
    }

    public float getTideProgress() {
        return getTide() / 100.0F;
    }

    /**
     * Fraction of the windup elapsed, smoothed by partialTick; for RESONANCE_PROCESSION (windup
     * 24) at 12 ticks plus 0.5 this gives 12.5 / 24 ≈ 0.52, and it stays 1 through recovery.
     */
    public float getAttackWindupProgress(float partialTick) {
        AttackAction action = getAttackAction();
        if (action == AttackAction.NONE) {
            return 0.0F;
        }
        return Mth.m_14036_((getAttackActionTicks() + partialTick) / action.windupTicks, 0.0F, 1.0F);
    }

    /**
     * Counts from the end of the windup; the value is negative during windup and clamps to 0. For
     * RESONANCE_PROCESSION at 30 ticks: (30 - 24) / 38 ≈ 0.16.
     */
    public float getAttackRecoveryProgress(float partialTick) {
        AttackAction action = getAttackAction();
        if (action == AttackAction.NONE) {
            return 0.0F;
        }
        float elapsedRecovery = getAttackActionTicks() + partialTick - action.windupTicks;
        return Mth.m_14036_(elapsedRecovery / action.recoveryTicks, 0.0F, 1.0F);
    }

    /**
     * Registers the four synced values with idle defaults: no action, zero ticks, not enraged,
     * empty tide.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ACTION, AttackAction.NONE.id);
        this.f_19804_.m_135372_(DATA_ACTION_TICKS, 0);
        this.f_19804_.m_135372_(DATA_ENRAGED, false);
        this.f_19804_.m_135372_(DATA_TIDE, 0);
    }

    /**
     * These goals handle ordinary chasing and targeting between actions; while an action runs,
     * tickAttack takes over movement and facing each tick and m_7327_ refuses melee hits.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.02D, true));
        this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 0.78D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 18.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal(this, Player.class, true));
    }

    /**
     * The boss bar refresh runs before the server check; everything after it runs only on a
     * ServerLevel. A running action returns before the cooldown is touched, so the cooldown only
     * drains while idle.
     */
    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Bar fill is the ratio of m_21223_() to m_21233_(); the colour switches to purple from
        // tide 80 upward.
        this.bossEvent.m_142711_(m_21223_() / m_21233_());
        this.bossEvent.m_6451_(getTide() >= 80 ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.BLUE);

        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Removes tagged blocks overlapping the boss during its first ten ticks, and whenever
        // m_5830_() reports true.
        if (this.f_19797_ <= 10 || m_5830_()) {
            clearIntersectingLeaves(serverLevel);
        }
        // The enrage flag is never cleared in this class, so this runs once. It adds 25 tide and
        // shortens the wait before the next action to 12 ticks.
        if (!isEnraged() && m_21223_() <= m_21233_() * 0.5F) {
            this.f_19804_.m_135381_(DATA_ENRAGED, true);
            addTide(25);
            this.skillCooldown = 12;
            serverLevel.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + m_20206_() * 0.62D, m_20189_(), 110, 2.0D, 1.8D, 2.0D, 0.08D);
            serverLevel.m_5594_(null, m_20183_(), SoundEvents.f_11700_, SoundSource.HOSTILE, 1.9F, 0.48F);
        }

        LivingEntity target = m_5448_();
        // Losing the target abandons any running action without touching tide, previousAction or
        // the cooldown reset, and the cooldown keeps draining, floored at 0.
        if (target == null || !target.m_6084_()) {
            cancelAttack();
            this.skillCooldown = Math.max(0, this.skillCooldown - 1);
            return;
        }

        // On every 20th tick while target.m_20072_() holds, tide climbs by 2, or by 3 when
        // enraged.
        if (target.m_20072_() && this.f_19797_ % 20 == 0) {
            addTide(isEnraged() ? 3 : 2);
        }

        if (getAttackAction() != AttackAction.NONE) {
            tickAttack(serverLevel, target);
            return;
        }

        // Post-decrement: at 0 the check fails and the counter drops to -1 just before a pick;
        // finishAttack sets it again later.
        if (this.skillCooldown-- > 0) {
            return;
        }

        // selectNextAction never returns NONE, because its fallback is always a real action, so an
        // action starts whenever the cooldown runs out.
        AttackAction next = selectNextAction(target);
        if (next != AttackAction.NONE) {
            startAttack(serverLevel, target, next);
        }
    }

    /**
     * Melee hits are refused while any action is active, so damage during an action comes only
     * from the action code.
     */
    @Override
    public boolean m_7327_(Entity target) {
        if (getAttackAction() != AttackAction.NONE) {
            return false;
        }
        return super.m_7327_(target);
    }

    /**
     * Sources of the one checked damage type are ignored outright; any other hit is capped at 18,
     * or 21 when enraged, before the superclass handles it.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_276093_(DamageTypes.f_268612_)) {
            return false;
        }
        return super.m_6469_(source, Math.min(amount, isEnraged() ? 21.0F : 18.0F));
    }

    /**
     * Grows the bounding box by 0.18 on every side and visits each block position between the
     * positions of its corners, removing blocks in the BlockTags.f_13035_ tag.
     */
    private void clearIntersectingLeaves(ServerLevel level) {
        AABB bounds = m_20191_().m_82400_(0.18D);
        BlockPos min = BlockPos.m_274561_(bounds.f_82288_, bounds.f_82289_, bounds.f_82290_);
        BlockPos max = BlockPos.m_274561_(bounds.f_82291_, bounds.f_82292_, bounds.f_82293_);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            if (level.m_8055_(pos).m_204336_(BlockTags.f_13035_)) {
                level.m_7471_(pos, false);
            }
        }
    }

    /**
     * Players passed here and to m_6452_ are forwarded to the boss bar through m_6543_ and
     * m_6539_, after the superclass handling.
     */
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
     * bossEvent is final but assigned only after super(type, level) returns, so a call here during
     * construction would find it null; the guard skips the bar update in that case.
     */
    @Override
    public void m_6593_(@Nullable Component name) {
        super.m_6593_(name);
        if (this.bossEvent != null) {
            this.bossEvent.m_6456_(m_5446_());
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
        return MobType.f_21640_;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_11815_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12008_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12059_;
    }

    @Override
    protected ResourceLocation m_7582_() {
        return ResourceLocation.fromNamespaceAndPath("lansavik", "entities/mire_bellkeeper");
    }

    /**
     * Stores cooldown, rotation position and tide under the Backtide keys.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("BacktideCooldown", this.skillCooldown);
        tag.m_128405_("BacktideRotation", this.rotationCursor);
        tag.m_128405_("BacktideTide", getTide());
    }

    /**
     * Each Backtide key is used when present, otherwise the MireBellkeeper key is read. The
     * cooldown is floored at 0, the rotation is reduced with m_14100_ by ROTATION.length, and the
     * tide is clamped by setTide.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.skillCooldown = Math.max(0, tag.m_128441_("BacktideCooldown")
                ? tag.m_128451_("BacktideCooldown")
                : tag.m_128451_("MireBellkeeperCooldown"));
        int savedRotation = tag.m_128441_("BacktideRotation")
                ? tag.m_128451_("BacktideRotation")
                : tag.m_128451_("MireBellkeeperRotation");
        this.rotationCursor = Mth.m_14100_(savedRotation, ROTATION.length);
        setTide(tag.m_128451_("BacktideTide"));
    }

    /**
     * Walks ROTATION from rotationCursor, returns the first action whose distance rule fits, and
     * moves the cursor just past it. Example: cursor 0, previous RESONANCE_PROCESSION, distance
     * 10. Pass 0 skips index 0, BACKTIDE_RECALL fits if m_142582_(target) holds, and the cursor
     * becomes 2.
     */
    private AttackAction selectNextAction(LivingEntity target) {
        // A full gauge overrides the rotation and leaves rotationCursor unchanged.
        if (getTide() >= 100) {
            return AttackAction.HIGH_TIDE_VERDICT;
        }
        double distance = m_20270_(target);

        // First pass skips the previous action; second pass allows repeating it.
        for (int pass = 0; pass < 2; pass++) {
            for (int offset = 0; offset < ROTATION.length; offset++) {
                int index = (this.rotationCursor + offset) % ROTATION.length;
                AttackAction candidate = ROTATION[index];
                if (pass == 0 && candidate == this.previousAction) {
                    continue;
                }
                // Distance windows are in blocks, and BACKTIDE_RECALL also needs
                // m_142582_(target). NONE and HIGH_TIDE_VERDICT are listed only to keep the switch
                // exhaustive, since neither appears in ROTATION.
                boolean conditionMet = switch (candidate) {
                    case RESONANCE_PROCESSION -> distance <= 12.5D;
                    case BACKTIDE_RECALL -> distance >= 3.5D && distance <= 24.0D && m_142582_(target);
                    case ANCHOR_GAUNTLET -> distance >= 3.0D && distance <= 14.0D;
                    case BREACH_LANES -> distance <= 22.0D;
                    case NONE, HIGH_TIDE_VERDICT -> false;
                };
                if (conditionMet) {
                    this.rotationCursor = (index + 1) % ROTATION.length;
                    return candidate;
                }
            }
        }

        // Reached only when no window fits; for example, distance 30 fails every rule and yields
        // BREACH_LANES. The cursor is not advanced on this path.
        return distance <= 8.0D ? AttackAction.RESONANCE_PROCESSION : AttackAction.BREACH_LANES;
    }

    /**
     * Fixes the facing and the per-action random values up front, so every later telegraph and hit
     * reads the same lane layout, safe sector and recall spot.
     */
    private void startAttack(ServerLevel level, LivingEntity target, AttackAction action) {
        this.f_19804_.m_135381_(DATA_ACTION, action.id);
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
        m_21573_().m_26573_();
        m_21561_(true);

        // Flattened offset to the target. When it is nearly zero, with the target straight above
        // or below, the boss's own horizontal look supplies a real direction for atan2.
        Vec3 direction = target.m_20182_().m_82546_(m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
        if (direction.m_82556_() < 0.001D) {
            direction = horizontalLook();
        } else {
            direction = direction.m_82541_();
        }
        this.actionFacing = Math.atan2(direction.f_82481_, direction.f_82479_);
        this.routeSeed = this.f_19796_.m_188503_(3);
        this.safeSectorAngle = this.f_19796_.m_188500_() * Math.PI * 2.0D;

        // Only BACKTIDE_RECALL records where the target stands now; at the windup end the victim
        // is returned to this spot.
        if (action == AttackAction.BACKTIDE_RECALL) {
            this.recalledTarget = target.m_20148_();
            this.recalledPosition = target.m_20182_();
        } else {
            this.recalledTarget = null;
            this.recalledPosition = null;
        }

        triggerAnim("action", action.animationName);
        level.m_5594_(null, m_20183_(),
                action == AttackAction.HIGH_TIDE_VERDICT ? SoundEvents.f_12376_ : SoundEvents.f_11699_,
                SoundSource.HOSTILE,
                action == AttackAction.HIGH_TIDE_VERDICT ? 1.9F : 1.45F,
                action == AttackAction.BACKTIDE_RECALL ? 1.24F : 0.6F);
        // Stage-0 telegraph on the start tick; tickAttack repeats it from tick 1 onward.
        emitTelegraph(level, target, action, 0);
    }

    /**
     * Timeline per action: a telegraph on tick 1 and on every 4th tick through the windup, the
     * main stage at windupTicks, extra stages at fixed offsets, and finishAttack at totalTicks.
     * Example: BREACH_LANES (32 + 34) sends waves at ticks 32, 41 and 50 and finishes at 66.
     */
    private void tickAttack(ServerLevel level, LivingEntity target) {
        AttackAction action = getAttackAction();
        int ticks = getAttackActionTicks() + 1;
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, ticks);

        m_21573_().m_26573_();
        m_21563_().m_24960_(target, 34.0F, 24.0F);
        // Horizontal motion is scaled by 0.4 each tick, so the boss nearly stands still while
        // acting; vertical motion is left unchanged.
        m_20256_(m_20184_().m_82542_(0.4D, 1.0D, 0.4D));

        if (ticks <= action.windupTicks && (ticks == 1 || ticks % 4 == 0)) {
            emitTelegraph(level, target, action, ticks);
        }
        if (ticks == action.windupTicks) {
            executeAttack(level, target, action, 0);
        }

        // RESONANCE_PROCESSION pulses 1 and 2 land at windup + 11 and + 22, which are ticks 35 and
        // 46, before it finishes at 62.
        if (action == AttackAction.RESONANCE_PROCESSION
                && (ticks == action.windupTicks + 11 || ticks == action.windupTicks + 22)) {
            int pulse = ticks == action.windupTicks + 11 ? 1 : 2;
            executeAttack(level, target, action, pulse);
        }
        // ANCHOR_GAUNTLET runs on even ticks from the windup end until just before the finish,
        // passing elapsed = ticks - 28, which runs from 0 to 42 in steps of 2.
        if (action == AttackAction.ANCHOR_GAUNTLET && ticks >= action.windupTicks && ticks < action.totalTicks()
                && ticks % 2 == 0) {
            tickAnchorGauntlet(level, target, ticks - action.windupTicks);
        }
        if (action == AttackAction.BREACH_LANES
                && (ticks == action.windupTicks + 9 || ticks == action.windupTicks + 18)) {
            int wave = ticks == action.windupTicks + 9 ? 1 : 2;
            executeAttack(level, target, action, wave);
        }

        if (ticks >= action.totalTicks()) {
            finishAttack(action);
        }
    }

    /**
     * tickAttack calls this with stage 0 at windupTicks; later stages exist only for
     * RESONANCE_PROCESSION and BREACH_LANES. ANCHOR_GAUNTLET only plays a sound here, because its
     * damage comes from tickAnchorGauntlet.
     */
    private void executeAttack(ServerLevel level, LivingEntity target, AttackAction action, int stage) {
        switch (action) {
            case RESONANCE_PROCESSION -> performResonancePulse(level, stage);
            case BACKTIDE_RECALL -> performBacktideRecall(level, target);
            case ANCHOR_GAUNTLET -> level.m_5594_(null, m_20183_(), SoundEvents.f_11745_, SoundSource.HOSTILE, 1.2F, 0.62F);
            case BREACH_LANES -> performBreachWave(level, stage);
            case HIGH_TIDE_VERDICT -> performHighTideVerdict(level);
            case NONE -> {
            }
        }
    }

    /**
     * Only a completed action reaches here, so only a completed action updates previousAction,
     * grants tide and sets the cooldown.
     */
    private void finishAttack(AttackAction action) {
        this.previousAction = action;
        this.f_19804_.m_135381_(DATA_ACTION, AttackAction.NONE.id);
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
        m_21561_(false);

        // HIGH_TIDE_VERDICT grants nothing, so the gauge it just emptied stays at 0. An enraged
        // BREACH_LANES gives 20 + 4 = 24.
        int tideGain = switch (action) {
            case RESONANCE_PROCESSION -> 16;
            case BACKTIDE_RECALL -> 14;
            case ANCHOR_GAUNTLET -> 18;
            case BREACH_LANES -> 20;
            case HIGH_TIDE_VERDICT, NONE -> 0;
        };
        addTide(isEnraged() ? tideGain + 4 : tideGain);

        // Enraged waits are 24 plus m_188503_(10); otherwise they are 34 plus m_188503_(15).
        this.skillCooldown = (isEnraged() ? 24 : 34) + this.f_19796_.m_188503_(isEnraged() ? 10 : 15);
        this.recalledTarget = null;
        this.recalledPosition = null;
    }

    /**
     * Does nothing when idle, so the no-target branch can call it on every tick.
     */
    private void cancelAttack() {
        if (getAttackAction() != AttackAction.NONE) {
            this.f_19804_.m_135381_(DATA_ACTION, AttackAction.NONE.id);
            this.f_19804_.m_135381_(DATA_ACTION_TICKS, 0);
            m_21561_(false);
            this.recalledTarget = null;
            this.recalledPosition = null;
        }
    }

    /**
     * Hits only creatures standing on a ring. The radius is 3.6 + 3.15 per pulse (3.6, 6.75, 9.9)
     * with a tolerance of 1.15, so pulse 1 strikes between about 5.6 and 7.9 blocks. Damage is 6 +
     * pulse, or 7 + pulse when enraged.
     */
    private void performResonancePulse(ServerLevel level, int pulse) {
        double radius = 3.6D + pulse * 3.15D;
        float damage = (isEnraged() ? 7.0F : 6.0F) + pulse;
        // The query box reaches 1.5 past the ring so the whole tolerance band is covered.
        for (LivingEntity victim : level.m_6443_(LivingEntity.class,
                m_20191_().m_82377_(radius + 1.5D, 3.0D, radius + 1.5D), this::canStrike)) {
            double horizontal = horizontalDistance(victim.m_20182_(), m_20182_());
            // Knockback follows only when m_6469_ reports the hit landed; victims for which it
            // returns false are skipped.
            if (Math.abs(horizontal - radius) > 1.15D || !victim.m_6469_(m_269291_().m_269104_(this, this), damage)) {
                continue;
            }
            // The push points straight away from the boss; a victim at the exact centre gets none.
            Vec3 push = victim.m_20182_().m_82546_(m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            if (push.m_82556_() > 0.001D) {
                push = push.m_82541_();
                victim.m_5997_(push.f_82479_ * 0.48D, 0.36D, push.f_82481_ * 0.48D);
                victim.f_19864_ = true;
            }
        }
        ring(level, m_20182_().m_82520_(0.0D, 0.28D, 0.0D), pulse == 2
                ? ParticleTypes.f_235902_ : ParticleTypes.f_123758_, radius, 44 + pulse * 10);
        level.m_5594_(null, m_20183_(), pulse == 2 ? SoundEvents.f_215771_ : SoundEvents.f_11700_,
                SoundSource.HOSTILE, 1.2F + pulse * 0.18F, 0.76F + pulse * 0.22F);
    }

    /**
     * Prefers the entity recorded at start if the level still finds it alive by UUID, otherwise
     * the current target. Damage grows with how far the victim moved since the snapshot: 4 + 0.72
     * per block, capped at 11 (13 enraged). For example, 7 blocks gives 9.04 and 10 blocks reaches
     * the cap of 11.
     */
    private void performBacktideRecall(ServerLevel level, LivingEntity fallbackTarget) {
        LivingEntity victim = fallbackTarget;
        if (this.recalledTarget != null) {
            Entity recalled = level.m_8791_(this.recalledTarget);
            if (recalled instanceof LivingEntity livingTarget && livingTarget.m_6084_()) {
                victim = livingTarget;
            }
        }
        if (this.recalledPosition == null || !canStrike(victim)) {
            return;
        }

        Vec3 origin = victim.m_20182_();
        double travelled = horizontalDistance(origin, this.recalledPosition);
        sendParticleLine(level, origin.m_82520_(0.0D, victim.m_20206_() * 0.50D, 0.0D),
                this.recalledPosition.m_82520_(0.0D, victim.m_20206_() * 0.50D, 0.0D),
                ParticleTypes.f_123789_, 42);
        // Under 2.25 blocks of travel the recall fizzles, showing particles and a sound with no
        // teleport and no damage.
        if (travelled < 2.25D) {
            level.m_8767_(ParticleTypes.f_123749_, victim.m_20185_(), victim.m_20186_() + 1.0D,
                    victim.m_20189_(), 18, 0.45D, 0.65D, 0.45D, 0.02D);
            level.m_5594_(null, victim.m_20183_(), SoundEvents.f_144243_, SoundSource.HOSTILE, 0.8F, 1.5F);
            return;
        }

        Vec3 safePoint = this.recalledPosition;
        // The move happens only when canOccupy accepts the snapshot spot; the damage below applies
        // either way, and its sound plays at the snapshot spot.
        if (canOccupy(level, victim, safePoint)) {
            victim.m_6021_(safePoint.f_82479_, safePoint.f_82480_, safePoint.f_82481_);
            victim.m_20256_(Vec3.f_82478_);
            victim.f_19789_ = 0.0F;
        }
        float damage = (float) Math.min(isEnraged() ? 13.0D : 11.0D, 4.0D + travelled * 0.72D);
        victim.m_6469_(m_269291_().m_269104_(this, this), damage);
        level.m_5594_(null, BlockPos.m_274446_(safePoint), SoundEvents.f_11852_,
                SoundSource.HOSTILE, 1.0F, 0.68F);
    }

    private void tickAnchorGauntlet(ServerLevel level, LivingEntity target, int elapsed) {
        Vec3 chainStart = m_20182_().m_82520_(0.0D, 0.9D, 0.0D);
        Vec3 chainEnd = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        sendParticleLine(level, chainStart, chainEnd, ParticleTypes.f_175830_, 18);

        // Keeps the target inside a ring between 4 and 9 blocks away.
        double distance = horizontalDistance(target.m_20182_(), m_20182_());
        boolean outsideBand = distance < 4.0D || distance > 9.0D;
        if (outsideBand) {
            Vec3 radial = target.m_20182_().m_82546_(m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            if (radial.m_82556_() < 0.001D) {
                radial = horizontalLook();
            } else {
                radial = radial.m_82541_();
            }
            // radial points from boss to target, so the positive force pushes a target that is too
            // close outward and the negative one pulls a target that is too far back in. Existing
            // motion is kept at 58% and a lift of 0.10 is added.
            double force = distance < 4.0D ? 0.56D : -0.68D;
            target.m_20256_(target.m_20184_().m_82490_(0.58D)
                    .m_82520_(radial.f_82479_ * force, 0.10D, radial.f_82481_ * force));
            target.f_19864_ = true;
            // Band damage lands at elapsed 0, 10, 20, 30 and 40, if the target is outside the band
            // at that moment.
            if (elapsed % 10 == 0) {
                target.m_6469_(m_269291_().m_269104_(this, this), isEnraged() ? 5.0F : 4.0F);
            }
        }

        // Three orbs sit 120 degrees apart on radius 6.35 and turn 0.16 radians per elapsed step.
        // An orb within 1.25 blocks of the target horizontally hurts it on elapsed multiples of 6,
        // for 3.5, or 5 when enraged.
        for (int anchor = 0; anchor < 3; anchor++) {
            double angle = elapsed * 0.16D + anchor * Math.PI * 2.0D / 3.0D;
            Vec3 orb = m_20182_().m_82520_(Math.cos(angle) * 6.35D, 0.85D, Math.sin(angle) * 6.35D);
            level.m_8767_(anchor == 0 ? ParticleTypes.f_123745_ : ParticleTypes.f_123772_,
                    orb.f_82479_, orb.f_82480_, orb.f_82481_, 3, 0.10D, 0.18D, 0.10D, 0.01D);
            if (elapsed % 6 == 0 && horizontalDistance(target.m_20182_(), orb) <= 1.25D) {
                target.m_6469_(m_269291_().m_269104_(this, this), isEnraged() ? 5.0F : 3.5F);
            }
        }
    }

    /**
     * Three parallel lanes 4.5 blocks apart run along actionFacing, each a strip from 1 + 4 × wave
     * to 4.7 further out. Wave 0 spans 1 to 5.7, wave 1 spans 5 to 9.7 and wave 2 spans 9 to 13.7.
     * The lane from safeLaneForWave does no damage and shows a different particle.
     */
    private void performBreachWave(ServerLevel level, int wave) {
        Vec3 forward = new Vec3(Math.cos(this.actionFacing), 0.0D, Math.sin(this.actionFacing));
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        int safeLane = safeLaneForWave(wave);
        double start = 1.0D + wave * 4.0D;
        double end = start + 4.7D;
        BlockParticleOption mud = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220864_.m_49966_());

        for (int lane = -1; lane <= 1; lane++) {
            ParticleOptions particle = lane == safeLane ? ParticleTypes.f_123749_ : mud;
            for (double distance = start; distance <= end; distance += 0.45D) {
                Vec3 point = m_20182_().m_82549_(forward.m_82490_(distance))
                        .m_82549_(side.m_82490_(lane * 4.5D));
                level.m_8767_(particle, point.f_82479_, point.f_82480_ + 0.25D, point.f_82481_,
                        lane == safeLane ? 1 : 3, lane == safeLane ? 0.08D : 0.42D,
                        lane == safeLane ? 0.08D : 0.28D, lane == safeLane ? 0.08D : 0.42D, 0.03D);
            }
        }

        for (LivingEntity victim : level.m_6443_(LivingEntity.class,
                m_20191_().m_82377_(17.0D, 3.0D, 17.0D), this::canStrike)) {
            Vec3 relative = victim.m_20182_().m_82546_(m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            double along = relative.m_82526_(forward);
            double across = relative.m_82526_(side);
            if (along < start || along > end) {
                continue;
            }
            // Rounds the sideways offset to a lane, then requires the victim within 1.75 of that
            // lane's centre. An offset of 3.0 gives lane 1 at 1.5 away, a hit; 2.5 also gives lane
            // 1 but at 2.0 away, a miss.
            int nearestLane = Mth.m_14045_((int) Math.round(across / 4.5D), -1, 1);
            if (nearestLane == safeLane || Math.abs(across - nearestLane * 4.5D) > 1.75D) {
                continue;
            }
            if (victim.m_6469_(m_269291_().m_269333_(this), isEnraged() ? 9.0F : 7.0F)) {
                // Knockback follows the side axis scaled by the lane index, so outer lanes throw
                // victims outward and the centre lane only lifts them.
                victim.m_5997_(side.f_82479_ * nearestLane * 0.72D, 0.42D, side.f_82481_ * nearestLane * 0.72D);
                victim.f_19864_ = true;
            }
        }

        level.m_5594_(null, m_20183_(), SoundEvents.f_11917_, SoundSource.HOSTILE, 1.55F, 0.54F + wave * 0.12F);
    }

    /**
     * Empties the tide first, then hits everything within a horizontal radius of 15 outside the
     * safe sector. Directions within 0.66 radians of safeSectorAngle, about 76 degrees wide in
     * total, are spared and marked with particles instead. Damage is 14, or 17 when enraged.
     */
    private void performHighTideVerdict(ServerLevel level) {
        setTide(0);
        double radius = 15.0D;
        double halfSafeWidth = 0.66D;
        for (LivingEntity victim : level.m_6443_(LivingEntity.class,
                m_20191_().m_82377_(radius, 4.0D, radius), this::canStrike)) {
            Vec3 relative = victim.m_20182_().m_82546_(m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            // The box query is square; this check removes its corners so the hit area is a true
            // circle.
            if (relative.m_82556_() > radius * radius) {
                continue;
            }
            double angle = Math.atan2(relative.f_82481_, relative.f_82479_);
            if (angularDistance(angle, this.safeSectorAngle) <= halfSafeWidth) {
                level.m_8767_(ParticleTypes.f_123749_, victim.m_20185_(), victim.m_20186_() + 0.9D,
                        victim.m_20189_(), 18, 0.45D, 0.70D, 0.45D, 0.02D);
                continue;
            }
            if (victim.m_6469_(m_269291_().m_269104_(this, this), isEnraged() ? 17.0F : 14.0F)) {
                // A victim at the exact centre has no direction, so it is pushed along the boss's
                // horizontal look.
                Vec3 push = relative.m_82556_() < 0.001D ? horizontalLook() : relative.m_82541_();
                victim.m_5997_(push.f_82479_ * 1.05D, 0.58D, push.f_82481_ * 1.05D);
                victim.f_19864_ = true;
            }
        }
        // Four rings at a quarter, half, three quarters and the full radius.
        for (int ring = 1; ring <= 4; ring++) {
            ring(level, m_20182_().m_82520_(0.0D, 0.35D + ring * 0.12D, 0.0D),
                    ring == 4 ? ParticleTypes.f_235902_ : ParticleTypes.f_123795_,
                    radius * ring / 4.0D, 36 + ring * 12);
        }
        level.m_5594_(null, m_20183_(), SoundEvents.f_215771_, SoundSource.HOSTILE, 2.0F, 0.48F);
    }

    /**
     * progress is ticks over windupTicks clamped to 0..1, with max(1, …) keeping a zero windup
     * from dividing by zero. Each case marks where its hit will land: rings at the three pulse
     * radii, the recall spot and path, the 4 and 9 anchor band, every breach lane, or the growing
     * verdict circle.
     */
    private void emitTelegraph(ServerLevel level, LivingEntity target, AttackAction action, int ticks) {
        double progress = Mth.m_14008_(ticks / (double) Math.max(1, action.windupTicks), 0.0D, 1.0D);
        switch (action) {
            case RESONANCE_PROCESSION -> {
                for (int pulse = 0; pulse < 3; pulse++) {
                    ring(level, m_20182_().m_82520_(0.0D, 0.20D + pulse * 0.10D, 0.0D),
                            pulse == 2 ? ParticleTypes.f_175830_ : ParticleTypes.f_123758_,
                            3.6D + pulse * 3.15D, 18 + pulse * 5);
                }
            }
            case BACKTIDE_RECALL -> {
                if (this.recalledPosition != null) {
                    ring(level, this.recalledPosition.m_82520_(0.0D, 0.15D, 0.0D),
                            ParticleTypes.f_123789_, 1.2D + progress * 0.8D, 24);
                    sendParticleLine(level, target.m_20182_().m_82520_(0.0D, 0.8D, 0.0D),
                            this.recalledPosition.m_82520_(0.0D, 0.8D, 0.0D),
                            ParticleTypes.f_123810_, 18);
                }
            }
            case ANCHOR_GAUNTLET -> {
                ring(level, m_20182_().m_82520_(0.0D, 0.25D, 0.0D), ParticleTypes.f_175830_, 4.0D, 28);
                ring(level, m_20182_().m_82520_(0.0D, 0.35D, 0.0D), ParticleTypes.f_123745_, 9.0D, 46);
                sendParticleLine(level, m_20182_().m_82520_(0.0D, 0.9D, 0.0D),
                        target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D),
                        ParticleTypes.f_123773_, 16);
            }
            case BREACH_LANES -> renderBreachRoute(level);
            case HIGH_TIDE_VERDICT -> renderVerdictSector(level, progress);
            case NONE -> {
            }
        }
    }

    /**
     * Draws all three waves at once, using the same strip bounds and safeLaneForWave as
     * performBreachWave, so the marked safe lanes are the ones that will take no damage.
     */
    private void renderBreachRoute(ServerLevel level) {
        Vec3 forward = new Vec3(Math.cos(this.actionFacing), 0.0D, Math.sin(this.actionFacing));
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        for (int wave = 0; wave < 3; wave++) {
            int safeLane = safeLaneForWave(wave);
            double start = 1.0D + wave * 4.0D;
            double end = start + 4.7D;
            for (int lane = -1; lane <= 1; lane++) {
                ParticleOptions particle = lane == safeLane
                        ? ParticleTypes.f_123749_ : ParticleTypes.f_123804_;
                for (double distance = start; distance <= end; distance += 1.1D) {
                    Vec3 point = m_20182_().m_82549_(forward.m_82490_(distance))
                            .m_82549_(side.m_82490_(lane * 4.5D));
                    level.m_8767_(particle, point.f_82479_, point.f_82480_ + 0.18D, point.f_82481_,
                            1, 0.02D, 0.02D, 0.02D, 0.0D);
                }
            }
        }
    }

    /**
     * The circle grows from radius 5 to 15 as progress goes from 0 to 1. The rays fan out ±0.66
     * radians around safeSectorAngle from 2 to 15 blocks, which is the sector
     * performHighTideVerdict spares.
     */
    private void renderVerdictSector(ServerLevel level, double progress) {
        double radius = 5.0D + progress * 10.0D;
        ring(level, m_20182_().m_82520_(0.0D, 0.30D, 0.0D), ParticleTypes.f_123772_, radius, 52);
        for (double offset = -0.66D; offset <= 0.66D; offset += 0.11D) {
            double angle = this.safeSectorAngle + offset;
            for (double distance = 2.0D; distance <= 15.0D; distance += 1.25D) {
                level.m_8767_(ParticleTypes.f_123749_,
                        m_20185_() + Math.cos(angle) * distance,
                        m_20186_() + 0.22D,
                        m_20189_() + Math.sin(angle) * distance,
                        1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
    }

    // Maps the wave to a lane in -1..1.
    private int safeLaneForWave(int wave) {
        return Mth.m_14100_(this.routeSeed + wave, 3) - 1;
    }

    /**
     * Negative amounts count as zero, so the tide only drops through setTide, which
     * HIGH_TIDE_VERDICT calls with 0.
     */
    private void addTide(int amount) {
        setTide(getTide() + Math.max(0, amount));
    }

    private void setTide(int value) {
        this.f_19804_.m_135381_(DATA_TIDE, Mth.m_14045_(value, 0, 100));
    }

    /**
     * Filter for every damaging query: alive per m_6084_(), not the boss itself, not an entity
     * m_7307_ accepts, and not any MaggotBiomeMonsterEntity or other bellkeeper.
     */
    private boolean canStrike(LivingEntity entity) {
        return entity.m_6084_()
                && entity != this
                && !m_7307_(entity)
                && !(entity instanceof MaggotBiomeMonsterEntity)
                && !(entity instanceof MaggotMireBellkeeperEntity);
    }

    /**
     * Flattened look vector. When the look is nearly vertical the flattened length is near zero,
     * so +Z is returned instead of normalising it.
     */
    private Vec3 horizontalLook() {
        Vec3 look = m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        return look.m_82556_() < 0.00001D ? new Vec3(0.0D, 0.0D, 1.0D) : look.m_82541_();
    }

    /**
     * Shifts the entity's current box by the offset to the destination, and requires both level
     * checks to pass on the shifted box.
     */
    private static boolean canOccupy(ServerLevel level, LivingEntity entity, Vec3 destination) {
        AABB moved = entity.m_20191_().m_82386_(destination.f_82479_ - entity.m_20185_(),
                destination.f_82480_ - entity.m_20186_(),
                destination.f_82481_ - entity.m_20189_());
        return level.m_6857_().m_61935_(moved) && level.m_45756_(entity, moved);
    }

    /**
     * Ignores Y, so height differences never affect the ring, band or recall distance checks.
     */
    private static double horizontalDistance(Vec3 first, Vec3 second) {
        double x = first.f_82479_ - second.f_82479_;
        double z = first.f_82481_ - second.f_82481_;
        return Math.sqrt(x * x + z * z);
    }

    /**
     * Wraps the difference into -π..π through atan2 of its sine and cosine, so angles on either
     * side of the 0/2π seam compare correctly. For example, 6.0 and 0.2 differ by 5.8, which wraps
     * to about 0.48.
     */
    private static double angularDistance(double first, double second) {
        double delta = first - second;
        return Math.abs(Math.atan2(Math.sin(delta), Math.cos(delta)));
    }

    /**
     * Places steps + 1 particles evenly from start to end, both ends included; callers pass a
     * positive steps for the division.
     */
    private static void sendParticleLine(ServerLevel level, Vec3 start, Vec3 end,
                                         ParticleOptions particle, int steps) {
        for (int index = 0; index <= steps; index++) {
            Vec3 point = start.m_165921_(end, index / (double) steps);
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_,
                    1, 0.02D, 0.02D, 0.02D, 0.0D);
        }
    }

    /**
     * Places points particles evenly around a horizontal circle at the centre's height, starting
     * on the +X side.
     */
    private static void ring(ServerLevel level, Vec3 center, ParticleOptions particle,
                             double radius, int points) {
        for (int index = 0; index < points; index++) {
            double angle = Math.PI * 2.0D * index / points;
            level.m_8767_(particle, center.f_82479_ + Math.cos(angle) * radius,
                    center.f_82480_, center.f_82481_ + Math.sin(angle) * radius,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Ids are what DATA_ACTION stores. windupTicks sets when the main stage fires, and
     * recoveryTicks sets how long the action runs after it; NONE has zero timings and is never
     * started.
     */
    public enum AttackAction {
        NONE(0, 0, 0, "resonance_procession"),
        RESONANCE_PROCESSION(1, 24, 38, "resonance_procession"),
        BACKTIDE_RECALL(2, 46, 22, "backtide_recall"),
        ANCHOR_GAUNTLET(3, 28, 44, "anchor_gauntlet"),
        BREACH_LANES(4, 32, 34, "breach_lanes"),
        HIGH_TIDE_VERDICT(5, 54, 30, "high_tide_verdict");

        /**
         * Cached once, because values() returns a fresh array copy on every call.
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

        public int totalTicks() {
            return this.windupTicks + this.recoveryTicks;
        }

        /**
         * Linear scan; any id with no match yields NONE.
         */
        public static AttackAction byId(int id) {
            for (AttackAction value : VALUES) {
                if (value.id == id) {
                    return value;
                }
            }
            return NONE;
        }
    }
}
