// Stand-in for Minecraft's BlockState: owner block + property values (shared states); plain solidity rules.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import com.google.common.collect.ImmutableMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block owner;
    private final ImmutableMap<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    public BlockState(Block owner, ImmutableMap<Property<?>, Comparable<?>> values,
                      StateDefinition<Block, BlockState> definition) {
        this.owner = owner;
        this.values = values;
        this.definition = definition;
    }

    public Block m_60734_() {
        return owner;
    }

    public boolean m_60713_(Block block) {
        return owner == block;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return owner.hasTag(tag);
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        @SuppressWarnings("unchecked")
        T typed = (T) value;
        return typed;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner
                    + ", it is not an allowed value");
        }
        if (values.get(property).equals(value)) {
            return this;
        }
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return definition.stateWith(changed);
    }

    public boolean m_60795_() {
        return owner.f_60439_.isAir;
    }

    public boolean m_247087_() {
        return owner.f_60439_.replaceable;
    }

    public boolean m_155947_() {
        return owner instanceof EntityBlock;
    }

    public float m_60800_(BlockGetter level, BlockPos pos) {
        return owner.f_60439_.destroyTime;
    }

    public FluidState m_60819_() {
        return owner.m_5888_(this);
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        // Checks the collision flag itself, so a block without collision never has its shape
        // override asked; Minecraft leaves that check to the block's default method.
        return owner.f_60439_.hasCollision ? owner.m_5940_(this, level, pos, CollisionContext.m_82749_()) : Shapes.m_83040_();
    }

    public boolean m_60838_(BlockGetter level, BlockPos pos) {
        if (m_60795_() || !owner.f_60439_.hasCollision) {
            return false;
        }
        AABB box = owner.m_5940_(this, level, pos, CollisionContext.m_82749_()).m_83215_();
        return box.f_82288_ <= 0.0D && box.f_82289_ <= 0.0D && box.f_82290_ <= 0.0D
                && box.f_82291_ >= 1.0D && box.f_82292_ >= 1.0D && box.f_82293_ >= 1.0D;
    }

    /**
     * Ignores the face: only a full-cube collision box is sturdy, where Minecraft tests that face
     * of the support shape.
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return m_60838_(level, pos);
    }

    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return owner.f_60439_.canOcclude && m_60838_(level, pos);
    }

    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return owner.m_7898_(this, level, pos);
    }

    @Override
    public String toString() {
        // Prints values in braces, as {age=3}, where Minecraft prints square brackets, as [age=3].
        return owner + (values.isEmpty() ? "" : values.toString());
    }
}
