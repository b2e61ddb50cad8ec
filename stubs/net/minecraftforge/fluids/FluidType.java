// Stand-in for Forge's FluidType: a fluid's physical values and sounds; on the client it collects its render extension.
package net.minecraftforge.fluids;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.common.SoundAction;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class FluidType {
    /**
     * Only these values are kept, and none has a getter here. Forge's FluidType exposes them and
     * many more properties, such as light level and motion scale.
     */
    private final int density;
    private final int viscosity;
    private final int temperature;
    private final boolean canSwim;
    private final boolean canDrown;
    private final boolean supportsBoating;
    private final Map<SoundAction, SoundEvent> sounds;
    private IClientFluidTypeExtensions renderProperties;

    public FluidType(Properties properties) {
        this.density = properties.density;
        this.viscosity = properties.viscosity;
        this.temperature = properties.temperature;
        this.canSwim = properties.canSwim;
        this.canDrown = properties.canDrown;
        this.supportsBoating = properties.supportsBoating;
        this.sounds = new HashMap<>(properties.sounds);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            initializeClient(extensions -> this.renderProperties = extensions);
        }
    }

    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
    }

    public IClientFluidTypeExtensions getRenderPropertiesInternal() {
        return renderProperties;
    }

    public static final class Properties {
        private int density = 1000;
        private int viscosity = 1000;
        private int temperature = 300;
        private boolean canSwim = true;
        private boolean canDrown = true;
        private boolean supportsBoating;
        private final Map<SoundAction, SoundEvent> sounds = new HashMap<>();

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties canSwim(boolean canSwim) {
            this.canSwim = canSwim;
            return this;
        }

        public Properties canDrown(boolean canDrown) {
            this.canDrown = canDrown;
            return this;
        }

        public Properties supportsBoating(boolean supportsBoating) {
            this.supportsBoating = supportsBoating;
            return this;
        }

        public Properties density(int density) {
            this.density = density;
            return this;
        }

        public Properties viscosity(int viscosity) {
            this.viscosity = viscosity;
            return this;
        }

        public Properties temperature(int temperature) {
            this.temperature = temperature;
            return this;
        }

        public Properties sound(SoundAction action, SoundEvent sound) {
            sounds.put(action, sound);
            return this;
        }
    }
}
