// Stand-in for BlockTags.
package net.minecraft.tags;

public class BlockTags {
}
