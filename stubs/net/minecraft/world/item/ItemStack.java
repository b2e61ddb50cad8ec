// Stand-in for Minecraft's ItemStack: item, count, NBT tag (damage and enchantments live in it), NBT round trip.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        if (m_41763_()) {
            m_41721_(m_41773_());
        }
    }

    public static ItemStack m_41712_(CompoundTag saved) {
        Item air = Items.f_41852_; // loads the vanilla items into the registry before the lookup
        ResourceLocation id = ResourceLocation.m_135820_(saved.m_128461_("id"));
        Item item = id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null || item == air) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, saved.m_128451_("Count"));
        if (saved.m_128425_("tag", 10)) {
            stack.tag = saved.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag target) {
        target.m_128359_("id", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(m_41720_())));
        target.m_128405_("Count", m_41613_());
        if (tag != null) {
            target.m_128365_("tag", tag.m_6426_());
        }
        return target;
    }

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public boolean m_204117_(TagKey<Item> tagKey) {
        return m_41720_().tags.contains(tagKey);
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }

    public ItemStack m_41777_() {
        return m_255036_(count);
    }

    public ItemStack m_255036_(int newCount) {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, newCount);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public boolean m_41763_() {
        return !m_41619_() && item.m_41465_() && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int m_41776_() {
        return m_41720_().m_41462_();
    }

    // Damages the stack (not on the client, not for creative players); at max damage it breaks: callback, shrink, reset.
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_ || !m_41763_()
                || entity instanceof Player player && player.m_150110_().f_35937_) {
            return;
        }
        // Unbreaking is never rolled and no broken-item stat is awarded, unlike Minecraft, where
        // each point of damage may be skipped by that enchantment.
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag root = m_41784_();
        ListTag enchantments = root.m_128425_("Enchantments", 9) ? root.m_128437_("Enchantments", 10) : new ListTag();
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(enchantment)));
        // The level is cast straight to short, so 200 stays 200; Minecraft casts it to byte first,
        // which turns 200 into -56.
        entry.m_128376_("lvl", (short) level);
        enchantments.add(entry);
        root.m_128365_("Enchantments", enchantments);
    }

    public boolean m_41793_() {
        return tag != null && tag.m_128425_("Enchantments", 9) && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    public boolean m_41790_() {
        return tag != null && tag.m_128469_("display").m_128425_("Name", 8);
    }

    public Component m_41786_() {
        if (m_41790_()) {
            // The stored Name string is shown as it is, whereas Minecraft parses it as JSON text.
            return Component.m_237113_(tag.m_128469_("display").m_128461_("Name"));
        }
        // The item's own name or description id overrides are not consulted, unlike Minecraft,
        // which asks the item for its name.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        String kind = m_41720_() instanceof BlockItem ? "block." : "item.";
        return Component.m_237115_(kind + String.valueOf(id).replace(':', '.'));
    }

    // getTooltipLines: the name, the item's own lines (appendHoverText), then ItemTooltipEvent, as the client builds a tooltip.
    public List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        // No rarity color, italics, enchantment, attribute or advanced-flag lines are added,
        // unlike Minecraft's tooltip.
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    public boolean m_41614_() {
        return m_41720_().m_41472_();
    }

    @Nullable
    public FoodProperties getFoodProperties(@Nullable LivingEntity entity) {
        // The entity is ignored, whereas Forge hands it to the item's stack-aware food hook.
        return m_41720_().m_41473_();
    }

    public boolean hasCraftingRemainingItem() {
        return m_41720_().hasCraftingRemainingItem(this);
    }

    public ItemStack getCraftingRemainingItem() {
        return m_41720_().getCraftingRemainingItem(this);
    }

    public static boolean m_41728_(ItemStack first, ItemStack second) {
        if (first == second || first.m_41619_() && second.m_41619_()) {
            return true;
        }
        return first.m_41613_() == second.m_41613_() && m_150942_(first, second);
    }

    public static boolean m_150942_(ItemStack first, ItemStack second) {
        // No capability comparison is made, unlike Forge.
        return first.m_150930_(second.m_41720_())
                && (first.m_41619_() && second.m_41619_() || Objects.equals(first.tag, second.tag));
    }
}
