/*
 * Helmet that, on each server inventory tick while it is worn on the head, tracks horizontal
 * distance walked on any of five block types. Every 5 blocks of that distance becomes a stored
 * step, up to 5. Sneaking while still rising in a jump, with steps stored and no cooldown,
 * launches the player backwards with a strength that grows with the steps. The launch clears the
 * steps and starts a 60-tick cooldown. All counters are kept in the player's persistent data, not
 * on the item stack.
 */
package dev.lansavik;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class MaggotFuneralVisorItem extends ArmorItem {
    private static final String DISTANCE = "FuneralVisorDistance";
    private static final String STEPS = "FuneralVisorSteps";
    private static final String COOLDOWN = "FuneralVisorCooldown";
    private static final String LAST_X = "FuneralVisorLastX";
    private static final String LAST_Z = "FuneralVisorLastZ";

    public MaggotFuneralVisorItem(Properties properties) {
        super(MaggotArmorMaterial.FUNERAL, ArmorItem.Type.HELMET, properties);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        // Compares identity, so only the exact stack worn on the head continues; a copy elsewhere
        // in the inventory is ignored.
        if (!(entity instanceof Player player) || level.f_46443_ || player.m_6844_(EquipmentSlot.HEAD) != stack) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        // The cooldown counts down by one per tick and never drops below 0.
        int cooldown = Math.max(0, data.m_128451_(COOLDOWN) - 1);
        data.m_128405_(COOLDOWN, cooldown);

        BlockPos under = player.m_20183_().m_7495_();
        // With no stored position, the current one is used, so the first tick moves 0 rather than
        // measuring from the origin.
        double lastX = data.m_128441_(LAST_X) ? data.m_128459_(LAST_X) : player.m_20185_();
        double lastZ = data.m_128441_(LAST_Z) ? data.m_128459_(LAST_Z) : player.m_20189_();
        // The last position is saved every tick on any ground, so moved only covers the distance
        // since the previous tick.
        data.m_128347_(LAST_X, player.m_20185_());
        data.m_128347_(LAST_Z, player.m_20189_());
        boolean frozenGround = level.m_8055_(under).m_60713_(Blocks.f_50125_)
            || level.m_8055_(under).m_60713_(Blocks.f_50127_)
            || level.m_8055_(under).m_60713_(Blocks.f_50126_)
            || level.m_8055_(under).m_60713_(Blocks.f_50354_)
            || level.m_8055_(under).m_60713_(Blocks.f_50568_);
        // Off the ground or away from the five blocks, the leftover distance is kept but does not
        // grow.
        if (player.m_20096_() && frozenGround) {
            double moved = Math.sqrt((player.m_20185_() - lastX) * (player.m_20185_() - lastX)
                + (player.m_20189_() - lastZ) * (player.m_20189_() - lastZ));
            double accumulated = data.m_128459_(DISTANCE) + moved;
            // One step per 5 blocks, with the remainder carried: 4.2 + 1.3 = 5.5 gives a step and
            // leaves 0.5. A single tick adds at most one step.
            if (accumulated >= 5.0) {
                accumulated -= 5.0;
                // Capped at 5; distance is still used up while the count is full.
                data.m_128405_(STEPS, Math.min(5, data.m_128451_(STEPS) + 1));
                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_175821_, player.m_20185_(),
                        player.m_20186_() + 0.1, player.m_20189_(), 7, 0.25, 0.05, 0.25, 0.01);
                }
            }
            data.m_128347_(DISTANCE, accumulated);
        }

        int stored = data.m_128451_(STEPS);
        // Fires only with steps stored, no cooldown, sneaking, airborne and moving up faster than
        // 0.08, which is early in a jump.
        if (stored > 0 && cooldown == 0 && player.m_6144_() && !player.m_20096_() && player.m_20184_().f_82480_ > 0.08) {
            // Reverses the look vector's horizontal parts and zeroes the vertical one; looking
            // nearly straight up or down leaves too little, so no launch happens.
            Vec3 backwards = player.m_20154_().m_82542_(-1.0, 0.0, -1.0);
            if (backwards.m_82556_() > 0.001) {
                backwards = backwards.m_82541_();
                // Strength runs from 0.62 with one step to 1.10 with five.
                double strength = 0.50 + stored * 0.12;
                player.m_20334_(backwards.f_82479_ * strength, 0.16, backwards.f_82481_ * strength);
                // Marks the velocity as changed so the new motion is sent to the client.
                player.f_19864_ = true;
                data.m_128405_(STEPS, 0);
                data.m_128405_(COOLDOWN, 60);
            }
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.lansavik.funeral_visor").m_130940_(ChatFormatting.AQUA));
    }
}
