// Stand-in for Minecraft's SandBlock: a sand block with its dust colour; no falling.
package net.minecraft.world.level.block;

public class SandBlock extends Block {
    private final int dustColor;

    public SandBlock(int dustColor, Properties properties) {
        super(properties);
        this.dustColor = dustColor;
    }
}
