// Stand-in for DamageTypeTags.
package net.minecraft.tags;

public class DamageTypeTags {
}
