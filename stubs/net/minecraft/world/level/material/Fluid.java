// Stand-in for Minecraft's Fluid: a fluid type with its default state, source flag, tick delay and tag membership (decided by the type).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelReader;

public abstract class Fluid {
    public FluidState m_76145_() {
        return new FluidState(this);
    }

    public boolean m_7444_(FluidState state) {
        return false;
    }

    public abstract int m_6718_(LevelReader level);

    public boolean m_205067_(TagKey<Fluid> tag) {
        // Always false unless a subclass overrides it; the game checks the fluid's registry tags.
        return false;
    }
}
