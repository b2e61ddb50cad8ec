/*
 * Forge event handlers that run the maggot form, mostly on the server side. Player ticks drive
 * movement, health, inventory, travel and cooldown sync, and combat, death, drop, pickup and
 * item-use events feed kills, biomass and brood hatching to the growth classes. Silk-bow arrows
 * are recorded in a per-level set when they join a level, drawn as particle trails on every other
 * level tick, and burst into rings that affect nearby creatures on impact. Login, logout, clone,
 * respawn and dimension changes reset per-player state and resend synced data, and a dimension
 * change also brings the owner's loaded companions along. A `/maggot` command reports or sets
 * length and lists skills.
 */
package dev.lansavik;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import dev.lansavik.client.ClientMaggotData;
import dev.lansavik.network.MaggotNetwork;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lansavik", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MaggotEvents {
    private MaggotEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only in the END phase, so each player is handled once per tick, after the tick's
        // own update.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Player player = event.player;
        if (player instanceof ServerPlayer serverPlayer) {
            // A true result from the liminal travel tick skips everything else for this player
            // this tick, including the movement and health updates below.
            if (MaggotLiminalTravel.tick(serverPlayer)) {
                return;
            }
            MaggotGhostCemetery.tick(serverPlayer);
            MaggotState.validateHumanForm(serverPlayer);
            MaggotAdvancements.checkPlayer(serverPlayer);
            // Skill cooldowns are sent once every 20 ticks of the player's f_19797_ counter, not
            // on every tick.
            if (serverPlayer.f_19797_ % 20 == 0) {
                MaggotNetwork.syncSkillCooldowns(serverPlayer);
            }
        }
        // The form check runs on both sides; the movement calls that follow run on the client as
        // well, so the local player's speed and pose stay in step with the server.
        boolean maggot = isMaggotForm(player);
        MaggotMovement.updateMovementSpeed(player, maggot);
        MaggotMovement.updateForcedPose(player, maggot);
        if (player instanceof ServerPlayer serverPlayer) {
            MaggotHealth.update(serverPlayer);
            MaggotInventory.updateServerPlayer(serverPlayer);
            if (maggot) {
                MaggotMovement.updateSpeedBoost(serverPlayer);
                MaggotMovement.applyRequestedWallClimb(serverPlayer);
            } else {
                MaggotMovement.clearClimbIntent(serverPlayer);
            }
        }
        if (maggot) {
            MaggotMovement.applyPendingBounce(player);
        } else {
            MaggotMovement.clearPendingBounce(player);
        }
    }

    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        if (event.getEntity() instanceof Player player && isMaggotForm(player)) {
            MaggotMovement.clampJump(player);
        }
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (event.getEntity() instanceof Player player && isMaggotForm(player)) {
            // Cancelling the fall removes its normal handling, and the fall distance is kept to
            // size a bounce that the player tick applies next.
            event.setCanceled(true);
            MaggotMovement.queueBounceAfterFall(player, event.getDistance());
        }
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        // Only maggot-form players are protected, and only from the two listed damage types; every
        // other source still goes through.
        if (event.getEntity() instanceof Player player
                && isMaggotForm(player)
                && (event.getSource().m_276093_(DamageTypes.f_268612_) || event.getSource().m_276093_(DamageTypes.f_268671_))) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        // Credit goes to the player behind the damage source first; if there is none, the dying
        // entity's m_21232_ result is used.
        ServerPlayer player = null;
        if (event.getSource().m_7639_() instanceof ServerPlayer srcPlayer) {
            player = srcPlayer;
        } else if (event.getEntity().m_21232_() instanceof ServerPlayer credited) {
            player = credited;
        }
        // Nothing is credited when no player is found, or when the dying entity is that player.
        if (player == null || event.getEntity() == player) {
            return;
        }
        MaggotGhostCemetery.recordKill(player, event.getEntity());
        MaggotGrowth.awardKill(player, event.getEntity());
        MaggotAdvancements.onKill(player, event.getEntity());
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Writing the test as !(amount > 0) also returns early when the amount is NaN, not only
        // for zero or negative damage.
        if (event.getEntity().m_9236_().f_46443_ || !(event.getAmount() > 0.0F)) {
            return;
        }
        if (event.getSource().m_7639_() instanceof ServerPlayer player && event.getEntity() != player) {
            MaggotBrood.hatchForAttack(player, event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onArrowLoose(ArrowLooseEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Shots with a charge under 3, or from any bow other than the silkstring bow, get no
        // effect.
        if (event.getCharge() < 3 || !event.getBow().m_150930_(MaggotItems.SILKSTRING_BOW.get())) {
            return;
        }

        Player player = event.getEntity();
        Vec3 forward = player.m_20154_().m_82541_();
        Vec3 origin = MaggotSilkBowItem.effectAnchor(player, 0.82D);
        Vec3 right = perpendicularRight(forward);
        Vec3 up = right.m_82537_(forward).m_82541_();
        // Power is the charge over 20, capped at 1. For a charge of 10, power is 0.5, each line
        // reaches 0.75 + 0.5 * 0.55 = 1.025 ahead, and it gets 6 + round(2.0) = 8 segments, so 9
        // particles.
        float power = Math.min(1.0F, event.getCharge() / 20.0F);
        // Three lanes at -1, 0 and 1 are spread sideways by 0.07 and upward by 0.05 per lane step;
        // the middle lane uses bone silk and the two outer lanes crimson.
        for (int lane = -1; lane <= 1; lane++) {
            Vec3 start = origin.m_82549_(right.m_82490_(lane * 0.07D));
            Vec3 end = start.m_82549_(forward.m_82490_(0.75D + power * 0.55D)).m_82549_(up.m_82490_(lane * 0.05D));
            spawnSilkLine(serverLevel, start, end, 6 + Math.round(power * 4.0F),
                    lane == 0 ? MaggotSilkBowItem.BONE_SILK : MaggotSilkBowItem.CRIMSON_SILK);
        }
        serverLevel.m_8767_(ParticleTypes.f_123810_, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                9, 0.08D, 0.08D, 0.08D, 0.04D);
        serverLevel.m_8767_(ParticleTypes.f_123797_, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                7, 0.12D, 0.12D, 0.12D, 0.12D);
        // A charge of 20 or more gives power 1 and adds an extra burst and a second sound.
        if (event.getCharge() >= 20) {
            serverLevel.m_8767_(ParticleTypes.f_175828_, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                    5, 0.06D, 0.06D, 0.06D, 0.01D);
            serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12376_, SoundSource.PLAYERS, 0.45F, 1.8F);
        }
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.75F, 1.35F);
    }

    // Silk arrows still in flight, per level, so their trails can be drawn each tick.
    private static final Map<ServerLevel, Set<UUID>> SILK_ARROWS = new WeakHashMap<>();

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (event.getEntity() instanceof AbstractArrow arrow && MaggotSilkBowItem.isSilkArrow(arrow)) {
            // The set for a level is created on the first silk arrow that joins it, and
            // onLevelTick removes it again once it is empty.
            SILK_ARROWS.computeIfAbsent(serverLevel, ignored -> new HashSet<>()).add(arrow.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel serverLevel)) {
            return;
        }
        // Trails are drawn only on ticks where m_46467_() is even, which halves the particle
        // count.
        if (serverLevel.m_46467_() % 2L != 0L) {
            return;
        }
        Set<UUID> tracked = SILK_ARROWS.get(serverLevel);
        if (tracked == null || tracked.isEmpty()) {
            return;
        }
        tracked.removeIf(id -> {
            Entity entity = serverLevel.m_8791_(id);
            // An id is dropped once it no longer resolves to an arrow, once m_6084_ fails, or once
            // its motion's m_82556_ falls below 0.0025, so stopped or stuck arrows stop leaving a
            // trail.
            if (!(entity instanceof AbstractArrow arrow) || !arrow.m_6084_() || arrow.m_20184_().m_82556_() < 0.0025D) {
                return true;
            }
            Vec3 motion = arrow.m_20184_();
            // The tip is raised by half the arrow's height, and the crimson trail point sits 0.36
            // back along the direction of motion, so each drawn tick shows a short two-colour
            // streak.
            Vec3 tip = arrow.m_20182_().m_82520_(0.0D, arrow.m_20206_() * 0.5D, 0.0D);
            Vec3 trail = tip.m_82546_(motion.m_82541_().m_82490_(0.36D));
            spawnSingleSilk(serverLevel, MaggotSilkBowItem.BONE_SILK, tip);
            spawnSingleSilk(serverLevel, MaggotSilkBowItem.CRIMSON_SILK, trail);
            // On top of the streak, one extra particle is added whenever the arrow's own f_19797_
            // counter is a multiple of 4.
            if (arrow.f_19797_ % 4 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123810_, trail.f_82479_, trail.f_82480_, trail.f_82481_,
                        1, 0.015D, 0.015D, 0.015D, 0.0D);
            }
            return false;
        });
        // Removing the empty set means the next tick returns at the null check instead of scanning
        // an empty set.
        if (tracked.isEmpty()) {
            SILK_ARROWS.remove(serverLevel);
        }
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Only silk arrows are handled. The event is never cancelled, so the hit goes ahead as
        // usual; the arrow's id stays tracked until onLevelTick drops it.
        if (!(event.getProjectile() instanceof AbstractArrow arrow) || !MaggotSilkBowItem.isSilkArrow(arrow)) {
            return;
        }
        if (!(arrow.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        Vec3 center = event.getRayTraceResult().m_82450_();
        // Three rings of 14, 22 and 30 points at growing radii spread outward from the hit point.
        spawnSilkRing(serverLevel, center, 0.72D, 14);
        spawnSilkRing(serverLevel, center, 1.65D, 22);
        spawnSilkRing(serverLevel, center, 2.62D, 30);
        serverLevel.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 0.15D, center.f_82481_,
                26, 0.80D, 0.45D, 0.80D, 0.08D);
        serverLevel.m_8767_(ParticleTypes.f_123808_, center.f_82479_, center.f_82480_ + 0.15D, center.f_82481_,
                18, 0.65D, 0.35D, 0.65D, 0.15D);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_12514_, SoundSource.PLAYERS, 0.85F, 1.55F);

        Entity owner = arrow.m_19749_();
        double radius = 2.75D;
        // The search area is a cube reaching 2.75 from the centre on each axis, not a sphere, so
        // creatures in its corners are included too.
        AABB area = new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area,
                target -> target.m_6084_() && target != owner && (owner == null || !target.m_7307_(owner)));
        for (LivingEntity target : targets) {
            // Both effects last 60 ticks, the first at amplifier 1 and the second at 0, and the
            // owner is passed as their source; each target also gets a crimson line drawn from the
            // impact.
            target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 60, 1), owner);
            target.m_147207_(new MobEffectInstance(MobEffects.f_19619_, 60, 0), owner);
            spawnSilkLine(serverLevel, center.m_82520_(0.0D, 0.12D, 0.0D),
                    target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D),
                    9, MaggotSilkBowItem.CRIMSON_SILK);
        }
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_12470_, SoundSource.PLAYERS, 0.9F, 0.65F);
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // When this game rule is true, nothing is added to the drops.
        if (player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            return;
        }
        MaggotInventory.dropExtraItems(player, event.getDrops());
    }

    @SubscribeEvent
    public static void onFinishUsingItem(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (event.getItem().m_150930_(Items.f_42583_)) {
            MaggotGrowth.awardRottenFlesh(player);
        }
    }

    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Capacity is enforced before insertion, so the stack is tested against the player's
        // current limits.
        MaggotInventory.enforceCapacity(player);
        // Count and item are read before insertion because the stack is handed to
        // insertEntireStack, and the pickup and stat below must use the amount that was on the
        // ground.
        int original = event.getItem().m_32055_().m_41613_();
        Item item = event.getItem().m_32055_().m_41720_();
        // Pickup is all or nothing: when the whole stack doesn't fit, the event is cancelled and
        // the item stays where it is.
        if (!MaggotInventory.insertEntireStack(player, event.getItem().m_32055_())) {
            event.setCanceled(true);
            return;
        }
        player.m_7938_(event.getItem(), original);
        player.m_6278_(net.minecraft.stats.Stats.f_12984_.m_12902_(item), original);
        // ALLOW is set after this handler has already inserted the stack and recorded the pickup
        // and the stat.
        event.setResult(Event.Result.ALLOW);
    }

    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The supplier reads the length each time it is called, so the wrapped slots follow
            // growth that happens while the container is open.
            MaggotInventory.wrapPlayerSlots(event.getContainer(), player.m_150109_(), () -> MaggotState.getLength(player));
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MaggotLiminalTravel.cancel(player);
            MaggotState.ensureSacredMolt(player);
            MaggotInventory.updateServerPlayer(player);
            // A full sync is sent only when the player has an f_8906_ connection and its f_9742_
            // passes m_129536_.
            if (player.f_8906_ != null && player.f_8906_.f_9742_.m_129536_()) {
                MaggotNetwork.syncAllTo(player);
            }
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer viewer && event.getTarget() instanceof ServerPlayer target) {
            // The target's data is sent to the player who starts tracking it, so they see its form
            // right away.
            MaggotNetwork.syncTo(target, viewer);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // These three clears take any player; the rest need a ServerPlayer.
        MaggotMovement.clearClimbIntent(event.getEntity());
        MaggotBrood.clearPlayer(event.getEntity());
        MaggotLengthSkills.clearPlayer(event.getEntity());
        if (event.getEntity() instanceof ServerPlayer player) {
            MaggotLiminalTravel.cancel(player);
            MaggotInventory.clearTracking(player);
            MaggotGrowth.clear(player);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (event.getOriginal() instanceof ServerPlayer original && event.getEntity() instanceof ServerPlayer clone) {
            // State is copied from the old player before the per-player climb, brood and skill
            // data is cleared on the clone, so persistent data carries over and none of that
            // per-player data does.
            MaggotState.copy(original, clone);
            MaggotMovement.clearClimbIntent(clone);
            MaggotBrood.clearPlayer(clone);
            MaggotLengthSkills.clearPlayer(clone);

        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MaggotLiminalTravel.cancel(player);
            MaggotNetwork.syncToTracking(player);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Data is synced first, then chrysalis entry is prepared, and only then are companions
            // moved from the old level.
            MaggotNetwork.syncAllTo(player);
            MaggotLiminalTravel.prepareChrysalisEntry(player);
            teleportLoadedCompanionsAcrossDimension(event, player);
        }
    }

    private static void teleportLoadedCompanionsAcrossDimension(PlayerEvent.PlayerChangedDimensionEvent event, ServerPlayer player) {
        ServerLevel oldLevel = player.f_8924_.m_129880_(event.getFrom());
        ServerLevel newLevel = player.m_284548_();
        // Nothing moves when the old level can't be found or is the same as the new one.
        if (oldLevel == null || oldLevel == newLevel) {
            return;
        }

        // Companions are first gathered into a list so that no dimension change happens while
        // oldLevel's entities are being iterated.
        List<MaggotCompanionEntity> companions = new ArrayList<>();
        for (Entity entity : oldLevel.m_8583_()) {
            // A companion is kept when m_6084_ and m_21824_ pass, its m_21805_ equals the player's
            // m_20148_, and m_21827_ is false.
            if (entity instanceof MaggotCompanionEntity companion
                    && companion.m_6084_()
                    && companion.m_21824_()
                    && player.m_20148_().equals(companion.m_21805_())
                    && !companion.m_21827_()) {
                companions.add(companion);
            }
        }
        for (MaggotCompanionEntity companion : companions) {
            Vec3 oldPosition = companion.m_20182_();
            oldLevel.m_8767_(ParticleTypes.f_123760_, oldPosition.f_82479_, oldPosition.f_82480_ + companion.m_20206_() * 0.5D, oldPosition.f_82481_,
                    28, 0.55D, 0.4D, 0.55D, 0.25D);
            companion.changeDimension(newLevel, new ITeleporter() {
                @Override
                public Entity placeEntity(Entity entity, ServerLevel currentWorld, ServerLevel destinationWorld,
                        float yaw, Function<Boolean, Entity> repositionEntity) {
                    // The entity returned by repositionEntity is the one that is placed and
                    // returned, not the entity passed in.
                    Entity moved = repositionEntity.apply(false);
                    BlockPos landing = findCompanionLanding(destinationWorld, player, moved);
                    // The landing block is centred with +0.5 on X and Z, and the companion takes
                    // the player's m_146908_ with 0 as the second angle.
                    moved.m_7678_(landing.m_123341_() + 0.5D, landing.m_123342_(), landing.m_123343_() + 0.5D, player.m_146908_(), 0.0F);
                    moved.m_20256_(Vec3.f_82478_);
                    if (moved instanceof MaggotCompanionEntity movedCompanion) {
                        // Its m_21573_ is given m_26573_ and its m_6710_ target is cleared, so
                        // nothing carried over from the old level still drives it.
                        movedCompanion.m_21573_().m_26573_();
                        movedCompanion.m_6710_(null);
                    }
                    destinationWorld.m_8767_(ParticleTypes.f_123745_, moved.m_20185_(), moved.m_20186_() + moved.m_20206_() * 0.5D, moved.m_20189_(),
                            26, 0.5D, 0.4D, 0.5D, 0.03D);
                    destinationWorld.m_5594_(null, moved.m_20183_(), SoundEvents.f_11852_, SoundSource.NEUTRAL, 0.8F, 0.92F);
                    return moved;
                }
            });
        }
    }

    /**
     * Searches up to 48 spots around the player for a landing: 6 heights from dy = -2 to 3, with 8
     * offsets at each height. Heights are the outer loop, so every offset at dy = -2 is tried
     * before any at dy = -1, and the first spot that passes all checks wins. When none passes, the
     * block above the player's position is returned.
     */
    private static BlockPos findCompanionLanding(ServerLevel level, ServerPlayer player, Entity companion) {
        BlockPos playerPos = player.m_20183_();
        int[][] offsets = {
                {2, 0, 2}, {-2, 0, 2}, {2, 0, -2}, {-2, 0, -2},
                {3, 0, 0}, {-3, 0, 0}, {0, 0, 3}, {0, 0, -3}
        };
        for (int dy = -2; dy <= 3; dy++) {
            for (int[] offset : offsets) {
                BlockPos feet = playerPos.m_7918_(offset[0], dy, offset[2]);
                BlockPos floor = feet.m_7495_();
                BlockState floorState = level.m_8055_(floor);
                // The block below the feet must pass m_60783_ for its UP face.
                if (!floorState.m_60783_(level, floor, Direction.UP)) {
                    continue;
                }
                // The fluid state at the feet and at the block above must both pass m_76178_.
                if (!level.m_6425_(feet).m_76178_() || !level.m_6425_(feet.m_7494_()).m_76178_()) {
                    continue;
                }
                // The companion's current box is shifted so that it stands centred on the
                // candidate block, and that box must pass both the m_61935_ and m_45756_ checks.
                AABB box = companion.m_20191_().m_82386_(feet.m_123341_() + 0.5D - companion.m_20185_(),
                        feet.m_123342_() - companion.m_20186_(), feet.m_123343_() + 0.5D - companion.m_20189_());
                if (level.m_6857_().m_61935_(box) && level.m_45756_(companion, box)) {
                    return feet;
                }
            }
        }
        return playerPos.m_7494_();
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // `/maggot length` reports length, `/maggot length <value>` sets it, and `/maggot skills`
        // lists skills. The value must be at least MaggotState.MIN_LENGTH, and only sources for
        // which m_6761_(2) holds can use the setting form.
        event.getDispatcher().register(Commands.m_82127_("maggot")
                .then(Commands.m_82127_("length")
                        .executes(context -> showLength(context.getSource().m_81375_()))
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(MaggotState.MIN_LENGTH))
                                .requires(source -> source.m_6761_(2))
                                .executes(context -> setLength(context.getSource().m_81375_(),
                                        IntegerArgumentType.getInteger(context, "value")))))
                .then(Commands.m_82127_("skills")
                        .executes(context -> showSkills(context.getSource().m_81375_()))));
    }

    /**
     * The chat message carries length, tier number, bonus percent, hearts, biomass and next growth
     * cost, in that order, and the command result is the length.
     */
    private static int showLength(ServerPlayer player) {
        int length = MaggotState.getLength(player);
        int nextGrowth = MaggotState.getGrowthCost(length);
        MaggotGirth.Tier tier = MaggotGirth.forLength(length);
        player.m_213846_(Component.m_237110_("command.lansavik.length",
                length, tier.number(), MaggotGirth.bonusPercentForLength(length),
                MaggotHealth.heartsForPlayer(player), MaggotState.getBiomass(player), nextGrowth));
        return length;
    }

    private static int showSkills(ServerPlayer player) {
        MaggotLengthSkills.showSkills(player);
        return MaggotState.getLength(player);
    }

    private static int setLength(ServerPlayer player, int length) {
        int previousLength = MaggotState.getLength(player);
        MaggotState.setLength(player, length);
        // Length is read again after setting, so the unlock and girth notices use the stored
        // value: going from 10 to a stored 14, both get (10, 14).
        int actualLength = MaggotState.getLength(player);
        MaggotLengthSkills.notifyUnlocks(player, previousLength, actualLength);
        MaggotGirth.notifyIncrease(player, previousLength, actualLength);
        player.m_213846_(Component.m_237110_("command.lansavik.length_set", actualLength));
        // The command result is the requested value, while the chat message shows the stored one.
        return length;
    }

    /**
     * Points are spaced evenly by angle. The height varies by 0.15 ± 0.10 over three waves per
     * ring, and colours alternate, crimson on even indexes, so a 14-point ring shows 7 of each.
     */
    private static void spawnSilkRing(ServerLevel level, Vec3 center, double radius, int points) {
        for (int i = 0; i < points; i++) {
            double angle = i * Math.PI * 2.0D / points;
            Vec3 point = center.m_82520_(Math.cos(angle) * radius, 0.15D + Math.sin(angle * 3.0D) * 0.10D,
                    Math.sin(angle) * radius);
            spawnSingleSilk(level, i % 2 == 0 ? MaggotSilkBowItem.CRIMSON_SILK : MaggotSilkBowItem.BONE_SILK, point);
        }
    }

    private static void spawnSilkLine(ServerLevel level, Vec3 start, Vec3 end, int points,
                                      net.minecraft.core.particles.DustParticleOptions particle) {
        // The loop runs to points inclusive, so there are points + 1 particles that reach both
        // ends; with points = 9, progress goes 0, 1/9, ..., 1. Math.max keeps a points value of 0
        // from dividing by zero and gives a single particle at start.
        for (int i = 0; i <= points; i++) {
            double progress = i / (double) Math.max(1, points);
            spawnSingleSilk(level, particle, start.m_165921_(end, progress));
        }
    }

    private static void spawnSingleSilk(ServerLevel level, net.minecraft.core.particles.DustParticleOptions particle,
                                        Vec3 point) {
        // Spawns one particle with zero spread and speed, so it appears exactly at the point
        // given.
        level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    private static Vec3 perpendicularRight(Vec3 forward) {
        Vec3 right = forward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        // When the result's m_82556_ is below 0.001, the fixed X axis is returned, so the three
        // bow lanes still get an offset axis instead of collapsing onto one point.
        if (right.m_82556_() < 0.001D) {
            return new Vec3(1.0D, 0.0D, 0.0D);
        }
        return right.m_82541_();
    }

    private static boolean isMaggotForm(Player player) {
        // The server reads MaggotState; other sides read ClientMaggotData by the player's m_19879_
        // id.
        if (player instanceof ServerPlayer serverPlayer) {
            return !MaggotState.isHumanForm(serverPlayer);
        }
        return !ClientMaggotData.isHumanForm(player.m_19879_());
    }
}
