// Stand-in for SimpleChannel.
package net.minecraftforge.network.simple;

public class SimpleChannel {
}
