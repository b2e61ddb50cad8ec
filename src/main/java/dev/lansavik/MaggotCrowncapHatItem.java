/*
 * Defines a helmet-slot armor item using the CROWNCAP material whose client extension draws a
 * custom crowncap model instead of the default armor model. The model is baked once from
 * LAYER_LOCATION on the first render call and reused after that. Before each return it copies two
 * parts and three fields from the default model.
 */
package dev.lansavik;

import dev.lansavik.client.MaggotCrowncapArmorModel;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class MaggotCrowncapHatItem extends ArmorItem {
    public MaggotCrowncapHatItem(Item.Properties properties) {
        super(MaggotArmorMaterial.CROWNCAP, ArmorItem.Type.HELMET, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Null until the first getHumanoidArmorModel call, then kept for the life of this
            // extension instance.
            private MaggotCrowncapArmorModel model;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(
                    LivingEntity wearer,
                    ItemStack stack,
                    EquipmentSlot slot,
                    HumanoidModel<?> defaultModel) {
                if (model == null) {
                    model = new MaggotCrowncapArmorModel(Minecraft.m_91087_().m_167973_()
                            .m_171103_(MaggotCrowncapArmorModel.LAYER_LOCATION));
                }

                // One model instance serves every wearer, so it is refreshed from defaultModel on
                // each call. Skipping this would show the previous wearer's pose.
                model.f_102808_.m_104315_(defaultModel.f_102808_);
                model.f_102809_.m_104315_(defaultModel.f_102809_);
                model.f_102817_ = defaultModel.f_102817_;
                model.f_102610_ = defaultModel.f_102610_;
                model.f_102609_ = defaultModel.f_102609_;
                return model;
            }
        });
    }
}
