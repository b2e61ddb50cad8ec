// Stand-in for Minecraft's FluidState: the fluid in a block space (derived from the block state).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    private final Fluid type;

    public FluidState(Fluid type) {
        this.type = type;
    }

    public Fluid m_76152_() {
        return this.type;
    }

    public boolean m_76170_() {
        return this.type.m_7444_(this);
    }

    public boolean m_76178_() {
        return this.type == Fluids.f_76191_;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return this.type.m_205067_(tag);
    }
}
