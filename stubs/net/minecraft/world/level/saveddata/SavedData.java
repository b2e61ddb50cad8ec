// Stand-in for SavedData.
package net.minecraft.world.level.saveddata;

public class SavedData {
}
