// Stand-in for GameTestHolder.
package net.minecraftforge.gametest;

public @interface GameTestHolder {
}
