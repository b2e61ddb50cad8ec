// Stand-in for Minecraft's LootDataManager: loot is inert, so no loot data is loaded and every kind lists no ids.
package net.minecraft.world.level.storage.loot;

import java.util.Collection;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class LootDataManager {
    public Collection<ResourceLocation> m_278706_(LootDataType type) {
        return List.of();
    }
}
