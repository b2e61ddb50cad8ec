// Stand-in for Minecraft's ComposterBlock: only the shared, mutable table of compostable items and their chances.
package net.minecraft.world.level.block;

import it.unimi.dsi.fastutil.objects.Object2FloatMap;
import it.unimi.dsi.fastutil.objects.Object2FloatOpenHashMap;

import net.minecraft.world.level.ItemLike;

public class ComposterBlock extends Block {
    public static final Object2FloatMap<ItemLike> f_51914_ = new Object2FloatOpenHashMap<>();

    static {
        f_51914_.defaultReturnValue(-1.0F);
    }

    public ComposterBlock(Properties properties) {
        super(properties);
    }
}
