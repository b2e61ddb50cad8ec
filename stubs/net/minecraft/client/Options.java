// Stand-in for Minecraft's Options: the key mappings (forward key and the registered ones), hide-GUI flag and chat background opacity.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", InputConstants.Type.KEYSYM, 87,
            "key.categories.movement");
    public KeyMapping[] f_92059_ = {f_92085_};
    public boolean f_92062_;

    public float m_92141_(float defaultOpacity) {
        return defaultOpacity;
    }
}
