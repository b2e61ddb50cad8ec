// Stand-in for IForgeBlock.
package net.minecraftforge.common.extensions;

public interface IForgeBlock {
}
