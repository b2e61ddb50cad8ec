/*
 * Implements a set of relic items whose behaviour is picked by the Variant value fixed on each
 * item instance. On the server, m_7203_ first checks m_36335_().m_41519_(this) and then calls
 * activate for the variant. Only when activate reports success does it apply the variant's
 * cooldownTicks and then either shrink the stack or damage it. activate dispatches to self-buffs,
 * to area effects on nearby Enemy entities through affectEnemies, to a biome search, or to a
 * bonus-heart grant. Every branch shares the particle and sound helpers burst, ring and sound, and
 * the tooltip line is keyed by the variant id.
 */
package dev.lansavik;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;

public final class MaggotRelicItem extends Item {
   /**
    * Set once at construction; it selects behaviour, cooldown, consumption and tooltip for every
    * stack of this item.
    */
   private final Variant variant;

   public MaggotRelicItem(Variant variant, Item.Properties properties) {
      super(properties);
      this.variant = variant;
   }

   public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
      ItemStack stack = player.m_21120_(hand);
      // Effects run only when both the level and the player are the server-side types; otherwise
      // the result is m_19092_ with the level's f_46443_ flag and nothing activates.
      if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
         // Checked before activate so a gated item does no work; the same gate is set below with
         // cooldownTicks.
         if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
         } else {
            boolean activated = activate(this.variant, serverLevel, serverPlayer);
            // A failed activation, such as SILK_SNARE with no enemy in range, returns m_19100_ and
            // neither starts the cooldown nor spends the item, so the player can try again.
            if (!activated) {
               return InteractionResultHolder.m_19100_(stack);
            } else {
               // Every current variant has a positive cooldown, so this runs on each success; the
               // guard only matters for a zero value.
               if (this.variant.cooldownTicks > 0) {
                  player.m_36335_().m_41524_(this, this.variant.cooldownTicks);
               }
               // Consumed variants shrink by one unless the player's f_35937_ flag is set;
               // otherwise one point of damage is applied only when m_41763_ is true, and the
               // callback gets the owner and hand.
               if (this.variant.consumed && !player.m_150110_().f_35937_) {
                  stack.m_41774_(1);
               } else if (stack.m_41763_()) {
                  stack.m_41622_(1, serverPlayer, owner -> owner.m_21190_(hand));
               }
               return InteractionResultHolder.m_19096_(stack);
            }
         }
      } else return InteractionResultHolder.m_19092_(stack, level.f_46443_);
   }

   public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
      super.m_7373_(stack, level, tooltip, flag);
      // The key is built from the variant id, e.g. FROST_CORE gives tooltip.lansavik.frost_core,
      // coloured with tooltipColor.
      tooltip.add(Component.m_237115_("tooltip.lansavik." + this.variant.id).m_130940_(this.variant.tooltipColor));
   }

   /**
    * Returns whether the use counts; the self-buff variants return true unconditionally, while
    * area and search variants return false when nothing was affected or found, which the caller
    * uses to skip cooldown and consumption.
    */
   private static boolean activate(Variant variant, ServerLevel level, ServerPlayer player) {
      switch (variant) {
         case BIOMASS_CAPSULE:
            MaggotGrowth.awardFromItem(player, 3);
            burst(level, player, ParticleTypes.f_123748_);
            sound(level, player, SoundEvents.f_11970_, 0.85F);
            return true;
         case MOLT_TONIC:
            player.m_5634_(8.0F);
            player.m_20095_();
            // Streaming over a copy keeps the m_21195_ removals from touching the collection being
            // iterated.
            ArrayList<MobEffectInstance> effects = new ArrayList<>(player.m_21220_());
            effects.stream()
                    .filter(effect -> effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL)
                    .forEach(effect -> player.m_21195_(effect.m_19544_()));
            burst(level, player, ParticleTypes.f_123767_);
            sound(level, player, SoundEvents.f_144066_, 1.2F);
            return true;
         case BURROW_DRAUGHT:
            // Durations are in ticks and amplifier 1 is the second effect level, so all three last
            // 900 ticks.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 900, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 900, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 900, 0));
            burst(level, player, ParticleTypes.f_123796_);
            sound(level, player, SoundEvents.f_144206_, 0.75F);
            return true;
         case CHITIN_GUARD:
            player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 800, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 240, 0));
            ring(level, player, MaggotSilkBowItem.BONE_SILK);
            sound(level, player, SoundEvents.f_12534_, 0.65F);
            return true;
         case SILK_SNARE:
            // The 7-block radius inflates the player's bounding box on every side; each matching
            // enemy gets two effects and the count decides success.
            int trapped = affectEnemies(level, player, 7.0, target -> {
               target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 160, 3), player);
               target.m_147207_(new MobEffectInstance(MobEffects.f_19619_, 160, 0), player);
            });
            ring(level, player, MaggotSilkBowItem.CRIMSON_SILK);
            sound(level, player, SoundEvents.f_12432_, 1.45F);
            // Particles and sound fire even when nothing was trapped, but the false result keeps
            // the item and leaves the cooldown unset.
            return trapped > 0;
         case SPORE_FLASK:
            int poisoned = affectEnemies(level, player, 6.0, target -> {
               target.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 200, 1), player);
               target.m_147207_(new MobEffectInstance(MobEffects.f_19604_, 160, 0), player);
            });
            level.m_8767_(ParticleTypes.f_175833_, player.m_20185_(), player.m_20186_() + 0.8, player.m_20189_(), 36, 2.4, 0.8, 2.4, 0.02);
            sound(level, player, SoundEvents.f_11772_, 0.65F);
            return poisoned > 0;
         case ECHO_STONE:
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 2400, 0));
            // The enemy count is ignored, so ECHO_STONE succeeds even with no enemy in the
            // 14-block box.
            affectEnemies(level, player, 14.0, target -> target.m_147207_(new MobEffectInstance(MobEffects.f_19619_, 400, 0), player));
            level.m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20188_(), player.m_20189_(), 12, 0.8, 0.35, 0.8, 0.02);
            sound(level, player, SoundEvents.f_144212_, 0.8F);
            return true;
         case FROST_CORE:
            int frozen = affectEnemies(level, player, 6.5, target -> {
               // Math.max never lowers the current value: with m_146888_ 300 and m_146891_ 140 it
               // stays 300, with 50 and 140 it becomes 220.
               target.m_146917_(Math.max(target.m_146888_(), target.m_146891_() + 80));
               target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 200, 4), player);
            });
            level.m_8767_(ParticleTypes.f_175821_, player.m_20185_(), player.m_20186_() + 0.7, player.m_20189_(), 42, 2.5, 0.8, 2.5, 0.02);
            sound(level, player, SoundEvents.f_11983_, 0.55F);
            return frozen > 0;
         case QUEEN_SIGIL:
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 700, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 700, 0));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 360, 0));
            ring(level, player, MaggotSilkBowItem.CRIMSON_SILK);
            ring(level, player, MaggotSilkBowItem.BONE_SILK);
            sound(level, player, SoundEvents.f_11894_, 1.7F);
            return true;
         case CARRION_COMPASS:
            return locateMaggotBiome(level, player);
         case GRAFTED_HEART:
            // A returned count of zero or less sends the cap message and returns false, so the
            // heart is kept and no cooldown starts.
            int gained = MaggotState.addPermanentBonusHearts(player, 2);
            if (gained <= 0) {
               player.m_5661_(Component.m_237115_("message.lansavik.grafted_heart_cap"), true);
               return false;
            } else {
               player.m_5661_(Component.m_237110_("message.lansavik.grafted_heart_used", gained), true);
               burst(level, player, ParticleTypes.f_123750_);
               sound(level, player, SoundEvents.f_12513_, 1.25F);
               return true;
            }
      }
      // Reached only if a Variant constant has no case above; every current constant returns
      // inside the switch.
      throw new IncompatibleClassChangeError();
   }

   private static boolean locateMaggotBiome(ServerLevel level, ServerPlayer player) {
      // Biomes without a key never match, because an empty m_203543_ maps to false.
      Pair<BlockPos, Holder<Biome>> result = level.m_215069_(
              holder -> holder.m_203543_().map(MaggotBiomes.all()::contains).orElse(false),
              player.m_20183_(),
              6400,
              32,
              64
      );
      // No match gives null: the not-found message is sent and the use fails, so the compass is
      // neither put on cooldown nor damaged.
      if (result == null) {
         player.m_5661_(Component.m_237115_("message.lansavik.biome_not_found"), true);
         return false;
      } else {
         BlockPos position = result.getFirst();
         // The name is a translation key built from the key's namespace and path,
         // biome.<namespace>.<path>, with a literal "?" when the biome has no key.
         Component biomeName = result.getSecond()
                 .m_203543_()
                 .map(key -> Component.m_237115_("biome." + key.m_135782_().m_135827_() + "." + key.m_135782_().m_135815_()))
                 .orElse(Component.m_237113_("?"));
         // Only the X and Z of the found position are reported, and this message is sent with flag
         // false, unlike the others in this class.
         player.m_5661_(Component.m_237110_("message.lansavik.biome_found", biomeName, position.m_123341_(), position.m_123343_()), false);
         level.m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20188_(), player.m_20189_(), 20, 0.35, 0.25, 0.35, 0.05);
         sound(level, player, SoundEvents.f_12107_, 1.15F);
         return true;
      }
   }

   /**
    * Applies the effect to each living entity inside the player's box grown by radius that is not
    * the player, passes m_6084_ and implements Enemy, and returns how many were hit.
    */
   private static int affectEnemies(ServerLevel level, Player player, double radius, Consumer<LivingEntity> effect) {
      AABB area = player.m_20191_().m_82400_(radius);
      int affected = 0;
      for (LivingEntity target : level.m_6443_(
              LivingEntity.class,
              area,
              candidate -> candidate != player && candidate.m_6084_() && candidate instanceof Enemy
      )) {
         effect.accept(target);
         affected++;
      }
      return affected;
   }

   private static void burst(ServerLevel level, Player player, ParticleOptions particle) {
      // Centres 24 particles at 55% of the player's m_20206_ value, e.g. 0.99 above the feet for a
      // height of 1.8.
      level.m_8767_(particle, player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.55, player.m_20189_(), 24, 0.5, 0.6, 0.5, 0.05);
   }

   private static void ring(ServerLevel level, Player player, ParticleOptions particle) {
      // Places 24 single particles evenly on a horizontal circle of radius 1.2 around the player,
      // 15 degrees apart and 0.25 above the feet.
      for (int index = 0; index < 24; index++) {
         double angle = index * Math.PI * 2.0 / 24.0;
         double radius = 1.2;
         level.m_8767_(
                 particle,
                 player.m_20185_() + Math.cos(angle) * radius,
                 player.m_20186_() + 0.25,
                 player.m_20189_() + Math.sin(angle) * radius,
                 1,
                 0.0,
                 0.0,
                 0.0,
                 0.0
         );
      }
   }

   private static void sound(ServerLevel level, Player player, SoundEvent event, float pitch) {
      // Volume is fixed at 0.85; only the pitch varies per variant.
      level.m_5594_(null, player.m_20183_(), event, SoundSource.PLAYERS, 0.85F, pitch);
   }

   /**
    * Each constant pairs the id used in the tooltip key, whether a successful use spends the item,
    * the cooldown in ticks applied after success, and the tooltip colour.
    */
   public static enum Variant {
      BIOMASS_CAPSULE("biomass_capsule", true, 20, ChatFormatting.GREEN),
      MOLT_TONIC("molt_tonic", true, 160, ChatFormatting.LIGHT_PURPLE),
      BURROW_DRAUGHT("burrow_draught", true, 160, ChatFormatting.GOLD),
      CHITIN_GUARD("chitin_guard", false, 900, ChatFormatting.YELLOW),
      SILK_SNARE("silk_snare", true, 160, ChatFormatting.RED),
      SPORE_FLASK("spore_flask", true, 160, ChatFormatting.DARK_GREEN),
      ECHO_STONE("echo_stone", false, 400, ChatFormatting.AQUA),
      FROST_CORE("frost_core", true, 200, ChatFormatting.BLUE),
      QUEEN_SIGIL("queen_sigil", false, 1200, ChatFormatting.DARK_PURPLE),
      CARRION_COMPASS("carrion_compass", false, 400, ChatFormatting.GOLD),
      GRAFTED_HEART("grafted_heart", true, 20, ChatFormatting.RED);

      private final String id;
      private final boolean consumed;
      private final int cooldownTicks;
      private final ChatFormatting tooltipColor;

      Variant(String id, boolean consumed, int cooldownTicks, ChatFormatting tooltipColor) {
         this.id = id;
         this.consumed = consumed;
         this.cooldownTicks = cooldownTicks;
         this.tooltipColor = tooltipColor;
      }
   }
}
