// Stand-in for Containers.
package net.minecraft.world;

public class Containers {
}
