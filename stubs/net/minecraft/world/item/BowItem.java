// Stand-in for Minecraft's BowItem: draw time, ArrowLooseEvent, one arrow fired through customArrow (no ammo needed).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }

    // Drawing starts (no ammo needed here); the host uses it until it is released.
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Forge's bow posts ArrowNockEvent here, and this stub posts none.
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
        if (!(user instanceof Player player)) {
            return;
        }
        // The ammo flag passed to the event is always true here.
        ArrowLooseEvent event = new ArrowLooseEvent(player, stack, level, m_8105_(stack) - timeLeft, true);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        float seconds = event.getCharge() / 20.0F;
        float power = Math.min(1.0F, (seconds * seconds + seconds * 2.0F) / 3.0F);
        if (power < 0.1F || level.f_46443_) {
            return;
        }
        AbstractArrow arrow = customArrow(new Arrow(level, player));
        // Unlike Minecraft's bow, a full-power shot is not made critical and no bow enchantments
        // apply.
        arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, power * 3.0F, 1.0F);
        stack.m_41622_(1, player, owner -> owner.m_21190_(player.m_7655_()));
        level.m_7967_(arrow);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public int m_6615_() {
        return 15;
    }

    public AbstractArrow customArrow(AbstractArrow arrow) {
        return arrow;
    }
}
