/*
 * Draws a row of skill cooldown slots at the lower left of the screen, behind a static show/hide
 * flag that toggle flips. render keeps, in declaration order, each skill whose minimum length the
 * given length reaches. renderEntry draws each slot from that skill's cooldown data, icon and
 * bound key, and cooldownLabel turns remaining ticks into the overlay text.
 */
package dev.lansavik.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class MaggotSkillHud {
    /**
     * Static, so one flag serves every caller; it starts as shown.
     */
    private static boolean visible = true;

    private MaggotSkillHud() {
    }

    public static boolean isVisible() {
        return visible;
    }

    /**
     * The flag flips first and the message names the new state; with no player present only the
     * flag changes.
     */
    public static void toggle(Minecraft minecraft) {
        visible = !visible;
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5661_(
                Component.m_237115_(visible
                    ? "message.lansavik.skill_hud_shown"
                    : "message.lansavik.skill_hud_hidden"),
                true);
        }
    }

    public static void render(GuiGraphics g, Minecraft minecraft, int length) {
        if (!visible) {
            return;
        }
        List<Entry> entries = new ArrayList<>();
        for (Entry entry : Entry.values()) {
            // For example, length 10 unlocks SPEED, BROOD and HEADBUTT, but not TAIL_SWEEP (20) or
            // MOLT (35).
            if (length >= entry.minimumLength) {
                entries.add(entry);
            }
        }
        if (entries.isEmpty()) {
            return;
        }

        // Slots are 20 wide and start 23 apart, so three slots begin at x 7, 30 and 53.
        int size = 23;
        int x = 7;
        int y = minecraft.m_91268_().m_85446_() - 31;
        for (int index = 0; index < entries.size(); index++) {
            renderEntry(g, minecraft, entries.get(index), x + index * size, y);
        }
    }

    private static void renderEntry(GuiGraphics g, Minecraft minecraft, Entry entry, int x, int y) {
        int remaining = ClientSkillCooldownData.remaining(entry.index);
        int total = ClientSkillCooldownData.total(entry.index);
        g.m_280509_(x, y, x + 20, y + 23, 0xB0100D16);
        g.m_280509_(x + 1, y + 1, x + 19, y + 19, remaining > 0 ? 0xFF46394F : 0xFF4F725D);
        g.m_280163_(entry.icon, x + 2, y + 2, 0.0F, 0.0F, 16, 16, 16, 16);

        if (remaining > 0) {
            // Float division, so the ratio is clamped to 0..1 and scaled to the 16-pixel icon; 50
            // of 100 ticks left darkens the bottom 8 pixels.
            int fill = Mth.m_14167_(16.0F * Mth.m_14036_((float) remaining / total, 0.0F, 1.0F));
            g.m_280509_(x + 2, y + 18 - fill, x + 18, y + 18, 0xB8000000);
            String label = cooldownLabel(remaining);
            g.m_280137_(minecraft.f_91062_, label, x + 10, y + 6, 0xFFFFFFFF);
        }

        // The key name goes through the font call with a limit of 18, the slot's inner width, and
        // is drawn dimmer while cooling down.
        String key = minecraft.f_91062_.m_92834_(entry.key.get().m_90863_().getString(), 18);
        g.m_280137_(minecraft.f_91062_, key, x + 10, y + 15, remaining > 0 ? 0xFFB7ADBE : 0xFFE8F4D7);
    }

    /**
     * Negative input counts as zero. Above 1980 ticks the label is 99+; from 200 ticks up it is
     * whole seconds rounded up, so 201 gives 11; below that it has one decimal in Locale.ROOT, so
     * 30 gives 1.5.
     */
    static String cooldownLabel(int remainingTicks) {
        int safeTicks = Math.max(0, remainingTicks);
        if (safeTicks > 1980) {
            return "99+";
        }
        if (safeTicks >= 200) {
            return Integer.toString((safeTicks + 19) / 20);
        }
        return String.format(Locale.ROOT, "%.1f", safeTicks / 20.0F);
    }

    /**
     * index picks the cooldown slot, minimumLength gates the slot, and each key lambda reads its
     * static field only when the slot is drawn.
     */
    private enum Entry {
        SPEED(0, 3, () -> MaggotClientKeys.SPEED_BOOST, "speed_boost"),
        BROOD(1, 3, () -> MaggotClientKeys.IMPLANT_BROOD, "brood_implant"),
        HEADBUTT(2, 10, () -> MaggotClientKeys.HEADBUTT, "headbutt"),
        TAIL_SWEEP(3, 20, () -> MaggotClientKeys.TAIL_SWEEP, "tail_sweep"),
        MOLT(4, 35, () -> MaggotClientKeys.MOLT, "molt");

        private final int index;
        private final int minimumLength;
        private final Supplier<KeyMapping> key;
        private final ResourceLocation icon;
        Entry(int index, int minimumLength, Supplier<KeyMapping> key, String iconName) {
            this.index = index;
            this.minimumLength = minimumLength;
            this.key = key;
            this.icon = ResourceLocation.fromNamespaceAndPath(
                "lansavik", "textures/gui/skills/" + iconName + ".png");
        }
    }
}
