// Stand-in for Minecraft's EntityDataSerializer: identifies the value type of a synched data entry.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
