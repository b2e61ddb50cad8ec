// Stand-in for Minecraft's client singleton: player, level, options, screen, font, game mode and the renderers' shared parts; no game loop.
package net.minecraft.client;

import java.util.HashMap;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Options f_91066_ = new Options();
    public Screen f_91080_;
    public Font f_91062_ = new Font();
    public MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode();

    // Host-set state behind the getters below.
    public Window window = new Window();
    public Entity cameraEntity;
    public float partialTick;
    public EntityModelSet entityModels = new EntityModelSet(new HashMap<>());
    public EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public ItemRenderer itemRenderer = new ItemRenderer();
    public ResourceManager resourceManager = new ResourceManager();

    private Minecraft() {
    }

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** Opens a screen (null closes it): sets it and runs its init at the window's GUI size. */
    public void m_91152_(Screen screen) {
        // Only stores the screen; Minecraft also tells the old screen it is being removed and
        // opens the title screen in place of null when no level is loaded.
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    public Window m_91268_() {
        return window;
    }

    public Entity m_91288_() {
        // Falls back to the player when no camera entity is set, unlike Minecraft.
        return cameraEntity != null ? cameraEntity : f_91074_;
    }

    public float m_91296_() {
        return partialTick;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }
}
