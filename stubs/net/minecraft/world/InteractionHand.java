// Stand-in for InteractionHand.
package net.minecraft.world;

public enum InteractionHand {
}
