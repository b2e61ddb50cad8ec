// Stand-in for ForgeEventFactory.
package net.minecraftforge.event;

public class ForgeEventFactory {
}
