// Stand-in for Minecraft's TamableAnimal: tame flag, owner UUID (resolved through the server level), sit order and sitting pose.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private boolean tame;
    @Nullable
    private UUID ownerUuid;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * Minecraft also fires the tame-animal advancement trigger here for a server player.
     */
    public void m_21828_(Player owner) {
        this.tame = true;
        this.ownerUuid = owner.m_20148_();
    }

    public boolean m_21824_() {
        return this.tame;
    }

    @Nullable
    public UUID m_21805_() {
        return this.ownerUuid;
    }

    @Nullable
    public LivingEntity m_269323_() {
        // Any living entity the server level finds by UUID counts, and a client level gives null;
        // Minecraft looks the UUID up among the level's players only.
        if (this.ownerUuid != null && this.m_9236_() instanceof ServerLevel level
                && level.m_8791_(this.ownerUuid) instanceof LivingEntity owner) {
            return owner;
        }
        return null;
    }

    public boolean m_21830_(LivingEntity entity) {
        return entity == this.m_269323_();
    }

    public boolean m_21827_() {
        return this.orderedToSit;
    }

    public void m_21839_(boolean orderedToSit) {
        this.orderedToSit = orderedToSit;
    }

    public void m_21837_(boolean sitting) {
        this.inSittingPose = sitting;
    }

    public boolean m_7757_(LivingEntity target, LivingEntity owner) {
        return true;
    }

    @Override
    public boolean m_7307_(Entity other) {
        if (this.tame) {
            LivingEntity owner = this.m_269323_();
            if (other == owner) {
                return true;
            }
            if (owner != null) {
                return owner.m_7307_(other);
            }
        }
        return super.m_7307_(other);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.ownerUuid != null) {
            tag.m_128362_("Owner", this.ownerUuid);
        }
        tag.m_128379_("Sitting", this.orderedToSit);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            this.ownerUuid = tag.m_128342_("Owner");
            this.tame = true;
        }
        this.orderedToSit = tag.m_128471_("Sitting");
        this.inSittingPose = this.orderedToSit;
    }
}
