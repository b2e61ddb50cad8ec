/*
 * Registers six special enchantments under the lansavik namespace, each built as a
 * MaggotSpecialEnchantment with its own rarity, category and slots. SPECIAL_ENCHANTMENTS gathers
 * all six in a fixed order for other code to pick from. levelOnStack counts both applied
 * enchantments and those stored in a StoredEnchantments list. hasEquipped applies that check to an
 * entity's worn and held stacks.
 */
package dev.lansavik;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MaggotEnchantments {
    /**
     * A probability given as a fraction, so 0.10 means one in ten.
     */
    public static final float SPECIAL_CHEST_CHANCE = 0.10F;

    /**
     * The RegistryObject fields below resolve only after this register has run, so calling get()
     * on them belongs after registration.
     */
    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "lansavik");

    public static final RegistryObject<Enchantment> HUMAN_SHAPE = register(
            "human_shape",
            Enchantment.Rarity.VERY_RARE,
            EnchantmentCategory.ARMOR,
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    );
    public static final RegistryObject<Enchantment> BIOMASS_SIPHON = register(
            "biomass_siphon",
            Enchantment.Rarity.RARE,
            EnchantmentCategory.WEAPON,
            EquipmentSlot.MAINHAND
    );
    public static final RegistryObject<Enchantment> BROOD_COMMAND = register(
            "brood_command",
            Enchantment.Rarity.VERY_RARE,
            EnchantmentCategory.WEAPON,
            EquipmentSlot.MAINHAND
    );
    public static final RegistryObject<Enchantment> SEGMENTED_STRIDE = register(
            "segmented_stride",
            Enchantment.Rarity.RARE,
            EnchantmentCategory.ARMOR_FEET,
            EquipmentSlot.FEET
    );
    public static final RegistryObject<Enchantment> MOLT_RENEWAL = register(
            "molt_renewal",
            Enchantment.Rarity.VERY_RARE,
            EnchantmentCategory.ARMOR_CHEST,
            EquipmentSlot.CHEST
    );
    public static final RegistryObject<Enchantment> CARAPACE_ECHO = register(
            "carapace_echo",
            Enchantment.Rarity.VERY_RARE,
            EnchantmentCategory.ARMOR,
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    );

    /**
     * List.of fixes the order and makes the list unmodifiable.
     */
    public static final List<RegistryObject<Enchantment>> SPECIAL_ENCHANTMENTS = List.of(
            HUMAN_SHAPE,
            BIOMASS_SIPHON,
            BROOD_COMMAND,
            SEGMENTED_STRIDE,
            MOLT_RENEWAL,
            CARAPACE_ECHO
    );

    private MaggotEnchantments() {
    }

    private static RegistryObject<Enchantment> register(
            String name,
            Enchantment.Rarity rarity,
            EnchantmentCategory category,
            EquipmentSlot... slots) {
        // The supplier builds the enchantment lazily when the registry runs it, capturing the
        // rarity, category and slots as passed.
        return ENCHANTMENTS.register(name, () -> new MaggotSpecialEnchantment(rarity, category, slots));
    }

    public static boolean hasEquipped(LivingEntity entity, RegistryObject<Enchantment> enchantment) {
        // Checks each stack from m_6168_ first, then the stacks from m_21205_ and m_21206_; any
        // level above 0 is enough.
        for (ItemStack stack : entity.m_6168_()) {
            if (levelOnStack(stack, enchantment.get()) > 0) {
                return true;
            }
        }
        return levelOnStack(entity.m_21205_(), enchantment.get()) > 0
                || levelOnStack(entity.m_21206_(), enchantment.get()) > 0;
    }

    public static int levelOnStack(ItemStack stack, Enchantment enchantment) {
        // Starts from the level EnchantmentHelper reports, then raises it with any matching stored
        // entry, so a book holding the enchantment also counts.
        int level = EnchantmentHelper.m_44843_(enchantment, stack);
        CompoundTag root = stack.m_41783_();
        // 9 = list tag, 10 = compound tag
        if (root == null || !root.m_128425_("StoredEnchantments", 9)) {
            return level;
        }
        // Without a registry key there is nothing to match ids against, so only the applied level
        // is returned.
        ResourceLocation expected = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        if (expected == null) {
            return level;
        }
        ListTag stored = root.m_128437_("StoredEnchantments", 10);
        for (int index = 0; index < stored.size(); index++) {
            CompoundTag entry = stored.m_128728_(index);
            // Entries are matched by the full key string, and the highest lvl wins. For example,
            // applied level 0 with stored entries 1 and 3 yields 3.
            if (expected.toString().equals(entry.m_128461_("id"))) {
                level = Math.max(level, entry.m_128448_("lvl"));
            }
        }
        return level;
    }

    public static ItemStack createBook(RegistryObject<Enchantment> enchantment) {
        // Always produces a book at level 1.
        return EnchantedBookItem.m_41161_(new EnchantmentInstance(enchantment.get(), 1));
    }

    public static String id(RegistryObject<Enchantment> enchantment) {
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(enchantment.get());
        // Returns only m_135815_ of the key, or an empty string when the enchantment has no
        // registry key.
        return key == null ? "" : key.m_135815_();
    }
}
