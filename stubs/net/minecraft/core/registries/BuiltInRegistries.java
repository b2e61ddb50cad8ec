// Stand-in for BuiltInRegistries.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
