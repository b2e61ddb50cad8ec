/*
 * Tests the body-length-limited inventory (C1), the backpack (C2) and the evolution altar (C3) on
 * TestHost's shared server and client, through real menus, screens, packets and ticks. The helpers
 * at the top build the state each test needs: full stacks in chosen slots, item entities at the
 * player's feet, a count of dropped items nearby, and the menu slot that stands for a given
 * inventory index. Most tests set the length first, then fill, then tick, and only then assert,
 * because locked-slot stacks are moved during the player tick. Messages are checked as the
 * translation key followed by its arguments in brackets, as TestHost.told gives them.
 */
package dev.lansavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.lansavik.network.MaggotNetwork;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;
import org.junit.jupiter.api.Test;

class InventoryMenuTest {
    private static Item ingot() {
        return MaggotItems.WORM_INGOT.get();
    }

    /**
     * Puts a 64-count stack into each index from `from` up to `to`, not counting `to`, so
     * fill(inv, 0, 4, x) fills indices 0 to 3 and leaves 4 free. An empty range does nothing.
     */
    private static void fill(Inventory inventory, int from, int to, Item item) {
        for (int index = from; index < to; index++) {
            inventory.m_6836_(index, new ItemStack(item, 64));
        }
    }

    /** An item stack lying at the player's feet, ready to be picked up. */
    private static ItemEntity drop(ServerPlayer player, Item item, int count) {
        // Spawned at the player's exact position, so the next tick can pick it up.
        ItemEntity entity = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(),
                new ItemStack(item, count));
        player.m_9236_().m_7967_(entity);
        return entity;
    }

    private static int dropped(ServerPlayer player, Item item) {
        // Sums the stack counts of matching item entities in the player's block box grown by 4 in
        // each direction. Items already picked up are not counted, so a 0 means nothing is lying
        // on the ground.
        return player.m_9236_().m_6443_(ItemEntity.class, new AABB(player.m_20183_()).m_82400_(4.0D),
                entity -> entity.m_32055_().m_150930_(item)).stream().mapToInt(entity -> entity.m_32055_().m_41613_()).sum();
    }

    private static Slot inventorySlot(AbstractContainerMenu menu, int inventoryIndex, Inventory inventory) {
        // Matches on the container and its own index rather than on the menu position, because a
        // menu may order its slots differently. Throws when no slot stands for that index.
        return menu.f_38839_.stream().filter(slot -> slot.f_40218_ == inventory && slot.m_150661_() == inventoryIndex)
                .findFirst().orElseThrow();
    }

    /**
     * A locked slot refuses any stack, so counting the indices 0 to 35 whose slot accepts a sample
     * stack gives the number of unlocked main slots.
     */
    private static int unlockedMainSlots(ServerPlayer player) {
        int unlocked = 0;
        for (int index = 0; index < 36; index++) {
            if (inventorySlot(player.f_36095_, index, player.m_150109_()).m_5857_(new ItemStack(Items.f_42500_))) {
                unlocked++;
            }
        }
        return unlocked;
    }

    private static void kill(ServerPlayer player) {
        // A 1000-point hit from one of the player's own damage sources, large enough to kill any
        // of the test players in one blow.
        player.m_6469_(player.m_269291_().m_269425_(), 1000.0F);
    }

    // ---------------------------------------------------------------- C1: inventory limited by body length

    /** C1: on the player tick a stack in a slot past the length goes into a free unlocked slot, else it is dropped. */
    @Test
    void lockedSlotsEmptyOnTick() {
        // With length 5, indices 0 to 4 are unlocked. Filling 0 to 3 leaves exactly one free
        // unlocked slot for the stacks at 10 and 20.
        ServerPlayer player = TestHost.player(false);
        MaggotState.setLength(player, 5);
        Inventory inventory = player.m_150109_();
        fill(inventory, 0, 4, Items.f_42500_);
        inventory.m_6836_(10, new ItemStack(Items.f_42583_, 3));
        inventory.m_6836_(20, new ItemStack(Items.f_42415_, 2));

        // The stack at index 10 is handled first and takes the free slot 4. Slot 20 then finds no
        // room, so its 2 items are dropped.
        TestHost.tick(1);

        assertTrue(inventory.m_8020_(4).m_150930_(Items.f_42583_));
        assertEquals(3, inventory.m_8020_(4).m_41613_());
        assertTrue(inventory.m_8020_(10).m_41619_() && inventory.m_8020_(20).m_41619_());
        assertEquals(2, dropped(player, Items.f_42415_));
        assertTrue(TestHost.told(player).contains("message.lansavik.inventory_overflow[1]"), TestHost.told(player));
        // Index 5 is the first locked index, so its menu slot is replaced by a
        // MaggotInventorySlot, which refuses stacks while slot 4 still accepts them.
        assertInstanceOf(MaggotInventorySlot.class, inventorySlot(player.f_36095_, 5, inventory));
        assertFalse(inventorySlot(player.f_36095_, 5, inventory).m_5857_(new ItemStack(Items.f_42500_)));
        assertTrue(inventorySlot(player.f_36095_, 4, inventory).m_5857_(new ItemStack(Items.f_42500_)));
    }

    /** C1: a touched item is taken only when the whole stack fits in the unlocked slots. */
    @Test
    void pickupTakesOnlyWholeStacks() {
        ServerPlayer player = TestHost.player(false);
        Inventory inventory = player.m_150109_();
        // At the default length of 3 only indices 0 to 2 are unlocked. Slot 2 holds 60, so there
        // is room for 4 more items only.
        fill(inventory, 0, 2, Items.f_42500_);
        inventory.m_6836_(2, new ItemStack(Items.f_42583_, 60));
        ItemEntity tooMany = drop(player, Items.f_42583_, 10);
        ItemEntity fits = drop(player, Items.f_42583_, 4);

        TestHost.tick(1);

        // The 10-stack would need 10 places but only 4 are free, so it stays whole on the ground
        // instead of being split.
        assertFalse(tooMany.m_213877_());
        assertEquals(10, tooMany.m_32055_().m_41613_());
        assertTrue(fits.m_213877_());
        assertEquals(64, inventory.m_8020_(2).m_41613_());
        assertTrue(inventory.m_8020_(3).m_41619_(), "nothing spilled into the locked slots");
    }

    /** C1: slots past 36 are kept in lansavik:extra_items and drop on death (and stay on the ground), unless keepInventory keeps them through the respawn. */
    @Test
    void extraSlotsPersistAndDropOnDeath() {
        ServerPlayer keeper = TestHost.player(false);
        ServerLevel level = keeper.m_284548_();
        // Length 40 gives four body slots, 36 to 39, beyond the main inventory. With the main
        // slots full, the dropped 5-stack can only go to body slot 36.
        MaggotState.setLength(keeper, 40);
        fill(keeper.m_150109_(), 0, 36, Items.f_42500_);
        drop(keeper, Items.f_42415_, 5);
        TestHost.tick(2);
        assertTrue(MaggotInventory.getBodyItem(keeper, 36).m_150930_(Items.f_42415_));
        // Type 10 is the NBT compound tag, so each entry is a compound that holds its Slot index
        // next to the stack.
        ListTag saved = keeper.getPersistentData().m_128437_("lansavik:extra_items", 10);
        assertEquals(1, saved.size());
        assertEquals(36, saved.m_128728_(0).m_128451_("Slot"));

        GameRules.BooleanValue keepInventory = level.m_46469_().m_46170_(GameRules.f_46133_);
        // The rule is set on the shared server, so the finally block resets it even if the kill or
        // the respawn throws. Otherwise later tests would keep their inventories on death.
        keepInventory.m_46246_(true, TestHost.SERVER);
        ServerPlayer respawned;
        try {
            kill(keeper);
            respawned = Main.respawn(TestHost.SERVER, keeper);
        } finally {
            keepInventory.m_46246_(false, TestHost.SERVER);
        }
        // Nothing is lying on the ground at the keeper's position, because keepInventory carried
        // the body slot through the respawn.
        assertEquals(0, dropped(keeper, Items.f_42415_));
        assertEquals(5, MaggotInventory.getBodyItem(respawned, 36).m_41613_());
        assertEquals(64, respawned.m_150109_().m_8020_(0).m_41613_());

        ServerPlayer loser = TestHost.player(false);
        MaggotState.setLength(loser, 40);
        MaggotInventory.setBodyItem(loser, 39, new ItemStack(Items.f_42415_, 7));
        // The loser has no keepInventory. After the kill, the 5 ticks give the drop time to happen
        // and show that the dead player does not pick the items back up.
        TestHost.tick(1);
        kill(loser);
        TestHost.tick(5);
        assertEquals(7, dropped(loser, Items.f_42415_), "the dead player picks nothing up");
        assertTrue(MaggotInventory.getBodyItem(loser, 39).m_41619_());
    }

    /** C1: a container opened for the player gets its player-inventory slots locked past the length. */
    @Test
    void openedContainerLocksSlots() {
        ServerPlayer player = TestHost.player(false);
        MaggotState.setLength(player, 4);
        // A bare menu with no menu type, whose 36 slots map inventory indices 0 to 35 to the same
        // menu positions, so get(n) below is index n. The two overrides return an empty stack and
        // true, which is all a usable menu needs. The extra-data writer sends nothing.
        NetworkHooks.openScreen(player, new SimpleMenuProvider((id, inventory, opener) -> new AbstractContainerMenu(null, id) {
            {
                for (int index = 0; index < 36; index++) {
                    m_38897_(new Slot(inventory, index, 0, 0));
                }
            }

            @Override
            public ItemStack m_7648_(Player mover, int slotIndex) {
                return ItemStack.f_41583_;
            }

            @Override
            public boolean m_6875_(Player user) {
                return true;
            }
        }, Component.m_237113_("chest")), buffer -> {
        });

        AbstractContainerMenu menu = player.f_36096_;
        // Length 4 leaves indices 0 to 3 active. Index 4 and every index after it is locked, so
        // slot 35 cannot be taken from either.
        assertTrue(menu.f_38839_.get(3).m_6659_());
        assertInstanceOf(MaggotInventorySlot.class, menu.f_38839_.get(4));
        assertFalse(menu.f_38839_.get(4).m_6659_());
        assertFalse(menu.f_38839_.get(35).m_8010_(player));
    }

    /** C1 rules: the unlocked slots follow the length up to 36; a shorter body moves its extra stacks to free slots. */
    @Test
    void lockedSlotsFollowTheLength() {
        ServerPlayer player = TestHost.player(false);
        // Each length is applied and ticked in turn. The expected counts are 3, 20, 36 and then
        // 36, because the main inventory stops at 36.
        for (int length : new int[] {3, 20, 36, 60}) {
            MaggotState.setLength(player, length);
            TestHost.tick(1);
            assertEquals(Math.min(36, length), unlockedMainSlots(player), "length " + length);
        }

        fill(player.m_150109_(), 0, 36, Items.f_42500_);
        // Body slot 50 lies past length 40. Lowering the length moves the stack to slot 36 at
        // once, with no tick in between.
        MaggotInventory.setBodyItem(player, 50, new ItemStack(Items.f_42415_, 3));
        MaggotState.setLength(player, 40);
        assertTrue(MaggotInventory.getBodyItem(player, 36).m_150930_(Items.f_42415_));
        // At 36 there is no body slot left and the main slots are full, so the stack has nowhere
        // to go and is dropped on the tick.
        MaggotState.setLength(player, 36);
        TestHost.tick(1);
        assertEquals(3, dropped(player, Items.f_42415_), "no free slot left: dropped");
    }

    // ---------------------------------------------------------------- C2: backpack

    /** C2: the backpack packet opens menu and screen; typing filters, scrolling moves, closing puts the carried stack back. */
    @Test
    void backpackOpensFiltersScrollsAndCloses() {
        ServerPlayer player = TestHost.player(false);
        // Length 100 gives a backpack capacity of 100, which takes in body slot 59.
        MaggotState.setLength(player, 100);
        fill(player.m_150109_(), 0, 36, Items.f_42500_);
        MaggotInventory.setBodyItem(player, 59, new ItemStack(ingot(), 3));

        // Sent from the client side. The server opens the menu and the client opens the screen,
        // and both live in this process, so the test can check each of them right away.
        MaggotNetwork.openBackpack();
        MaggotBackpackMenu menu = assertInstanceOf(MaggotBackpackMenu.class, player.f_36096_);
        MaggotBackpackScreen screen = assertInstanceOf(MaggotBackpackScreen.class, Minecraft.m_91087_().f_91080_);
        MaggotBackpackMenu shown = screen.m_6262_();
        assertEquals(100, shown.getCapacity());

        // A scroll of -1 moves down one row. With 9 slots to a row, body slot 59 then shows at
        // menu position 50.
        screen.m_6050_(0.0D, 0.0D, -1.0D);
        assertEquals(1, menu.getRowOffset());
        assertTrue(shown.f_38839_.get(59 - 9).m_7993_().m_150930_(ingot()), "one row down, body slot 59 is shown");

        // The click at this offset comes before the typing so that the keys reach the search box.
        // The filter leaves a single match, moves it to position 0 and resets the row offset.
        screen.m_6375_(screen.getGuiLeft() + 10, screen.getGuiTop() + 20, 0);
        for (char typed : "worm".toCharArray()) {
            screen.m_5534_(typed, 0);
        }
        assertEquals(1, menu.getTotalMatches());
        assertEquals(0, menu.getRowOffset());
        assertTrue(shown.f_38839_.get(0).m_7993_().m_150930_(ingot()));
        assertTrue(shown.f_38839_.get(0).m_6659_());
        assertFalse(shown.f_38839_.get(1).m_6659_());

        // A carried stack is set on the menu before closing. With the main slots full, closing
        // puts it into body slot 36, the first free one, instead of dropping it.
        menu.m_142503_(new ItemStack(Items.f_42415_, 2));
        player.m_6915_();
        assertSame(player.f_36095_, player.f_36096_);
        assertNull(Minecraft.m_91087_().f_91080_);
        assertEquals(2, MaggotInventory.getBodyItem(player, 36).m_41613_(), "into the first free body slot");
        assertEquals(0, dropped(player, Items.f_42415_));
    }

    // ---------------------------------------------------------------- C3: evolution altar

    private static BlockPos altarBeside(ServerPlayer player) {
        // Three blocks along +x, so a resonator two blocks further lands on the altar's outer
        // ring.
        BlockPos altar = player.m_20183_().m_7918_(3, 0, 0);
        player.m_9236_().m_7731_(altar, MaggotBlocks.EVOLUTION_ALTAR.get().m_49966_(), 3);
        return altar;
    }

    private static void place(ServerPlayer player, BlockPos pos, Block block) {
        player.m_9236_().m_7731_(pos, block.m_49966_(), 3);
    }

    private static MaggotEvolutionAltarScreen useAltar(ServerPlayer player, BlockPos altar) {
        player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(altar), Direction.UP, altar, false));
        // The hit aims at the centre of the altar's top face. The screen is read from the client,
        // which the use has opened in the same process.
        return assertInstanceOf(MaggotEvolutionAltarScreen.class, Minecraft.m_91087_().f_91080_);
    }

    /**
     * Counts only the 36 main slots, which is where the altar takes its ingots from.
     */
    private static int ingots(ServerPlayer player) {
        int count = 0;
        for (int index = 0; index < 36; index++) {
            if (player.m_150109_().m_8020_(index).m_150930_(ingot())) {
                count += player.m_150109_().m_8020_(index).m_41613_();
            }
        }
        return count;
    }

    /** C3: using the altar opens its menu and screen; a skill button raises it by 1 + resonance, paying XP and ingots. */
    @Test
    void altarButtonReinforcesSkill() {
        ServerPlayer player = TestHost.player(false);
        BlockPos altar = altarBeside(player);
        // The marrow resonator weighs 2, so the resonance is 2 and one press raises headbutt from
        // 0 to 1 + 2 = 3.
        place(player, altar.m_7918_(2, 0, 0), MaggotBlocks.MARROW_RESONATOR.get());
        player.f_36078_ = 10;
        player.m_150109_().m_6836_(0, new ItemStack(ingot(), 5));

        MaggotEvolutionAltarScreen screen = useAltar(player, altar);
        assertInstanceOf(MaggotEvolutionAltarMenu.class, player.f_36096_);
        assertEquals(2, screen.m_6262_().getResonancePower());
        int headbutt = MaggotSkillProgress.Skill.HEADBUTT.menuId();
        // Each skill button sits 24 pixels below the previous one, starting 44 pixels from the
        // top, and menuId gives the row.
        screen.m_6375_(screen.getGuiLeft() + 12, screen.getGuiTop() + 44 + headbutt * 24, 0);

        assertEquals(3, MaggotSkillProgress.getLevel(player, MaggotSkillProgress.Skill.HEADBUTT));
        assertEquals(3, screen.m_6262_().getSkillLevel(MaggotSkillProgress.Skill.HEADBUTT));
        assertEquals(0, MaggotSkillProgress.getLevel(player, MaggotSkillProgress.Skill.SPEED));
        // The press costs 3 XP levels and 1 ingot. SPEED staying at 0 shows that only the pressed
        // skill changed.
        assertEquals(10 - 3, player.f_36078_);
        assertEquals(5 - 1, ingots(player));
        assertTrue(TestHost.told(player).contains("message.lansavik.skill_reinforced[skill.lansavik.headbutt, 3, 3]"),
                TestHost.told(player));
    }

    /** C3 rules: ring weights 1/2/4/6/8 count on the ring (both layers) only with air between them and the altar. */
    @Test
    void ringResonanceWeights() {
        ServerPlayer player = TestHost.player(false);
        BlockPos altar = altarBeside(player);
        List<Block> resonators = List.of(MaggotBlocks.FLESH_RESONATOR.get(), MaggotBlocks.MARROW_RESONATOR.get(),
                MaggotBlocks.VOID_RESONATOR.get(), MaggotBlocks.SANCTIFIED_RESONATOR.get(), MaggotBlocks.VEIL_RESONATOR.get());
        // The five resonators stand on the ring two blocks out, at floor level and one block up.
        // The veil resonators at offset (1,0,0) and at height 2 are placed only to show that they
        // are ignored.
        place(player, altar.m_7918_(-2, 0, -2), resonators.get(0));
        place(player, altar.m_7918_(0, 0, -2), resonators.get(1));
        place(player, altar.m_7918_(2, 1, -1), resonators.get(2));
        place(player, altar.m_7918_(2, 0, 2), resonators.get(3));
        place(player, altar.m_7918_(-2, 1, 1), resonators.get(4));
        place(player, altar.m_7918_(1, 0, 0), resonators.get(4));
        place(player, altar.m_7918_(0, 2, 2), resonators.get(4));
        assertEquals(1 + 2 + 4 + 6 + 8, MaggotEvolutionAltarBlock.resonancePower(player.m_9236_(), altar),
                "the inner ring and the layer above do not count");

        // This block sits between the void resonator at (2,1,-1) and the altar, so the total drops
        // by its weight of 4, from 21 to 17.
        place(player, altar.m_7918_(1, 1, -1), MaggotBlocks.FLESH_RESONATOR.get());
        assertEquals(1 + 2 + 6 + 8, MaggotEvolutionAltarBlock.resonancePower(player.m_9236_(), altar),
                "a block in the gap silences the void resonator");
    }

    /** C3 rules: an upgrade is refused without the XP levels or the ingots; costs grow with the level; creative pays nothing. */
    @Test
    void upgradeCostsAndRefusals() {
        ServerPlayer player = TestHost.player(false);
        BlockPos altar = altarBeside(player);
        useAltar(player, altar);
        // The menu stays open for the whole test, so this id serves every button press below.
        int containerId = player.f_36096_.f_38840_;
        int speed = MaggotSkillProgress.Skill.SPEED.menuId();

        player.f_36078_ = 1;
        player.m_150109_().m_6836_(0, new ItemStack(ingot(), 5));
        // 1 level is short of the 2 needed at level 0, so the upgrade is refused and the message
        // carries 2.
        Minecraft.m_91087_().f_91072_.m_105208_(containerId, speed);
        assertTrue(TestHost.told(player).contains("message.lansavik.skill_reinforcement_xp[2]"), TestHost.told(player));

        player.f_36078_ = 30;
        player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        // No ingots at all: the message carries 1 needed and 0 held, and neither the level nor the
        // 30 XP levels change.
        Minecraft.m_91087_().f_91072_.m_105208_(containerId, speed);
        assertTrue(TestHost.told(player).contains("message.lansavik.skill_reinforcement_ingots[1, 0]"), TestHost.told(player));
        assertEquals(0, MaggotSkillProgress.getLevel(player, MaggotSkillProgress.Skill.SPEED));
        assertEquals(30, player.f_36078_);

        player.m_150109_().m_6836_(0, new ItemStack(ingot(), 6));
        // Levels 0 to 4 cost 2, 2, 3, 3 and 4 XP levels. The 6 ingots run out exactly at
        // 1+1+1+1+2.
        int[] xpCosts = {2, 2, 3, 3, 4};
        for (int level = 0; level < xpCosts.length; level++) {
            int before = player.f_36078_;
            Minecraft.m_91087_().f_91072_.m_105208_(containerId, speed);
            assertEquals(level + 1L, MaggotSkillProgress.getLevel(player, MaggotSkillProgress.Skill.SPEED));
            assertEquals(xpCosts[level], before - player.f_36078_, "cost at level " + level);
        }
        assertEquals(0, ingots(player), "one ingot each, two at level 4");

        player.m_143403_(GameType.CREATIVE);
        player.f_36078_ = 0;
        // In creative mode a sixth upgrade goes through with 0 XP levels and takes nothing.
        Minecraft.m_91087_().f_91072_.m_105208_(containerId, speed);
        assertEquals(6, MaggotSkillProgress.getLevel(player, MaggotSkillProgress.Skill.SPEED));
        assertEquals(0, player.f_36078_);
    }
}
