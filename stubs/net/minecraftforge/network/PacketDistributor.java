// Stand-in for PacketDistributor.
package net.minecraftforge.network;

public class PacketDistributor {
}
