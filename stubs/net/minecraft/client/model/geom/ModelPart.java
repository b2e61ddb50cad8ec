// Stand-in for Minecraft's ModelPart: a real tree of named parts with poses and cubes; render sends each visible cube's 24 quad vertices through the PoseStack.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public boolean f_104207_ = true;

    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private final PartPose initialPose;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children, PartPose initialPose) {
        this.cubes = cubes;
        this.children = children;
        this.initialPose = initialPose;
        m_233569_();
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    public void m_233569_() {
        f_104200_ = initialPose.x;
        f_104201_ = initialPose.y;
        f_104202_ = initialPose.z;
        f_104203_ = initialPose.xRot;
        f_104204_ = initialPose.yRot;
        f_104205_ = initialPose.zRot;
    }

    public void m_104315_(ModelPart other) {
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
    }

    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    public void m_104301_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        m_104306_(poseStack, consumer, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        if (!f_104207_ || (cubes.isEmpty() && children.isEmpty())) {
            return;
        }
        poseStack.m_85836_();
        m_104299_(poseStack);
        PoseStack.Pose pose = poseStack.m_85850_();
        for (Cube cube : cubes) {
            cube.emit(pose.m_252922_(), pose.m_252943_(), consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }

    /** A box in model pixels with box-UV texture coordinates. */
    public static final class Cube {
        // Corners (bit 0 = max x, bit 1 = max y, bit 2 = max z) and normal of each face: down, up, west, north, east, south.
        private static final int[][] FACE_CORNERS = {
            {5, 4, 0, 1}, {3, 2, 6, 7}, {0, 4, 6, 2}, {1, 0, 2, 3}, {5, 1, 3, 7}, {4, 5, 7, 6}};
        private static final float[][] FACE_NORMALS = {
            {0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {0, 0, -1}, {1, 0, 0}, {0, 0, 1}};

        private final float[] min;
        private final float[] max;
        private final float[][] faceUv = new float[6][];

        public Cube(int texU, int texV, float x, float y, float z, float width, float height, float depth,
                float grow, boolean mirror, float textureWidth, float textureHeight) {
            // One grow value widens all three axes equally; Minecraft's cube takes a separate
            // growth for each axis.
            float minX = x - grow;
            float maxX = x + width + grow;
            if (mirror) {
                float swap = minX;
                minX = maxX;
                maxX = swap;
            }
            this.min = new float[] {minX, y - grow, z - grow};
            this.max = new float[] {maxX, y + height + grow, z + depth + grow};
            float u0 = texU;
            float u1 = texU + depth;
            float u2 = texU + depth + width;
            float u3 = texU + depth + width + width;
            float u4 = texU + depth + width + depth;
            float u5 = texU + depth + width + depth + width;
            float v0 = texV;
            float v1 = texV + depth;
            float v2 = texV + depth + height;
            float[][] rects = {{u1, v0, u2, v1}, {u2, v1, u3, v0}, {u0, v1, u1, v2},
                {u1, v1, u2, v2}, {u2, v1, u4, v2}, {u4, v1, u5, v2}};
            for (int face = 0; face < 6; face++) {
                float[] rect = rects[face];
                faceUv[face] = new float[] {rect[0] / textureWidth, rect[1] / textureHeight,
                    rect[2] / textureWidth, rect[3] / textureHeight};
            }
        }

        void emit(Matrix4f pose, Matrix3f normal, VertexConsumer consumer, int packedLight, int packedOverlay,
                float red, float green, float blue, float alpha) {
            for (int face = 0; face < 6; face++) {
                float[] uv = faceUv[face];
                float[][] cornerUv = {{uv[2], uv[1]}, {uv[0], uv[1]}, {uv[0], uv[3]}, {uv[2], uv[3]}};
                for (int vertex = 0; vertex < 4; vertex++) {
                    int corner = FACE_CORNERS[face][vertex];
                    float x = ((corner & 1) != 0 ? max[0] : min[0]) / 16.0F;
                    float y = ((corner & 2) != 0 ? max[1] : min[1]) / 16.0F;
                    float z = ((corner & 4) != 0 ? max[2] : min[2]) / 16.0F;
                    consumer.m_252986_(pose, x, y, z)
                        .m_85950_(red, green, blue, alpha)
                        .m_7421_(cornerUv[vertex][0], cornerUv[vertex][1])
                        .m_86008_(packedOverlay)
                        .m_85969_(packedLight)
                        .m_252939_(normal, FACE_NORMALS[face][0], FACE_NORMALS[face][1], FACE_NORMALS[face][2])
                        .m_5752_();
                }
            }
        }
    }
}
