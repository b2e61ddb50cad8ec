// Stand-in for Minecraft's BossEvent: a boss bar's id, name, colour, overlay, progress and flags; draws nothing.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private final UUID id;
    private Component name;
    private float progress = 1.0F;
    private BossBarColor color;
    private BossBarOverlay overlay;
    private boolean darkenScreen;
    private boolean playBossMusic;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public void m_6456_(Component name) {
        this.name = name;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public void m_6451_(BossBarColor color) {
        this.color = color;
    }

    public void m_7003_(boolean darkenScreen) {
        this.darkenScreen = darkenScreen;
    }

    public void m_7005_(boolean playBossMusic) {
        this.playBossMusic = playBossMusic;
    }

    /**
     * There are fewer constants than in the game, which also has a PINK colour and PROGRESS,
     * NOTCHED_6 and NOTCHED_20 overlays, so ordinals differ.
     */
    public enum BossBarColor {
        BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
    }

    public enum BossBarOverlay {
        NOTCHED_10, NOTCHED_12
    }
}
