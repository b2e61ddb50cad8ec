// Stand-in for AdvancementProgress.
package net.minecraft.advancements;

public class AdvancementProgress {
}
