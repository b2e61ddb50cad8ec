/*
 * Keeps a newest-first history of a moving head position and resamples it into spaced points for a
 * segmented body trailing the head. tick records the head as it moves and rebuilds a straight tail
 * after a large jump. sampleAdaptive walks from the head through the history, then continues along
 * a flattened backward direction once the history runs out.
 */
package dev.lansavik.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class MaggotTrail {
    public static final double SEGMENT_SPACING = 0.34D;

    private static final double SAMPLE_DISTANCE_SQUARED = 0.0012250000000000002D;
    private static final double TELEPORT_DISTANCE_SQUARED = 8.0 * 8.0;
    private static final int MAX_HISTORY_POINTS = 2048;

    /**
     * Newest point first; trimmed from the oldest end to MAX_HISTORY_POINTS.
     */
    private final Deque<Vec3> history = new ArrayDeque<>();

    public void tick(Vec3 headPosition, Vec3 backwardDirection) {
        Vec3 newest = history.peekFirst();
        // An empty history or a jump past the 8-unit threshold replaces the history with a
        // straight tail instead of bridging the gap.
        if (newest == null || newest.m_82557_(headPosition) > TELEPORT_DISTANCE_SQUARED) {
            reset(headPosition, backwardDirection);
            return;
        }
        // Smaller moves are skipped so a still head does not fill the history with near-copies.
        if (newest.m_82557_(headPosition) >= SAMPLE_DISTANCE_SQUARED) {
            history.addFirst(headPosition);
        }
        while (history.size() > MAX_HISTORY_POINTS) {
            history.removeLast();
        }
    }

    public List<Vec3> sampleAdaptive(Vec3 headPosition, Vec3 backwardDirection,
            int exactSegments, int coarseSegments, double coarseSpacing) {
        if (history.isEmpty()) {
            reset(headPosition, backwardDirection);
        }

        // Head first, then history points, dropping any that nearly coincide with the last kept
        // one.
        List<Vec3> path = new ArrayList<>(history.size() + 1);
        path.add(headPosition);
        for (Vec3 point : history) {
            if (path.get(path.size() - 1).m_82557_(point) > 1.0E-8D) {
                path.add(point);
            }
        }

        Vec3 fallback = horizontalOrDefault(backwardDirection);
        int totalSegments = Math.max(0, exactSegments) + Math.max(0, coarseSegments);
        List<Vec3> result = new ArrayList<>(totalSegments + 1);
        result.add(headPosition);
        int pathIndex = 1;
        Vec3 cursor = headPosition;

        // cursor and pathIndex carry over between segments, so each spacing is measured along the
        // path from the last point. With exactSegments 4 and coarseSpacing 1.0, the spacings are
        // 0.34 four times, then one 0.67 blend, then 1.0.
        for (int segment = 0; segment < totalSegments; segment++) {
            double requested;
            double boundedCoarseSpacing = Math.max(SEGMENT_SPACING, coarseSpacing);
            if (segment < exactSegments) {
                requested = SEGMENT_SPACING;
            } else if (segment == exactSegments && exactSegments > 0) {
                requested = (SEGMENT_SPACING + boundedCoarseSpacing) * 0.5D;
            } else {
                requested = boundedCoarseSpacing;
            }
            while (requested > 1.0E-6D && pathIndex < path.size()) {
                Vec3 target = path.get(pathIndex);
                double distance = cursor.m_82554_(target);
                if (distance < 1.0E-6D) {
                    cursor = target;
                    pathIndex++;
                } else if (distance >= requested) {
                    cursor = cursor.m_82549_(target.m_82546_(cursor).m_82490_(requested / distance));
                    requested = 0.0D;
                } else {
                    requested -= distance;
                    cursor = target;
                    pathIndex++;
                }
            }
            if (requested > 1.0E-6D) {
                // Past the end of the history, the rest of the distance runs along the flattened
                // fallback direction.
                cursor = cursor.m_82549_(fallback.m_82490_(requested));
            }
            result.add(cursor);
        }
        return result;
    }

    private void reset(Vec3 headPosition, Vec3 backwardDirection) {
        history.clear();
        Vec3 direction = horizontalOrDefault(backwardDirection);
        // 81 points from the head backward, spanning 80 × 0.34 = 27.2 units.
        for (int index = 0; index <= 80; index++) {
            history.addLast(headPosition.m_82549_(direction.m_82490_(index * SEGMENT_SPACING)));
        }
    }

    private static Vec3 horizontalOrDefault(Vec3 direction) {
        // The vertical part is dropped; a near-zero result falls back to (0, 0, -1).
        Vec3 horizontal = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
        return horizontal.m_82556_() < 1.0E-6D
            ? new Vec3(0.0D, 0.0D, -1.0D)
            : horizontal.m_82541_();
    }
}
