// Stand-in for Minecraft's Stats: the item statistic types the mod awards.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public class Stats {
    public static final StatType<Item> f_12982_ = new StatType<>("minecraft:used");
    public static final StatType<Item> f_12984_ = new StatType<>("minecraft:picked_up");
}
