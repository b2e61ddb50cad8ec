/*
 * Loads skinned triangle meshes from a binary resource and draws them by tying each vertex to one
 * bone transform captured from vanilla ModelParts. get caches one mesh per location, and a failed
 * load is cached as an empty mesh that draws nothing. Each rig method walks its parts through the
 * PoseStack in parent-child order, snapshots the matrices into a BonePose array indexed by Part,
 * restores the stack and passes the array to renderVertices. The static glow-plane methods instead
 * draw one textured quad fixed to the head or torso frame.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.slf4j.Logger;

public final class MaggotTripoBossMesh {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Compared with the stream's first int, which DataInputStream reads big-endian.
     */
    private static final int MAGIC = 0x4D4D4833; // MMH3
    private static final int VALUES_PER_VERTEX = 8;
    /**
     * Bounds allocation: at the limit, the vertex array holds 360,000 × 8 = 2,880,000 floats.
     */
    private static final int MAX_VERTICES = 360_000;
    /**
     * computeIfAbsent reads each location at most once through get, and a failed read stores
     * EMPTY, which get does not retry.
     */
    private static final Map<ResourceLocation, MaggotTripoBossMesh> CACHE = new ConcurrentHashMap<>();
    /**
     * Shared result for any load failure; with zero bones, renderVertices returns at once.
     */
    private static final MaggotTripoBossMesh EMPTY = new MaggotTripoBossMesh(new byte[0], new float[0]);

    /**
     * One bone index per vertex, stored as a byte and read back unsigned; load keeps each below
     * the number of Part constants.
     */
    private final byte[] bones;
    /**
     * Eight floats per vertex, in the order emitMeshVertex uses them: position x, y, z, then
     * texture u, v, then normal x, y, z.
     */
    private final float[] vertices;

    private MaggotTripoBossMesh(byte[] bones, float[] vertices) {
        this.bones = bones;
        this.vertices = vertices;
    }

    public static MaggotTripoBossMesh get(ResourceLocation meshLocation) {
        return CACHE.computeIfAbsent(meshLocation, MaggotTripoBossMesh::load);
    }

    /**
     * Layout: an int magic, an int vertex count, then for each vertex an unsigned bone byte
     * followed by eight floats. Any IOException, including a file that ends early, or any
     * RuntimeException is logged and yields EMPTY, so a bad file renders nothing.
     */
    private static MaggotTripoBossMesh load(ResourceLocation meshLocation) {
        try {
            Resource resource = Minecraft.m_91087_().m_91098_().m_213713_(meshLocation)
                .orElseThrow(() -> new IOException("Missing Tripo boss mesh " + meshLocation));
            try (DataInputStream input = new DataInputStream(new BufferedInputStream(resource.m_215507_()))) {
                int magic = input.readInt();
                if (magic != MAGIC) {
                    throw new IOException("Unsupported Tripo boss mesh header in " + meshLocation
                        + "; expected seam-safe MMH3");
                }
                int vertexCount = input.readInt();
                // The count must form whole triangles: 9 passes, while 10 fails, as does any
                // negative count or one above MAX_VERTICES.
                if (vertexCount < 0 || vertexCount > MAX_VERTICES || vertexCount % 3 != 0) {
                    throw new IOException("Invalid Tripo mesh vertex count " + vertexCount);
                }
                byte[] bones = new byte[vertexCount];
                float[] data = new float[vertexCount * VALUES_PER_VERTEX];
                for (int vertex = 0; vertex < vertexCount; vertex++) {
                    int bone = input.readUnsignedByte();
                    // Checked here so every stored index falls inside the pose array that
                    // emitMeshVertex reads.
                    if (bone >= Part.values().length) {
                        throw new IOException("Invalid Tripo mesh bone " + bone + " at vertex " + vertex);
                    }
                    bones[vertex] = (byte) bone;
                    int base = vertex * VALUES_PER_VERTEX;
                    for (int value = 0; value < VALUES_PER_VERTEX; value++) {
                        data[base + value] = input.readFloat();
                    }
                }
                return new MaggotTripoBossMesh(bones, data);
            }
        } catch (IOException | RuntimeException error) {
            LOGGER.error("Unable to load {}", meshLocation, error);
            return EMPTY;
        }
    }

    /**
     * Humanoid rig: body under root, head and arms under body, legs under root. Only the six
     * humanoid slots are filled and the rest stay null, so the mesh may reference only those
     * bones. Pushes and pops balance, leaving poseStack as it came in.
     */
    public void renderHumanoid(PoseStack poseStack, VertexConsumer consumer, int packedLight,
            int packedOverlay, float red, float green, float blue, float alpha,
            ModelPart root, ModelPart body, ModelPart head, ModelPart leftArm,
            ModelPart rightArm, ModelPart leftLeg, ModelPart rightLeg) {
        BonePose[] bonePoses = new BonePose[Part.values().length];
        poseStack.m_85836_();
        root.m_104299_(poseStack);
        poseStack.m_85836_();
        body.m_104299_(poseStack);
        bonePoses[Part.BODY.ordinal()] = capture(poseStack);
        poseStack.m_85836_();
        head.m_104299_(poseStack);
        bonePoses[Part.HEAD.ordinal()] = capture(poseStack);
        // Back to the body frame before the arms are captured.
        poseStack.m_85849_();
        bonePoses[Part.LEFT_ARM.ordinal()] = captureChild(leftArm, poseStack);
        bonePoses[Part.RIGHT_ARM.ordinal()] = captureChild(rightArm, poseStack);
        // Back to the root frame before the legs are captured.
        poseStack.m_85849_();
        bonePoses[Part.LEFT_LEG.ordinal()] = captureChild(leftLeg, poseStack);
        bonePoses[Part.RIGHT_LEG.ordinal()] = captureChild(rightLeg, poseStack);
        poseStack.m_85849_();
        renderVertices(bonePoses, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * Mount-and-rider rig: the mount's head and legs hang off the mount body, and the rider body
     * is applied on top of the mount body so the rider follows it. The rider's head and arms hang
     * off the rider body. Only these ten slots are filled.
     */
    public void renderMounted(PoseStack poseStack, VertexConsumer consumer, int packedLight,
            int packedOverlay, float red, float green, float blue, float alpha,
            ModelPart root, ModelPart mountBody, ModelPart mountHead,
            ModelPart frontLeftLeg, ModelPart frontRightLeg, ModelPart rearLeftLeg,
            ModelPart rearRightLeg, ModelPart riderBody, ModelPart riderHead,
            ModelPart riderLeftArm, ModelPart riderRightArm) {
        BonePose[] bonePoses = new BonePose[Part.values().length];
        poseStack.m_85836_();
        root.m_104299_(poseStack);
        poseStack.m_85836_();
        mountBody.m_104299_(poseStack);
        bonePoses[Part.MOUNT_BODY.ordinal()] = capture(poseStack);
        bonePoses[Part.MOUNT_HEAD.ordinal()] = captureChild(mountHead, poseStack);
        bonePoses[Part.MOUNT_FRONT_LEFT_LEG.ordinal()] = captureChild(frontLeftLeg, poseStack);
        bonePoses[Part.MOUNT_FRONT_RIGHT_LEG.ordinal()] = captureChild(frontRightLeg, poseStack);
        bonePoses[Part.MOUNT_REAR_LEFT_LEG.ordinal()] = captureChild(rearLeftLeg, poseStack);
        bonePoses[Part.MOUNT_REAR_RIGHT_LEG.ordinal()] = captureChild(rearRightLeg, poseStack);
        poseStack.m_85836_();
        riderBody.m_104299_(poseStack);
        bonePoses[Part.RIDER_BODY.ordinal()] = capture(poseStack);
        bonePoses[Part.RIDER_HEAD.ordinal()] = captureChild(riderHead, poseStack);
        bonePoses[Part.RIDER_LEFT_ARM.ordinal()] = captureChild(riderLeftArm, poseStack);
        bonePoses[Part.RIDER_RIGHT_ARM.ordinal()] = captureChild(riderRightArm, poseStack);
        // Unwinds the rider body, mount body and root frames in that order.
        poseStack.m_85849_();
        poseStack.m_85849_();
        poseStack.m_85849_();
        renderVertices(bonePoses, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * Bird rig: neck and head are applied in one frame, so only their combined transform is kept
     * as the head bone; wings, legs and tail hang off the body.
     */
    public void renderRoc(PoseStack poseStack, VertexConsumer consumer, int packedLight,
            int packedOverlay, float red, float green, float blue, float alpha,
            ModelPart root, ModelPart body, ModelPart neck, ModelPart head,
            ModelPart leftWing, ModelPart rightWing, ModelPart leftLeg,
            ModelPart rightLeg, ModelPart tail) {
        BonePose[] bonePoses = new BonePose[Part.values().length];
        poseStack.m_85836_();
        root.m_104299_(poseStack);
        poseStack.m_85836_();
        body.m_104299_(poseStack);
        bonePoses[Part.ROC_BODY.ordinal()] = capture(poseStack);
        poseStack.m_85836_();
        neck.m_104299_(poseStack);
        head.m_104299_(poseStack);
        bonePoses[Part.ROC_HEAD.ordinal()] = capture(poseStack);
        poseStack.m_85849_();
        bonePoses[Part.ROC_LEFT_WING.ordinal()] = captureChild(leftWing, poseStack);
        bonePoses[Part.ROC_RIGHT_WING.ordinal()] = captureChild(rightWing, poseStack);
        bonePoses[Part.ROC_LEFT_LEG.ordinal()] = captureChild(leftLeg, poseStack);
        bonePoses[Part.ROC_RIGHT_LEG.ordinal()] = captureChild(rightLeg, poseStack);
        bonePoses[Part.ROC_TAIL.ordinal()] = captureChild(tail, poseStack);
        poseStack.m_85849_();
        poseStack.m_85849_();
        renderVertices(bonePoses, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * Applies one part in its own pushed frame and pops it, so sibling parts all start from the
     * same parent frame.
     */
    private static BonePose captureChild(ModelPart modelPart, PoseStack poseStack) {
        poseStack.m_85836_();
        modelPart.m_104299_(poseStack);
        BonePose result = capture(poseStack);
        poseStack.m_85849_();
        return result;
    }

    /**
     * Copies both matrices so the snapshot stays fixed whatever later calls do to the stack.
     */
    private static BonePose capture(PoseStack poseStack) {
        PoseStack.Pose pose = poseStack.m_85850_();
        return new BonePose(new Matrix4f(pose.m_252922_()), new Matrix3f(pose.m_252943_()));
    }

    private void renderVertices(BonePose[] bonePoses, VertexConsumer consumer,
            int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // An EMPTY mesh, or one loaded with zero vertices, draws nothing.
        if (bones.length == 0) {
            return;
        }
        // Each triangle is emitted as a quad whose last vertex is repeated.
        for (int vertex = 0; vertex < bones.length; vertex += 3) {
            // load keeps the vertex count a multiple of 3, so vertex + 2 stays in range.
            emitMeshVertex(consumer, bonePoses, vertex, packedLight, packedOverlay,
                red, green, blue, alpha);
            emitMeshVertex(consumer, bonePoses, vertex + 1, packedLight, packedOverlay,
                red, green, blue, alpha);
            emitMeshVertex(consumer, bonePoses, vertex + 2, packedLight, packedOverlay,
                red, green, blue, alpha);
            emitMeshVertex(consumer, bonePoses, vertex + 2, packedLight, packedOverlay,
                red, green, blue, alpha);
        }
    }

    private void emitMeshVertex(VertexConsumer consumer, BonePose[] bonePoses, int vertex,
            int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // The unsigned bone byte indexes the array the calling rig filled; the position goes
        // through that bone's pose matrix and the normal through its normal matrix.
        BonePose bonePose = bonePoses[Byte.toUnsignedInt(bones[vertex])];
        int index = vertex * VALUES_PER_VERTEX;
        consumer.m_252986_(bonePose.matrix(), vertices[index], vertices[index + 1],
                vertices[index + 2])
            .m_85950_(red, green, blue, alpha)
            .m_7421_(vertices[index + 3], vertices[index + 4])
            .m_86008_(packedOverlay)
            .m_85969_(packedLight)
            .m_252939_(bonePose.normal(), vertices[index + 5], vertices[index + 6],
                vertices[index + 7])
            .m_5752_();
    }

    /**
     * Arguments are in model pixels and are divided by 16, so a width of 8 becomes 0.5. Root, body
     * and head are applied inside one pushed frame, which is popped afterwards.
     */
    public static void renderHeadGlowPlane(PoseStack poseStack, VertexConsumer consumer,
            int packedLight, int packedOverlay, ModelPart root, ModelPart body, ModelPart head,
            float centerX, float centerY, float centerZ, float width, float height) {
        poseStack.m_85836_();
        root.m_104299_(poseStack);
        body.m_104299_(poseStack);
        head.m_104299_(poseStack);
        renderGlowPlane(poseStack, consumer, packedLight, packedOverlay,
            centerX / 16.0F, centerY / 16.0F, centerZ / 16.0F,
            width / 16.0F, height / 16.0F);
        poseStack.m_85849_();
    }

    /**
     * Same as renderHeadGlowPlane, but stops at the body transform.
     */
    public static void renderTorsoGlowPlane(PoseStack poseStack, VertexConsumer consumer,
            int packedLight, int packedOverlay, ModelPart root, ModelPart body,
            float centerX, float centerY, float centerZ, float width, float height) {
        poseStack.m_85836_();
        root.m_104299_(poseStack);
        body.m_104299_(poseStack);
        renderGlowPlane(poseStack, consumer, packedLight, packedOverlay,
            centerX / 16.0F, centerY / 16.0F, centerZ / 16.0F,
            width / 16.0F, height / 16.0F);
        poseStack.m_85849_();
    }

    /**
     * Emits the corners in the order top-left, top-right, bottom-right, bottom-left around the
     * centre, flat at centerZ; v is 1 on the +y edge and 0 on the −y edge.
     */
    private static void renderGlowPlane(PoseStack poseStack, VertexConsumer consumer,
            int packedLight, int packedOverlay, float centerX, float centerY,
            float centerZ, float width, float height) {
        float halfWidth = width * 0.5F;
        float halfHeight = height * 0.5F;
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        emitGlowVertex(consumer, matrix, normal, centerX - halfWidth,
            centerY + halfHeight, centerZ, 0.0F, 1.0F, packedLight, packedOverlay);
        emitGlowVertex(consumer, matrix, normal, centerX + halfWidth,
            centerY + halfHeight, centerZ, 1.0F, 1.0F, packedLight, packedOverlay);
        emitGlowVertex(consumer, matrix, normal, centerX + halfWidth,
            centerY - halfHeight, centerZ, 1.0F, 0.0F, packedLight, packedOverlay);
        emitGlowVertex(consumer, matrix, normal, centerX - halfWidth,
            centerY - halfHeight, centerZ, 0.0F, 0.0F, packedLight, packedOverlay);
    }

    /**
     * Colour is fixed white at full alpha, and the normal is fixed at (0, 0, -1) before the pose's
     * normal matrix is applied.
     */
    private static void emitGlowVertex(VertexConsumer consumer, Matrix4f matrix,
            Matrix3f normal, float x, float y, float z, float u, float v,
            int packedLight, int packedOverlay) {
        consumer.m_252986_(matrix, x, y, z)
            .m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
            .m_7421_(u, v)
            .m_86008_(packedOverlay)
            .m_85969_(packedLight)
            .m_252939_(normal, 0.0F, 0.0F, -1.0F)
            .m_5752_();
    }

    /**
     * Snapshot of one bone's position matrix and normal matrix.
     */
    private record BonePose(Matrix4f matrix, Matrix3f normal) {
    }

    /**
     * Each ordinal is the bone index stored in mesh files, so reordering or inserting constants
     * changes which bone existing files refer to.
     */
    private enum Part {
        BODY, HEAD, LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG,
        MOUNT_BODY, MOUNT_HEAD, MOUNT_FRONT_LEFT_LEG, MOUNT_FRONT_RIGHT_LEG,
        MOUNT_REAR_LEFT_LEG, MOUNT_REAR_RIGHT_LEG, RIDER_BODY, RIDER_HEAD,
        RIDER_LEFT_ARM, RIDER_RIGHT_ARM, ROC_BODY, ROC_HEAD, ROC_LEFT_WING,
        ROC_RIGHT_WING, ROC_LEFT_LEG, ROC_RIGHT_LEG, ROC_TAIL
    }
}
