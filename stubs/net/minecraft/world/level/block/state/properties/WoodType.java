// Stand-in for Minecraft's WoodType: a named wood family (fence gates); no sounds or sign textures.
package net.minecraft.world.level.block.state.properties;

public class WoodType {
    public static final WoodType f_61831_ = new WoodType("spruce");
    public static final WoodType f_61835_ = new WoodType("dark_oak");
    public static final WoodType f_61836_ = new WoodType("crimson");

    private final String name;

    private WoodType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
