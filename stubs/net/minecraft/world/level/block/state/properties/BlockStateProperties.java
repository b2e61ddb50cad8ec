// Stand-in for Minecraft's BlockStateProperties: the shared vanilla property constants the mod and the stand-in blocks use.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import com.google.common.collect.Lists;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final EnumProperty<Direction.Axis> f_61365_ = EnumProperty.m_61587_("axis", Direction.Axis.class);
    public static final DirectionProperty f_61372_ = new DirectionProperty("facing", List.of(Direction.values()));
    public static final DirectionProperty f_61374_ =
            new DirectionProperty("facing", Lists.newArrayList(Direction.Plane.HORIZONTAL));
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");
}
