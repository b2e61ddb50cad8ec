/*
 * Grants the mod's advancements in the lansavik namespace by completing every remaining criterion
 * at once. checkPlayer polls state-based goals such as worm length, armour, form, bonus hearts and
 * enchanted items. onKill maps boss kills to goals, and other code calls award directly with a
 * short name. Missing advancements, or a player without a server, are skipped silently. Granting
 * an advancement that is already done loops over an empty criteria list and changes nothing.
 */
package dev.lansavik;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.RegistryObject;

public final class MaggotAdvancements {
    /**
     * Full resource paths of the advancements. Each one already carries the maggot/ prefix, which
     * award accepts unchanged.
     */
    public static final List<String> ALL = List.of(
            "maggot/root",
            "maggot/first_biomass",
            "maggot/length_10",
            "maggot/length_20",
            "maggot/length_35",
            "maggot/length_50",
            "maggot/length_100",
            "maggot/length_150",
            "maggot/implant_brood",
            "maggot/defeat_brood_queen",
            "maggot/obtain_queen_egg",
            "maggot/hatch_companion",
            "maggot/eat_queen_egg",
            "maggot/enter_corrupted_biome",
            "maggot/defeat_carrion_warden",
            "maggot/obtain_crowncap_hat",
            "maggot/defeat_mire_bellkeeper",
            "maggot/defeat_marrow_funeral_rider",
            "maggot/defeat_veilbound_ghost",
            "maggot/explore_four_corruptions",
            "maggot/craft_trial_sigil",
            "maggot/complete_fourfold_trial",
            "maggot/forbidden_enchantment",
            "maggot/obtain_worm_ingot",
            "maggot/evolution_altar",
            "maggot/overcharged_skill",
            "maggot/boundless_mastery",
            "maggot/full_worm_armor",
            "maggot/human_shape",
            "maggot/silkstring_bow",
            "maggot/enter_nether",
            "maggot/defeat_hellcrown",
            "maggot/hellforge_starbreaker",
            "maggot/enter_end",
            "maggot/defeat_voidwing",
            "maggot/voidfold_glaive",
            "maggot/returning_relics",
            "maggot/enter_chrysalis_depths");

    private MaggotAdvancements() {
    }

    /**
     * The f_19797_ check lets the body run only when that counter is a multiple of 20, so callers
     * can invoke this every tick. Thresholds are independent: a jump from length 5 to 60 grants
     * length_10, length_20, length_35 and length_50 in one pass.
     */
    public static void checkPlayer(ServerPlayer player) {
        if (player.f_19797_ % 20 != 0) {
            return;
        }
        award(player, "root");
        int length = MaggotState.getLength(player);
        // Counts as first biomass once length is above MaggotState.MIN_LENGTH or any biomass is
        // stored.
        if (length > MaggotState.MIN_LENGTH || MaggotState.getBiomass(player) > 0) {
            award(player, "first_biomass");
        }
        if (length >= 10) {
            award(player, "length_10");
        }
        if (length >= 20) {
            award(player, "length_20");
        }
        if (length >= 35) {
            award(player, "length_35");
        }
        if (length >= 50) {
            award(player, "length_50");
        }
        if (length >= 100) {
            award(player, "length_100");
        }
        if (length >= 150) {
            award(player, "length_150");
        }
        if (MaggotArmorSet.isComplete(player)) {
            award(player, "full_worm_armor");
        }
        if (MaggotState.isHumanForm(player)) {
            award(player, "human_shape");
        }
        // Grants eat_queen_egg whenever any bonus hearts are stored, alongside the award made when
        // the egg is eaten.
        if (MaggotState.getPermanentBonusHearts(player) > 0) {
            award(player, "eat_queen_egg");
        }
        if (hasSpecialEnchantment(player)) {
            award(player, "forbidden_enchantment");
        }
    }

    /**
     * The first matching type wins. The funeral rider counts only if its guard was broken at least
     * once. For the dimension boss, the INFERNAL_BROOD_COLOSSUS variant gives defeat_hellcrown and
     * every other variant gives defeat_voidwing. Other entities grant nothing.
     */
    public static void onKill(ServerPlayer player, LivingEntity slain) {
        if (slain instanceof MaggotBroodQueenEntity) {
            award(player, "defeat_brood_queen");
        } else if (slain instanceof MaggotCarrionWardenEntity) {
            award(player, "defeat_carrion_warden");
        } else if (slain instanceof MaggotMireBellkeeperEntity) {
            award(player, "defeat_mire_bellkeeper");
        } else if (slain instanceof MaggotMarrowFuneralRiderEntity rider) {
            if (rider.hasBrokenGuardOnce()) {
                award(player, "defeat_marrow_funeral_rider");
            }
        } else if (slain instanceof MaggotVeilboundGhostEntity) {
            award(player, "defeat_veilbound_ghost");
        } else if (slain instanceof MaggotDimensionBossEntity boss) {
            if (boss.variant() == MaggotDimensionBossEntity.Variant.INFERNAL_BROOD_COLOSSUS) {
                award(player, "defeat_hellcrown");
            } else {
                award(player, "defeat_voidwing");
            }
        }
    }

    public static void award(ServerPlayer player, String name) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        // Short names gain the maggot/ prefix, so "root" becomes lansavik:maggot/root, while
        // "maggot/root" is used as is.
        String path = name.startsWith("maggot/") ? name : "maggot/" + name;
        Advancement advancement = server.m_129889_().m_136041_(ResourceLocation.fromNamespaceAndPath("lansavik", path));
        if (advancement == null) {
            return;
        }
        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        // Remaining criteria are copied into a list first, so the loop does not walk a collection
        // that granting may change.
        List<String> remainingCriteria = new ArrayList<>();
        progress.m_8219_().forEach(remainingCriteria::add);
        for (String criterion : remainingCriteria) {
            player.m_8960_().m_135988_(advancement, criterion);
        }
    }

    /**
     * Checks every slot of the player's inventory container against each special enchantment and
     * stops at the first stack with a level above zero.
     */
    private static boolean hasSpecialEnchantment(ServerPlayer player) {
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            for (RegistryObject<Enchantment> enchantment : MaggotEnchantments.SPECIAL_ENCHANTMENTS) {
                if (MaggotEnchantments.levelOnStack(stack, enchantment.get()) > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
