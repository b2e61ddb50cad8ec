// Stand-in for Minecraft's StructureTemplateManager: no template files exist, so get() finds only templates made by getOrCreate() (empty ones).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    private final Map<ResourceLocation, StructureTemplate> templates = new HashMap<>();

    public StructureTemplate m_230359_(ResourceLocation id) {
        return this.templates.computeIfAbsent(id, ignored -> new StructureTemplate());
    }

    public Optional<StructureTemplate> m_230407_(ResourceLocation id) {
        return Optional.ofNullable(this.templates.get(id));
    }
}
