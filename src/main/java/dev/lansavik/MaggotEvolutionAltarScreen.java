/*
 * Client screen for the altar menu. It draws a framed panel, places one upgrade button per skill
 * in rows 24 pixels apart, and prints each skill's costs and a resonance line. All figures come
 * from values the menu rebuilds from synced slots. Pressing a button sends that skill's menu id to
 * the server as a container button click, and the menu performs the upgrade there. Button labels
 * are rewritten on init and on every container tick, so they follow the synced levels.
 */
package dev.lansavik;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class MaggotEvolutionAltarScreen extends AbstractContainerScreen<MaggotEvolutionAltarMenu> {
    private static final int BUTTON_X = 10;
    private static final int BUTTON_Y = 42;
    private static final int BUTTON_WIDTH = 164;
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_HEIGHT = 24;

    private final Map<MaggotSkillProgress.Skill, Button> skillButtons = new EnumMap<>(MaggotSkillProgress.Skill.class);

    public MaggotEvolutionAltarScreen(MaggotEvolutionAltarMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The panel is 268 by 174, with the title drawn at (10, 8) inside it.
        f_97726_ = 268;
        f_97727_ = 174;
        f_97728_ = 10;
        f_97729_ = 8;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        for (MaggotSkillProgress.Skill skill : MaggotSkillProgress.Skill.values()) {
            // Buttons start with an empty label that updateButtons fills. Row y is top + 42 +
            // menuId * 24, so skill id 2 sits at top + 90.
            Button button = Button.m_253074_(Component.m_237119_(), ignored -> pressSkill(skill))
                .m_252987_(f_97735_ + BUTTON_X, f_97736_ + BUTTON_Y + skill.menuId() * ROW_HEIGHT, BUTTON_WIDTH, BUTTON_HEIGHT)
                .m_253136_();
            skillButtons.put(skill, button);
            m_142416_(button);
        }
        updateButtons();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the background first, then the widgets and labels, then the tooltip for whatever
        // is hovered.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = f_97735_;
        int top = f_97736_;
        // Fills the whole panel, then adds two-pixel top and left edges in one colour and bottom
        // and right edges in another. The last fill is a one-pixel divider at y 31, just below the
        // resonance line at y 21.
        graphics.m_280509_(left, top, left + f_97726_, top + f_97727_, 0xF0191314);
        graphics.m_280509_(left, top, left + f_97726_, top + 2, 0xFFBDA273);
        graphics.m_280509_(left, top, left + 2, top + f_97727_, 0xFFBDA273);
        graphics.m_280509_(left + f_97726_ - 2, top, left + f_97726_, top + f_97727_, 0xFF4D3037);
        graphics.m_280509_(left, top + f_97727_ - 2, left + f_97726_, top + f_97727_, 0xFF4D3037);
        graphics.m_280509_(left + 7, top + 31, left + f_97726_ - 7, top + 32, 0xFF80515C);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0xFFF2E4CC, false);
        graphics.m_280614_(f_96547_,
            Component.m_237110_("gui.lansavik.evolution_resonance",
                f_97732_.getResonancePower(),
                f_97732_.getReinforcementGain()),
            10, 21, 0xFFD8B978, false);
        for (MaggotSkillProgress.Skill skill : MaggotSkillProgress.Skill.values()) {
            // The +6 lines the cost text up with its row's button. x 181 sits right of the
            // buttons, which end at 10 + 164 = 174.
            int y = BUTTON_Y + skill.menuId() * ROW_HEIGHT + 6;
            graphics.m_280614_(f_96547_,
                Component.m_237110_("gui.lansavik.evolution_cost",
                    f_97732_.getExperienceCost(skill),
                    f_97732_.getIngotCost(skill)),
                181, y, 0xFFDBC9A9, false);
        }
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.lansavik.evolution_segment_hint"),
            10, 163, 0xFFB89AA2, false);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        updateButtons();
    }

    private void pressSkill(MaggotSkillProgress.Skill skill) {
        // Drops the click when the client or its game mode field is null.
        if (f_96541_ == null || f_96541_.f_91072_ == null) {
            return;
        }
        // The menu's button handler receives this id and maps it back with Skill.fromMenuId.
        f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, skill.menuId());
    }

    private void updateButtons() {
        // The gain depends only on resonance, so it is read once and shared by all rows.
        int gain = f_97732_.getReinforcementGain();
        for (MaggotSkillProgress.Skill skill : MaggotSkillProgress.Skill.values()) {
            Button button = skillButtons.get(skill);
            // Skips any skill that has no button in the map.
            if (button != null) {
                button.m_93666_(Component.m_237110_("gui.lansavik.evolution_upgrade",
                    Component.m_237115_(skill.translationKey()),
                    f_97732_.getSkillLevel(skill),
                    gain));
            }
        }
    }
}
