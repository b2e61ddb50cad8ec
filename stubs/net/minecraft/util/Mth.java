// Stand-in for Minecraft's Mth: the math helpers the mod calls, computed with java.lang.Math.
package net.minecraft.util;

public class Mth {
    /**
     * Math.sin and Math.cos give exact values here; the game reads sine and cosine from a table,
     * so the low digits can differ.
     */
    public static float m_14031_(float radians) {
        return (float) Math.sin(radians);
    }

    public static float m_14089_(float radians) {
        return (float) Math.cos(radians);
    }

    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    public static float m_14154_(float value) {
        return Math.abs(value);
    }

    public static int m_14143_(float value) {
        return (int) Math.floor(value);
    }

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }

    public static int m_14165_(double value) {
        return (int) Math.ceil(value);
    }

    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14100_(int value, int modulus) {
        return Math.floorMod(value, modulus);
    }

    public static float m_14091_(float value, float modulus) {
        return (value % modulus + modulus) % modulus;
    }

    public static double m_144952_(double value) {
        return value * value;
    }

    public static float m_14179_(float progress, float start, float end) {
        return start + progress * (end - start);
    }

    public static double m_14139_(double progress, double start, double end) {
        return start + progress * (end - start);
    }

    public static float m_14189_(float progress, float startDegrees, float endDegrees) {
        return startDegrees + progress * wrapDegrees(endDegrees - startDegrees);
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }
}
