/*
 * Tests the mod's client side in the test host by rendering every registered entity into a
 * counting buffer, posting Forge render and HUD events, pressing key mappings, and opening the
 * mod's screens. Buffers records vertices per render type and how far the farthest posed vertex
 * lands; render, hud and draw run a renderer, overlay or screen and hand back what it produced for
 * the assertions. Each test starts from TestHost.player(true), and most then call clientPlayer,
 * which closes any screen, clears the camera and moves the client player to the server player's
 * position, asserting that both carry the same id. Tests that open a screen close it again before
 * returning.
 */
package dev.lansavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.lansavik.animation.MaggotGeoAnimationLibrary;
import dev.lansavik.animation.MaggotPlayerAnimatable;
import dev.lansavik.client.MaggotClientKeys;
import dev.lansavik.client.MaggotCrowncapArmorModel;
import dev.lansavik.client.MaggotGeoAnimationBridge;
import dev.lansavik.client.MaggotSkillHud;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.RegistryObject;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientTest {
    /** Counts the vertices each render type (named with its texture) receives, and how far from the origin they land. */
    static final class Buffers implements MultiBufferSource {
        /**
         * Insertion order is kept, so the first key is the first render type a renderer asks for,
         * which the entity test takes as the body.
         */
        final Map<String, int[]> vertices = new LinkedHashMap<>();
        /**
         * The largest distance from the origin of any vertex after its pose is applied, used to
         * compare drawn sizes.
         */
        float extent;

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // One counter per render type name, shared by every consumer handed out for that type.
            int[] count = vertices.computeIfAbsent(type.toString(), key -> new int[1]);
            return new VertexConsumer() {
                public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
                    // Only this posed vertex call updates the extent; the colour, texture,
                    // overlay, light and normal calls just return the consumer.
                    extent = Math.max(extent, pose.transformPosition(new Vector3f(x, y, z)).length());
                    return this;
                }
                public VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }
                public VertexConsumer m_7421_(float u, float v) { return this; }
                public VertexConsumer m_86008_(int overlay) { return this; }
                public VertexConsumer m_85969_(int light) { return this; }
                public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }
                // The counter advances here, so each call is one counted vertex.
                public void m_5752_() { count[0]++; }
            };
        }

        int count(String renderType) {
            int[] count = vertices.get(renderType);
            // -1 separates a render type never requested from one requested but given no vertices.
            return count == null ? -1 : count[0];
        }

        int total() {
            return vertices.values().stream().mapToInt(count -> count[0]).sum();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Buffers render(Entity entity) {
        // The renderer is looked up by entity type in the dispatcher's map and called with yaw 0
        // and partial tick 0.5 on a fresh pose stack.
        EntityRenderer renderer = Minecraft.m_91087_().entityRenderDispatcher.renderers.get(entity.m_6095_());
        Buffers buffers = new Buffers();
        renderer.m_7392_(entity, 0.0F, 0.5F, new PoseStack(), buffers, 0xF000F0);
        return buffers;
    }

    private static <E extends Entity> E spawn(EntityType<E> type, ServerPlayer near, double dz) {
        E entity = type.m_20615_(near.m_9236_());
        entity.m_6034_(near.m_20185_(), near.m_20186_(), near.m_20189_() + dz);
        near.m_9236_().m_7967_(entity);
        return entity;
    }

    /** H1: each of the 19 types draws through its registered renderer: the baked model's vertices under the texture it names. */
    @Test
    void everyEntityTypeRendersThroughItsRenderer() throws Exception {
        ServerPlayer player = TestHost.player(true);
        List<ItemStack> items = Minecraft.m_91087_().itemRenderer.rendered;
        List<String> failures = new ArrayList<>();
        int types = 0;
        // Every public static field of MaggotEntities is scanned; fields that are not registry
        // objects holding an entity type are skipped and not counted.
        for (var field : MaggotEntities.class.getFields()) {
            if (!(field.get(null) instanceof RegistryObject<?> object) || !(object.get() instanceof EntityType<?> type)) {
                continue;
            }
            types++;
            // Each entity is spawned 3 blocks south of the player before it is drawn.
            Entity entity = spawn(type, player, 3.0D);
            int itemsBefore = items.size();
            Buffers buffers = render(entity);
            if (entity instanceof ItemSupplier projectile) {
                // Projectiles hand their item to the item renderer.
                if (items.size() != itemsBefore + 1 || !ItemStack.m_41728_(items.get(itemsBefore), projectile.m_7846_())) {
                    failures.add(field.getName() + " drew no item");
                }
                continue;
            }
            // The first render type requested is taken as the body; an empty buffer gives an empty
            // name, which fails the texture check below.
            String body = buffers.vertices.keySet().stream().findFirst().orElse("");
            boolean tripo = body.contains("textures/entity/tripo_mesh/");
            // Tripo meshes are absent art: the body comes out empty; only the judge's eye and core planes draw.
            boolean drawn = tripo ? buffers.count(body) == 0
                    && (buffers.total() > 0) == (type == MaggotEntities.FLESH_DUNE_JUDGE.get())
                    : buffers.total() > 0;
            // The body's render type name must contain a namespaced texture path, and the drawn
            // rule must hold.
            if (!body.contains(":textures/") || !drawn) {
                failures.add(field.getName() + " " + buffers.vertices.keySet() + " " + buffers.total());
            }
        }
        // Exactly 19 entity types must have been found and drawn.
        assertEquals(19, types);
        assertTrue(failures.isEmpty(), failures.toString());
    }

    /** H1: the renderer and model read the entity's state: a dormant larva is drawn smaller than a wild one, and models move with age. */
    @Test
    void renderingFollowsEntityState() {
        ServerPlayer player = TestHost.player(true);
        MaggotLarvaEntity wild = spawn(MaggotEntities.LARVA.get(), player, 3.0D);
        MaggotLarvaEntity dormant = spawn(MaggotEntities.LARVA.get(), player, 3.0D);
        // The wild larva is configured through configureWild and the other through configure,
        // which leaves it dormant.
        wild.configureWild(player.m_20148_(), player, 0, 1, 2.0D);
        dormant.configure(player.m_20148_(), player, 0, 1, 2.0D);
        assertTrue(dormant.isDormant() && !wild.isDormant());
        // The dormant larva's farthest vertex must be under 80 percent of the wild one's.
        assertTrue(render(dormant).extent < render(wild).extent * 0.8F);

        MaggotBroodQueenEntity queen = spawn(MaggotEntities.BROOD_QUEEN.get(), player, 5.0D);
        float still = render(queen).extent;
        // Adding 17 to the queen's age must move at least one vertex, so the parts are posed from
        // the age.
        queen.f_19797_ += 17;
        assertTrue(Math.abs(render(queen).extent - still) > 1.0E-4F, "setupAnim poses the parts from the entity's age");
    }

    /** The client side of the newest player, standing where the server has it, with no screen open and its own camera. */
    private static LocalPlayer clientPlayer(ServerPlayer player) {
        // Closing the screen and clearing the camera undoes what earlier tests left, so rendering
        // and key handling start from the player's own view.
        Minecraft.m_91087_().m_91152_(null);
        Minecraft.m_91087_().cameraEntity = null;
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        assertEquals(player.m_19879_(), local.m_19879_(), "the client player carries the server player's id");
        local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 0.0F, 0.0F);
        // Both coordinate sets get the server position, so whichever one the renderer reads, the
        // player is drawn at the same point.
        local.f_19854_ = player.m_20185_();
        local.f_19855_ = player.m_20186_();
        local.f_19856_ = player.m_20189_();
        return local;
    }

    private static void wear(ServerPlayer player) {
        // A full set of worm armour is the condition for human form; the key test toggles without
        // it and gets the requires-armour message.
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(MaggotItems.WORM_HELMET.get()));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(MaggotItems.WORM_CHESTPLATE.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(MaggotItems.WORM_LEGGINGS.get()));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(MaggotItems.WORM_BOOTS.get()));
    }

    /** H2: a maggot-form player is drawn as the segmented body (vanilla cancelled); human form is left to vanilla. */
    @Test
    void maggotPlayerRendersAsSegmentedBody() {
        ServerPlayer player = TestHost.player(true);
        MaggotState.setLength(player, 30);
        LocalPlayer local = clientPlayer(player);
        Minecraft minecraft = Minecraft.m_91087_();
        PlayerRenderer vanilla = new PlayerRenderer(new EntityRendererProvider.Context(minecraft.entityModels, minecraft.itemRenderer));
        Buffers worm = new Buffers();
        // A true result means the event was cancelled: the mod drew the body itself with the bone
        // block texture instead of the vanilla player.
        assertTrue(MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(local, vanilla, 0.5F, new PoseStack(), worm, 0xF000F0)));
        assertTrue(worm.count("entity_cutout_no_cull[minecraft:textures/block/bone_block_side.png]") > 0);
        Buffers shortWorm = new Buffers();
        // At length 3 the same event draws fewer vertices than at length 30.
        MaggotState.setLength(player, 3);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(local, vanilla, 0.5F, new PoseStack(), shortWorm, 0xF000F0));
        assertTrue(shortWorm.total() < worm.total(), "a longer body has more segments");
        assertTrue(MinecraftForge.EVENT_BUS.post(new RenderArmEvent()), "no bare arm for a worm");
        PoseStack wormHand = new PoseStack();
        // In worm form the hand's pose stack must stay the identity, so the lance is not posed.
        MinecraftForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, wormHand, 0.4F,
                new ItemStack(MaggotItems.WHITE_SPINE_LANCE.get())));
        assertEquals(new Matrix4f(), wormHand.m_85850_().m_252922_());

        wear(player);
        // Wearing the armour lets the toggle switch to human form, where the events pass through
        // uncancelled and the mod draws nothing.
        MaggotState.toggleHumanForm(player);
        Buffers human = new Buffers();
        assertFalse(MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(local, vanilla, 0.5F, new PoseStack(), human, 0xF000F0)));
        assertEquals(0, human.total());
        assertFalse(MinecraftForge.EVENT_BUS.post(new RenderArmEvent()));
        PoseStack hand = new PoseStack();
        MinecraftForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, hand, 0.4F,
                new ItemStack(MaggotItems.WHITE_SPINE_LANCE.get())));
        assertFalse(hand.m_85850_().m_252922_().equals(new Matrix4f()), "the lance thrust poses the first-person hand");
    }

    private static GuiGraphics hud(VanillaGuiOverlay overlay) {
        GuiGraphics graphics = new GuiGraphics();
        // The Post event for the overlay's type is posted with a fresh graphics whose calls list
        // records each draw as text for the counts below.
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(Minecraft.m_91087_().m_91268_(), graphics, overlay.type()));
        return graphics;
    }

    private static long count(GuiGraphics graphics, String prefix) {
        return graphics.calls.stream().filter(call -> call.startsWith(prefix)).count();
    }

    private static void press(KeyMapping key) {
        // Down then up registers one click, and the tick lets the client tick consume it and send
        // the key's packet.
        key.m_7249_(true);
        key.m_7249_(false);
        TestHost.tick(1);
    }

    /** H3: the length bar and skill HUD draw from the synced client data; key J hides and shows the skills. */
    @Test
    void hudDrawsLengthBarAndSkills() {
        ServerPlayer player = TestHost.player(true);
        clientPlayer(player);
        GuiGraphics hotbar = hud(VanillaGuiOverlay.HOTBAR);
        // At length 3, 18 fill calls are drawn, three for each of the six locked hotbar slots; at
        // length 40 there are none.
        assertEquals(6 * 3, count(hotbar, "fill "), "six locked hotbar slots at length 3");
        Main.runCommand(player, "maggot length 40");
        assertEquals(0, count(hud(VanillaGuiOverlay.HOTBAR), "fill "));
        // The headbutt is used on the server and 20 ticks pass so its cooldown reaches the client
        // data the HUD draws from.
        MaggotLengthSkills.tryUse(player, MaggotLengthSkills.Skill.HEADBUTT.id());
        TestHost.tick(20);
        GuiGraphics xp = hud(VanillaGuiOverlay.EXPERIENCE_BAR);
        assertTrue(xp.calls.stream().anyMatch(call -> call.contains("gui.lansavik.length[40, ")), xp.calls.toString());
        assertEquals(5, count(xp, "blit lansavik:textures/gui/skills/"));
        // Exactly one draw ends with that colour, the shade over the one skill in cooldown.
        assertEquals(1, xp.calls.stream().filter(call -> call.endsWith(" b8000000")).count(),
                "the headbutt cooldown shades its icon");

        // Hiding removes every blit from the experience bar overlay, and a second press brings
        // back the five icons.
        press(MaggotClientKeys.TOGGLE_SKILL_HUD);
        assertFalse(MaggotSkillHud.isVisible());
        assertEquals(0, count(hud(VanillaGuiOverlay.EXPERIENCE_BAR), "blit"));
        press(MaggotClientKeys.TOGGLE_SKILL_HUD);
        assertEquals(5, count(hud(VanillaGuiOverlay.EXPERIENCE_BAR), "blit"));
    }

    /** H4: each key, pressed and consumed on the client tick, sends its packet and the server acts on it. */
    @Test
    void keyMappingsSendTheirPackets() {
        ServerPlayer player = TestHost.player(true);
        LocalPlayer local = clientPlayer(player);
        Main.runCommand(player, "maggot length 40");
        // The length, biomass and health are set before the presses so the skills below have state
        // to act on.
        MaggotState.addBiomass(player, 8);
        player.m_21153_(10.0F);
        MaggotBiomeMonsterEntity target = spawn(MaggotEntities.MIRE_LEECH.get(), player, 2.5D);
        // The client's copy of the target, as its spawn packet would make it.
        MaggotBiomeMonsterEntity seen = MaggotEntities.MIRE_LEECH.get().m_20615_(local.m_9236_());
        seen.m_20234_(target.m_19879_());
        seen.m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        local.m_9236_().m_7967_(seen);

        // A pitch of 28 tilts the view down toward the target 2.5 blocks ahead, where the implant
        // looks for it.
        local.m_7678_(local.m_20185_(), local.m_20186_(), local.m_20189_(), 0.0F, 28.0F);
        press(MaggotClientKeys.IMPLANT_BROOD);
        // Six larvae owned by the player within 4 blocks of the target show the implant packet was
        // acted on.
        assertEquals(6, player.m_9236_().m_6443_(MaggotLarvaEntity.class, new AABB(target.m_20183_()).m_82400_(4.0D),
                larva -> larva.isOwnedBy(player.m_20148_())).size(), "the brood is implanted in the target");
        press(MaggotClientKeys.SPEED_BOOST);
        press(MaggotClientKeys.HEADBUTT);
        press(MaggotClientKeys.TAIL_SWEEP);
        press(MaggotClientKeys.MOLT);
        // The player wears no armour here, so the toggle is refused with the requires-armour
        // message.
        press(MaggotClientKeys.TOGGLE_HUMAN_FORM);
        String told = TestHost.told(player);
        for (String key : new String[] {"speed_boost_started", "headbutt_used", "tail_sweep_used", "molt_used", "brood_implanted",
                "human_form_requires_armor"}) {
            assertTrue(told.contains("message.lansavik." + key), key + " in " + told);
        }

        press(MaggotClientKeys.OPEN_BACKPACK);
        // The backpack key opens the menu on the server and the matching screen on the client.
        assertInstanceOf(MaggotBackpackMenu.class, player.f_36096_);
        assertInstanceOf(MaggotBackpackScreen.class, Minecraft.m_91087_().f_91080_);
        Minecraft.m_91087_().m_91152_(null);
    }

    private static String draw(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        // Drawn with the mouse at 0,0; the recorded calls are joined one per line for substring
        // and line checks.
        ForgeHooksClient.drawScreen(screen, graphics, 0, 0, 0.0F);
        return String.join("\n", graphics.calls);
    }

    /** H5: the backpack screen draws its window and passes scrolling and typing on to the server's view of the body. */
    @Test
    void backpackScreenScrollsAndSearches() {
        ServerPlayer player = TestHost.player(true);
        clientPlayer(player);
        Main.runCommand(player, "maggot length 64");
        // The page text reports the capacity, so the expected strings use the same value the
        // inventory code derives from length 64.
        int capacity = InventoryConstants.totalSlotsForLength(64);
        // The item goes in body slot 60, past the first page of slots 1 to 54.
        MaggotInventory.setBodyItem(player, 60, new ItemStack(Items.f_42583_, 3));
        MaggotBackpackMenu.open(player);
        MaggotBackpackScreen screen = assertInstanceOf(MaggotBackpackScreen.class, Minecraft.m_91087_().f_91080_);
        assertTrue(draw(screen).contains("gui.lansavik.backpack_range[1, 54, " + capacity + "]"));

        // One scroll step down moves the page by nine, one row, to slots 10 to 63.
        screen.m_6050_(0.0D, 0.0D, -1.0D);
        assertTrue(draw(screen).contains("gui.lansavik.backpack_range[10, 63, " + capacity + "]"), draw(screen));
        int left = screen.getGuiLeft();
        int top = screen.getGuiTop();
        // (left + 10, top + 20) must land on the search box so typing goes to it.
        assertTrue(screen.m_6375_(left + 10, top + 20, 0), "the search box takes the click");
        "rotten".chars().forEach(letter -> screen.m_5534_((char) letter, 0));
        // Searching for rotten finds the single stack put in slot 60.
        assertTrue(draw(screen).contains("gui.lansavik.search_results[1, " + capacity + "]"), draw(screen));
        Minecraft.m_91087_().m_91152_(null);
        MaggotState.setLength(player, 3); // a long body's health would scale the monsters of later tests
    }

    /** H5: the evolution altar screen shows the resonance and costs; its buttons level the skill on the server, and its tick relabels them. */
    @Test
    void evolutionAltarScreenButtonsUpgradeSkills() {
        ServerPlayer player = TestHost.player(true);
        clientPlayer(player);
        BlockPos altar = player.m_20183_().m_7918_(2, 0, 0);
        player.m_9236_().m_7731_(altar, MaggotBlocks.EVOLUTION_ALTAR.get().m_49966_(), 3);
        player.m_6749_(100);
        // 64 worm ingots supply the upgrade's cost.
        player.m_150109_().m_36054_(new ItemStack(MaggotItems.WORM_INGOT.get(), 64));
        // Using the hand on the altar block opens its screen on the client.
        player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(altar), Direction.UP, altar, false));
        MaggotEvolutionAltarScreen screen = assertInstanceOf(MaggotEvolutionAltarScreen.class, Minecraft.m_91087_().f_91080_);
        String drawn = draw(screen);
        assertTrue(drawn.contains("gui.lansavik.evolution_resonance["), drawn);
        assertTrue(drawn.contains("gui.lansavik.evolution_cost["), drawn);
        long before = MaggotSkillProgress.getLevel(player, MaggotSkillProgress.Skill.HEADBUTT);
        // The click lands at top + 95, that is 42 + 2 × 24 + 5: row index 2 in steps of 24 from
        // 42, 5 pixels into the button, taken here as the headbutt's upgrade.
        screen.m_6375_(screen.getGuiLeft() + 20, screen.getGuiTop() + 42 + 2 * 24 + 5, 0);
        long after = MaggotSkillProgress.getLevel(player, MaggotSkillProgress.Skill.HEADBUTT);
        assertTrue(after > before, TestHost.told(player));
        // One tick refreshes the button label to the new level.
        TestHost.tick(1);
        drawn = draw(screen);
        assertTrue(drawn.contains("evolution_upgrade[skill.lansavik.headbutt, " + after + ", "), "the tick relabels the button: " + drawn);
        Minecraft.m_91087_().m_91152_(null);
    }

    /** H5: an inventory screen wraps the player's slots and marks the ones the body length keeps locked. */
    @Test
    void inventoryScreenMarksLockedSlots() {
        ServerPlayer player = TestHost.player(true);
        LocalPlayer local = clientPlayer(player);
        Main.runCommand(player, "maggot length 12");
        // An anonymous inventory screen with an empty background is enough for the mod to wrap its
        // slots once it is set as the current screen.
        AbstractContainerScreen<InventoryMenu> inventory = new AbstractContainerScreen<>(local.f_36095_, local.m_150109_(),
                Component.m_237113_("Inventory")) {
            @Override
            protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
            }
        };
        Minecraft.m_91087_().m_91152_(inventory);
        assertTrue(local.f_36095_.f_38839_.stream().anyMatch(slot -> slot instanceof MaggotInventorySlot));
        int active = InventoryConstants.activeSlotsForLength(12);
        // Each line ending in that colour is one locked mark; the 36 player slots minus the active
        // ones for length 12 must equal the count.
        long marks = draw(inventory).lines().filter(call -> call.endsWith(" c0281814")).count();
        assertEquals(36 - active, marks);
        Minecraft.m_91087_().m_91152_(null);
    }

    /** H6: the bridge drives the player's GeckoLib controllers: clips chosen from its state or triggered by the server resolve in the control animation file. */
    @Test
    void geoBridgeSamplesThePlayerAnimatable() {
        ServerPlayer player = TestHost.player(true);
        LocalPlayer local = clientPlayer(player);
        // The controllers belong to the animatable instance keyed by the client player's id.
        var controllers = MaggotPlayerAnimatable.INSTANCE.getAnimatableInstanceCache()
                .getManagerForId(local.m_19879_()).getAnimationControllers();
        // With the flag false the bridge picks FALL; with it true and movement arguments 1.0 and
        // 0.6 it picks CRAWL and leaves the action controller empty.
        local.m_6853_(false);
        MaggotGeoAnimationBridge.samplePlayer(local, 0.0F, 0.0F, 0.0F);
        assertEquals(MaggotGeoAnimationLibrary.FALL, controllers.get("locomotion").getCurrentRawAnimation());
        local.m_6853_(true);
        MaggotGeoAnimationBridge.samplePlayer(local, 1.0F, 0.6F, 0.0F);
        assertEquals(MaggotGeoAnimationLibrary.CRAWL, controllers.get("locomotion").getCurrentRawAnimation());
        assertNull(controllers.get("action").getCurrentRawAnimation());

        // Length 20 is set before the tail sweep is tried; the clip the server triggers then plays
        // on the action controller, with the ability bone's x scale at 1.
        Main.runCommand(player, "maggot length 20");
        MaggotLengthSkills.tryUse(player, MaggotLengthSkills.Skill.TAIL_SWEEP.id());
        MaggotGeoAnimationBridge.samplePlayer(local, 0.0F, 0.0F, 0.0F);
        assertEquals(MaggotGeoAnimationLibrary.PLAYER_TAIL_SWEEP, controllers.get("action").getCurrentRawAnimation());
        assertEquals(1.0F, MaggotGeoAnimationBridge.samplePlayer(local, 0.0F, 0.0F, 0.0F).scaleX("ability"));
    }

    /** H7: the Crowncap hands the armour layer its own hat model posed like the wearer's head. */
    @Test
    void crowncapArmourModel() {
        ServerPlayer player = TestHost.player(true);
        LocalPlayer local = clientPlayer(player);
        ItemStack hat = new ItemStack(MaggotItems.CROWNCAP_HAT.get());
        // The wearer model is built from the hat's own layer definition and given a head yaw of
        // 0.7 and crouching, both of which the armour model must copy.
        HumanoidModel<LivingEntity> wearer = new HumanoidModel<>(MaggotCrowncapArmorModel.createBodyLayer().m_171564_());
        wearer.f_102808_.f_104204_ = 0.7F;
        wearer.f_102817_ = true;
        HumanoidModel<?> armour = MaggotItems.CROWNCAP_HAT.get().getRenderPropertiesInternal()
                .getHumanoidArmorModel(local, hat, EquipmentSlot.HEAD, wearer);
        assertInstanceOf(MaggotCrowncapArmorModel.class, armour);
        assertEquals(0.7F, armour.f_102808_.f_104204_);
        assertTrue(armour.f_102817_, "the hat crouches with its wearer");
        Buffers buffers = new Buffers();
        armour.m_7695_(new PoseStack(), buffers.m_6299_(RenderType.m_110431_(
                ResourceLocation.fromNamespaceAndPath("lansavik", "textures/models/armor/crowncap.png"))), 0xF000F0, 0, 1, 1, 1, 1);
        // 120 vertices are five cuboids of 24 each, six faces of four vertices.
        assertEquals(5 * 24, buffers.total(), "collar, brim, mid, crown and peak");
    }
}
