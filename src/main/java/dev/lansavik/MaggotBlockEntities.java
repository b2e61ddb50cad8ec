/*
 * Registers the block entity type for the trial altar in the "lansavik" namespace, pairing the
 * MaggotTrialAltarBlockEntity constructor with the trial altar block from MaggotBlocks.
 */
package dev.lansavik;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MaggotBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "lansavik");

    /**
     * MaggotBlocks.TRIAL_ALTAR.get() runs only when this supplier runs, so the block must already
     * be registered by then.
     */
    public static final RegistryObject<BlockEntityType<MaggotTrialAltarBlockEntity>> TRIAL_ALTAR =
            BLOCK_ENTITY_TYPES.register("trial_altar", () -> BlockEntityType.Builder
                    .m_155273_(MaggotTrialAltarBlockEntity::new, MaggotBlocks.TRIAL_ALTAR.get()).m_58966_(null));

    private MaggotBlockEntities() {
    }
}
