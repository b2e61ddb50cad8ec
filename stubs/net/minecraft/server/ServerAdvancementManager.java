// Stand-in for Minecraft's ServerAdvancementManager: advancements by id, as registered by the start; loads no JSON itself.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public void register(ResourceLocation id, Advancement advancement) {
        advancements.put(id, advancement);
    }

    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }
}
