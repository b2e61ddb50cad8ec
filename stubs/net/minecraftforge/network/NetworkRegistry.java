// Stand-in for NetworkRegistry.
package net.minecraftforge.network;

public class NetworkRegistry {
}
