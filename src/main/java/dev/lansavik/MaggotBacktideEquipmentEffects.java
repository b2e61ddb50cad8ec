/*
 * Server-side damage hook for players wearing the BACKTIDE_BELLPLATE chest item. When a wearer is
 * hurt, up to 30% of the hit is moved into a charge kept in the player's persistent data. When
 * that wearer next hits another entity, the whole charge is added to the damage. READY_AT gates
 * storing so that only one hit per cooldown window feeds the charge, while release has no
 * cooldown.
 */
package dev.lansavik;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lansavik", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MaggotBacktideEquipmentEffects {
    /**
     * Persistent-data key for the banked damage, capped at 12.0 when written.
     */
    private static final String CHARGE = "lansavik:backtide_charge";
    /**
     * Persistent-data key for the game time before which storing is skipped.
     */
    private static final String READY_AT = "lansavik:backtide_ready_at";
    private static final int GUARD_COOLDOWN = 80;

    private MaggotBacktideEquipmentEffects() {
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // Client-side levels and zero or negative hits return early, so charge is never built from
        // empty hits.
        if (!(victim.m_9236_() instanceof ServerLevel level) || event.getAmount() <= 0.0F) {
            return;
        }

        // Hits from sources with the f_268490_ damage-type tag are never absorbed.
        if (victim instanceof Player wearer && isWearingBellplate(wearer)
                && !event.getSource().m_269533_(DamageTypeTags.f_268490_)) {
            storeBacktide(level, wearer, event);
        }

        // Releases only when the source's m_7639_ and m_7640_ entities are both the wearer, and
        // never on self-damage.
        if (event.getSource().m_7639_() instanceof Player attacker
                && event.getSource().m_7640_() == attacker
                && victim != attacker
                && isWearingBellplate(attacker)) {
            releaseBacktide(level, attacker, victim, event);
        }
    }

    // Absorbs part of an incoming hit into a capped charge, at most once per cooldown window.
    private static void storeBacktide(ServerLevel level, Player wearer, LivingHurtEvent event) {
        long gameTime = level.m_46467_();
        // Still inside the window, so the hit passes at full strength.
        if (gameTime < wearer.getPersistentData().m_128454_(READY_AT)) {
            return;
        }

        // Example: a 10.0 hit keeps 3.0, deals 7.0, and adds 3.0 to the charge. With 11.0 already
        // stored, the charge becomes min(12, 14) = 12, and the extra 2.0 is lost.
        float prevented = event.getAmount() * 0.30F;
        event.setAmount(event.getAmount() - prevented);
        float stored = wearer.getPersistentData().m_128457_(CHARGE);
        wearer.getPersistentData().m_128350_(CHARGE, Math.min(12.0F, stored + prevented));
        // GUARD_COOLDOWN is added to the current game time, so the next absorb needs 80 more time
        // units.
        wearer.getPersistentData().m_128356_(READY_AT, gameTime + GUARD_COOLDOWN);
        level.m_8767_(ParticleTypes.f_175827_, wearer.m_20185_(), wearer.m_20186_() + wearer.m_20206_() * 0.55,
                wearer.m_20189_(), 18, 0.55, 0.65, 0.55, 0.03);
        level.m_5594_(null, wearer.m_20183_(), SoundEvents.f_11700_, SoundSource.PLAYERS, 0.8F, 0.86F);
    }

    private static void releaseBacktide(ServerLevel level, Player attacker, LivingEntity victim, LivingHurtEvent event) {
        float stored = attacker.getPersistentData().m_128457_(CHARGE);
        // Near-zero charges are ignored, so no effects play for nothing.
        if (stored <= 0.01F) {
            return;
        }

        // Example: 12.0 stored and a 5.0 hit deal 17.0. CHARGE then goes to m_128473_, so one hit
        // spends the whole charge.
        event.setAmount(event.getAmount() + stored);
        attacker.getPersistentData().m_128473_(CHARGE);
        level.m_8767_(ParticleTypes.f_235902_, victim.m_20185_(), victim.m_20186_() + victim.m_20206_() * 0.55,
                victim.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123769_, victim.m_20185_(), victim.m_20186_() + victim.m_20206_() * 0.45,
                victim.m_20189_(), 28, 0.75, 0.75, 0.75, 0.12);
        level.m_5594_(null, victim.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.75F, 1.55F);
    }

    private static boolean isWearingBellplate(Player player) {
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        return chest.m_150930_(MaggotItems.BACKTIDE_BELLPLATE.get());
    }
}
