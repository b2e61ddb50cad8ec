// Stand-in for Forge's ForgeHooksClient: armor texture lookup; no item overrides it here, so the default path stands.
package net.minecraftforge.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class ForgeHooksClient {
    public static String getArmorTexture(Entity entity, ItemStack armor, String defaultTexture, EquipmentSlot slot,
            String type) {
        return defaultTexture;
    }
}
