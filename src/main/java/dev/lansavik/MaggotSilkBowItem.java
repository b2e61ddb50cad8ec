/*
 * Provides a bow that strengthens and tags the arrows it fires and, on the server, draws charge
 * particles beside the drawing hand. customArrow scales the arrow's m_36789_ value by
 * DAMAGE_MULTIPLIER, raises m_36796_ to at least 1 and marks the arrow's persistent data with
 * SILK_ARROW_TAG, which isSilkArrow reads back. While drawing, m_5929_ orbits a CRIMSON_SILK and a
 * BONE_SILK particle around an anchor by the hand, then at 20 ticks emits a ring and a sound. The
 * public effectAnchor builds the same look/right/up frame so other code can place effects there,
 * and the two dust options are also used by the relic items.
 */
package dev.lansavik;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class MaggotSilkBowItem extends BowItem {
   public static final double DAMAGE_MULTIPLIER = 1.45;
   public static final String SILK_ARROW_TAG = "lansavik:silk_arrow";
   public static final DustParticleOptions CRIMSON_SILK = new DustParticleOptions(new Vector3f(0.72F, 0.1F, 0.16F), 0.82F);
   public static final DustParticleOptions BONE_SILK = new DustParticleOptions(new Vector3f(0.95F, 0.78F, 0.4F), 0.72F);

   public MaggotSilkBowItem(Item.Properties properties) {
      super(properties);
   }

   public AbstractArrow customArrow(AbstractArrow arrow) {
      // E.g. a value of 2.0 becomes 2.9.
      arrow.m_36781_(arrow.m_36789_() * DAMAGE_MULTIPLIER);
      // Math.max raises 0 to 1 and leaves larger values alone.
      arrow.m_36767_((byte)Math.max(1, arrow.m_36796_()));
      arrow.getPersistentData().m_128379_(SILK_ARROW_TAG, true);
      return arrow;
   }

   public static boolean isSilkArrow(AbstractArrow arrow) {
      return arrow.getPersistentData().m_128471_(SILK_ARROW_TAG);
   }

   public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
      super.m_5929_(level, user, stack, remainingUseDuration);
      if (!(level instanceof ServerLevel serverLevel)) {
         return;
      }

      // Elapsed draw time is the full use duration minus what remains; nothing is shown in the
      // first 3 ticks.
      int elapsed = this.m_8105_(stack) - remainingUseDuration;
      if (elapsed < 3) {
         return;
      }

      // strength rises from 0.15 at 3 ticks to 1 at 20 and then holds, shrinking the orbit radius
      // from 0.168 to 0.10.
      float strength = Math.min(1.0F, elapsed / 20.0F);
      // Particles spawn only when f_19797_ plus elapsed is even, halving the spawn rate.
      if ((user.f_19797_ + elapsed) % 2 == 0) {
         Vec3 look = user.m_20154_().m_82541_();
         // Crossing look with world up gives a sideways axis; looking straight up or down makes it
         // near zero, so a fixed X axis is used instead of normalising a zero vector.
         Vec3 right = look.m_82537_(new Vec3(0.0, 1.0, 0.0));
         if (right.m_82556_() < 0.001) {
            right = new Vec3(1.0, 0.0, 0.0);
         } else {
            right = right.m_82541_();
         }
         // up is perpendicular to both right and look, completing the frame used for the offsets.
         Vec3 up = right.m_82537_(look).m_82541_();
         Vec3 center = effectAnchor(user, look, right, up, 0.76);
         double phase = (user.f_19797_ + elapsed * 1.8) * 0.42;
         double radius = 0.18 - strength * 0.08;
         // The two colours sit on opposite sides of the anchor, center plus and minus offset, and
         // rotate as phase grows.
         Vec3 offset = right.m_82490_(Math.cos(phase) * radius).m_82549_(up.m_82490_(Math.sin(phase) * radius));
         spawnSingle(serverLevel, CRIMSON_SILK, center.m_82549_(offset));
         spawnSingle(serverLevel, BONE_SILK, center.m_82546_(offset));

         // From 12 ticks on, every fourth elapsed tick adds one particle at the centre, but only
         // when the even test above also passed.
         if (elapsed >= 12 && elapsed % 4 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.03, 0.03, 0.03, 0.0);
         }
      }

      // Runs once per draw, when charge reaches full strength: 12 particles of alternating colour
      // on a 0.28 circle in the right/up plane, 30 degrees apart.
      if (elapsed == 20) {
         Vec3 look = user.m_20154_().m_82541_();
         Vec3 right = look.m_82537_(new Vec3(0.0, 1.0, 0.0));
         if (right.m_82556_() < 0.001) {
            right = new Vec3(1.0, 0.0, 0.0);
         } else {
            right = right.m_82541_();
         }
         Vec3 up = right.m_82537_(look).m_82541_();
         Vec3 center = effectAnchor(user, look, right, up, 0.8);
         for (int index = 0; index < 12; index++) {
            double angle = index * Math.PI * 2.0 / 12.0;
            spawnSingle(
                    serverLevel,
                    index % 2 == 0 ? CRIMSON_SILK : BONE_SILK,
                    center.m_82549_(right.m_82490_(Math.cos(angle) * 0.28)).m_82549_(up.m_82490_(Math.sin(angle) * 0.28))
            );
         }
         serverLevel.m_8767_(ParticleTypes.f_175828_, center.f_82479_, center.f_82480_, center.f_82481_, 4, 0.05, 0.05, 0.05, 0.01);
         serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_144052_, SoundSource.PLAYERS, 0.7F, 1.65F);
      }
   }

   public int m_6615_() {
      return 24;
   }

   /**
    * Public form that derives the frame itself, with the same vertical-look fallback, so callers
    * supply only the forward distance.
    */
   public static Vec3 effectAnchor(LivingEntity user, double forward) {
      Vec3 look = user.m_20154_().m_82541_();
      Vec3 right = look.m_82537_(new Vec3(0.0, 1.0, 0.0));
      if (right.m_82556_() < 0.001) {
         right = new Vec3(1.0, 0.0, 0.0);
      } else {
         right = right.m_82541_();
      }
      return effectAnchor(user, look, right, right.m_82537_(look).m_82541_(), forward);
   }

   public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
      super.m_7373_(stack, level, tooltip, flag);
      tooltip.add(Component.m_237115_("tooltip.lansavik.silkstring_bow.power").m_130940_(ChatFormatting.GOLD));
      tooltip.add(Component.m_237115_("tooltip.lansavik.silkstring_bow.charge").m_130940_(ChatFormatting.AQUA));
      tooltip.add(Component.m_237115_("tooltip.lansavik.silkstring_bow.snare").m_130940_(ChatFormatting.LIGHT_PURPLE));
   }

   private static void spawnSingle(ServerLevel level, DustParticleOptions particle, Vec3 position) {
      level.m_8767_(particle, position.f_82479_, position.f_82480_, position.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
   }

   private static Vec3 effectAnchor(LivingEntity user, Vec3 look, Vec3 right, Vec3 up, double forward) {
      // The main hand follows the entity's main arm and the off hand the opposite arm, so side is
      // +0.36 along right for a right-side hand and -0.36 otherwise.
      boolean mainHand = user.m_7655_() == InteractionHand.MAIN_HAND;
      boolean rightHand = mainHand ? user.m_5737_() == HumanoidArm.RIGHT : user.m_5737_() == HumanoidArm.LEFT;
      double side = rightHand ? 0.36 : -0.36;
      // Starts at m_146892_, then moves forward along look, sideways by side and 0.29 down along
      // up.
      return user.m_146892_()
              .m_82549_(look.m_82490_(forward))
              .m_82549_(right.m_82490_(side))
              .m_82549_(up.m_82490_(-0.29));
   }
}
