/*
 * Handles client-side Forge events for the maggot form. Each client tick it resets state when
 * there is no level, turns key presses into network requests, keeps the selected hotbar slot
 * inside the unlocked range, sends wall-climb intent, and advances one MaggotTrail per player
 * UUID. Render handlers read those trails to draw the maggot model instead of the player unless
 * human form is active, hide the arm, draw length and growth bars, and mark locked hotbar and
 * inventory slots. TRAILS, trackedLevel and the climb fields are static state shared between the
 * tick and render handlers.
 */
package dev.lansavik.client;

import dev.lansavik.InventoryConstants;
import dev.lansavik.MaggotInventory;
import dev.lansavik.MaggotLengthSkills;
import dev.lansavik.MaggotMovement;
import dev.lansavik.network.MaggotNetwork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lansavik", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientEvents {
    /**
     * Trails keyed by player UUID. Entries are created lazily by the tick or the render handler,
     * pruned each tick for players no longer in the level, and dropped entirely when the level
     * changes or disappears.
     */
    private static final Map<UUID, MaggotTrail> TRAILS = new HashMap<>();
    /**
     * Compared by identity, so any new ClientLevel object discards every trail from the previous
     * one.
     */
    private static ClientLevel trackedLevel;
    /**
     * Last climb intent sent to the server, compared each tick to detect a change.
     */
    private static boolean lastClimbIntent;
    /**
     * Ticks counted since the last send while the intent stays true; drives the periodic resend.
     */
    private static int climbHeartbeat;

    private ClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the body runs once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        // With no level, all client caches and the climb state are reset, so the next level starts
        // from nothing.
        if (level == null) {
            clearClientState();
            return;
        }
        if (trackedLevel != level) {
            TRAILS.clear();
            trackedLevel = level;
        }
        if (minecraft.f_91074_ != null) {
            ClientSkillCooldownData.tick();
            // Each key action fires only while minecraft.f_91080_ is null, the same no-screen
            // condition used for climbing below.
            if (MaggotClientKeys.OPEN_BACKPACK.m_90859_() && minecraft.f_91080_ == null) {
                MaggotNetwork.openBackpack();
            }
            if (MaggotClientKeys.IMPLANT_BROOD.m_90859_() && minecraft.f_91080_ == null) {
                // The target is chosen on the client and only its entity id is sent; with no
                // target the player gets a localized message instead.
                LivingEntity target = findBroodTarget(minecraft);
                if (target != null) {
                    MaggotNetwork.implantBrood(target.m_19879_());
                } else {
                    minecraft.f_91074_.m_5661_(
                            Component.m_237115_("message.lansavik.brood_no_target"), true);
                }
            }
            if (MaggotClientKeys.SPEED_BOOST.m_90859_() && minecraft.f_91080_ == null) {
                MaggotNetwork.activateSpeedBoost();
            }
            if (MaggotClientKeys.HEADBUTT.m_90859_() && minecraft.f_91080_ == null) {
                MaggotNetwork.useLengthSkill(MaggotLengthSkills.Skill.HEADBUTT);
            }
            if (MaggotClientKeys.TAIL_SWEEP.m_90859_() && minecraft.f_91080_ == null) {
                MaggotNetwork.useLengthSkill(MaggotLengthSkills.Skill.TAIL_SWEEP);
            }
            if (MaggotClientKeys.MOLT.m_90859_() && minecraft.f_91080_ == null) {
                MaggotNetwork.useLengthSkill(MaggotLengthSkills.Skill.MOLT);
            }
            if (MaggotClientKeys.TOGGLE_HUMAN_FORM.m_90859_() && minecraft.f_91080_ == null) {
                MaggotNetwork.toggleHumanForm();
            }
            if (MaggotClientKeys.TOGGLE_SKILL_HUD.m_90859_() && minecraft.f_91080_ == null) {
                MaggotSkillHud.toggle(minecraft);
            }
            // Keep the selected hotbar slot inside the range unlocked by the current length.
            int activeSlots = InventoryConstants.activeSlotsForLength(ClientMaggotData.getLength(minecraft.f_91074_.m_19879_()));
            // Example: with 3 active slots and slot 5 selected, the selection jumps to 0. The
            // limit never exceeds Inventory.m_36059_(), and slot 0 stays selected even when no
            // slots are active.
            if (minecraft.f_91074_.m_150109_().f_35977_ >= Math.min(Inventory.m_36059_(), activeSlots)) {
                minecraft.f_91074_.m_150109_().f_35977_ = 0;
            }
            boolean humanForm = ClientMaggotData.isHumanForm(minecraft.f_91074_.m_19879_());
            // Climbing needs forward input against a wall, outside human form and with no screen open.
            // The intent is resent every few ticks while it stays active.
            boolean climbIntent = !humanForm && minecraft.f_91080_ == null
                    && minecraft.f_91066_.f_92085_.m_90857_() && minecraft.f_91074_.f_19862_;
            // Climbing is applied locally on every tick, whether or not the intent is sent this
            // tick.
            MaggotMovement.applyWallClimb(minecraft.f_91074_, climbIntent);
            // A change is sent at once and resets the counter. While the intent stays true, the
            // counter is only incremented once the change check fails, so it reaches 5 on the
            // fifth tick after a send and triggers a resend. A change to false is sent once and
            // nothing more.
            if (climbIntent != lastClimbIntent || (climbIntent && ++climbHeartbeat >= 5)) {
                MaggotNetwork.sendClimbIntent(climbIntent);
                lastClimbIntent = climbIntent;
                climbHeartbeat = 0;
            } else if (!climbIntent) {
                climbHeartbeat = 0;
            }
        }
        // Runs even when minecraft.f_91074_ is null, because trails exist for every player in the
        // level.
        Set<UUID> activePlayers = new HashSet<>();
        for (AbstractClientPlayer player : level.m_6907_()) {
            activePlayers.add(player.m_20148_());
            // Yaw in degrees from f_20883_ converted to radians; (sin, 0, -cos) is a horizontal
            // unit vector that the trail receives as its backwards direction.
            float yawRadians = player.f_20883_ * 0.017453292F;
            Vec3 backwards = new Vec3(Math.sin(yawRadians), 0.0, -Math.cos(yawRadians));
            // The trail point sits 0.27 above the position read from f_19854_, f_19855_ and
            // f_19856_.
            TRAILS.computeIfAbsent(player.m_20148_(), ignored -> new MaggotTrail())
                    .tick(new Vec3(player.f_19854_, player.f_19855_ + 0.27, player.f_19856_), backwards);
        }
        // Removes trails of players that left the level this tick, so the map does not grow with
        // departed players.
        TRAILS.keySet().removeIf(uuid -> !activePlayers.contains(uuid));
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        // Human form keeps the vanilla player model.
        if (ClientMaggotData.isHumanForm(event.getEntity().m_19879_())) return;
        // Creates the trail lazily in case a player renders before the tick handler has seen them.
        MaggotTrail trail = TRAILS.computeIfAbsent(event.getEntity().m_20148_(), ignored -> new MaggotTrail());
        MaggotRenderer.render(event, trail, ClientMaggotData.getLength(event.getEntity().m_19879_()));
    }

    @SubscribeEvent
    public static void onRenderArm(RenderArmEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Checks the local player's form, not the rendered entity's, so the arm is hidden whenever
        // the local player is a maggot.
        if (minecraft.f_91074_ != null && !ClientMaggotData.isHumanForm(minecraft.f_91074_.m_19879_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Weapon attack animations apply to first-person hands only in human form.
        if (minecraft.f_91074_ != null && ClientMaggotData.isHumanForm(minecraft.f_91074_.m_19879_())) {
            MaggotWeaponAttackAnimations.applyFirstPerson(event);
        }
    }

    @SubscribeEvent
    public static void onRenderHud(RenderGuiOverlayEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is drawn without a local player or while the option flag f_92062_ is set.
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) return;
        int length = ClientMaggotData.getLength(minecraft.f_91074_.m_19879_());
        // Mark the hotbar slots that the current length keeps locked.
        if (event.getOverlay() == VanillaGuiOverlay.HOTBAR.type()) {
            renderLockedHotbarSlots(event.getGuiGraphics(), minecraft, InventoryConstants.activeSlotsForLength(length));
            return;
        }
        if (event.getOverlay() != VanillaGuiOverlay.EXPERIENCE_BAR.type()) return;
        int biomass = ClientMaggotData.getBiomass(minecraft.f_91074_.m_19879_());
        int growthCost = ClientMaggotData.getGrowthCost(minecraft.f_91074_.m_19879_());
        int totalSlots = InventoryConstants.totalSlotsForLength(length);
        Component status = Component.m_237110_("gui.lansavik.length", length, totalSlots, biomass, growthCost);
        // Length and growth bars with the status line, drawn in the top-right corner.
        int width = Math.max(84, minecraft.f_91062_.m_92852_(status) + 6);
        int barHeight = 5;
        int x = event.getWindow().m_85445_() - width - 8;
        int y = 10;
        // The length bar is always drawn full; only the growth bar shows progress.
        int lengthFilled = width;
        // Fill is width × clamp(biomass / max(1, growthCost), 0, 1). Example: width 100, biomass
        // 30, cost 120 gives 25 pixels. A cost of 0 divides by 1, so any biomass of 1 or more
        // fills the bar, and biomass above cost stays capped at full width.
        int growthFilled = Mth.m_14143_(width * Mth.m_14036_((float) biomass / Math.max(1, growthCost), 0.0F, 1.0F));
        GuiGraphics graphics = event.getGuiGraphics();
        // A translucent backdrop with a 2-pixel margin, sized to cover both bars and the 2-pixel
        // gap between them.
        graphics.m_280509_(x - 2, y - 2, x + width + 2, y + barHeight * 2 + 5, 0xA0000000);
        graphics.m_280509_(x, y, x + width, y + barHeight, 0xFF3B2418);
        graphics.m_280509_(x, y, x + lengthFilled, y + barHeight, 0xFFF1D28B);
        // One-pixel lighter strip along the top of the filled part; the growth bar repeats the
        // pattern.
        graphics.m_280509_(x, y, x + lengthFilled, y + 1, 0xFFFFE9B8);
        int growthY = y + barHeight + 2;
        graphics.m_280509_(x, growthY, x + width, growthY + barHeight, 0xFF28301D);
        graphics.m_280509_(x, growthY, x + growthFilled, growthY + barHeight, 0xFF91B35F);
        graphics.m_280509_(x, growthY, x + growthFilled, growthY + 1, 0xFFC6DE91);
        graphics.m_280653_(minecraft.f_91062_, status, x + width / 2, growthY + barHeight + 3, 0xFFFFFFFF);
        // The skill HUD is drawn after the bars, inside the experience bar branch only.
        MaggotSkillHud.render(graphics, minecraft, length);
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        wrapClientInventorySlots(event.getScreen());
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) return;
        // Slots are wrapped again on every frame, not only at screen init.
        wrapClientInventorySlots(screen);
        int activeSlots = InventoryConstants.activeSlotsForLength(ClientMaggotData.getLength(minecraft.f_91074_.m_19879_()));
        Inventory inventory = minecraft.f_91074_.m_150109_();
        GuiGraphics graphics = event.getGuiGraphics();
        for (Slot slot : screen.m_6262_().f_38839_) {
            int inventoryIndex = slot.m_150661_();
            // Only locked slots of the player's main inventory get the lock marker.
            if (slot.f_40218_ == inventory && inventoryIndex >= activeSlots
                    && inventoryIndex < InventoryConstants.VANILLA_BODY_SLOT_COUNT) {
                int x = screen.getGuiLeft() + slot.f_40220_;
                int y = screen.getGuiTop() + slot.f_40221_;
                // Lock marker: a dark translucent 16×16 square with a plus-shaped cross, the same
                // drawing used on the hotbar.
                graphics.m_280509_(x, y, x + 16, y + 16, 0xC0281814);
                graphics.m_280509_(x + 3, y + 7, x + 13, y + 9, 0xFF8B5145);
                graphics.m_280509_(x + 7, y + 3, x + 9, y + 13, 0xFF8B5145);
            }
        }
    }

    private static void wrapClientInventorySlots(Screen screen) {
        if (!(screen instanceof AbstractContainerScreen<?> containerScreen)) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) return;
        // Length is passed as a supplier, so the wrapped slots read the current length each time
        // they ask instead of the value at wrap time.
        MaggotInventory.wrapPlayerSlots(containerScreen.m_6262_(), minecraft.f_91074_.m_150109_(),
                () -> ClientMaggotData.getLength(minecraft.f_91074_.m_19879_()));
    }

    private static void renderLockedHotbarSlots(GuiGraphics graphics, Minecraft minecraft, int activeSlots) {
        int unlockedHotbarSlots = Math.min(Inventory.m_36059_(), activeSlots);
        // Returns when every hotbar slot is unlocked. Otherwise slots from unlockedHotbarSlots up
        // to Inventory.m_36059_() − 1 get markers, e.g. active 4 marks indices 4 onward.
        if (unlockedHotbarSlots >= Inventory.m_36059_()) return;
        // The hotbar is located 91 pixels left of screen centre and 19 above the bottom, with
        // slots 20 pixels apart and a 3-pixel inset.
        int left = minecraft.m_91268_().m_85445_() / 2 - 91;
        int top = minecraft.m_91268_().m_85446_() - 19;
        for (int hotbarIndex = unlockedHotbarSlots; hotbarIndex < Inventory.m_36059_(); hotbarIndex++) {
            int x = left + 3 + hotbarIndex * 20;
            graphics.m_280509_(x, top, x + 16, top + 16, 0xC0281814);
            graphics.m_280509_(x + 3, top + 7, x + 13, top + 9, 0xFF8B5145);
            graphics.m_280509_(x + 7, top + 3, x + 9, top + 13, 0xFF8B5145);
        }
    }

    private static LivingEntity findBroodTarget(Minecraft minecraft) {
        Entity camera = minecraft.m_91288_();
        if (camera == null) return null;
        // Casts from the camera's eye along its look vector for 6 blocks and returns the first
        // matching living entity, or null.
        double range = 6.0;
        Vec3 eye = camera.m_146892_();
        Vec3 look = camera.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        // Entities behind the first block in the line of sight are out of reach.
        HitResult blockHit = camera.m_19907_(range, 1.0F, false);
        // The squared distance to a block hit caps the entity search, e.g. a block 4 blocks away
        // limits it to 16; with no block hit the full 36 applies.
        double maximumDistanceSquared = blockHit.m_6662_() == HitResult.Type.MISS
                ? range * range : eye.m_82557_(blockHit.m_82450_());
        // Searches the camera's box stretched 6 blocks along the look vector and grown by 1. It
        // skips the camera itself and entities where m_5833_ is true, and requires m_6087_ and a
        // LivingEntity.
        EntityHitResult entityHit = ProjectileUtil.m_37287_(camera, eye, end,
                camera.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0),
                entity -> entity != camera && !entity.m_5833_() && entity.m_6087_()
                        && entity instanceof LivingEntity,
                maximumDistanceSquared);
        return entityHit != null && entityHit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    /**
     * Resets every piece of static and client-cached state this class depends on.
     */
    private static void clearClientState() {
        TRAILS.clear();
        ClientMaggotData.clear();
        ClientSkillCooldownData.clear();
        trackedLevel = null;
        lastClimbIntent = false;
        climbHeartbeat = 0;
    }
}
