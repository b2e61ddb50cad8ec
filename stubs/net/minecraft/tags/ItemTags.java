// Stand-in for ItemTags.
package net.minecraft.tags;

public class ItemTags {
}
