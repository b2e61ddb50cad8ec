// Stand-in for Minecraft's GameTestHelper: a test's view of a level region at an origin; real blocks, entities and asserts.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final Vec3i size;
    private final List<ScheduledTask> scheduled = new ArrayList<>();
    private long tick;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin, Vec3i size) {
        this.level = level;
        this.origin = origin;
        this.size = size;
    }

    public ServerLevel m_177100_() {
        return level;
    }

    public BlockPos m_177449_(BlockPos relativePos) {
        // Relative positions are only shifted by the origin here; Minecraft's helper also rotates
        // them by the test's structure rotation about the structure block.
        return origin.m_7918_(relativePos.m_123341_(), relativePos.m_123342_(), relativePos.m_123343_());
    }

    public BlockState m_177232_(BlockPos relativePos) {
        return level.m_8055_(m_177449_(relativePos));
    }

    public void m_177245_(BlockPos relativePos, Block block) {
        m_177252_(relativePos, block.m_49966_());
    }

    public void m_177252_(BlockPos relativePos, BlockState state) {
        level.m_7731_(m_177449_(relativePos), state, 3);
    }

    public void m_177208_(Block block, BlockPos relativePos) {
        BlockState state = m_177232_(relativePos);
        if (!state.m_60713_(block)) {
            // Minecraft's helper throws a GameTestAssertPosException that carries the absolute and
            // relative positions and the tick; this stub throws a plain GameTestAssertException
            // with its own message.
            throw new GameTestAssertException("Expected " + block + " at " + relativePos + ", got " + state.m_60734_());
        }
    }

    public <E extends Entity> E m_177176_(EntityType<E> type, BlockPos relativePos) {
        BlockPos absolute = m_177449_(relativePos);
        E entity = type.m_20615_(level);
        if (entity == null) {
            throw new NullPointerException("Failed to create entity " + type);
        }
        if (entity instanceof Mob mob) {
            mob.m_21530_();
        }
        entity.m_7678_(absolute.m_123341_() + 0.5D, absolute.m_123342_(), absolute.m_123343_() + 0.5D,
                entity.m_146908_(), entity.m_146909_());
        level.m_7967_(entity);
        return entity;
    }

    public Player m_177368_() {
        return new Player(level, BlockPos.f_121853_, 0.0F) {
            @Override
            public boolean m_5833_() {
                return false;
            }

            @Override
            public boolean m_7500_() {
                return true;
            }
        };
    }

    public void m_177301_() {
        AABB bounds = new AABB(origin.m_123341_() - 1, origin.m_123342_() - 1, origin.m_123343_() - 1,
                origin.m_123341_() + size.m_123341_() + 1, origin.m_123342_() + size.m_123342_() + 1,
                origin.m_123343_() + size.m_123343_() + 1);
        for (Entity entity : level.m_6443_(Entity.class, bounds, entity -> !(entity instanceof Player))) {
            // Entities are discarded outright here, whereas Minecraft's helper calls kill on each
            // one.
            entity.m_146870_();
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends Entity> List<E> m_238399_(EntityType<E> type, BlockPos relativePos, double radius) {
        BlockPos absolute = m_177449_(relativePos);
        AABB area = new AABB(absolute).m_82400_(radius);
        List<E> found = new ArrayList<>();
        for (Entity entity : level.m_6443_(Entity.class, area, entity -> entity.m_6095_() == type && entity.m_6084_())) {
            found.add((E) entity);
        }
        return found;
    }

    public void m_239371_(EntityType<?> type, BlockPos relativePos, int count, double radius) {
        int found = m_238399_(type, relativePos, radius).size();
        if (found != count) {
            throw new GameTestAssertException("Expected " + count + " entities of type " + type
                    + ", actual number of entities found=" + found);
        }
    }

    public void m_246336_(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    public void m_177306_(long delay, Runnable task) {
        scheduled.add(new ScheduledTask(tick + delay, task));
    }

    public void m_177412_() {
        succeeded = true;
    }

    // Runner side: advance the test by one tick, running the tasks that are due.
    public void tick() {
        tick++;
        for (ScheduledTask task : new ArrayList<>(scheduled)) {
            if (task.dueTick <= tick) {
                scheduled.remove(task);
                task.task.run();
            }
        }
    }

    public boolean hasSucceeded() {
        return succeeded;
    }

    private record ScheduledTask(long dueTick, Runnable task) {
    }
}
