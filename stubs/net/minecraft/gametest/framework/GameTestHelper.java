// Stand-in for GameTestHelper.
package net.minecraft.gametest.framework;

public class GameTestHelper {
}
