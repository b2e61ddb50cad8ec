/*
 * One item class serves five relics, and the Variant given at construction picks its behaviour. On
 * the server, a use first checks the item's cooldown, then a per-variant condition about the
 * player's surroundings, and then runs a per-variant ability. Both the condition and the ability
 * are chosen by switches on the variant. Only when the ability reports success does the item start
 * its cooldown and lose one durability. Most abilities gather living Enemy entities through
 * nearbyEnemies and share the ring, particle and sound helpers for feedback.
 */
package dev.lansavik;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MaggotMonsterRelicItem extends Item {
  /**
   * Fixed per item instance; it decides the condition, the ability, the cooldown length, the
   * message and tooltip keys, and the tooltip colour.
   */
  private final Variant variant;

  public MaggotMonsterRelicItem(Variant variant, Properties properties) {
    super(properties);
    this.variant = variant;
  }

  @Override
  public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    ItemStack stack = player.m_21120_(hand);
    // On the client, or for a player that is not a ServerPlayer, the method returns early with
    // m_19092_ and level.f_46443_. Cooldown, condition checks, effects and durability loss
    // therefore happen only on the server.
    if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
      return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
    // If m_41519_ reports this item as cooling down, the use stops silently, before any condition
    // check or message.
    if (player.m_36335_().m_41519_(this)) {
      return InteractionResultHolder.m_19100_(stack);
    }
    // The message key is built from the variant id; for TRIAL_CORE it is
    // message.lansavik.trial_core_condition.
    if (!conditionMet(serverLevel, serverPlayer)) {
      player.m_5661_(Component.m_237115_("message.lansavik." + variant.id + "_condition"), true);
      return InteractionResultHolder.m_19100_(stack);
    }
    // If activate returns false, the player gets the relic_no_targets message and the item keeps
    // its cooldown state and durability.
    if (!activate(serverLevel, serverPlayer)) {
      player.m_5661_(Component.m_237115_("message.lansavik.relic_no_targets"), true);
      return InteractionResultHolder.m_19100_(stack);
    }
    // Reached only after activate returned true. MIRE_SIPHON_GLAND passes 12 * 20 = 240 to
    // m_41524_. The callback given to m_41622_ is handed the hand the item was used from.
    player.m_36335_().m_41524_(this, variant.cooldownTicks);
    stack.m_41622_(1, serverPlayer, broken -> broken.m_21190_(hand));
    return InteractionResultHolder.m_19096_(stack);
  }

  @Override
  public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    super.m_7373_(stack, level, tooltip, flag);
    // Appends one line with the key tooltip.lansavik.<id>, formatted in the variant's colour.
    tooltip.add(Component.m_237115_("tooltip.lansavik." + variant.id).m_130940_(variant.color));
  }

  @Override
  public boolean m_5812_(ItemStack stack) {
    // TRIAL_CORE returns true unconditionally; every other variant defers to the superclass.
    return variant == Variant.TRIAL_CORE || super.m_5812_(stack);
  }

  private boolean conditionMet(ServerLevel level, ServerPlayer player) {
    // The floor block is read before the switch, but only BURROWER_DRILL_FANG and
    // FROSTBOUND_ANTLER use it.
    BlockState floor = level.m_8055_(player.m_20183_().m_7495_());
    return switch (variant) {
      case MIRE_SIPHON_GLAND -> player.m_20070_();
      // Requires m_6047_ to be true and m_46803_ at the player's position to be at most 7.
      case CARRION_SPORE_NODE -> player.m_6047_() && level.m_46803_(player.m_20183_()) <= 7;
      case BURROWER_DRILL_FANG -> player.m_6047_()
          && (floor.m_204336_(BlockTags.f_13029_)
              || floor.m_204336_(BlockTags.f_144274_)
              || floor.m_60713_(Blocks.f_220864_)
              || floor.m_60713_(MaggotBlocks.FLESH_SAND.get()));
      case FROSTBOUND_ANTLER -> isFrozenFloor(floor);
      // Needs at least 3 enemies within 10 blocks. trialPulse then searches 12 blocks, a box that
      // contains this one, so in the same call its own check of 3 or more passes whenever this one
      // did.
      case TRIAL_CORE -> nearbyEnemies(level, player, 10.0).size() >= 3;
    };
  }

  private boolean activate(ServerLevel level, ServerPlayer player) {
    return switch (variant) {
      case MIRE_SIPHON_GLAND -> siphon(level, player);
      case CARRION_SPORE_NODE -> sporeVeil(level, player);
      case BURROWER_DRILL_FANG -> drillRush(level, player);
      case FROSTBOUND_ANTLER -> frostCage(level, player);
      case TRIAL_CORE -> trialPulse(level, player);
    };
  }

  /**
   * Tries 4 damage on every enemy within 6 blocks. hits counts only targets for which m_6469_
   * returned true, and the heal is 1.5 per hit capped at 8, so 3 hits heal 4.5 and 6 hits heal 8.
   * The ring and sound play even when no hit lands, but a zero-hit result still returns false and
   * leaves the cooldown unset.
   */
  private static boolean siphon(ServerLevel level, ServerPlayer player) {
    List<LivingEntity> targets = nearbyEnemies(level, player, 6.0);
    if (targets.isEmpty()) {
      return false;
    }
    int hits = 0;
    for (LivingEntity target : targets) {
      // The burst is spawned at half of each struck target's m_20206_ height above its base.
      if (target.m_6469_(level.m_269111_().m_269425_(), 4.0F)) {
        hits++;
        level.m_8767_(ParticleTypes.f_123803_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 8, 0.25, 0.35, 0.25, 0.03);
      }
    }
    player.m_5634_(Math.min(8.0F, hits * 1.5F));
    ring(level, player, ParticleTypes.f_123795_);
    sound(level, player, SoundEvents.f_11823_, 0.68F);
    return hits > 0;
  }

  /**
   * Once any enemy is within 7 blocks this returns true. Each target gets two effects with
   * amplifier 1 for 160 and 200, and the player gets one effect for 120 at amplifier 0.
   */
  private static boolean sporeVeil(ServerLevel level, ServerPlayer player) {
    List<LivingEntity> targets = nearbyEnemies(level, player, 7.0);
    if (targets.isEmpty()) {
      return false;
    }
    for (LivingEntity target : targets) {
      target.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 160, 1), player);
      target.m_147207_(new MobEffectInstance(MobEffects.f_19613_, 200, 1), player);
    }
    player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 120, 0));
    level.m_8767_(ParticleTypes.f_175833_, player.m_20185_(), player.m_20186_() + 0.8, player.m_20189_(), 46, 2.4, 1.0, 2.4, 0.025);
    sound(level, player, SoundEvents.f_12132_, 0.72F);
    return true;
  }

  private static boolean drillRush(ServerLevel level, ServerPlayer player) {
    Vec3 look = player.m_20154_();
    Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
    // Looking almost straight up or down leaves a near-zero horizontal vector that cannot be
    // normalized. The method then returns false, so the player sees the no-targets message and no
    // cooldown starts.
    if (horizontal.m_82556_() < 1.0E-3) {
      return false;
    }
    horizontal = horizontal.m_82541_();
    // Sets the player's velocity to 1.55 along the normalized horizontal facing, with 0.30 upward.
    player.m_20334_(horizontal.f_82479_ * 1.55, 0.30, horizontal.f_82481_ * 1.55);
    player.f_19812_ = true;
    player.f_19864_ = true;
    // The strike box is the player's box moved 2 blocks along the facing, then grown by 2.2 on x
    // and z and by 1 on y. The dash returns true even when this box holds no enemy.
    AABB strikeArea = player.m_20191_().m_82383_(horizontal.m_82490_(2.0)).m_82377_(2.2, 1.0, 2.2);
    for (LivingEntity target : level.m_6443_(LivingEntity.class, strikeArea, candidate -> candidate != player && candidate.m_6084_() && candidate instanceof Enemy)) {
      target.m_6469_(level.m_269111_().m_269075_(player), 7.0F);
      target.m_147240_(1.2, player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());
    }
    level.m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20186_() + 0.2, player.m_20189_(), 30, 0.8, 0.25, 0.8, 0.08);
    sound(level, player, SoundEvents.f_11998_, 0.62F);
    return true;
  }

  private static boolean frostCage(ServerLevel level, ServerPlayer player) {
    List<LivingEntity> targets = nearbyEnemies(level, player, 7.0);
    if (targets.isEmpty()) {
      return false;
    }
    for (LivingEntity target : targets) {
      // The value becomes the larger of the current one and m_146891_() + 120, so a repeat use
      // never lowers it. For example, with a current value of 50 and m_146891_ of 140, the result
      // is 260.
      target.m_146917_(Math.max(target.m_146888_(), target.m_146891_() + 120));
      // Amplifier 4 for 180, applied with the player as the source.
      target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 180, 4), player);
    }
    ring(level, player, ParticleTypes.f_175821_);
    sound(level, player, SoundEvents.f_144243_, 0.52F);
    return true;
  }

  private static boolean trialPulse(ServerLevel level, ServerPlayer player) {
    List<LivingEntity> targets = nearbyEnemies(level, player, 12.0);
    if (targets.size() < 3) {
      return false;
    }
    // Damage is 12 plus half a point per target, capped at 4 extra: 3 targets take 13.5 each, and
    // 8 or more targets take 16 each.
    float verdictDamage = 12.0F + Math.min(4.0F, targets.size() * 0.5F);
    for (LivingEntity target : targets) {
      target.m_6469_(level.m_269111_().m_269425_(), verdictDamage);
      target.m_147207_(new MobEffectInstance(MobEffects.f_19619_, 6 * 50, 0), player);
      target.m_147207_(new MobEffectInstance(MobEffects.f_19613_, 10 * 20, 2), player);
      target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 8 * 20, 2), player);
      Vec3 away = target.m_20182_().m_82546_(player.m_20182_());
      // The horizontal distance is floored at 0.001 so a target standing at the player's exact x
      // and z does not cause a division by zero. Each target is pushed 1.25 outward on the
      // horizontal and 0.34 upward.
      double horizontal = Math.max(0.001, Math.sqrt(away.f_82479_ * away.f_82479_ + away.f_82481_ * away.f_82481_));
      target.m_5997_(away.f_82479_ / horizontal * 1.25, 0.34, away.f_82481_ / horizontal * 1.25);
      target.f_19864_ = true;
    }
    // Four effects are cleared from the player before the heal of 8 and the five new effects are
    // applied.
    player.m_21195_(MobEffects.f_19614_);
    player.m_21195_(MobEffects.f_19615_);
    player.m_21195_(MobEffects.f_19613_);
    player.m_21195_(MobEffects.f_19597_);
    player.m_5634_(8.0F);
    player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 24 * 20, 3));
    player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 10 * 20, 1));
    player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 12 * 20, 1));
    player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 12 * 20, 1));
    player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 18 * 20, 0));
    // Grants 4 through MaggotGrowth.awardFromItem, using the same player as the effects above.
    MaggotGrowth.awardFromItem(player, 4);
    trialVerdictParticles(level, player);
    sound(level, player, SoundEvents.f_12377_.m_203334_(), 0.72F);
    sound(level, player, SoundEvents.f_12513_, 1.18F);
    return true;
  }

  /**
   * Draws three flat rings with radii 2.2, 4.45 and 6.7, using 36, 48 and 60 evenly spaced points.
   * Each ring sits 0.18 higher than the one before it.
   */
  private static void trialVerdictParticles(ServerLevel level, Player player) {
    ParticleOptions[] rings = {ParticleTypes.f_123745_, ParticleTypes.f_123809_, ParticleTypes.f_175830_};
    for (int ringIndex = 0; ringIndex < rings.length; ringIndex++) {
      double radius = 2.2 + ringIndex * 2.25;
      int points = 36 + ringIndex * 12;
      for (int point = 0; point < points; point++) {
        double angle = point * Math.PI * 2.0 / points;
        level.m_8767_(rings[ringIndex], player.m_20185_() + Math.cos(angle) * radius, player.m_20186_() + 0.18 + ringIndex * 0.18, player.m_20189_() + Math.sin(angle) * radius, 1, 0.0, 0.0, 0.0, 0.01);
      }
    }
    // Rising spiral that narrows as it climbs
    for (int point = 0; point < 54; point++) {
      double angle = point * 0.58;
      double height = point * 0.07;
      // The radius starts at 1.25 and drops 0.012 per point. At the last point (53) it is 0.614,
      // with a height of 3.71 above the 0.25 base.
      double radius = 1.25 - Math.min(0.78, point * 0.012);
      // Every third point, starting at 0, uses the first particle type; the rest use the second.
      level.m_8767_(point % 3 == 0 ? ParticleTypes.f_123810_ : ParticleTypes.f_123789_, player.m_20185_() + Math.cos(angle) * radius, player.m_20186_() + 0.25 + height, player.m_20189_() + Math.sin(angle) * radius, 1, 0.0, 0.0, 0.0, 0.0);
    }
  }

  /**
   * The search box reaches the full radius on x and z but only half of it on y, so a radius of 10
   * covers ±10 horizontally and ±5 vertically around the player's box. The player is excluded, and
   * a candidate must pass m_6084_ and implement Enemy.
   */
  private static List<LivingEntity> nearbyEnemies(ServerLevel level, Player player, double radius) {
    return level.m_6443_(
        LivingEntity.class,
        player.m_20191_().m_82377_(radius, radius * 0.5, radius),
        target -> target != player && target.m_6084_() && target instanceof Enemy);
  }

  private static boolean isFrozenFloor(BlockState state) {
    // Matches six vanilla blocks plus the mod's MARROW_SOIL; any other floor fails the
    // FROSTBOUND_ANTLER condition.
    return state.m_60713_(Blocks.f_50127_)
        || state.m_60713_(Blocks.f_50125_)
        || state.m_60713_(Blocks.f_50126_)
        || state.m_60713_(Blocks.f_50354_)
        || state.m_60713_(Blocks.f_50568_)
        || state.m_60713_(Blocks.f_50449_)
        || state.m_60713_(MaggotBlocks.MARROW_SOIL.get());
  }

  private static void ring(ServerLevel level, Player player, ParticleOptions particle) {
    // Places 32 points whose radius alternates between 1.2 and 1.65 and whose height cycles
    // through 0.35, 0.47 and 0.59 above the player.
    for (int index = 0; index < 32; index++) {
      double angle = index * Math.PI * 2.0 / 32.0;
      double radius = 1.2 + (index % 2) * 0.45;
      level.m_8767_(particle, player.m_20185_() + Math.cos(angle) * radius, player.m_20186_() + 0.35 + (index % 3) * 0.12, player.m_20189_() + Math.sin(angle) * radius, 1, 0.0, 0.0, 0.0, 0.0);
    }
  }

  private static void sound(ServerLevel level, Player player, SoundEvent sound, float pitch) {
    // Passing null as the first argument means no player is left out of hearing the sound. Volume
    // is fixed at 0.9 and only the pitch varies per ability.
    level.m_5594_(null, player.m_20183_(), sound, SoundSource.PLAYERS, 0.9F, pitch);
  }

  /**
   * Each constant's id builds the condition message and tooltip keys, its cooldown is passed to
   * m_41524_ after a successful use, and its colour formats the tooltip line.
   */
  public enum Variant {
    MIRE_SIPHON_GLAND("mire_siphon_gland", 12 * 20, ChatFormatting.DARK_AQUA),
    CARRION_SPORE_NODE("carrion_spore_node", 18 * 20, ChatFormatting.DARK_GREEN),
    BURROWER_DRILL_FANG("burrower_drill_fang", 10 * 20, ChatFormatting.GOLD),
    FROSTBOUND_ANTLER("frostbound_antler", 16 * 20, ChatFormatting.AQUA),
    TRIAL_CORE("trial_core", 45 * 20, ChatFormatting.LIGHT_PURPLE);

    private final String id;
    private final int cooldownTicks;
    private final ChatFormatting color;

    Variant(String id, int cooldownTicks, ChatFormatting color) {
      this.id = id;
      this.cooldownTicks = cooldownTicks;
      this.color = color;
    }
  }
}
