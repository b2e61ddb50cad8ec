// Stand-in for ForgeHooksClient.
package net.minecraftforge.client;

public class ForgeHooksClient {
}
