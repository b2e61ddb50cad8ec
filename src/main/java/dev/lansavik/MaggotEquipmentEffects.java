/*
 * Server-side gameplay effects for the mod's worm equipment and crowncap hat, wired to Forge
 * events for player ticks, damage, block breaking, block right-clicks, falls and tooltips. Each
 * handler checks what the player wears in a slot or holds in the main hand, then hands off to a
 * static helper that applies effects, heals, moves the player or costs durability. Armor timers
 * are kept as absolute game-time deadlines in the player's persistent data. Tool timers go through
 * the player's item cooldown tracker. The particle helpers at the bottom draw arcs and rings by
 * spawning single dust particles that alternate between the two silk colours from
 * MaggotSilkBowItem.
 */
package dev.lansavik;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lansavik", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MaggotEquipmentEffects {
    /**
     * Persistent-data key holding the game time at which the full-set shell may fire again; it
     * stores a deadline, not a countdown, so it needs no per-tick update.
     */
    private static final String SHELL_SHIELD_READY_AT = "lansavik:shell_shield_ready_at";
    /**
     * 1800 ticks, which is 90 seconds at the standard 20 ticks per second.
     */
    private static final int SHELL_SHIELD_COOLDOWN_TICKS = 20 * 90;
    private static final int SHELL_SHIELD_DURATION_TICKS = 120;
    /**
     * Tool cooldowns are in ticks and are passed to the cooldown tracker, which blocks the item
     * rather than this class.
     */
    private static final int TOOL_DASH_COOLDOWN_TICKS = 60;
    private static final int CULTIVATION_COOLDOWN_TICKS = 40;
    /**
     * Separate key and timer from the shell, so the hat's defense and the set shell run on
     * independent cooldowns.
     */
    private static final String CROWNCAP_READY_AT = "lansavik:crowncap_ready_at";
    private static final int CROWNCAP_COOLDOWN_TICKS = 20 * 18;

    private MaggotEquipmentEffects() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase and only ServerPlayer instances pass, so the armor logic runs once
        // per tick and on the server alone.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        applyArmorTick(player, player.m_284548_());
    }

    /**
     * Each piece is checked on its own. The hat, helmet and leggings effects run before the
     * full-set test, so the early returns further down only cut off the set bonus.
     */
    static void applyArmorTick(Player player, ServerLevel level) {
        if (hasPiece(player, EquipmentSlot.HEAD, MaggotItems.CROWNCAP_HAT.get())) {
            applyCrowncapTick(player, level);
        }

        // Every 20 ticks this reapplies an effect that lasts 240 ticks, so the effect never lapses
        // while the helmet stays on and fades soon after it comes off.
        if (hasPiece(player, EquipmentSlot.HEAD, MaggotItems.WORM_HELMET.get()) && player.f_19797_ % 20 == 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 240, 0, true, false, false));
            // This is nested inside the 20-tick pulse, so particles appear only on every second
            // pulse, at multiples of 40.
            if (player.f_19797_ % 40 == 0) {
                level.m_8767_(MaggotSilkBowItem.BONE_SILK, player.m_20185_(), player.m_20188_() + 0.12, player.m_20189_(), 2, 0.22, 0.10, 0.22, 0.0);
            }
        }

        if (hasPiece(player, EquipmentSlot.LEGS, MaggotItems.WORM_LEGGINGS.get())) {
            if (player.f_19797_ % 20 == 0) {
                // A 60-tick effect renewed every 20 ticks leaves a 40-tick overlap, which keeps it
                // continuous.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 0, true, false, false));
            }
            // The crimson trail appears every 4 ticks, and only while m_20142_ holds for the
            // player.
            if (player.m_20142_() && player.f_19797_ % 4 == 0) {
                level.m_8767_(MaggotSilkBowItem.CRIMSON_SILK, player.m_20185_(), player.m_20186_() + 0.18, player.m_20189_(), 2, 0.20, 0.08, 0.20, 0.0);
            }
        }

        if (!MaggotArmorSet.isComplete(player)) {
            return;
        }

        // Aura rings are drawn every 40 ticks; spawnArmorAura rotates them using the same counter.
        if (player.f_19797_ % 40 == 0) {
            spawnArmorAura(level, player);
        }

        // Full set: at or below 30% health, grant a protective shell once per cooldown
        long gameTime = level.m_46467_();
        long readyAt = player.getPersistentData().m_128454_(SHELL_SHIELD_READY_AT);
        // With 20 max health the threshold is 6.0: at 6.0 the code goes on, while at 6.5 it
        // returns.
        if (player.m_21223_() > player.m_21233_() * 0.30F) {
            return;
        }
        // Skipping while the shell effect is still active stops a low-health player from
        // refreshing it and restarting the cooldown every tick.
        if (gameTime < readyAt || player.m_21023_(MobEffects.f_19617_)) {
            return;
        }

        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, SHELL_SHIELD_DURATION_TICKS, 0, false, true, true));
        // The cooldown counts from the moment of activation: firing at game time 10000 stores
        // 11800.
        player.getPersistentData().m_128356_(SHELL_SHIELD_READY_AT, gameTime + SHELL_SHIELD_COOLDOWN_TICKS);
        // The burst is centred at 52% of the player's height, around the torso.
        spawnShellBurst(level, player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.52, 0.0));
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12534_, SoundSource.PLAYERS, 1.15F, 0.58F);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // The handler ignores client-side levels and zero or negative damage, so cancelled-to-zero
        // hits trigger nothing.
        if (!(victim.m_9236_() instanceof ServerLevel level) || event.getAmount() <= 0.0F) {
            return;
        }

        // The chestplate cuts each hit by 4%, so 10 becomes 9.6. Sources in the
        // DamageTypeTags.f_268490_ tag are left whole. Later steps read the reduced amount.
        if (victim instanceof Player wearer && hasPiece(wearer, EquipmentSlot.CHEST, MaggotItems.WORM_CHESTPLATE.get())) {
            if (!event.getSource().m_269533_(DamageTypeTags.f_268490_)) {
                event.setAmount(event.getAmount() * 0.96F);
                spawnImpactFlakes(level, victim);
            }
        }

        // The hat reacts to any damage that reaches this point, not only player attacks. The
        // boolean result is ignored because the hat's own cooldown decides whether anything
        // happens.
        if (victim instanceof Player headWearer
                && hasPiece(headWearer, EquipmentSlot.HEAD, MaggotItems.CROWNCAP_HAT.get())) {
            triggerCrowncapDefense(headWearer, level);
        }

        // Weapon effects need a player as the source's m_7639_ entity, the same player as its
        // m_7640_ entity, and a victim that is not the attacker. Hits where those two entities
        // differ are ignored.
        if (!(event.getSource().m_7639_() instanceof Player attacker)
                || event.getSource().m_7640_() != attacker
                || victim == attacker) {
            return;
        }

        // Only the stack from m_21205_ is checked. The sword is tested first, and any other item
        // adds nothing.
        ItemStack weapon = attacker.m_21205_();
        if (weapon.m_150930_(MaggotItems.WORM_SWORD.get())) {
            applySwordHit(level, attacker, victim, event.getAmount());
        } else if (weapon.m_150930_(MaggotItems.WORM_AXE.get())) {
            applyAxeHit(level, attacker, victim);
        }
    }

    /**
     * The victim gets a 60-tick effect credited to the attacker. The attacker heals 10% of the
     * damage, capped at 1.5: 8 damage heals 0.8, while 20 damage would heal 2.0 and is capped at
     * 1.5.
     */
    static void applySwordHit(ServerLevel level, Player attacker, LivingEntity victim, float damage) {
        victim.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 60, 0), attacker);
        attacker.m_5634_(Math.min(1.5F, damage * 0.10F));
        spawnSwordArc(level, attacker, victim);
        level.m_5594_(null, victim.m_20183_(), SoundEvents.f_12468_, SoundSource.PLAYERS, 0.7F, 1.45F);
    }

    /**
     * An 80-tick effect is credited to the attacker, and an 18-point ring of radius 1.05 is drawn
     * at 55% of the victim's height.
     */
    static void applyAxeHit(ServerLevel level, Player attacker, LivingEntity victim) {
        victim.m_147207_(new MobEffectInstance(MobEffects.f_19613_, 80, 0), attacker);
        spawnHorizontalRing(level, victim.m_20182_().m_82520_(0.0, victim.m_20206_() * 0.55, 0.0), 1.05, 18);
        level.m_5594_(null, victim.m_20183_(), SoundEvents.f_12601_, SoundSource.PLAYERS, 0.38F, 1.75F);
    }

    @SubscribeEvent
    public static void onBreakBlock(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        // The pickaxe must be in hand and the broken block must be in the Forge ores tag. The
        // event is never cancelled, so the block still breaks normally.
        if (!(player.m_9236_() instanceof ServerLevel level) || !player.m_21205_().m_150930_(MaggotItems.WORM_PICKAXE.get())) {
            return;
        }
        if (!event.getState().m_204336_(Tags.Blocks.ORES)) {
            return;
        }

        triggerVeinEcho(player, level, event.getPos());
    }

    /**
     * Scans the 9×9×9 cube around the broken block (729 positions) and marks each ore with three
     * particles. Colours alternate by the running count, and the scan stops after 24 ores. The
     * player gets a 100-tick effect whether or not any ore is found.
     */
    static void triggerVeinEcho(Player player, ServerLevel level, BlockPos origin) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 0, true, false, true));
        int revealed = 0;
        for (BlockPos nearby : BlockPos.m_121940_(origin.m_7918_(-4, -4, -4), origin.m_7918_(4, 4, 4))) {
            if (!level.m_8055_(nearby).m_204336_(Tags.Blocks.ORES)) {
                continue;
            }
            level.m_8767_(revealed % 2 == 0 ? MaggotSilkBowItem.BONE_SILK : MaggotSilkBowItem.CRIMSON_SILK,
                    nearby.m_123341_() + 0.5, nearby.m_123342_() + 0.5, nearby.m_123343_() + 0.5,
                    3, 0.28, 0.28, 0.28, 0.0);
            revealed++;
            if (revealed >= 24) {
                break;
            }
        }

        // This burst and sound play at the origin every time, even when no nearby ore was found.
        level.m_8767_(ParticleTypes.f_175830_,
                origin.m_123341_() + 0.5, origin.m_123342_() + 0.5, origin.m_123343_() + 0.5,
                12, 0.45, 0.45, 0.45, 0.08);
        level.m_5594_(null, origin, SoundEvents.f_276532_, SoundSource.BLOCKS, 0.9F, 0.75F);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        // Both tool actions need m_6144_ on the player. Without it the click goes ahead untouched.
        if (!player.m_6144_()) {
            return;
        }

        // The shovel cancels the normal interaction on both sides whenever its cooldown is clear,
        // but only the server performs the dash. Without the cancel, the default shovel use would
        // also run.
        if (stack.m_150930_(MaggotItems.WORM_SHOVEL.get()) && !player.m_36335_().m_41519_(stack.m_41720_())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (player.m_9236_() instanceof ServerLevel level) {
                performBurrowDash(player, level, stack, event.getPos(), event.getHand());
            }
            return;
        }

        // On a non-server level the chain stops at the instanceof test. The event is cancelled
        // only when cultivateNearby actually grew something, so a miss falls back to normal hoe
        // use.
        if (stack.m_150930_(MaggotItems.WORM_HOE.get())
                && player.m_9236_() instanceof ServerLevel level
                && !player.m_36335_().m_41519_(stack.m_41720_())
                && cultivateNearby(player, level, stack, event.getPos(), event.getHand())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        // Needs a ServerPlayer in human form per MaggotState with the boots equipped.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !MaggotState.isHumanForm(player)
                || !hasPiece(player, EquipmentSlot.FEET, MaggotItems.WORM_BOOTS.get())) {
            return;
        }

        // The event is cancelled for every fall, however short. The distance check below only
        // decides whether the landing effects play.
        event.setCanceled(true);
        if (event.getDistance() < 2.5F) {
            return;
        }

        ServerLevel level = player.m_284548_();
        // The ring radius grows 0.08 per unit of fall distance from 0.8 and is capped at 2.4: a
        // fall of 10 gives 1.6, and 20 or more gives 2.4.
        spawnHorizontalRing(level, player.m_20182_().m_82520_(0.0, 0.12, 0.0), Math.min(2.4, 0.8 + event.getDistance() * 0.08), 24);
        level.m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20186_() + 0.12, player.m_20189_(), 12, 0.45, 0.08, 0.45, 0.03);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12388_, SoundSource.PLAYERS, 0.8F, 0.72F);
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        // An equipment key wins and skips the material and brood-feast lines. The four worm armor
        // pieces also get the set-bonus line.
        Item item = event.getItemStack().m_41720_();
        String key = tooltipKey(item);
        if (key != null) {
            event.getToolTip().add(Component.m_237115_(key).m_130940_(ChatFormatting.GOLD));
            if (item == MaggotItems.WORM_HELMET.get()
                    || item == MaggotItems.WORM_CHESTPLATE.get()
                    || item == MaggotItems.WORM_LEGGINGS.get()
                    || item == MaggotItems.WORM_BOOTS.get()) {
                event.getToolTip().add(Component.m_237115_("tooltip.lansavik.worm_armor.set_bonus").m_130940_(ChatFormatting.LIGHT_PURPLE));
            }
            return;
        }

        String materialKey = biomeMaterialTooltip(item);
        if (materialKey != null) {
            event.getToolTip().add(Component.m_237115_(materialKey).m_130940_(ChatFormatting.GRAY));
        } else if (item == MaggotItems.BROOD_FEAST.get()) {
            event.getToolTip().add(Component.m_237115_("tooltip.lansavik.brood_feast").m_130940_(ChatFormatting.GOLD));
        }
    }

    /**
     * Lists are checked in a fixed order, so an item present in more than one list gets the first
     * matching biome's key. Null means no list contains it.
     */
    private static String biomeMaterialTooltip(Item item) {
        if (MaggotItems.MARSH_MATERIALS.stream().anyMatch(entry -> entry.get() == item)) {
            return "tooltip.lansavik.material.rotting_marsh";
        }
        if (MaggotItems.GROVE_MATERIALS.stream().anyMatch(entry -> entry.get() == item)) {
            return "tooltip.lansavik.material.carrion_grove";
        }
        if (MaggotItems.DUNES_MATERIALS.stream().anyMatch(entry -> entry.get() == item)) {
            return "tooltip.lansavik.material.flesh_dunes";
        }
        if (MaggotItems.TUNDRA_MATERIALS.stream().anyMatch(entry -> entry.get() == item)) {
            return "tooltip.lansavik.material.marrow_tundra";
        }
        return null;
    }

    /**
     * Horizontal speed comes from the normalised look vector times 0.92. Vertical speed is at
     * least 0.38 and otherwise the current value plus 0.22, so falling at -0.5 gives 0.38 and
     * rising at 0.3 gives 0.52. The stack loses 1 durability with a break callback for the given
     * hand, then goes on cooldown.
     */
    static void performBurrowDash(Player player, ServerLevel level, ItemStack stack, BlockPos clickedPos, InteractionHand hand) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 motion = player.m_20184_();
        player.m_20334_(look.f_82479_ * 0.92, Math.max(0.38, motion.f_82480_ + 0.22), look.f_82481_ * 0.92);
        player.f_19812_ = true;
        stack.m_41622_(1, player, broken -> broken.m_21190_(hand));
        player.m_36335_().m_41524_(stack.m_41720_(), TOOL_DASH_COOLDOWN_TICKS);

        BlockState clickedState = level.m_8055_(clickedPos);
        // The particles copy the clicked block's state, so the dust matches what was clicked.
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, clickedState),
                player.m_20185_(), player.m_20186_() + 0.25, player.m_20189_(),
                26, 0.55, 0.20, 0.55, 0.12);
        level.m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20186_() + 0.35, player.m_20189_(),
                12, 0.35, 0.20, 0.35, 0.08);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144206_, SoundSource.PLAYERS, 1.0F, 0.70F);
    }

    /**
     * Tries the 3×3×3 cube around the clicked block (27 positions). A block counts only if it is a
     * BonemealableBlock and passes both of its checks. Growth stops after 5 blocks.
     */
    static boolean cultivateNearby(Player player, ServerLevel level, ItemStack stack, BlockPos center, InteractionHand hand) {
        int cultivated = 0;
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-1, -1, -1), center.m_7918_(1, 1, 1))) {
            BlockState state = level.m_8055_(pos);
            if (!(state.m_60734_() instanceof BonemealableBlock growable)
                    || !growable.m_7370_(level, pos, state, false)
                    || !growable.m_214167_(level, level.f_46441_, pos, state)) {
                continue;
            }
            growable.m_214148_(level, level.f_46441_, pos, state);
            level.m_46796_(1505, pos, 0);
            cultivated++;
            if (cultivated >= 5) {
                break;
            }
        }

        // Durability and cooldown are charged only when something grew, so a failed attempt costs
        // nothing and returns false to the caller.
        if (cultivated == 0) {
            return false;
        }

        stack.m_41622_(1, player, broken -> broken.m_21190_(hand));
        player.m_36335_().m_41524_(stack.m_41720_(), CULTIVATION_COOLDOWN_TICKS);
        // The particle count scales with growth, at 18 plus 3 per block: five blocks give 33.
        level.m_8767_(ParticleTypes.f_123748_,
                center.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + 0.5,
                18 + cultivated * 3, 1.25, 0.45, 1.25, 0.06);
        level.m_5594_(null, center, SoundEvents.f_144074_, SoundSource.PLAYERS, 1.0F, 0.75F);
        return true;
    }

    /**
     * Fifteen points (i = 0..14) run from -0.825 to +0.825 along the attacker's right. Height
     * follows a sine curve: the ends sit 0.18 below the centre, and the middle point (i = 7) sits
     * 0.54 above it.
     */
    private static void spawnSwordArc(ServerLevel level, LivingEntity attacker, LivingEntity victim) {
        Vec3 look = attacker.m_20154_().m_82541_();
        Vec3 right = perpendicularRight(look);
        Vec3 center = victim.m_20182_().m_82520_(0.0, victim.m_20206_() * 0.55, 0.0);
        for (int i = 0; i <= 14; i++) {
            double progress = i / 14.0;
            Vec3 point = center.m_82549_(right.m_82490_((progress - 0.5) * 1.65))
                    .m_82520_(0.0, Math.sin(progress * Math.PI) * 0.72 - 0.18, 0.0);
            spawnSingle(level, i % 2 == 0 ? MaggotSilkBowItem.CRIMSON_SILK : MaggotSilkBowItem.BONE_SILK, point);
        }
    }

    private static void spawnImpactFlakes(ServerLevel level, LivingEntity wearer) {
        level.m_8767_(MaggotSilkBowItem.BONE_SILK,
                wearer.m_20185_(), wearer.m_20186_() + wearer.m_20206_() * 0.55, wearer.m_20189_(),
                9, wearer.m_20205_() * 0.48, wearer.m_20206_() * 0.28, wearer.m_20205_() * 0.48, 0.04);
        level.m_8767_(ParticleTypes.f_123797_,
                wearer.m_20185_(), wearer.m_20186_() + wearer.m_20206_() * 0.55, wearer.m_20189_(),
                5, 0.32, 0.28, 0.32, 0.05);
    }

    /**
     * Eight points are spaced 45° apart. The whole ring turns 0.08 radians per tick of f_19797_
     * and bobs vertically by up to 0.18 on two waves per turn.
     */
    private static void spawnArmorAura(ServerLevel level, LivingEntity wearer) {
        double y = wearer.m_20186_() + wearer.m_20206_() * 0.48;
        int particles = 8;
        for (int i = 0; i < particles; i++) {
            double angle = (Math.PI * 2.0 * i / particles) + wearer.f_19797_ * 0.08;
            Vec3 point = new Vec3(wearer.m_20185_() + Math.cos(angle) * 0.52, y + Math.sin(angle * 2.0) * 0.18, wearer.m_20189_() + Math.sin(angle) * 0.52);
            spawnSingle(level, i % 2 == 0 ? MaggotSilkBowItem.BONE_SILK : MaggotSilkBowItem.CRIMSON_SILK, point);
        }
    }

    /**
     * Two rings, 18 points at radius 0.85 and 28 at 1.55, plus one centre particle.
     */
    private static void spawnShellBurst(ServerLevel level, Vec3 center) {
        spawnHorizontalRing(level, center, 0.85, 18);
        spawnHorizontalRing(level, center, 1.55, 28);
        level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
    }

    /**
     * Points are spaced evenly around the circle, with a vertical ripple of up to 0.08 across
     * three waves per turn.
     */
    private static void spawnHorizontalRing(ServerLevel level, Vec3 center, double radius, int points) {
        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2.0 * i / points;
            Vec3 point = center.m_82520_(Math.cos(angle) * radius, Math.sin(angle * 3.0) * 0.08, Math.sin(angle) * radius);
            spawnSingle(level, i % 2 == 0 ? MaggotSilkBowItem.BONE_SILK : MaggotSilkBowItem.CRIMSON_SILK, point);
        }
    }

    /**
     * A count of 1 with zero spread and zero speed puts the particle exactly at the given point.
     */
    private static void spawnSingle(ServerLevel level, DustParticleOptions particle, Vec3 position) {
        level.m_8767_(particle, position.f_82479_, position.f_82480_, position.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
    }

    /**
     * Pairs the direction with the world up axis. When the result is near zero, as when looking
     * straight up or down, it falls back to (1, 0, 0) so the arc still has a direction.
     */
    private static Vec3 perpendicularRight(Vec3 direction) {
        Vec3 right = direction.m_82537_(new Vec3(0.0, 1.0, 0.0));
        return right.m_82556_() < 0.001 ? new Vec3(1.0, 0.0, 0.0) : right.m_82541_();
    }

    private static boolean hasPiece(LivingEntity wearer, EquipmentSlot slot, Item expected) {
        return wearer.m_6844_(slot).m_150930_(expected);
    }

    /**
     * Returns null for any item without an equipment tooltip, which tells onTooltip to try the
     * material and brood-feast lines next.
     */
    private static String tooltipKey(Item item) {
        if (item == MaggotItems.WORM_SWORD.get()) {
            return "tooltip.lansavik.worm_sword.effect";
        }
        if (item == MaggotItems.WORM_PICKAXE.get()) {
            return "tooltip.lansavik.worm_pickaxe.effect";
        }
        if (item == MaggotItems.WORM_AXE.get()) {
            return "tooltip.lansavik.worm_axe.effect";
        }
        if (item == MaggotItems.WORM_SHOVEL.get()) {
            return "tooltip.lansavik.worm_shovel.effect";
        }
        if (item == MaggotItems.WORM_HOE.get()) {
            return "tooltip.lansavik.worm_hoe.effect";
        }
        if (item == MaggotItems.WORM_HELMET.get()) {
            return "tooltip.lansavik.worm_helmet.effect";
        }
        if (item == MaggotItems.WORM_CHESTPLATE.get()) {
            return "tooltip.lansavik.worm_chestplate.effect";
        }
        if (item == MaggotItems.WORM_LEGGINGS.get()) {
            return "tooltip.lansavik.worm_leggings.effect";
        }
        if (item == MaggotItems.WORM_BOOTS.get()) {
            return "tooltip.lansavik.worm_boots.effect";
        }
        if (item == MaggotItems.CROWNCAP_HAT.get()) {
            return "tooltip.lansavik.crowncap_hat.effect";
        }
        return null;
    }

    static void applyCrowncapTick(Player player, ServerLevel level) {
        // Every 20 ticks the hat strips MobEffects.f_19614_, the same effect the worm sword
        // applies, so a wearer sheds it within at most 20 ticks.
        if (player.f_19797_ % 20 == 0 && player.m_21023_(MobEffects.f_19614_)) {
            player.m_21195_(MobEffects.f_19614_);
        }

        // Healing is tried every 80 ticks and only below max health.
        if (player.f_19797_ % 80 != 0 || player.m_21223_() >= player.m_21233_()) {
            return;
        }

        // The footing is the block at m_7495_ of the player's position. Standing on any of the
        // four listed blocks heals 1.0.
        BlockState footing = level.m_8055_(player.m_20183_().m_7495_());
        if (footing.m_60713_(MaggotBlocks.CARRION_MOSS.get())
                || footing.m_60713_(MaggotBlocks.MIRE_SOIL.get())
                || footing.m_60713_(Blocks.f_50195_)
                || footing.m_60713_(Blocks.f_50599_)) {
            player.m_5634_(1.0F);
            level.m_8767_(ParticleTypes.f_175833_, player.m_20185_(), player.m_20188_() + 0.18, player.m_20189_(), 12, 0.55, 0.25, 0.55, 0.01);
        }
    }

    /**
     * Returns false while the deadline is in the future. Otherwise it stores the next deadline of
     * now plus 360 ticks before applying anything, then grants the wearer 120 ticks of the same
     * effect the set shell uses.
     */
    static boolean triggerCrowncapDefense(Player wearer, ServerLevel level) {
        long now = level.m_46467_();
        long readyAt = wearer.getPersistentData().m_128454_(CROWNCAP_READY_AT);
        if (now < readyAt) {
            return false;
        }

        wearer.getPersistentData().m_128356_(CROWNCAP_READY_AT, now + CROWNCAP_COOLDOWN_TICKS);
        wearer.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 120, 0, false, true, true));

        // The box is the wearer's block grown by 5 in every direction. Only Monster entities that
        // pass m_6084_ receive the two effects, both credited to the wearer.
        AABB area = new AABB(wearer.m_20183_()).m_82400_(5.0);
        List<Monster> monsters = level.m_6443_(Monster.class, area, LivingEntity::m_6084_);
        for (Monster monster : monsters) {
            monster.m_147207_(new MobEffectInstance(MobEffects.f_19610_, 80, 0), wearer);
            monster.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 100, 0), wearer);
        }

        level.m_8767_(ParticleTypes.f_175833_, wearer.m_20185_(), wearer.m_20186_() + wearer.m_20206_() * 0.65, wearer.m_20189_(),
                64, 2.4, 1.2, 2.4, 0.035);
        level.m_8767_(ParticleTypes.f_123757_, wearer.m_20185_(), wearer.m_20186_() + 0.8, wearer.m_20189_(),
                28, 2.0, 0.7, 2.0, 0.06);
        level.m_5594_(null, wearer.m_20183_(), SoundEvents.f_12130_, SoundSource.PLAYERS, 1.1F, 0.72F);
        return true;
    }
}
