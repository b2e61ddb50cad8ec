/*
 * Registers four point-of-interest types, each covering every state of one mod block, and four
 * villager professions that each use one of these as their workstation. It also fills the five
 * trade levels of each profession. Professions refer to their workstation through a ResourceKey
 * built from the same path string as the POI, so the names passed to poiKey and poi must stay in
 * step. The Forge-bus handler addTrades matches the event's profession and appends fixed offers
 * built by buys and sells.
 */
package dev.lansavik;

import com.google.common.collect.ImmutableSet;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "lansavik", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MaggotVillagers {
    /**
     * These registers are declared before the fields that call poi and profession, because those
     * calls register into them during static initialization; declared later, they would still be
     * null at that point.
     */
    public static final DeferredRegister<PoiType> POI_TYPES = DeferredRegister.create(ForgeRegistries.POI_TYPES, "lansavik");
    public static final DeferredRegister<VillagerProfession> PROFESSIONS = DeferredRegister.create(ForgeRegistries.VILLAGER_PROFESSIONS, "lansavik");

    /**
     * Plain keys let a profession name its workstation without resolving the POI registry object,
     * which is filled later.
     */
    private static final ResourceKey<PoiType> MIRE_CULTURE_VAT_KEY = poiKey("mire_culture_vat");
    private static final ResourceKey<PoiType> SPORE_ARCHIVE_KEY = poiKey("spore_archive");
    private static final ResourceKey<PoiType> SINEW_STITCHING_TABLE_KEY = poiKey("sinew_stitching_table");
    private static final ResourceKey<PoiType> MARROW_RELIQUARY_KEY = poiKey("marrow_reliquary");

    /**
     * Each block is looked up inside the supplier in poi, so it is read only when the POI registry
     * fills, not at class load.
     */
    public static final RegistryObject<PoiType> MIRE_CULTURE_VAT_POI = poi("mire_culture_vat", MaggotBlocks.MIRE_CULTURE_VAT);
    public static final RegistryObject<PoiType> SPORE_ARCHIVE_POI = poi("spore_archive", MaggotBlocks.SPORE_ARCHIVE);
    public static final RegistryObject<PoiType> SINEW_STITCHING_TABLE_POI = poi("sinew_stitching_table", MaggotBlocks.SINEW_STITCHING_TABLE);
    public static final RegistryObject<PoiType> MARROW_RELIQUARY_POI = poi("marrow_reliquary", MaggotBlocks.MARROW_RELIQUARY);

    /**
     * The last argument is the sound the profession plays while working.
     */
    public static final RegistryObject<VillagerProfession> MIRE_CHIRURGEON = profession("mire_chirurgeon", MIRE_CULTURE_VAT_KEY, SoundEvents.f_12566_);
    public static final RegistryObject<VillagerProfession> SPORE_CURATOR = profession("spore_curator", SPORE_ARCHIVE_KEY, SoundEvents.f_12571_);
    public static final RegistryObject<VillagerProfession> SINEW_TANNER = profession("sinew_tanner", SINEW_STITCHING_TABLE_KEY, SoundEvents.f_12570_);
    public static final RegistryObject<VillagerProfession> MARROW_OSSUARY_KEEPER = profession("marrow_ossuary_keeper", MARROW_RELIQUARY_KEY, SoundEvents.f_12572_);

    private MaggotVillagers() {
    }

    /**
     * Only the four professions checked here get listings; any other profession passes through
     * unchanged.
     */
    @SubscribeEvent
    public static void addTrades(VillagerTradesEvent event) {
        if (event.getType() == MIRE_CHIRURGEON.get()) {
            addMireTrades(event.getTrades());
        } else if (event.getType() == SPORE_CURATOR.get()) {
            addSporeTrades(event.getTrades());
        } else if (event.getType() == SINEW_TANNER.get()) {
            addSinewTrades(event.getTrades());
        } else if (event.getType() == MARROW_OSSUARY_KEEPER.get()) {
            addMarrowTrades(event.getTrades());
        }
    }

    private static void addMireTrades(Int2ObjectMap<List<VillagerTrades.ItemListing>> trades) {
        // At level 1 the player can sell 18 bog fiber for 1 emerald, up to 16 uses for 2 villager
        // xp. The level's sell offer gives 12 mire soil for 1 emerald.
        add(trades, 1, buys(MaggotItems.BOG_FIBER.get(), 18, 1, 16, 2), buys(Items.f_42583_, 24, 1, 16, 2), sells(MaggotItems.MIRE_SOIL.get(), 1, 12, 16, 1));
        add(trades, 2, buys(MaggotItems.LEECH_SAC.get(), 6, 1, 12, 10), buys(Items.f_42518_, 8, 1, 12, 10), sells(MaggotItems.BIOMASS_CAPSULE.get(), 5, 1, 8, 10));
        add(trades, 3, buys(MaggotItems.ROT_SPORE.get(), 10, 1, 12, 20), buys(Items.f_42592_, 4, 1, 12, 20), sells(MaggotItems.SPORE_FLASK.get(), 8, 1, 8, 20));
        add(trades, 4, buys(MaggotItems.MIRE_PEARL.get(), 2, 5, 8, 30), sells(MaggotItems.MOLT_TONIC.get(), 14, 1, 6, 30));
        // Higher levels pay more and allow fewer uses; here 4 mire pearls bring 11 emeralds, 6
        // times, for 50 xp.
        add(trades, 5, buys(MaggotItems.MIRE_PEARL.get(), 4, 11, 6, 50), sells(MaggotItems.MIRE_SIPHON_GLAND.get(), 24, 1, 3, 50));
    }

    /**
     * As in every table here, levels 1 to 3 have two buys and one sell, and levels 4 and 5 have
     * one of each.
     */
    private static void addSporeTrades(Int2ObjectMap<List<VillagerTrades.ItemListing>> trades) {
        add(trades, 1, buys(MaggotItems.BLOODCAP.get(), 16, 1, 16, 2), buys(Items.f_41952_, 20, 1, 16, 2), sells(MaggotItems.CARRION_MOSS.get(), 1, 12, 16, 1));
        add(trades, 2, buys(MaggotItems.CARRION_BARK.get(), 14, 1, 12, 10), buys(MaggotItems.CRIMSON_SAP.get(), 10, 1, 12, 10), sells(MaggotItems.ROT_SPORE.get(), 3, 6, 12, 10));
        add(trades, 3, buys(MaggotItems.DUSK_CAP.get(), 8, 2, 10, 20), buys(Items.f_41953_, 20, 1, 16, 20), sells(MaggotItems.SPORE_FLASK.get(), 8, 1, 8, 20));
        add(trades, 4, buys(MaggotItems.ECHO_PULP.get(), 3, 6, 8, 30), sells(MaggotItems.CARRION_COMPASS.get(), 16, 1, 5, 30));
        add(trades, 5, buys(MaggotItems.ECHO_PULP.get(), 5, 12, 6, 50), sells(MaggotItems.CARRION_SPORE_NODE.get(), 24, 1, 3, 50));
    }

    private static void addSinewTrades(Int2ObjectMap<List<VillagerTrades.ItemListing>> trades) {
        add(trades, 1, buys(Items.f_42500_, 20, 1, 16, 2), buys(MaggotItems.FLESH_SAND_CLUMP.get(), 18, 1, 16, 2), sells(MaggotItems.BONE_PILLAR.get(), 2, 8, 16, 1));
        add(trades, 2, buys(MaggotItems.SINEW_CACTUS.get(), 14, 1, 12, 10), buys(Items.f_42454_, 8, 1, 12, 10), sells(MaggotItems.BURROW_DRAUGHT.get(), 7, 1, 8, 10));
        add(trades, 3, buys(MaggotItems.CHITIN_FLAKE.get(), 10, 2, 10, 20), buys(MaggotItems.SUN_BLEACHED_FANG.get(), 7, 2, 10, 20), sells(MaggotItems.CHITIN_GUARD.get(), 12, 1, 6, 20));
        add(trades, 4, buys(MaggotItems.BROOD_RESIN.get(), 3, 7, 8, 30), sells(MaggotItems.BROOD_FEAST.get(), 16, 1, 5, 30));
        add(trades, 5, buys(MaggotItems.BROOD_RESIN.get(), 5, 14, 6, 50), sells(MaggotItems.BURROWER_DRILL_FANG.get(), 28, 1, 3, 50));
    }

    private static void addMarrowTrades(Int2ObjectMap<List<VillagerTrades.ItemListing>> trades) {
        // Vanilla items and a vanilla block appear alongside mod items; sells accepts any
        // ItemLike, so a block works too.
        add(trades, 1, buys(Items.f_42452_, 24, 1, 16, 2), buys(Items.f_42500_, 20, 1, 16, 2), sells(Blocks.f_50354_, 2, 8, 16, 1));
        add(trades, 2, buys(MaggotItems.FROST_BLOOM.get(), 14, 1, 12, 10), buys(MaggotItems.MARROW_SHARD.get(), 12, 2, 12, 10), sells(MaggotItems.FROZEN_ICHOR.get(), 4, 5, 10, 10));
        add(trades, 3, buys(MaggotItems.PALE_SINEW.get(), 10, 2, 10, 20), buys(MaggotItems.FROST_GLAND.get(), 3, 5, 8, 20), sells(MaggotItems.FROST_CORE.get(), 12, 1, 6, 20));
        add(trades, 4, buys(Blocks.f_50568_, 6, 5, 8, 30), sells(MaggotItems.REIN_OF_TWO_SOULS.get(), 18, 1, 4, 30));
        add(trades, 5, buys(MaggotItems.FROST_GLAND.get(), 6, 13, 6, 50), sells(MaggotItems.FROSTBOUND_ANTLER.get(), 28, 1, 3, 50));
    }

    private static void add(Int2ObjectMap<List<VillagerTrades.ItemListing>> trades, int level, VillagerTrades.ItemListing... listings) {
        // computeIfAbsent creates the list for a level on first use and otherwise appends, so
        // listings already in the event's map are kept.
        trades.computeIfAbsent(level, ignored -> new ArrayList<>()).addAll(List.of(listings));
    }

    private static VillagerTrades.ItemListing buys(ItemLike item, int itemCount, int emeraldCount, int maxUses, int xp) {
        // The player hands over itemCount of item and receives emeraldCount emeralds, with 0.05 as
        // the price multiplier. Trader and random are ignored, so every villager of the profession
        // gets the same fixed offer.
        return (trader, random) -> new MerchantOffer(new ItemStack(item, itemCount), new ItemStack(Items.f_42616_, emeraldCount), maxUses, xp, 0.05F);
    }

    private static VillagerTrades.ItemListing sells(ItemLike item, int emeraldCount, int itemCount, int maxUses, int xp) {
        // This is the mirror of buys: emeralds go in and itemCount of item comes out.
        return (trader, random) -> new MerchantOffer(new ItemStack(Items.f_42616_, emeraldCount), new ItemStack(item, itemCount), maxUses, xp, 0.05F);
    }

    private static RegistryObject<PoiType> poi(String name, RegistryObject<Block> block) {
        // Every possible state of the block counts as the workstation, and the POI allows one
        // ticket with a valid range of 1.
        return POI_TYPES.register(name, () -> new PoiType(Set.copyOf(block.get().m_49965_().m_61056_()), 1, 1));
    }

    private static RegistryObject<VillagerProfession> profession(String name, ResourceKey<PoiType> poi, SoundEvent workSound) {
        // Both job-site predicates accept only a holder matching this key. The two empty sets mean
        // no requested items and no secondary POI blocks.
        return PROFESSIONS.register(name, () -> new VillagerProfession(name, holder -> holder.m_203565_(poi), holder -> holder.m_203565_(poi),
                ImmutableSet.of(), ImmutableSet.of(), workSound));
    }

    private static ResourceKey<PoiType> poiKey(String path) {
        // The key is built in the POI type registry under the lansavik namespace, and its path
        // must equal the name given to poi.
        return ResourceKey.m_135785_(Registries.f_256805_, ResourceLocation.fromNamespaceAndPath("lansavik", path));
    }
}
