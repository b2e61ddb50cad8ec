// Stand-in for BossEvent.
package net.minecraft.world;

public class BossEvent {
}
