/*
 * Container menu for the altar, used on both sides. On the server it splits each skill's 64-bit
 * level and the current resonance into tracked 16-bit data slots; the client rebuilds them to show
 * levels and costs. A button click arrives as a menu id in the button handler. The handler checks
 * reach, recomputes resonance from the world, asks MaggotSkillProgress to upgrade, plays effects,
 * awards advancements, then refreshes and broadcasts the slots. The client instance has no
 * ServerPlayer, so only synchronisation fills its slots.
 */
package dev.lansavik;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;

public final class MaggotEvolutionAltarMenu extends AbstractContainerMenu {
    /**
     * Data slots carry 16-bit values, so each 64-bit level is spread over four words.
     */
    private static final int WORDS_PER_LEVEL = 4;

    private final BlockPos altarPos;
    private final ServerPlayer serverPlayer;
    /**
     * Indexed by skill.menuId(), which assumes menu ids run from 0 to values().length - 1.
     */
    private final DataSlot[][] levelWords = new DataSlot[MaggotSkillProgress.Skill.values().length][WORDS_PER_LEVEL];
    private final DataSlot resonancePower = DataSlot.m_39401_();

    public MaggotEvolutionAltarMenu(int id, Inventory playerInventory, FriendlyByteBuf buffer) {
        this(id, playerInventory, buffer.m_130135_());
    }

    public MaggotEvolutionAltarMenu(int id, Inventory playerInventory, BlockPos altarPos) {
        super(MaggotMenus.EVOLUTION_ALTAR.get(), id);
        this.altarPos = altarPos.m_7949_();
        // Null on the client, which turns updateDataSlots into a no-op there.
        this.serverPlayer = playerInventory.f_35978_ instanceof ServerPlayer player ? player : null;

        // Both sides add slots in this same order so the ids match: four words per skill, skill by
        // skill, then resonance last.
        for (int skill = 0; skill < levelWords.length; ++skill) {
            for (int word = 0; word < WORDS_PER_LEVEL; ++word) {
                levelWords[skill][word] = DataSlot.m_39401_();
                m_38895_(levelWords[skill][word]);
            }
        }
        m_38895_(resonancePower);
        updateDataSlots();
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Rejects clients and players who fail the distance and block check in m_6875_.
        if (!(player instanceof ServerPlayer server) || !m_6875_(player)) {
            return false;
        }
        MaggotSkillProgress.Skill skill = MaggotSkillProgress.Skill.fromMenuId(id);
        // An unknown id returns false without upgrading.
        if (skill == null) {
            return false;
        }

        int resonance = MaggotEvolutionAltarBlock.resonancePower(server.m_9236_(), altarPos);
        MaggotSkillProgress.UpgradeResult result = MaggotSkillProgress.upgrade(server, skill, resonance);
        if (result.success()) {
            // The particle count grows with resonance and is capped: resonance 10 gives 18 + 10 =
            // 28, and 48 or more gives 66.
            server.m_284548_().m_8767_(ParticleTypes.f_123809_, altarPos.m_123341_() + 0.5,
                altarPos.m_123342_() + 1.15, altarPos.m_123343_() + 0.5,
                18 + Math.min(48, resonance), 0.55, 0.3, 0.55, 0.15);
            server.m_9236_().m_5594_(null, altarPos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0F,
                0.72F + server.m_217043_().m_188501_() * 0.22F);
            // These checks use the level after the upgrade: above 1 grants the first advancement,
            // and 100 or more also grants the second.
            if (result.currentLevel() > 1) {
                MaggotAdvancements.award(server, "overcharged_skill");
            }
            if (result.currentLevel() >= 100) {
                MaggotAdvancements.award(server, "boundless_mastery");
            }
            updateDataSlots();
            // Broadcasting pushes the new words to the client, which redraws levels and costs from
            // them.
            m_38946_();
        }
        // Returns true for any valid id, even when the upgrade did not succeed.
        return true;
    }

    /**
     * Rebuilds the level from its words, low to high. Words 5, 1, 0, 0 give 5 + 1 * 65536 = 65541.
     * A value with the top bit set would be negative, and Math.max clamps it to 0.
     */
    public long getSkillLevel(MaggotSkillProgress.Skill skill) {
        long value = 0L;
        DataSlot[] words = levelWords[skill.menuId()];
        for (int word = 0; word < WORDS_PER_LEVEL; ++word) {
            value |= (long) (words[word].m_6501_() & 0xFFFF) << (word * 16);
        }
        return Math.max(0L, value);
    }

    public int getResonancePower() {
        // Resonance travels in one 16-bit word; the block's maximum of 256 fits.
        return Math.max(0, resonancePower.m_6501_() & 0xFFFF);
    }

    public int getReinforcementGain() {
        return MaggotSkillProgress.reinforcementGain(getResonancePower());
    }

    /**
     * Computed on the client from the synced level and the gain, not sent as a separate slot.
     */
    public int getExperienceCost(MaggotSkillProgress.Skill skill) {
        return MaggotSkillProgress.experienceCost(getSkillLevel(skill), getReinforcementGain());
    }

    public int getIngotCost(MaggotSkillProgress.Skill skill) {
        return MaggotSkillProgress.ingotCost(getSkillLevel(skill), getReinforcementGain());
    }

    @Override
    public void m_38946_() {
        updateDataSlots();
        super.m_38946_();
    }

    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        // The menu has no item slots, so a shift-click moves nothing.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Valid only while the block at altarPos is still the evolution altar and the player is
        // within the base class's reach distance.
        return AbstractContainerMenu.m_38889_(ContainerLevelAccess.m_39289_(player.m_9236_(), altarPos),
            player, MaggotBlocks.EVOLUTION_ALTAR.get());
    }

    private void updateDataSlots() {
        if (serverPlayer == null) {
            return;
        }
        for (MaggotSkillProgress.Skill skill : MaggotSkillProgress.Skill.values()) {
            long value = MaggotSkillProgress.getLevel(serverPlayer, skill);
            for (int word = 0; word < WORDS_PER_LEVEL; ++word) {
                // An unsigned shift plus mask splits the level. 65541 becomes words 5, 1, 0, 0,
                // the reverse of getSkillLevel.
                levelWords[skill.menuId()][word].m_6422_((int) (value >>> (word * 16)) & 0xFFFF);
            }
        }
        resonancePower.m_6422_(MaggotEvolutionAltarBlock.resonancePower(serverPlayer.m_9236_(), altarPos));
    }
}
