/*
 * Declares the mod's eight key bindings as shared static constants, each with its own translation
 * key, a default key code and the common category key.categories.lansavik. The class holds nothing
 * else, and its private constructor prevents instances.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public final class MaggotClientKeys {

    // Коды клавиш — значения GLFW.
    public static final KeyMapping OPEN_BACKPACK = new KeyMapping(
            "key.lansavik.open_backpack",
            InputConstants.Type.KEYSYM,
            66,
            "key.categories.lansavik"
    );

    /**
     * The eight default codes are all distinct (66, 82, 71, 67, 86, 88, 72, 74), so a new binding
     * or a changed default should keep them distinct.
     */
    public static final KeyMapping IMPLANT_BROOD = new KeyMapping(
            "key.lansavik.implant_brood",
            InputConstants.Type.KEYSYM,
            82,
            "key.categories.lansavik"
    );

    public static final KeyMapping SPEED_BOOST = new KeyMapping(
            "key.lansavik.speed_boost",
            InputConstants.Type.KEYSYM,
            71,
            "key.categories.lansavik"
    );

    public static final KeyMapping HEADBUTT = new KeyMapping(
            "key.lansavik.headbutt",
            InputConstants.Type.KEYSYM,
            67,
            "key.categories.lansavik"
    );

    public static final KeyMapping TAIL_SWEEP = new KeyMapping(
            "key.lansavik.tail_sweep",
            InputConstants.Type.KEYSYM,
            86,
            "key.categories.lansavik"
    );

    public static final KeyMapping MOLT = new KeyMapping(
            "key.lansavik.molt",
            InputConstants.Type.KEYSYM,
            88,
            "key.categories.lansavik"
    );

    public static final KeyMapping TOGGLE_HUMAN_FORM = new KeyMapping(
            "key.lansavik.toggle_human_form",
            InputConstants.Type.KEYSYM,
            72,
            "key.categories.lansavik"
    );

    public static final KeyMapping TOGGLE_SKILL_HUD = new KeyMapping(
            "key.lansavik.toggle_skill_hud",
            InputConstants.Type.KEYSYM,
            74,
            "key.categories.lansavik"
    );

    /**
     * Private, so the class is used only through its constants.
     */
    private MaggotClientKeys() {}
}
