// Stand-in for Minecraft's DyeableLeatherItem: dye color read from the stack's display tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public interface DyeableLeatherItem {
    default int m_41121_(ItemStack stack) {
        CompoundTag root = stack.m_41783_();
        if (root != null && root.m_128469_("display").m_128425_("color", 99)) {
            return root.m_128469_("display").m_128451_("color");
        }
        return 10511680;
    }
}
