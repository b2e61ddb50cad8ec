// Stand-in for IClientFluidTypeExtensions.
package net.minecraftforge.client.extensions.common;

public interface IClientFluidTypeExtensions {
}
