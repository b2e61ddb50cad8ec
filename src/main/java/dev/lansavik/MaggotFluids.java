/*
 * Declares the sulfuric acid fluid. One FluidType holds its physical properties, bucket sounds and
 * client textures. Source and flowing fluids each build a properties object that links the type,
 * both fluids, the bucket and the block. The type and the fluids sit in two separate deferred
 * registers. The properties refer to registry objects and suppliers rather than finished values,
 * so the order of registration across these registers does not matter.
 */
package dev.lansavik;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.common.SoundActions;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MaggotFluids {
    /**
     * Ticks between flow updates, passed to the fluid properties below.
     */
    public static final int SULFURIC_ACID_TICK_RATE = 6;

    private static final ResourceLocation SULFURIC_ACID_STILL =
        ResourceLocation.fromNamespaceAndPath("lansavik", "block/sulfuric_acid_still");
    private static final ResourceLocation SULFURIC_ACID_FLOW =
        ResourceLocation.fromNamespaceAndPath("lansavik", "block/sulfuric_acid_flow");

    public static final DeferredRegister<FluidType> FLUID_TYPES =
        DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "lansavik");
    public static final DeferredRegister<Fluid> FLUIDS =
        DeferredRegister.create(ForgeRegistries.FLUIDS, "lansavik");

    /**
     * Density 1120 and viscosity 1200 are above the FluidType defaults of 1000, and boating is
     * turned off.
     */
    public static final RegistryObject<FluidType> SULFURIC_ACID_TYPE = FLUID_TYPES.register("sulfuric_acid",
        () -> new FluidType(FluidType.Properties.create()
            .canSwim(true)
            .canDrown(true)
            .supportsBoating(false)
            .density(1120)
            .viscosity(1200)
            .temperature(310)
            .sound(SoundActions.BUCKET_FILL, SoundEvents.f_11781_)
            .sound(SoundActions.BUCKET_EMPTY, SoundEvents.f_11778_)) {
            @Override
            public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                // The client texture and tint hooks return only the fixed values defined in this
                // class.
                consumer.accept(new IClientFluidTypeExtensions() {
                    @Override
                    public ResourceLocation getStillTexture() {
                        return SULFURIC_ACID_STILL;
                    }

                    @Override
                    public ResourceLocation getFlowingTexture() {
                        return SULFURIC_ACID_FLOW;
                    }

                    @Override
                    public int getTintColor() {
                        return 0xE8FFFFFF;
                    }
                });
            }
        });

    /**
     * Source and flowing each get their own Properties from acidProperties, but both point at the
     * same three registry objects.
     */
    public static final RegistryObject<FlowingFluid> SULFURIC_ACID_SOURCE = FLUIDS.register("sulfuric_acid",
        () -> new ForgeFlowingFluid.Source(acidProperties()));

    public static final RegistryObject<FlowingFluid> SULFURIC_ACID_FLOWING = FLUIDS.register("flowing_sulfuric_acid",
        () -> new ForgeFlowingFluid.Flowing(acidProperties()));

    private MaggotFluids() {
    }

    /**
     * Runs inside the fluid suppliers. Bucket and block are wrapped in suppliers because those
     * registries may not have resolved yet. A slope-find distance of 4 and a loss of one level per
     * block set how far the fluid looks for a downhill path and how quickly it thins out.
     */
    private static ForgeFlowingFluid.Properties acidProperties() {
        return new ForgeFlowingFluid.Properties(SULFURIC_ACID_TYPE, SULFURIC_ACID_SOURCE, SULFURIC_ACID_FLOWING)
            .bucket(() -> MaggotItems.SULFURIC_ACID_BUCKET.get())
            .block(() -> MaggotBlocks.SULFURIC_ACID.get())
            .slopeFindDistance(4)
            .levelDecreasePerBlock(1)
            .tickRate(SULFURIC_ACID_TICK_RATE)
            .explosionResistance(100.0F);
    }
}
