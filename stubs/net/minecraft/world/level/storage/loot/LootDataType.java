// Stand-in for Minecraft's LootDataType: a kind of loot data (here only loot tables) and its data folder.
package net.minecraft.world.level.storage.loot;

public class LootDataType {
    public static final LootDataType f_278413_ = new LootDataType("loot_tables");

    private final String directory;

    private LootDataType(String directory) {
        this.directory = directory;
    }

    @Override
    public String toString() {
        return this.directory;
    }
}
