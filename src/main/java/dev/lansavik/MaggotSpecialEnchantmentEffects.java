/*
 * Forge event handlers apply the mod's special enchantments on the server and add tooltip lines
 * for them. Segmented Stride toggles a movement-speed modifier and Carapace Echo scales incoming
 * damage. Brood Command spawns a larva against a melee victim, and Biomass Siphon awards growth on
 * kills. Each triggered effect keeps a ready-at game time in the player's persistent data: a
 * handler returns early until game time reaches it, then writes game time plus its cooldown. Two
 * public helpers play the particles and sounds for form transitions and molt renewal.
 */
package dev.lansavik;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "lansavik", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MaggotSpecialEnchantmentEffects {
    /**
     * Applied with MULTIPLY_TOTAL, so 0.12 scales the final attribute value by 1.12.
     */
    public static final double SEGMENTED_STRIDE_BONUS = 0.12;
    /**
     * Carapace Echo fires on 20% of eligible hits and then leaves 60% of the damage, so a
     * 10-damage hit becomes 6.
     */
    public static final float CARAPACE_TRIGGER_CHANCE = 0.20F;
    public static final float CARAPACE_DAMAGE_MULTIPLIER = 0.60F;
    /**
     * Chance for each eligible melee hit to spawn a larva.
     */
    public static final float BROOD_TRIGGER_CHANCE = 0.25F;

    /**
     * Cooldowns are in game ticks; 80 ticks is 4 seconds at the standard 20 ticks per second.
     */
    private static final int CARAPACE_COOLDOWN_TICKS = 80;
    private static final int BROOD_COOLDOWN_TICKS = 120;
    private static final int BIOMASS_COOLDOWN_TICKS = 80;
    /**
     * Cap on live, non-dormant larvae owned by the attacker nearby, counting every owned larva and
     * not only those this enchantment spawned.
     */
    private static final int MAX_ENCHANTMENT_BROOD = 3;
    private static final String CARAPACE_READY_AT = "lansavik:carapace_echo_ready_at";
    private static final String BROOD_READY_AT = "lansavik:brood_command_ready_at";
    private static final String BIOMASS_READY_AT = "lansavik:biomass_siphon_ready_at";

    /**
     * A fixed id lets later ticks find and remove the modifier and keeps it from being added
     * twice.
     */
    private static final UUID STRIDE_MODIFIER_ID = UUID.fromString("730558d7-c615-4474-a9df-c29373e8b7f4");
    private static final AttributeModifier STRIDE_MODIFIER = new AttributeModifier(
            STRIDE_MODIFIER_ID,
            "lansavik:segmented_stride",
            SEGMENTED_STRIDE_BONUS,
            AttributeModifier.Operation.MULTIPLY_TOTAL);

    private MaggotSpecialEnchantmentEffects() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acts once per tick, in the END phase, and only for server players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        updateSegmentedStride(player);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // Hits with zero or negative damage trigger nothing.
        if (!(victim.m_9236_() instanceof ServerLevel level) || event.getAmount() <= 0.0F) {
            return;
        }

        // The hurt player may trigger Carapace Echo, and the attacker may independently trigger
        // Brood Command on the same event.
        if (victim instanceof ServerPlayer wearer) {
            tryCarapaceEcho(level, wearer, event);
        }

        // Only direct melee hits by a player can summon brood.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker
                && event.getSource().m_7640_() == attacker
                && victim != attacker) {
            tryBroodCommand(level, attacker, victim);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Counts only eligible targets whose kill is credited to a server player.
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)
                || !(event.getSource().m_7639_() instanceof ServerPlayer player)
                || !isBiomassTarget(event.getEntity())) {
            return;
        }

        ItemStack weapon = player.m_21205_();
        if (MaggotEnchantments.levelOnStack(weapon, MaggotEnchantments.BIOMASS_SIPHON.get()) <= 0) {
            return;
        }

        // A trigger at game time 1000 sets ready-at to 1080, so kills before tick 1080 award
        // nothing.
        long gameTime = level.m_46467_();
        long readyAt = player.getPersistentData().m_128454_(BIOMASS_READY_AT);
        if (gameTime < readyAt) {
            return;
        }
        player.getPersistentData().m_128356_(BIOMASS_READY_AT, gameTime + BIOMASS_COOLDOWN_TICKS);

        // Bosses award 3 instead of 1, and the particle count scales with it: 15 for a normal
        // kill, 21 for a boss.
        int bonus = isBoss(event.getEntity()) ? 3 : 1;
        MaggotGrowth.awardFromItem(player, bonus);
        level.m_8767_(ParticleTypes.f_235898_,
                event.getEntity().m_20185_(), event.getEntity().m_20186_() + event.getEntity().m_20206_() * 0.55,
                event.getEntity().m_20189_(), 12 + bonus * 3, 0.32, 0.30, 0.32, 0.025);
        level.m_5594_(null, event.getEntity().m_20183_(), SoundEvents.f_215740_,
                SoundSource.PLAYERS, 0.72F, 1.35F);
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        // Adds one purple line per special enchantment on the stack, then one gray origin line
        // only if at least one was found.
        boolean special = false;
        for (RegistryObject<Enchantment> enchantment : MaggotEnchantments.SPECIAL_ENCHANTMENTS) {
            if (MaggotEnchantments.levelOnStack(event.getItemStack(), enchantment.get()) <= 0) {
                continue;
            }
            special = true;
            event.getToolTip().add(Component.m_237115_(
                    "tooltip.lansavik.enchantment." + MaggotEnchantments.id(enchantment))
                    .m_130940_(ChatFormatting.DARK_PURPLE));
        }

        if (special) {
            event.getToolTip().add(Component.m_237115_("tooltip.lansavik.enchantment.treasure_origin")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    static void updateSegmentedStride(ServerPlayer player) {
        // Does nothing when the attribute lookup returns null.
        AttributeInstance movementSpeed = player.m_21051_(Attributes.f_22279_);
        if (movementSpeed == null) {
            return;
        }

        // The bonus is active only outside human form, with the enchantment equipped and both
        // entity state checks passing.
        boolean active = player.m_6084_() && !player.m_5833_() && !MaggotState.isHumanForm(player)
                && MaggotEnchantments.hasEquipped(player, MaggotEnchantments.SEGMENTED_STRIDE);
        AttributeModifier current = movementSpeed.m_22111_(STRIDE_MODIFIER_ID);
        // Adds or removes the modifier only when the state changes, so repeated ticks never stack
        // it.
        if (active && current == null) {
            movementSpeed.m_22118_(STRIDE_MODIFIER);
        } else if (!active && current != null) {
            movementSpeed.m_22120_(STRIDE_MODIFIER_ID);
        }

        // Trail particles fire on every fifth tick while the m_20142_ check holds, which is four
        // bursts per second at 20 ticks per second.
        if (active && player.m_20142_() && player.f_19797_ % 5 == 0) {
            player.m_284548_().m_8767_(MaggotSilkBowItem.CRIMSON_SILK,
                    player.m_20185_(), player.m_20186_() + 0.12, player.m_20189_(),
                    3, 0.24, 0.06, 0.24, 0.010);
            player.m_284548_().m_8767_(ParticleTypes.f_123796_,
                    player.m_20185_(), player.m_20186_() + 0.08, player.m_20189_(),
                    2, 0.18, 0.04, 0.18, 0.025);
        }
    }

    /**
     * Both directions use the same particles; only the sound pitch differs, 1.30 when turning
     * human and 0.82 otherwise.
     */
    public static void playHumanTransition(ServerPlayer player, boolean human) {
        ServerLevel level = player.m_284548_();
        level.m_8767_(ParticleTypes.f_123759_, player.m_20185_(),
                player.m_20186_() + player.m_20206_() * 0.48, player.m_20189_(),
                28, 0.42, 0.38, 0.42, 0.055);
        level.m_8767_(ParticleTypes.f_123808_, player.m_20185_(),
                player.m_20186_() + player.m_20206_() * 0.52, player.m_20189_(),
                18, 0.34, 0.36, 0.34, 0.150);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12052_,
                SoundSource.PLAYERS, 0.85F, human ? 1.30F : 0.82F);
    }

    /**
     * Applies an 80-tick effect at amplifier 0 along with the particles and sound.
     */
    public static void playMoltRenewal(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        level.m_8767_(ParticleTypes.f_175827_, player.m_20185_(),
                player.m_20186_() + player.m_20206_() * 0.46, player.m_20189_(),
                22, 0.38, 0.30, 0.38, 0.025);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80, 0,
                false, true, true));
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_276532_,
                SoundSource.PLAYERS, 0.72F, 1.55F);
    }

    private static void tryCarapaceEcho(ServerLevel level, ServerPlayer wearer, LivingHurtEvent event) {
        // Damage sources in the checked DamageTypeTags tag never trigger the echo.
        if (event.getSource().m_269533_(DamageTypeTags.f_268490_)
                || !MaggotEnchantments.hasEquipped(wearer, MaggotEnchantments.CARAPACE_ECHO)) {
            return;
        }

        long gameTime = level.m_46467_();
        long readyAt = wearer.getPersistentData().m_128454_(CARAPACE_READY_AT);
        // Both the cooldown and the 20% roll must pass. A failed roll does not start the cooldown,
        // so the next hit rolls again.
        if (gameTime < readyAt || wearer.m_217043_().m_188501_() >= CARAPACE_TRIGGER_CHANCE) {
            return;
        }

        wearer.getPersistentData().m_128356_(CARAPACE_READY_AT, gameTime + CARAPACE_COOLDOWN_TICKS);
        event.setAmount(event.getAmount() * CARAPACE_DAMAGE_MULTIPLIER);
        level.m_8767_(ParticleTypes.f_175829_, wearer.m_20185_(),
                wearer.m_20186_() + wearer.m_20206_() * 0.55, wearer.m_20189_(),
                24, 0.42, 0.36, 0.42, 0.080);
        level.m_5594_(null, wearer.m_20183_(), SoundEvents.f_12534_,
                SoundSource.PLAYERS, 0.92F, 0.62F);
    }

    private static void tryBroodCommand(ServerLevel level, ServerPlayer attacker, LivingEntity victim) {
        // Needs an eligible victim and Brood Command on the attacker's stack.
        if (!isBroodTarget(victim)
                || MaggotEnchantments.levelOnStack(attacker.m_21205_(),
                MaggotEnchantments.BROOD_COMMAND.get()) <= 0) {
            return;
        }

        long gameTime = level.m_46467_();
        long readyAt = attacker.getPersistentData().m_128454_(BROOD_READY_AT);
        // Checks run from cheapest to dearest: the cooldown, then the 25% roll, and only then the
        // entity search for the cap.
        if (gameTime < readyAt || attacker.m_217043_().m_188501_() >= BROOD_TRIGGER_CHANCE
                || activeEnchantmentBrood(level, attacker) >= MAX_ENCHANTMENT_BROOD) {
            return;
        }

        // If entity creation returns null, the attempt ends without starting the cooldown.
        MaggotLarvaEntity larva = MaggotEntities.LARVA.get().m_20615_(level);
        if (larva == null) {
            return;
        }
        larva.m_7678_(attacker.m_20185_(), attacker.m_20186_() + 0.22, attacker.m_20189_(),
                attacker.m_146908_(), 0.0F);
        // Ties the larva to the attacker's UUID and to the victim.
        larva.configureWild(attacker.m_20148_(), victim, 0, 1, 2.25);
        // If the level refuses to add the larva, no cooldown is written, so the next eligible hit
        // can try again.
        if (!level.m_7967_(larva)) {
            return;
        }

        attacker.getPersistentData().m_128356_(BROOD_READY_AT, gameTime + BROOD_COOLDOWN_TICKS);
        level.m_8767_(ParticleTypes.f_123753_, attacker.m_20185_(),
                attacker.m_20186_() + 0.32, attacker.m_20189_(), 16, 0.30, 0.18, 0.30, 0.070);
        level.m_5594_(null, attacker.m_20183_(), SoundEvents.f_12535_,
                SoundSource.PLAYERS, 0.82F, 1.28F);
    }

    private static int activeEnchantmentBrood(ServerLevel level, ServerPlayer player) {
        // Counts larvae in an area sized by 32.0 around the attacker's bounds, keeping only live,
        // non-dormant ones owned by the attacker's UUID.
        return level.m_6443_(MaggotLarvaEntity.class,
                player.m_20191_().m_82400_(32.0),
                larva -> larva.m_6084_() && !larva.isDormant()
                        && larva.isOwnedBy(player.m_20148_())).size();
    }

    private static boolean isBroodTarget(LivingEntity target) {
        // Excludes players, armor stands and the mod's own larvae and companions, so no larva is
        // ever spawned against them.
        return target.m_6084_() && !target.m_20147_()
                && !(target instanceof Player)
                && !(target instanceof ArmorStand)
                && !(target instanceof MaggotLarvaEntity)
                && !(target instanceof MaggotCompanionEntity);
    }

    private static boolean isBiomassTarget(LivingEntity target) {
        // Excludes players, armor stands, larvae and young ageable mobs, and also requires
        // m_21233_ to be at least 2.0.
        return !(target instanceof Player)
                && !(target instanceof ArmorStand)
                && !(target instanceof MaggotLarvaEntity)
                && !(target instanceof AgeableMob ageable && ageable.m_6162_())
                && target.m_21233_() >= 2.0F;
    }

    private static boolean isBoss(LivingEntity target) {
        // Two vanilla bosses and the mod's brood queen count as bosses for the triple siphon
        // reward.
        return target instanceof EnderDragon || target instanceof WitherBoss
                || target instanceof MaggotBroodQueenEntity;
    }
}
