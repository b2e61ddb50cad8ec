// Stand-in for Mth.
package net.minecraft.util;

public class Mth {
}
