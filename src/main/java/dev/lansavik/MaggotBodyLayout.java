/*
 * Maps a maggot's logical length onto at most 512 rendered parts, of which at most 511 are body
 * segments. forLength picks a Layout, and the Layout turns a visual segment index into a
 * fractional logical position, a clamped integer index, and the logical span that the segment
 * covers.
 */
package dev.lansavik;

public final class MaggotBodyLayout {
    public static final int MAX_RENDERED_PARTS = 512;
    public static final int MAX_RENDERED_BODY_SEGMENTS = MAX_RENDERED_PARTS - 1;
    public static final int EXACT_FRONT_SEGMENTS = 35;

    private MaggotBodyLayout() {
    }

    /**
     * Lengths below MaggotState.MIN_LENGTH are raised to it. For a length of 600, assuming the
     * minimum is lower, there are 599 body segments, which exceeds 511. So 35 stay exact, and the
     * other 476 cover the remaining 564 with a stride of 564/476 ≈ 1.185.
     */
    public static Layout forLength(int requestedLength) {
        int length = Math.max(MaggotState.MIN_LENGTH, requestedLength);
        int bodySegments = length - 1;
        if (bodySegments <= MAX_RENDERED_BODY_SEGMENTS) {
            return new Layout(length, bodySegments, bodySegments, 0, 1.0D);
        }

        // Front segments are rendered one-to-one; the rest of the body is sampled at a coarser stride.
        int exact = Math.min(EXACT_FRONT_SEGMENTS, bodySegments);
        int coarse = MAX_RENDERED_BODY_SEGMENTS - exact;
        double stride = (bodySegments - exact) / (double) Math.max(1, coarse);
        return new Layout(length, bodySegments, exact, coarse, stride);
    }

    public record Layout(int length, int logicalBodySegments, int exactSegments, int coarseSegments, double coarseStride) {
        public int renderedBodySegments() {
            return exactSegments + coarseSegments;
        }

        /**
         * In that example, visual index 511 gives 35 + 476 × 1.185 ≈ 599, the last body segment.
         */
        public double logicalIndex(int visualIndex) {
            if (visualIndex <= exactSegments) {
                return visualIndex;
            }
            return exactSegments + (visualIndex - exactSegments) * coarseStride;
        }

        /**
         * Rounds logicalIndex and clamps it to 1..length-1, so visual index 0 still maps to 1.
         */
        public int inventoryIndex(int visualIndex) {
            return Math.max(1, Math.min(length - 1, (int) Math.round(logicalIndex(visualIndex))));
        }

        public double logicalStride(int visualIndex) {
            return visualIndex <= exactSegments ? 1.0D : coarseStride;
        }
    }
}
