// Stand-in for GameRules.
package net.minecraft.world.level;

public class GameRules {
}
