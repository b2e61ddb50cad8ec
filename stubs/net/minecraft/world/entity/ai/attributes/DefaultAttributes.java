// Stand-in for Minecraft's DefaultAttributes: attribute suppliers per entity type, vanilla ones built in, modded ones in Forge's map filled by EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;

public class DefaultAttributes {
    /**
     * Only the types put below have suppliers in this stub, so m_22297_ gives null for any other
     * vanilla type, whereas vanilla's map covers every vanilla living entity type.
     */
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> FORGE_SUPPLIERS = new HashMap<>();

    static {
        // Vanilla's zombie supplier also sets a reinforcement-spawn chance, but this one holds
        // only the four values below.
        AttributeSupplier zombie = Monster.m_33035_()
                .m_22268_(Attributes.f_22277_, 35.0D)
                .m_22268_(Attributes.f_22279_, 0.23D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22284_, 2.0D)
                .m_22265_();
        SUPPLIERS.put(EntityType.f_20501_, zombie);
        SUPPLIERS.put(EntityType.f_20458_, zombie);
        SUPPLIERS.put(EntityType.f_20479_, Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 16.0D).m_22268_(Attributes.f_22279_, 0.3D).m_22265_());
        SUPPLIERS.put(EntityType.f_20481_, Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25D).m_22265_());
        SUPPLIERS.put(EntityType.f_20495_, Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 26.0D).m_22268_(Attributes.f_22279_, 0.25D).m_22265_());
        SUPPLIERS.put(EntityType.f_20526_, Monster.m_33035_().m_22265_());
        SUPPLIERS.put(EntityType.f_20491_, Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 14.0D).m_22268_(Attributes.f_22281_, 4.0D).m_22265_());
        SUPPLIERS.put(EntityType.f_20513_, Monster.m_33035_()
                .m_22268_(Attributes.f_22279_, 0.35D).m_22268_(Attributes.f_22276_, 24.0D)
                .m_22268_(Attributes.f_22281_, 5.0D).m_22268_(Attributes.f_22277_, 32.0D).m_22265_());
        SUPPLIERS.put(EntityType.f_20492_, Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.5D).m_22268_(Attributes.f_22277_, 48.0D).m_22265_());
        SUPPLIERS.put(EntityType.f_20557_, Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0D).m_22268_(Attributes.f_22279_, 0.2D).m_22265_());
        SUPPLIERS.put(EntityType.f_20532_, LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1D).m_22265_());
    }

    @Nullable
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier forge = FORGE_SUPPLIERS.get(type);
        return forge != null ? forge : SUPPLIERS.get(type);
    }

    /** Forge's attribute map for modded types: the host hands it to EntityAttributeCreationEvent. */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> forgeSuppliers() {
        return FORGE_SUPPLIERS;
    }
}
