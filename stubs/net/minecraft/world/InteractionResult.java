// Stand-in for InteractionResult.
package net.minecraft.world;

public enum InteractionResult {
}
