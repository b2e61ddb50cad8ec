// Stand-in for Minecraft's BlockSetType: the named wood/metal family of doors, trapdoors, plates and buttons; no sounds.
package net.minecraft.world.level.block.state.properties;

public class BlockSetType {
    public static final BlockSetType f_271100_ = new BlockSetType("spruce");
    public static final BlockSetType f_271290_ = new BlockSetType("crimson");
    public static final BlockSetType f_271528_ = new BlockSetType("dark_oak");

    private final String name;

    private BlockSetType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
