// Stand-in for Stats.
package net.minecraft.stats;

public class Stats {
}
