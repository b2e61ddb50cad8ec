// Stand-in for EquipmentSlot.
package net.minecraft.world.entity;

public enum EquipmentSlot {
}
