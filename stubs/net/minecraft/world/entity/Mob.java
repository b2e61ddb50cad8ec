// Stand-in for Minecraft's Mob: goal and target selectors ticked in serverAiStep, target, move and look controls ticked after the mod's step, a straight-line navigation ticked after the goals, persistence, no-AI flag and melee doHurtTarget.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected MoveControl f_21342_;
    protected PathNavigation f_21344_;
    protected int f_21364_;
    private final LookControl lookControl;
    @Nullable
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;
    private boolean aggressive;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21344_ = new PathNavigation(this, level);
        if (level != null && !level.f_46443_) {
            this.m_8099_();
        }
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D);
    }

    protected void m_8099_() {
    }

    // ---- AI ----

    /** Even ticks run the full selectors, odd ticks only the goals that want every tick; then the navigation, the mod's step and the move and look controls. */
    @Override
    protected void m_6140_() {
        if (this.noAi) {
            return;
        }
        if ((this.f_19797_ + this.m_19879_()) % 2 != 0 && this.f_19797_ > 1) {
            this.f_21346_.tickRunningGoals(false);
            this.f_21345_.tickRunningGoals(false);
        } else {
            this.f_21346_.m_25373_();
            this.f_21345_.m_25373_();
        }
        this.f_21344_.m_7638_();
        this.m_8024_();
        this.f_21342_.tick();
        this.lookControl.tick();
    }

    protected void m_8024_() {
    }

    public PathNavigation m_21573_() {
        return this.f_21344_;
    }

    public MoveControl m_21566_() {
        return this.f_21342_;
    }

    public LookControl m_21563_() {
        return this.lookControl;
    }

    @Nullable
    public LivingEntity m_5448_() {
        return this.target;
    }

    public void m_6710_(@Nullable LivingEntity target) {
        this.target = target;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    /** checkDespawn, before each server tick: unless persistent, gone when the nearest player is over 128 blocks away and removeWhenFarAway agrees. */
    public void m_6043_() {
        if (this.persistenceRequired) {
            return;
        }
        double nearest = Double.MAX_VALUE;
        for (Player player : this.m_9236_().m_6907_()) {
            nearest = Math.min(nearest, this.m_20280_(player));
        }
        if (nearest != Double.MAX_VALUE && nearest > 128.0D * 128.0D && this.m_6785_(nearest)) {
            this.m_146870_();
        }
    }

    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public boolean m_21523_() {
        return false;
    }

    /** Turns toward the entity, at most maxYRotStep/maxXRotStep degrees per call. */
    public void m_21391_(Entity entity, float maxYRotStep, float maxXRotStep) {
        double dx = entity.m_20185_() - this.m_20185_();
        double dz = entity.m_20189_() - this.m_20189_();
        double dy = entity instanceof LivingEntity living
                ? living.m_20188_() - this.m_20188_()
                : (entity.m_20191_().f_82289_ + entity.m_20191_().f_82292_) / 2.0D - this.m_20188_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float wantedYRot = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        float wantedXRot = (float) (-(Math.atan2(dy, horizontal) * (180.0D / Math.PI)));
        this.m_146926_(rotateTowards(this.m_146909_(), wantedXRot, maxXRotStep));
        this.m_146922_(rotateTowards(this.m_146908_(), wantedYRot, maxYRotStep));
    }

    static float rotateTowards(float current, float wanted, float maxStep) {
        float difference = ((wanted - current) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return current + Math.max(-maxStep, Math.min(maxStep, difference));
    }

    /** Melee hit with the attack damage attribute as a mob attack. */
    @Override
    public boolean m_7327_(Entity target) {
        float damage = (float) this.m_21133_(Attributes.f_22281_);
        boolean hurt = target.m_6469_(this.m_269291_().m_269333_(this), damage);
        super.m_7327_(target);
        return hurt;
    }

    // ---- hooks with neutral defaults ----

    @Nullable
    protected SoundEvent m_7515_() {
        return null;
    }

    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** No fluids in the stand-in, so nothing obstructs a spawn here beyond the level's own collision check. */
    public boolean m_6914_(LevelReader level) {
        return true;
    }

    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
            @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        return spawnData;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", this.persistenceRequired);
        tag.m_128379_("NoAI", this.noAi);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.persistenceRequired = tag.m_128471_("PersistenceRequired");
        this.noAi = tag.m_128471_("NoAI");
    }
}
