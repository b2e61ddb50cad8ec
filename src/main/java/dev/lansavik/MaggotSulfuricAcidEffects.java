/*
 * Applies sulfuric acid contact effects to every living entity on each server tick it spends
 * inside the acid fluid type. Poison is kept topped up. On every CORROSION_INTERVAL_TICKS-th tick
 * of the entity's own tick count, each damageable worn armor piece loses durability, except for
 * players with instant-build abilities.
 */
package dev.lansavik;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lansavik", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MaggotSulfuricAcidEffects {
    public static final int POISON_DURATION_TICKS = 80;
    public static final int CORROSION_INTERVAL_TICKS = 20;
    public static final int DURABILITY_LOSS_PER_INTERVAL = 1;

    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    private MaggotSulfuricAcidEffects() {
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        apply(event.getEntity());
    }

    public static void apply(LivingEntity entity) {
        if (entity.m_9236_().f_46443_ || !entity.m_6084_()
                || !entity.isInFluidType(MaggotFluids.SULFURIC_ACID_TYPE.get())) {
            return;
        }

        // Refresh poison once it has run down to half its duration.
        MobEffectInstance poison = entity.m_21124_(MobEffects.f_19614_);
        // Example: with 30 ticks left, which is below 40, a fresh 80-tick level-I poison is
        // applied; with 50 left, nothing is added.
        if (poison == null || poison.m_19557_() < POISON_DURATION_TICKS / 2) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19614_, POISON_DURATION_TICKS, 0));
        }

        // Uses the entity's overall tick counter, so corrosion lands when that count is a multiple
        // of 20, not after 20 ticks of continuous time in acid.
        if (entity.f_19797_ % CORROSION_INTERVAL_TICKS == 0 && canCorrodeArmor(entity)) {
            corrodeWornArmor(entity, DURABILITY_LOSS_PER_INTERVAL);
        }
    }

    /**
     * Returns how many pieces either broke or actually gained damage, so a hit absorbed, for
     * instance by Unbreaking, isn't counted. A breaking piece triggers the wearer's break effect
     * for that slot.
     */
    static int corrodeWornArmor(LivingEntity entity, int amount) {
        int damagedPieces = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack armor = entity.m_6844_(slot);
            if (armor.m_41619_() || !armor.m_41763_()) {
                continue;
            }

            int previousDamage = armor.m_41773_();
            armor.m_41622_(amount, entity, wearer -> wearer.m_21166_(slot));
            if (armor.m_41619_() || armor.m_41773_() > previousDamage) {
                damagedPieces++;
            }
        }
        return damagedPieces;
    }

    /**
     * The exemption covers armor only; the poison step in apply runs regardless of it.
     */
    private static boolean canCorrodeArmor(LivingEntity entity) {
        return !(entity instanceof Player player && player.m_150110_().f_35937_);
    }
}
