// Stand-in for ITeleporter.
package net.minecraftforge.common.util;

public interface ITeleporter {
}
