// Stand-in for NetworkHooks.
package net.minecraftforge.network;

public class NetworkHooks {
}
