// Stand-in for GameTest.
package net.minecraft.gametest.framework;

public @interface GameTest {
}
