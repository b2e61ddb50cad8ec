// Stand-in for DistExecutor.
package net.minecraftforge.fml;

public class DistExecutor {
}
