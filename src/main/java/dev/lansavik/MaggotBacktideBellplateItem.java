/*
 * Chestplate armor item built on MaggotArmorMaterial.BACKTIDE; its m_7373_ adds two fixed
 * translated tooltip lines, one aqua and one dark aqua, without calling super.
 */
package dev.lansavik;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class MaggotBacktideBellplateItem extends ArmorItem {
    public MaggotBacktideBellplateItem(Item.Properties properties) {
        super(MaggotArmorMaterial.BACKTIDE, ArmorItem.Type.CHESTPLATE, properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The level and flag are ignored, so every stack shows the same two lines.
        tooltip.add(Component.m_237115_("tooltip.lansavik.backtide_bellplate.guard").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.lansavik.backtide_bellplate.release").m_130940_(ChatFormatting.DARK_AQUA));
    }
}
