// Stand-in for Minecraft's Player: inventory (36 + 4 + 1) as its equipment, abilities, item cooldowns, XP level, the messages it was told; PlayerTickEvent around its tick, its pose each tick (the forced pose, else crouching while shift is down), inventoryTick, death drops and a melee attack helper.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36078_;
    private Pose forcedPose;
    // Everything the player was told (chat and action bar), in order; the start prints it.
    public final List<Component> receivedMessages = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot) {
        super(EntityType.f_20532_, level);
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yRot, 0.0F);
        this.f_36095_ = new InventoryMenu(inventory, this);
        this.f_36096_ = f_36095_;
    }

    public abstract boolean m_5833_();

    public abstract boolean m_7500_();

    /** Forge's PlayerTickEvent START and END around the living tick, the item cooldowns and the pose update. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        cooldowns.m_41518_();
        updatePlayerPose();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    // The forced pose if one is set, else crouching while the shift key is down, else standing.
    private void updatePlayerPose() {
        if (forcedPose != null) {
            m_20124_(forcedPose);
        } else {
            m_20124_(m_6144_() ? Pose.CROUCHING : Pose.STANDING);
        }
    }

    /** aiStep: the living one, then inventoryTick (m_6883_) for every stack (item entities take the touch from their side). */
    @Override
    public void m_8107_() {
        super.m_8107_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!stack.m_41619_()) {
                int indexInList = slot < 36 ? slot : slot < 40 ? slot - 36 : 0;
                stack.m_41720_().m_6883_(stack, m_9236_(), this, indexInList, slot < 36 && slot == inventory.f_35977_);
            }
        }
    }

    /** Invulnerable abilities (creative, spectator) ignore all damage but the void. */
    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source) || (abilities.f_35934_ && !source.m_276093_(DamageTypes.f_268724_));
    }

    /**
     * Host helper for a melee hit (vanilla attack, m_5706_): the attack damage attribute as a player attack; when it
     * lands on a living target, the held item's hurtEnemy (m_7579_).
     */
    public void attack(Entity target) {
        ItemStack held = m_21205_();
        float damage = (float) m_21133_(Attributes.f_22281_);
        if (target.m_6469_(m_269291_().m_269075_(this), damage) && target instanceof LivingEntity living && !held.m_41619_()) {
            held.m_41720_().m_7579_(held, living, this);
        }
    }

    /** Death drops: the whole inventory unless keepInventory. */
    @Override
    protected void dropEquipment(List<ItemEntity> drops) {
        if (m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            return;
        }
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8016_(slot);
            if (!stack.m_41619_()) {
                drops.add(makeDroppedItem(stack, true));
            }
        }
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            return inventory.items.get(inventory.f_35977_);
        }
        int armorIndex = armorIndex(slot);
        return armorIndex >= 0 ? inventory.armor.get(armorIndex) : inventory.offhand.get(0);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.items.set(inventory.f_35977_, stack);
            return;
        }
        int armorIndex = armorIndex(slot);
        if (armorIndex >= 0) {
            inventory.armor.set(armorIndex, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    // Armor list index (feet 0 .. head 3), or -1 for a hand.
    private static int armorIndex(EquipmentSlot slot) {
        if (slot == EquipmentSlot.FEET) {
            return 0;
        }
        if (slot == EquipmentSlot.LEGS) {
            return 1;
        }
        if (slot == EquipmentSlot.CHEST) {
            return 2;
        }
        return slot == EquipmentSlot.HEAD ? 3 : -1;
    }

    @Override
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        return m_7197_(stack, false, includeThrowerName);
    }

    // A new item entity at the player's eyes, thrown the way the player looks (not yet added to the level).
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        return stack.m_41619_() ? null : makeDroppedItem(stack, dropAround);
    }

    private ItemEntity makeDroppedItem(ItemStack stack, boolean dropAround) {
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        item.m_32010_(40);
        if (!dropAround) {
            item.m_20256_(m_20154_().m_82490_(0.3D));
        }
        return item;
    }

    public void m_6749_(int levels) {
        f_36078_ = Math.max(0, f_36078_ + levels);
    }

    public boolean m_7099_(Player other) {
        // No teams here, so every player may hurt every other.
        return true;
    }

    public void m_36246_(Stat<?> stat) {
        m_6278_(stat, 1);
    }

    public void m_6278_(Stat<?> stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    public void m_213846_(Component message) {
        receivedMessages.add(message);
    }

    public void m_5661_(Component message, boolean actionBar) {
        receivedMessages.add(message);
    }

    public Pose getForcedPose() {
        return forcedPose;
    }

    public void setForcedPose(Pose pose) {
        this.forcedPose = pose;
    }
}
