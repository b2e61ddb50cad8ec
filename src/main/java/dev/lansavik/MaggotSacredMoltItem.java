/*
 * Defines a reusable item that, on the server, charges BIOMASS_COST through MaggotSkillProgress
 * for the MOLT skill. After payment it strips harmful effects, heals by a potency-scaled amount,
 * applies two effects and starts a fixed 900-tick cooldown. It also names itself as its own
 * crafting remainder, a one-item copy, so a recipe using it gives a copy back.
 */
package dev.lansavik;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class MaggotSacredMoltItem extends Item {
   private static final int BIOMASS_COST = 3;
   private static final int COOLDOWN_TICKS = 900;

   public MaggotSacredMoltItem(Item.Properties properties) {
      super(properties);
   }

   public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
      ItemStack stack = player.m_21120_(hand);
      // On the client the call returns m_19090_ at once; payment and effects happen only on the
      // server.
      if (level.f_46443_) {
         return InteractionResultHolder.m_19090_(stack);
      } else if (player instanceof ServerPlayer serverPlayer && !player.m_36335_().m_41519_(this)) {
         MaggotSkillProgress.Payment payment = MaggotSkillProgress.payAbilityCost(serverPlayer, MaggotSkillProgress.Skill.MOLT, BIOMASS_COST);
         // Payment is checked before any effect, so a failed payment changes nothing except
         // showing the message with BIOMASS_COST.
         if (!payment.paid()) {
            player.m_5661_(Component.m_237110_("message.lansavik.sacred_molt_no_biomass", BIOMASS_COST), true);
            return InteractionResultHolder.m_19100_(stack);
         }

         // Harmful effects are collected first and removed afterward so removal does not alter the
         // collection being looped; the list size is reported in the used message.
         List<MobEffectInstance> harmful = new ArrayList<>();
         for (MobEffectInstance effect : player.m_21220_()) {
            if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
               harmful.add(effect);
            }
         }
         for (MobEffectInstance effect : harmful) {
            player.m_21195_(effect.m_19544_());
         }

         player.m_20095_();
         // Healing is six times the MOLT potency, capped at 16: potency 2 gives 12, potency 3
         // gives 18 capped to 16.
         float healing = (float)Math.min(16.0, 6.0 * MaggotSkillProgress.potency(serverPlayer, MaggotSkillProgress.Skill.MOLT));
         player.m_5634_(healing);
         player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 300, 1));
         player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 1));
         player.m_36335_().m_41524_(this, COOLDOWN_TICKS);

         ServerLevel serverLevel = serverPlayer.m_284548_();
         serverLevel.m_8767_(ParticleTypes.f_123767_, player.m_20185_(), player.m_20186_() + 0.6, player.m_20189_(), 42, 0.55, 0.75, 0.55, 0.1);
         serverLevel.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 0.6, player.m_20189_(), 18, 0.42, 0.55, 0.42, 0.04);
         serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.85F, 1.22F);
         player.m_5661_(Component.m_237110_("message.lansavik.sacred_molt_used", harmful.size(), payment.description()), true);
         return InteractionResultHolder.m_19096_(stack);
      } else {
         return InteractionResultHolder.m_19100_(stack);
      }
   }

   public boolean hasCraftingRemainingItem(ItemStack stack) {
      return true;
   }

   public ItemStack getCraftingRemainingItem(ItemStack stack) {
      // Copies the stack and sets the copy's count to 1, so the remainder is one item whatever the
      // stack size.
      ItemStack remainder = stack.m_41777_();
      remainder.m_41764_(1);
      return remainder;
   }

   public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
      tooltip.add(Component.m_237115_("tooltip.lansavik.sacred_molt.active"));
      tooltip.add(Component.m_237115_("tooltip.lansavik.sacred_molt.catalyst"));
   }
}
