// Stand-in for Blaze3D's InputConstants: only the input kinds a key mapping names.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM
    }
}
