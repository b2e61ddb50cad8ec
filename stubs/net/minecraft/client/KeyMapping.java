// Stand-in for KeyMapping.
package net.minecraft.client;

public class KeyMapping {
}
