// Stand-in for Minecraft's AdvancementProgress: which of an advancement's criteria a player has completed.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> remaining;

    public AdvancementProgress(Advancement advancement) {
        this.remaining = new LinkedHashSet<>(advancement.criteria());
    }

    public boolean m_8196_(String criterion) {
        return remaining.remove(criterion);
    }

    public Iterable<String> m_8219_() {
        return List.copyOf(remaining);
    }
}
