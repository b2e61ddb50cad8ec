// Stand-in for Forge's ForgeRegistries: the registries the mod registers into or looks up, as ForgeRegistry views.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidType;

public class ForgeRegistries {
    public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(BuiltInRegistries.f_256975_);
    /**
     * Built through the key-only constructor rather than from BuiltInRegistries, as BLOCKS and
     * ITEMS are. In Forge each of these registries wraps the game's built-in registry.
     */
    public static final ForgeRegistry<Fluid> FLUIDS = new ForgeRegistry<>(vanillaKey("fluid"));
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(BuiltInRegistries.f_257033_);
    public static final ForgeRegistry<Enchantment> ENCHANTMENTS = new ForgeRegistry<>(vanillaKey("enchantment"));
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(vanillaKey("entity_type"));
    public static final ForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            new ForgeRegistry<>(vanillaKey("block_entity_type"));
    public static final ForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(vanillaKey("menu"));
    public static final ForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            new ForgeRegistry<>(vanillaKey("recipe_serializer"));
    public static final ForgeRegistry<Feature<?>> FEATURES = new ForgeRegistry<>(vanillaKey("worldgen/feature"));
    public static final ForgeRegistry<PoiType> POI_TYPES = new ForgeRegistry<>(vanillaKey("point_of_interest_type"));
    public static final ForgeRegistry<VillagerProfession> VILLAGER_PROFESSIONS =
            new ForgeRegistry<>(vanillaKey("villager_profession"));
    /**
     * Package-private here. Forge exposes FLUID_TYPES publicly, as a supplier, since that registry
     * is created during loading.
     */
    static final ForgeRegistry<FluidType> FLUID_TYPES = new ForgeRegistry<>(Keys.FLUID_TYPES);

    public static final class Keys {
        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES =
                ResourceKey.m_135788_(ResourceLocation.fromNamespaceAndPath("forge", "fluid_type"));
    }

    static void init() {
    }

    private static <T> ResourceKey<Registry<T>> vanillaKey(String name) {
        return ResourceKey.m_135788_(ResourceLocation.withDefaultNamespace(name));
    }
}
