// Stand-in for Minecraft's Fluids: the empty fluid and the water and lava sources (tick delays 5 and 30; lava in the lava tag); no flowing forms.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelReader;

public class Fluids {
    public static final Fluid f_76191_ = new Fluid() {
        @Override
        public int m_6718_(LevelReader level) {
            return 0;
        }
    };
    public static final FlowingFluid f_76193_ = new VanillaSource(5, null);
    public static final FlowingFluid f_76195_ = new VanillaSource(30, FluidTags.f_13132_);

    private static final class VanillaSource extends FlowingFluid {
        private final int tickDelay;
        private final TagKey<Fluid> tag;

        VanillaSource(int tickDelay, TagKey<Fluid> tag) {
            this.tickDelay = tickDelay;
            this.tag = tag;
        }

        @Override
        public Fluid m_5615_() {
            return this;
        }

        @Override
        public boolean m_7444_(FluidState state) {
            return true;
        }

        @Override
        public int m_6718_(LevelReader level) {
            // Lava stays at 30 even where Minecraft's ultrawarm dimensions give 10.
            return this.tickDelay;
        }

        @Override
        public boolean m_205067_(TagKey<Fluid> tag) {
            // Water matches no tag here, not even Minecraft's water tag.
            return tag.equals(this.tag);
        }
    }
}
