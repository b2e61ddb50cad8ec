/*
 * Draws a player as a segmented maggot in place of the vanilla body during the pre-render player
 * event. render cancels the vanilla draw and samples body points from a MaggotTrail. It adds
 * wriggle from walk state, a per-player UUID seed and MaggotGeoAnimationBridge channels, then
 * turns each point into a SegmentFrame. The frames drive body segments and joints, armor shells
 * split along the body by slot, items from ClientMaggotData floating over the segments and the
 * head position; the head and name tag are drawn from the interpolated player state. Models are
 * baked once into static fields when the class loads, which warmUp forces early.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.lansavik.MaggotBodyLayout;
import dev.lansavik.MaggotBossWeaponItem;
import dev.lansavik.MaggotCrowncapHatItem;
import dev.lansavik.MaggotGirth;
import dev.lansavik.MaggotState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.RenderPlayerEvent;

import org.joml.Matrix4f;

/**
 * Static-only class: the private constructor blocks instances, and every call shares the baked
 * model parts held in the static fields below.
 */
public final class MaggotRenderer {
    /**
     * Body segments and joints are drawn with this vanilla block texture, tinted per segment in
     * renderBodyGeometry.
     */
    private static final ResourceLocation BODY_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/bone_block_side.png");

    /**
     * Each child name looked up here must match a name registered in the matching create...Layer
     * method; SEGMENT and JOINT share one root and its 32 x 16 texture size.
     */
    private static final ModelPart SEGMENT_ROOT = createSegmentLayer().m_171564_();
    private static final ModelPart SEGMENT = SEGMENT_ROOT.m_171324_("segment");
    private static final ModelPart JOINT = SEGMENT_ROOT.m_171324_("joint");
    /**
     * The chest and limb variants differ only in UV origin; armorSegmentModel and armorJointModel
     * pick one per slot.
     */
    private static final ModelPart ARMOR_SEGMENT_ROOT = createArmorSegmentLayer().m_171564_();
    private static final ModelPart ARMOR_CHEST_SEGMENT = ARMOR_SEGMENT_ROOT.m_171324_("chest_segment");
    private static final ModelPart ARMOR_LIMB_SEGMENT = ARMOR_SEGMENT_ROOT.m_171324_("limb_segment");
    private static final ModelPart ARMOR_CHEST_JOINT = ARMOR_SEGMENT_ROOT.m_171324_("chest_joint");
    private static final ModelPart ARMOR_LIMB_JOINT = ARMOR_SEGMENT_ROOT.m_171324_("limb_joint");
    /**
     * HEAD and HAT share the 64 x 64 skin layout, while the helmet shell and crowncap are baked
     * from their own layers.
     */
    private static final ModelPart HEAD_ROOT = createHeadLayer().m_171564_();
    private static final ModelPart HEAD = HEAD_ROOT.m_171324_("head");
    private static final ModelPart HAT = HEAD_ROOT.m_171324_("hat");
    private static final ModelPart ARMOR_HEAD = createArmorHeadLayer().m_171564_().m_171324_("armor_head");
    private static final ModelPart CROWNCAP_WORM = createCrowncapWormLayer().m_171564_().m_171324_("crowncap_worm");

    private MaggotRenderer() {
    }

    public static void warmUp() {
        // Calling this loads the class, which builds the static models above.
    }

    /**
     * Draws one player for one frame. The frames are built before anything is drawn because body,
     * armor and items all read the same list. Each draw helper pushes and pops its own pose, so
     * the event's pose stack is left as it was.
     */
    public static void render(RenderPlayerEvent.Pre event, MaggotTrail trail, int requestedLength) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) {
            return;
        }

        // Sleeping and spectating players keep the vanilla renderer; everyone
        // else has the vanilla body cancelled and is drawn as a maggot.
        if (player.m_5803_() || player.m_5833_()) return;
        event.setCanceled(true);
        // This check runs after the cancel, so a player matching it shows neither the vanilla body
        // nor the maggot.
        if (player.m_20145_()) return;

        // Lengths below MaggotState.MIN_LENGTH are raised to it, so girth and layout never see a
        // shorter body.
        int length = Math.max(MaggotState.MIN_LENGTH, requestedLength);
        float partialTick = event.getPartialTick();
        float individualScale = individualScale(player);
        float girthScale = MaggotGirth.scaleForLength(length);
        // Example: with individualScale 1.0 and girthScale 1.0 the neck radius is 1.025,
        // headRadius 0.1896 and headCenterHeight max(0.270, 0.2016) = 0.270; the 0.270 floor holds
        // until headRadius passes 0.258.
        double neckOpeningRadius = individualScale * girthScale * 1.025;
        double headRadius = neckOpeningRadius * 0.185;
        double headCenterHeight = Math.max(0.270, headRadius + 0.012);
        Vec3 renderOrigin = interpolatedPosition(player, partialTick);
        Vec3 baseHead = renderOrigin.m_82520_(0.0, headCenterHeight, 0.0);
        // The interpolated body yaw is turned into radians; yaw 0 gives backwards (0, 0, -1) and
        // yaw 90 gives (1, 0, 0).
        float bodyYaw = Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);
        double yawRadians = bodyYaw * 0.017453292F;
        Vec3 backwards = new Vec3(Math.sin(yawRadians), 0.0, -Math.cos(yawRadians));
        MaggotBodyLayout.Layout plan = MaggotBodyLayout.forLength(length);
        // sampleAdaptive receives both segment counts from the layout, with the coarse samples
        // spaced SEGMENT_SPACING times coarseStride apart.
        List<Vec3> points = trail.sampleAdaptive(baseHead, backwards, plan.exactSegments(),
                plan.coarseSegments(), MaggotTrail.SEGMENT_SPACING * plan.coarseStride());
        double seed = animationSeed(player);
        float limbSwing = player.f_267362_.m_267590_(partialTick);
        float limbSwingAmount = player.f_267362_.m_267711_(partialTick);
        // Limb swing position and amount feed the geo bridge; its named channels add rotation,
        // offset and scale to the head and body below.
        MaggotGeoAnimationBridge.Frame geoFrame = MaggotGeoAnimationBridge
                .samplePlayer(player, limbSwing, limbSwingAmount, partialTick);
        float animationStrength = animationStrength(player, partialTick, geoFrame);
        List<SegmentFrame> frames = buildSegmentFrames(player, points, backwards, plan, partialTick,
                individualScale, girthScale, animationStrength, seed, geoFrame);
        // Uses the same base phase and seed as the body wave, plus head and action_head channel
        // yaw.
        double headPhase = animationPhase(player, partialTick, animationStrength) + seed
                + geoFrame.rotY("head") * 0.55 + geoFrame.rotY("action_head") * 0.80;
        // headSide is backwards turned 90 degrees in the horizontal plane. Geo positions are
        // divided by 16 and scaled per player, and the Y offset is negated, matching actionLift in
        // buildSegmentFrames.
        Vec3 headSide = new Vec3(-backwards.f_82481_, 0.0, backwards.f_82479_);
        Vec3 animatedHead = baseHead
                .m_82549_(headSide.m_82490_(Math.sin(headPhase) * 0.012 * animationStrength))
                .m_82520_(0.0, Math.sin(headPhase * 0.82) * 0.016 * animationStrength, 0.0)
                .m_82549_(backwards.m_82490_(
                        geoFrame.posZ("action_head") * individualScale / 16.0))
                .m_82549_(headSide.m_82490_(
                        geoFrame.posX("action_head") * individualScale / 16.0))
                .m_82520_(0.0, -geoFrame.posY("action_head") * individualScale / 16.0, 0.0);
        // The pulse changes headScale by at most 2.5 percent, and the ability scale channel is
        // clamped to 0.82..1.18.
        float headPulse = 1.0F + (float) Math.sin(headPhase) * 0.025F;
        float headScale = individualScale * girthScale * headPulse
                * Mth.m_14036_(geoFrame.scaleX("ability"), 0.82F, 1.18F);
        // Geo rotations are converted from radians to degrees (57.295776 per radian) to match the
        // degree-based idle roll of up to 3.5 degrees.
        float headRoll = (float) Math.sin(headPhase * 0.74) * 3.5F * animationStrength
                + (geoFrame.rotZ("head") + geoFrame.rotZ("action_head")) * 57.295776F;
        float headPitchOffset = (geoFrame.rotX("head") + geoFrame.rotX("action_head"))
                * 57.295776F;
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffers = event.getMultiBufferSource();
        int packedLight = event.getPackedLight();
        // Body and head use this overlay; armor and items pass the plain no-overlay value instead.
        int overlay = LivingEntityRenderer.m_115338_(player, 0.0F);
        ArmorAppearance armor = ArmorAppearance.from(player);

        // Order: body, armor shells over it, head, carried items, then the name tag.
        renderBodyGeometry(frames, poseStack, buffers, renderOrigin, packedLight, overlay);
        renderBodyArmor(player, frames, armor, plan.logicalBodySegments(), poseStack, buffers,
                renderOrigin, packedLight, overlay);
        renderHead(event, player, renderOrigin, animatedHead, partialTick, packedLight, overlay,
                headScale, headRoll, headPitchOffset, armor.head());
        renderCarriedItems(player, frames, poseStack, buffers, renderOrigin, animatedHead,
                packedLight, partialTick, headScale);
        renderNameTag(event, player, packedLight);
    }

    /**
     * Returns one frame per point after the first. The first pass offsets each point sideways and
     * vertically by a travelling sine wave. smoothConnections then evens out kinks. A second pass
     * computes scale and wriggle from the same phase and takes tangents from the smoothed points.
     */
    private static List<SegmentFrame> buildSegmentFrames(AbstractClientPlayer player,
            List<Vec3> points, Vec3 backwards, MaggotBodyLayout.Layout plan,
            float partialTick, float individualScale, float girthScale, float animationStrength,
            double seed, MaggotGeoAnimationBridge.Frame geoFrame) {
        List<Vec3> animatedPoints = new ArrayList<>(points.size());
        // Point 0 is copied unchanged, so the curve stays anchored where the trail starts and
        // produces no frame of its own.
        animatedPoints.add(points.get(0));
        double timePhase = animationPhase(player, partialTick, animationStrength)
                + geoFrame.rotY("body") * 0.65 + geoFrame.rotY("action_body") * 0.85;
        float tailAction = geoFrame.rotY("action_tail");
        // Geo positions are divided by 16, and the sign flip makes a positive channel value lower
        // the body.
        float actionLift = -geoFrame.posY("action_body") / 16.0F;

        for (int visualIndex = 1; visualIndex < points.size(); visualIndex++) {
            Vec3 basePoint = points.get(visualIndex);
            Vec3 baseTangent = tangentAt(points, visualIndex, backwards);
            Vec3 horizontal = new Vec3(baseTangent.f_82479_, 0.0, baseTangent.f_82481_);
            // When the tangent is near vertical its horizontal part vanishes, so the side axis
            // falls back to one derived from backwards instead of normalizing a zero vector.
            Vec3 side = horizontal.m_82556_() < 1.0E-8
                    ? new Vec3(-backwards.f_82481_, 0.0, backwards.f_82479_)
                    : new Vec3(-horizontal.f_82481_, 0.0, horizontal.f_82479_).m_82541_();
            // progress is 0 at logical index 0 and reaches 1 at logicalBodySegments; max(1.0, ...)
            // guards a zero segment count.
            double logicalIndex = plan.logicalIndex(visualIndex);
            float progress = (float) Mth.m_14008_(
                    logicalIndex / Math.max(1.0, plan.logicalBodySegments()), 0.0, 1.0);
            // Each logical segment lags the one before by 0.82 radians, so the wave travels down
            // the body; tailAction shifts the phase more toward the end.
            double phase = timePhase - logicalIndex * 0.82 + seed + tailAction * progress * 1.12;
            // Example: tailMotion is 0.42 at progress 0 and 1.0 at progress 1, so with strength 1
            // and scale 1 the sway peaks near 0.030 at the start and 0.072 at the end. The
            // tailAction swing, weighted by progress, is added on top.
            double tailMotion = 0.42 + progress * 0.58;
            double lateral = Math.sin(phase) * 0.072 * animationStrength * tailMotion
                    * individualScale + Math.sin(tailAction) * 0.170 * progress
                    * individualScale;
            // The vertical bob shrinks from 0.014 at the start to 0.0077 at the end, while
            // actionLift is weighted from 0.35 up to 1.0.
            double vertical = Math.sin(phase * 0.71 + seed) * 0.014 * animationStrength
                    * (1.0 - progress * 0.45) + actionLift * (0.35 + progress * 0.65)
                    * individualScale;
            animatedPoints.add(
                    basePoint.m_82549_(side.m_82490_(lateral)).m_82520_(0.0, vertical, 0.0));
        }

        // Smoothing happens before tangents and scales, so orientation and joint tests follow the
        // smoothed curve.
        List<Vec3> smoothedPoints = smoothConnections(animatedPoints);
        List<SegmentFrame> frames = new ArrayList<>(Math.max(0, points.size() - 1));
        for (int visualIndex = 1; visualIndex < smoothedPoints.size(); visualIndex++) {
            double logicalIndex = plan.logicalIndex(visualIndex);
            float progress = (float) Mth.m_14008_(
                    logicalIndex / Math.max(1.0, plan.logicalBodySegments()), 0.0, 1.0);
            // Same phase as the first pass for this index, recomputed so scale and wriggle stay in
            // step with the displacement.
            double phase = timePhase - logicalIndex * 0.82 + seed + tailAction * progress * 1.12;
            float wave = (float) Math.sin(phase);
            // This is a smoothstep of progress, so taper goes from 1.0 to 0.55; for example,
            // progress 0.5 gives 0.5 and taper 0.775.
            float smoothProgress = progress * progress * (3.0F - 2.0F * progress);
            float taper = 1.0F - 0.45F * smoothProgress;
            // bulge varies by up to 5.5 percent per logical index. The wave moves the radius (up
            // to 7 percent) and the length (up to 13 percent) in opposite directions.
            float bulge = 1.0F + 0.055F * (float) Math.sin(logicalIndex * 1.41 + seed);
            float radialScale = individualScale * girthScale * taper * bulge
                    * (1.0F - wave * 0.07F);
            // Example: stride 1, scale 1 and wave 0 give 1.08; wave 1 gives 1.08 * 1.13 = 1.2204.
            float longitudinalScale = (float) (
                    plan.logicalStride(visualIndex) * individualScale * (1.0 + wave * 0.13) * 1.080);
            // Angles are in degrees: up to 7 degrees of yaw from the wave, plus tailAction
            // converted from radians and weighted by 0.42 times progress.
            float yawWriggle = wave * 7.0F * animationStrength
                    + tailAction * 57.295776F * progress * 0.42F;
            float rollWriggle = (float) Math.cos(phase * 0.77) * 4.0F * animationStrength;
            Vec3 tangent = tangentAt(smoothedPoints, visualIndex, backwards);
            frames.add(new SegmentFrame(smoothedPoints.get(visualIndex), tangent,
                    logicalIndex, plan.inventoryIndex(visualIndex), radialScale, longitudinalScale,
                    yawWriggle, rollWriggle));
        }
        return frames;
    }

    /**
     * Draws joints for neighbouring frame pairs that need them, then every segment, all into one
     * buffer with the body texture. Segments are 6 percent flatter vertically; the tint keeps red
     * at 1.0 and blue at 0.72 and sets green to a per-index shade between 0.84 and 0.98.
     */
    private static void renderBodyGeometry(List<SegmentFrame> frames, PoseStack poseStack,
            MultiBufferSource buffers, Vec3 renderOrigin, int packedLight, int overlay) {
        VertexConsumer bodyBuffer = buffers.m_6299_(RenderType.m_110458_(BODY_TEXTURE));
        // Starting at 1 gives every pair a previous frame, so fewer than two frames draw no
        // joints.
        for (int index = 1; index < frames.size(); index++) {
            SegmentFrame previous = frames.get(index - 1);
            SegmentFrame current = frames.get(index);
            if (needsJoint(previous, current)) {
                renderBodyJoint(previous, current, poseStack, bodyBuffer, renderOrigin,
                        packedLight, overlay);
            }
        }

        for (SegmentFrame frame : frames) {
            // Push and pop bracket each segment so its transform and scale do not carry over to
            // the next one.
            poseStack.m_85836_();
            applySegmentTransform(poseStack, frame, renderOrigin);
            poseStack.m_85841_(frame.radialScale(), frame.radialScale() * 0.94F,
                    frame.longitudinalScale());
            float shade = 0.91F + 0.07F * (float) Math.sin(frame.logicalIndex() * 0.91);
            SEGMENT.m_104306_(poseStack, bodyBuffer, packedLight, overlay, 1.0F, shade, 0.72F, 1.0F);
            poseStack.m_85849_();
        }
    }

    /**
     * Mirrors renderBodyGeometry for armor: each pair or frame picks the chest, legs or feet
     * surface by its place along the logical body, and empty slots are skipped. Both passes use
     * the plain no-overlay value rather than the player overlay.
     */
    private static void renderBodyArmor(AbstractClientPlayer player, List<SegmentFrame> frames,
            ArmorAppearance armor, int logicalBodySegments, PoseStack poseStack,
            MultiBufferSource buffers, Vec3 renderOrigin, int packedLight, int overlay) {
        // Returns early when chest, legs and feet are all empty; the helmet is handled in
        // renderHead.
        if (!armor.hasBodyArmor()) return;
        for (int index = 1; index < frames.size(); index++) {
            SegmentFrame previous = frames.get(index - 1);
            SegmentFrame current = frames.get(index);
            // A joint takes the slot at its midpoint. Example with 20 logical segments: indices 7
            // and 8 give (7 + 8) * 0.5 / 20 = 0.375, below 0.380, so the joint uses the chest
            // surface.
            double logicalProgress = (previous.logicalIndex() + current.logicalIndex()) * 0.5
                    / Math.max(1.0, logicalBodySegments);
            ArmorSurface surface = armor.bodySurface(logicalProgress);
            if (surface.isPresent() && needsJoint(previous, current)) {
                renderArmorJoint(player, surface, previous, current, poseStack, buffers,
                        renderOrigin, packedLight);
            }
        }

        for (SegmentFrame frame : frames) {
            double logicalProgress = frame.logicalIndex() / Math.max(1.0, logicalBodySegments);
            ArmorSurface surface = armor.bodySurface(logicalProgress);
            if (!surface.isPresent()) continue;

            poseStack.m_85836_();
            applySegmentTransform(poseStack, frame, renderOrigin);
            poseStack.m_85841_(frame.radialScale(), frame.radialScale() * 0.94F,
                    frame.longitudinalScale());
            // The armor shell uses the same 6.2 x 5.1 x 7.2 cube as the body segment.
            renderArmorPart(player, surface, armorSegmentModel(surface.slot()), poseStack, buffers,
                    packedLight, OverlayTexture.f_118083_);
            poseStack.m_85849_();
        }
    }

    /**
     * The joint cube is 4 units deep, which is 0.25 blocks, so lengthScale stretches it over the
     * gap plus 0.08, about 0.04 into each segment. Example: centers 0.30 apart give (0.30 + 0.08)
     * / 0.25 = 1.52.
     */
    private static void renderBodyJoint(SegmentFrame previous, SegmentFrame current,
            PoseStack poseStack, VertexConsumer buffer, Vec3 renderOrigin,
            int packedLight, int overlay) {
        Vec3 midpoint = previous.position().m_82549_(current.position()).m_82490_(0.5);
        // Points from current to previous, the same direction tangentAt uses; orientAlong only
        // reads its direction.
        Vec3 tangent = previous.position().m_82546_(current.position());
        double distance = previous.position().m_82554_(current.position());
        // Stretch the joint cube over the gap between the two segment centers.
        float radialScale = (previous.radialScale() + current.radialScale()) * 0.5F;
        float lengthScale = (float) ((distance + 0.08) / 0.25);
        poseStack.m_85836_();
        Vec3 relative = midpoint.m_82546_(renderOrigin);
        poseStack.m_85837_(relative.f_82479_, relative.f_82480_, relative.f_82481_);
        orientAlong(poseStack, tangent);
        poseStack.m_85841_(radialScale, radialScale * 0.94F, lengthScale);
        JOINT.m_104306_(poseStack, buffer, packedLight, overlay, 1.0F, 0.94F, 0.72F, 1.0F);
        poseStack.m_85849_();
    }

    /**
     * Same placement and stretch as renderBodyJoint, but draws the slot's armor joint shell
     * instead of the body joint.
     */
    private static void renderArmorJoint(AbstractClientPlayer player, ArmorSurface surface,
            SegmentFrame previous, SegmentFrame current, PoseStack poseStack,
            MultiBufferSource buffers, Vec3 renderOrigin, int packedLight) {
        Vec3 midpoint = previous.position().m_82549_(current.position()).m_82490_(0.5);
        Vec3 tangent = previous.position().m_82546_(current.position());
        double distance = previous.position().m_82554_(current.position());
        float radialScale = (previous.radialScale() + current.radialScale()) * 0.5F;
        float lengthScale = (float) ((distance + 0.08) / 0.25);
        poseStack.m_85836_();
        Vec3 relative = midpoint.m_82546_(renderOrigin);
        poseStack.m_85837_(relative.f_82479_, relative.f_82480_, relative.f_82481_);
        orientAlong(poseStack, tangent);
        poseStack.m_85841_(radialScale, radialScale * 0.94F, lengthScale);
        renderArmorPart(player, surface, armorJointModel(surface.slot()), poseStack, buffers,
                packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    /**
     * Inventory slot 0 is drawn above the head, then each frame draws the item at its
     * inventoryIndex; ClientMaggotData is keyed by the player's entity id. Empty stacks are
     * skipped inside the helpers.
     */
    private static void renderCarriedItems(AbstractClientPlayer player, List<SegmentFrame> frames,
            PoseStack poseStack, MultiBufferSource buffers, Vec3 renderOrigin, Vec3 animatedHead,
            int packedLight, float partialTick, float headScale) {
        renderHeadItem(player, ClientMaggotData.getItem(player.m_19879_(), 0), poseStack, buffers,
                renderOrigin, animatedHead, packedLight, partialTick, headScale);
        for (SegmentFrame frame : frames) {
            int inventoryIndex = frame.inventoryIndex();
            renderBodyItem(player, ClientMaggotData.getItem(player.m_19879_(), inventoryIndex),
                    frame, poseStack, buffers, renderOrigin, packedLight, partialTick,
                    inventoryIndex);
        }
    }

    /**
     * Places the item above the segment at 0.23 times its radial scale, lowered by any boss weapon
     * grip offset. It spins 1.8 degrees per tick, with a 37 degree offset per slot so neighbouring
     * items are not aligned.
     */
    private static void renderBodyItem(AbstractClientPlayer player, ItemStack stack,
            SegmentFrame frame, PoseStack poseStack, MultiBufferSource buffers, Vec3 renderOrigin,
            int packedLight, float partialTick, int inventoryIndex) {
        if (stack.m_41619_()) {
            return;
        }
        poseStack.m_85836_();
        applySegmentTransform(poseStack, frame, renderOrigin);
        float gripOffset = bossWeaponGripOffset(stack);
        poseStack.m_252880_(0.0F, 0.23F * frame.radialScale() + gripOffset, 0.0F);
        poseStack.m_252781_(Axis.f_252436_.m_252977_((player.f_19797_ + partialTick) * 1.8F
                + inventoryIndex * 37.0F));
        // Example: radialScale 1.0 gives 0.36; the clamp keeps itemScale between 0.2592 and 0.558.
        float itemScale = 0.36F * Mth.m_14036_(frame.radialScale(), 0.72F, 1.55F);
        poseStack.m_85841_(itemScale, itemScale, itemScale);
        // The last argument is the model seed; entity id times 37 plus the slot keeps it stable
        // for each player and slot across frames.
        Minecraft.m_91087_().m_91291_().m_269491_(player, stack, ItemDisplayContext.GROUND, false,
                poseStack, buffers, player.m_9236_(), packedLight, OverlayTexture.f_118083_,
                player.m_19879_() * 37 + inventoryIndex);
        poseStack.m_85849_();
    }

    /**
     * Works like renderBodyItem for the head: the item is raised 0.34 times headScale above the
     * animated head, has no per-slot angle, and uses a base scale of 0.42 with headScale clamped
     * to 0.78..1.55.
     */
    private static void renderHeadItem(AbstractClientPlayer player, ItemStack stack,
            PoseStack poseStack, MultiBufferSource buffers, Vec3 renderOrigin,
            Vec3 head, int packedLight, float partialTick, float headScale) {
        if (stack.m_41619_()) {
            return;
        }
        poseStack.m_85836_();
        Vec3 relative = head.m_82546_(renderOrigin);
        poseStack.m_85837_(relative.f_82479_,
                relative.f_82480_ + 0.34 * headScale + bossWeaponGripOffset(stack), relative.f_82481_);
        poseStack.m_252781_(Axis.f_252436_
                .m_252977_((player.f_19797_ + partialTick) * 1.8F));
        float itemScale = 0.42F * Mth.m_14036_(headScale, 0.78F, 1.55F);
        poseStack.m_85841_(itemScale, itemScale, itemScale);
        Minecraft.m_91087_().m_91291_().m_269491_(player, stack, ItemDisplayContext.GROUND, false,
                poseStack, buffers, player.m_9236_(), packedLight, OverlayTexture.f_118083_,
                player.m_19879_() * 37);
        poseStack.m_85849_();
    }

    /**
     * Lowers boss weapons so their handles sit at the carrying point; the
     * Hellforge Starbreaker variant uses a slightly smaller offset.
     */
    private static float bossWeaponGripOffset(ItemStack stack) {
        if (stack.m_41720_() instanceof MaggotBossWeaponItem weapon) {
            return weapon.getVariant() == MaggotBossWeaponItem.Variant.HELLFORGE_STARBREAKER
                    ? -0.170F : -0.190F;
        }
        return 0.0F;
    }

    /**
     * Moves to the animated head, then turns it by interpolated head yaw, pitch plus the geo pitch
     * offset, and roll. It draws the skin head and hat, then either the crowncap or a helmet
     * shell. The negative X and Y scale flips the model's axes.
     */
    private static void renderHead(RenderPlayerEvent.Pre event, AbstractClientPlayer player,
            Vec3 renderOrigin, Vec3 head,
            float partialTick, int packedLight, int overlay, float headScale, float headRoll,
            float headPitchOffset, ArmorSurface helmet) {
        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        Vec3 relative = head.m_82546_(renderOrigin);
        poseStack.m_85837_(relative.f_82479_, relative.f_82480_, relative.f_82481_);
        // Yaw uses rotation interpolation, which handles the wrap at 360 degrees, while pitch uses
        // plain linear interpolation.
        float headYaw = Mth.m_14189_(partialTick, player.f_20886_, player.f_20885_);
        float headPitch = Mth.m_14179_(partialTick, player.f_19860_, player.m_146909_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - headYaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-headPitch - headPitchOffset));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(headRoll));
        // Example: headScale 1.0 gives 0.74, so the 8-unit head cube is 0.37 blocks wide.
        float modelScale = 0.74F * headScale;
        poseStack.m_85841_(-modelScale, -modelScale, modelScale);
        ResourceLocation skin = event.getRenderer().m_5478_(player);
        VertexConsumer skinBuffer = event.getMultiBufferSource()
                .m_6299_(RenderType.m_110473_(skin));
        HEAD.m_104301_(poseStack, skinBuffer, packedLight, overlay);
        HAT.m_104301_(poseStack, skinBuffer, packedLight, overlay);
        // The crowncap check comes first. ArmorSurface.of gives a null base texture to any
        // non-armor stack, so renderCrowncapWorm draws something only when the crowncap item is
        // also an ArmorItem.
        if (helmet.stack().m_41720_() instanceof MaggotCrowncapHatItem) {
            renderCrowncapWorm(helmet, poseStack, event.getMultiBufferSource(), packedLight,
                    OverlayTexture.f_118083_);
        } else if (helmet.isPresent()) {
            renderArmorPart(player, helmet, ARMOR_HEAD, poseStack, event.getMultiBufferSource(),
                    packedLight, OverlayTexture.f_118083_);
        }
        poseStack.m_85849_();
    }

    /**
     * Skips the local player and anyone more than 64 blocks from the camera (squared distance
     * above 4096). The text sits 0.82 above the origin, faces the camera, and is scaled to 0.025
     * blocks per font unit with X and Y flipped.
     */
    private static void renderNameTag(RenderPlayerEvent.Pre event, AbstractClientPlayer player,
            int packedLight) {
        Minecraft minecraft = Minecraft.m_91087_();
        EntityRenderDispatcher dispatcher = minecraft.m_91290_();
        if (player == minecraft.f_91074_ || dispatcher.m_114471_(player) > 64.0 * 64.0) {
            return;
        }

        Component name = player.m_5446_();
        Font font = minecraft.f_91062_;
        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        poseStack.m_252880_(0.0F, 0.82F, 0.0F);
        poseStack.m_252781_(dispatcher.m_253208_());
        poseStack.m_85841_(-0.025F, -0.025F, 0.025F);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        float x = -font.m_92852_(name) / 2.0F;
        // The background opacity comes from the client option, with 0.25 as the fallback, shifted
        // into the alpha byte; 0.25 gives 63 << 24.
        int background = (int) (minecraft.f_91066_.m_92141_(0.25F) * 255.0F) << 24;
        // The first pass is faint see-through text with the background, so it shows through
        // blocks. The full-opacity normal pass is added only when the player check below returns
        // false.
        font.m_272077_(name, x, 0.0F, 0x20FFFFFF, false, matrix,
                event.getMultiBufferSource(), Font.DisplayMode.SEE_THROUGH, background, packedLight);
        if (!player.m_20163_()) {
            font.m_272077_(name, x, 0.0F, 0xFFFFFFFF, false, matrix,
                    event.getMultiBufferSource(), Font.DisplayMode.NORMAL, 0, packedLight);
        }
        poseStack.m_85849_();
    }

    /**
     * Translates to the frame relative to the render origin, orients along the tangent, then
     * applies wriggle yaw and roll in degrees. Callers push the pose first and apply their own
     * scale afterwards.
     */
    private static void applySegmentTransform(PoseStack poseStack, SegmentFrame frame,
            Vec3 renderOrigin) {
        Vec3 relative = frame.position().m_82546_(renderOrigin);
        poseStack.m_85837_(relative.f_82479_, relative.f_82480_, relative.f_82481_);
        orientAlong(poseStack, frame.tangent());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(frame.yawWriggle()));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(frame.rollWriggle()));
    }

    /**
     * Takes a difference across two points on each side, clamped at the ends, pointing from the
     * later point to the earlier. Example: index 1 in a 5-point list uses points 0 and 3. A
     * near-zero difference falls back to the opposite of backwards.
     */
    private static Vec3 tangentAt(List<Vec3> points, int index, Vec3 backwards) {
        Vec3 previous = points.get(Math.max(0, index - 2));
        Vec3 next = points.get(Math.min(points.size() - 1, index + 2));
        Vec3 tangent = previous.m_82546_(next);
        return tangent.m_82556_() < 1.0E-8 ? backwards.m_82490_(-1.0) : tangent;
    }

    /**
     * Replaces each interior point with a 0.66/0.17/0.17 weighted average of itself and its
     * unsmoothed neighbours, keeping the first and last points in place. A list of two or fewer
     * points is returned as the same list.
     */
    private static List<Vec3> smoothConnections(List<Vec3> points) {
        if (points.size() <= 2) {
            return points;
        }
        List<Vec3> smoothed = new ArrayList<>(points.size());
        smoothed.add(points.get(0));
        for (int index = 1; index < points.size(); index++) {
            Vec3 current = points.get(index);
            if (index == points.size() - 1) {
                smoothed.add(current);
                continue;
            }
            Vec3 previous = points.get(index - 1);
            Vec3 next = points.get(index + 1);
            smoothed.add(current.m_82490_(0.66)
                    .m_82549_(previous.m_82490_(0.17))
                    .m_82549_(next.m_82490_(0.17)));
        }
        return smoothed;
    }

    /** Returns true where a connection joint is needed to avoid broken geometry. */
    private static boolean needsJoint(SegmentFrame previous, SegmentFrame current) {
        // A joint is needed when the two directions differ by more than about 20 degrees (cosine
        // 0.94).
        Vec3 firstDirection = previous.tangent().m_82541_();
        Vec3 secondDirection = current.tangent().m_82541_();
        double alignment = firstDirection.m_82526_(secondDirection);
        double centerDistance = previous.position().m_82554_(current.position());
        // The segment cube is 7.2 units, or 0.45 blocks, so 0.225 is its half-length per unit of
        // scale. Example: two scales of 1.0 cover 0.45, so centers more than 0.432 apart get a
        // joint.
        double coveredDistance = 0.225 * (previous.longitudinalScale()
                + current.longitudinalScale());
        return alignment < 0.94 || centerDistance > coveredDistance * 0.96;
    }

    /**
     * Turns the pose so local +Z follows the tangent: yaw is atan2(x, z) around Y and pitch is the
     * negated elevation around X, both in radians. Example: (1, 0, 0) gives yaw pi/2 and pitch 0,
     * and (0, 1, 0) gives pitch -pi/2.
     */
    private static void orientAlong(PoseStack poseStack, Vec3 tangent) {
        Vec3 direction = tangent.m_82541_();
        double horizontal = Math.sqrt(direction.f_82479_ * direction.f_82479_
                + direction.f_82481_ * direction.f_82481_);
        float yaw = (float) Math.atan2(direction.f_82479_, direction.f_82481_);
        float pitch = (float) -Math.atan2(direction.f_82480_, horizontal);
        poseStack.m_252781_(Axis.f_252436_.m_252961_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252961_(pitch));
    }

    /**
     * Interpolates linearly between the previous-tick and current coordinates, so the body moves
     * smoothly between ticks.
     */
    private static Vec3 interpolatedPosition(AbstractClientPlayer player, float partialTick) {
        return new Vec3(
                Mth.m_14139_(partialTick, player.f_19854_, player.m_20185_()),
                Mth.m_14139_(partialTick, player.f_19855_, player.m_20186_()),
                Mth.m_14139_(partialTick, player.f_19856_, player.m_20189_()));
    }

    /** Deterministic per-player 0.92..1.08 size variation derived from the UUID. */
    private static float individualScale(AbstractClientPlayer player) {
        // Example: low 16 bits of 0x8000 give unit 32768 / 65535, about 0.5, and a scale of about
        // 1.0; 0 gives 0.92 and 0xffff gives 1.08.
        long mixed = player.m_20148_().getMostSignificantBits()
                ^ player.m_20148_().getLeastSignificantBits();
        float unit = (mixed & 0xffffL) / 65535.0F;
        return 0.92F + unit * 0.16F;
    }

    /**
     * Mixes the UUID halves with a 17-bit rotation and maps bits 16..31 to a phase between 0 and 2
     * pi, drawing on different bits than individualScale.
     */
    private static double animationSeed(AbstractClientPlayer player) {
        long mixed = Long.rotateLeft(player.m_20148_().getMostSignificantBits(), 17)
                ^ player.m_20148_().getLeastSignificantBits();
        return ((mixed >>> 16) & 0xffffL) / 65535.0 * Math.PI * 2.0;
    }

    /**
     * Idle players keep a gentle baseline motion; walk speed and horizontal
     * movement raise it up to full strength.
     */
    private static float animationStrength(AbstractClientPlayer player, float partialTick,
            MaggotGeoAnimationBridge.Frame geoFrame) {
        // Example: standing still with no locomotion channel gives 0.18. walkSpeed 0.5 and
        // horizontal speed 0.1 give locomotion 0.855 and strength 0.18 + 0.701 = 0.881. The geo
        // term adds at most 0.16 before the final clamp to 1.0.
        Vec3 movement = player.m_20184_();
        double horizontalSpeed = Math.sqrt(movement.f_82479_ * movement.f_82479_
                + movement.f_82481_ * movement.f_82481_);
        float walkSpeed = player.f_267362_.m_267711_(partialTick);
        float locomotion = Mth.m_14036_(walkSpeed * 1.35F + (float) horizontalSpeed * 1.8F,
                0.0F, 1.0F);
        float geoEnergy = Math.min(0.16F, Math.abs(geoFrame.rotY("locomotion")) * 0.35F);
        return Mth.m_14036_(0.18F + locomotion * 0.82F + geoEnergy, 0.18F, 1.0F);
    }

    /**
     * The phase advances 1.42 radians per unit of limb swing plus a tick-based idle term. The idle
     * term is scaled by 1 - 0.72 * strength, so at full strength it runs at 28 percent and walking
     * dominates.
     */
    private static double animationPhase(AbstractClientPlayer player, float partialTick,
            float animationStrength) {
        double travelled = player.f_267362_.m_267590_(partialTick) * 1.42;
        double idleBreath = (player.f_19797_ + partialTick) * 0.055;
        return travelled + idleBreath * (1.0 - animationStrength * 0.72);
    }

    /**
     * Channel extractors for 0xRRGGBB colors; example: 0xA06540 gives 0.627, 0.396 and 0.251.
     */
    private static float red(int color) {
        return ((color >> 16) & 0xff) / 255.0F;
    }

    private static float green(int color) {
        return ((color >> 8) & 0xff) / 255.0F;
    }

    private static float blue(int color) {
        return (color & 0xff) / 255.0F;
    }

    /**
     * CHEST uses the body UVs and every other slot uses the limb UVs; renderBodyArmor passes only
     * chest, legs and feet surfaces.
     */
    private static ModelPart armorSegmentModel(EquipmentSlot slot) {
        return slot == EquipmentSlot.CHEST ? ARMOR_CHEST_SEGMENT : ARMOR_LIMB_SEGMENT;
    }

    private static ModelPart armorJointModel(EquipmentSlot slot) {
        return slot == EquipmentSlot.CHEST ? ARMOR_CHEST_JOINT : ARMOR_LIMB_JOINT;
    }

    /**
     * Draws up to three passes on the same model and pose: the base texture tinted by the surface
     * color, an untinted overlay for dyeable leather, and the glint render type when the stack has
     * foil. Non-dyeable items keep 0xffffff, so their base pass is untinted.
     */
    private static void renderArmorPart(AbstractClientPlayer player, ArmorSurface surface,
            ModelPart model, PoseStack poseStack, MultiBufferSource buffers, int packedLight,
            int packedOverlay) {
        if (!surface.isPresent()) return;

        int color = surface.color();
        renderArmorTextureLayer(player, surface, model, poseStack, buffers, packedLight, packedOverlay,
                null, red(color), green(color), blue(color));
        if (surface.stack().m_41720_() instanceof DyeableLeatherItem) {
            renderArmorTextureLayer(player, surface, model, poseStack, buffers, packedLight, packedOverlay,
                    "overlay", 1.0F, 1.0F, 1.0F);
        }
        if (surface.stack().m_41790_()) {
            model.m_104306_(poseStack, buffers.m_6299_(RenderType.m_110484_()), packedLight,
                    packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Renders the crowncap hat model with its armor texture, plus the
     * enchantment glint when the hat is enchanted.
     */
    private static void renderCrowncapWorm(ArmorSurface surface, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Unlike renderArmorPart, this uses only the base texture, untinted, with no overlay pass.
        ResourceLocation texture = surface.baseTexture();
        if (texture == null) return;
        CROWNCAP_WORM.m_104306_(poseStack,
                buffers.m_6299_(RenderType.m_110431_(texture)), packedLight, packedOverlay,
                1.0F, 1.0F, 1.0F, 1.0F);
        if (surface.stack().m_41790_()) {
            CROWNCAP_WORM.m_104306_(poseStack, buffers.m_6299_(RenderType.m_110484_()),
                    packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    private static void renderArmorTextureLayer(AbstractClientPlayer player, ArmorSurface surface,
            ModelPart model, PoseStack poseStack, MultiBufferSource buffers, int packedLight,
            int packedOverlay, String type, float red, float green, float blue) {
        // A null type picks the base texture and any other value picks the overlay; a null
        // texture, as non-dyeable overlays have, draws nothing.
        ResourceLocation texture = type == null ? surface.baseTexture() : surface.overlayTexture();
        if (texture == null) return;
        model.m_104306_(poseStack, buffers.m_6299_(RenderType.m_110431_(texture)), packedLight,
                packedOverlay, red, green, blue, 1.0F);
    }

    /**
     * Builds the default armor path from the material name, splitting off an optional namespace
     * prefix, then lets the Forge hook replace it. Example: material iron in CHEST gives
     * minecraft:textures/models/armor/iron_layer_1.png, and LEGS with type overlay gives
     * iron_layer_2_overlay.png. Only LEGS uses layer 2. The cast needs an ArmorItem, which
     * ArmorSurface.of checks first.
     */
    private static ResourceLocation armorTexture(AbstractClientPlayer player, ItemStack stack,
            EquipmentSlot slot, String type) {
        ArmorItem armor = (ArmorItem) stack.m_41720_();
        String materialName = armor.m_40401_().m_6082_();
        String namespace = "minecraft";
        String materialPath = materialName;
        int separator = materialName.indexOf(':');
        if (separator >= 0) {
            namespace = materialName.substring(0, separator);
            materialPath = materialName.substring(separator + 1);
        }
        int layer = slot == EquipmentSlot.LEGS ? 2 : 1;
        String suffix = type == null ? "" : "_" + type;
        String defaultTexture = namespace + ":textures/models/armor/"
                + materialPath + "_layer_" + layer + suffix + ".png";
        String resolved = ForgeHooksClient.getArmorTexture(player, stack, defaultTexture, slot, type);
        // If the hook's result does not parse, the default path is used instead.
        ResourceLocation location = ResourceLocation.m_135820_(resolved);
        return location != null ? location : ResourceLocation.parse(defaultTexture);
    }

    /**
     * The segment cube is centered on the origin with its long 7.2-unit side along Z, the axis
     * orientAlong points down the body. The joint is 4 units deep, matching the 0.25 that
     * renderBodyJoint divides by. Both sample a 32 x 16 texture from UV 0,0.
     */
    private static LayerDefinition createSegmentLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("segment", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0)
                        .m_171481_(-3.1F, -2.55F, -3.6F, 6.2F, 5.1F, 7.2F),
                PartPose.f_171404_);
        // Connection piece drawn between segments that are bent or spaced apart.
        root.m_171599_("joint", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0)
                        .m_171481_(-3.0F, -2.45F, -2.0F, 6.0F, 4.9F, 4.0F),
                PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 32, 16);
    }

    /**
     * Armor shells slightly inflated around the body segment and joint cubes.
     * Chest armor uses the humanoid body UVs, the other slots the leg UVs, on a
     * 64 x 32 armor texture.
     */
    private static LayerDefinition createArmorSegmentLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        CubeDeformation armorShell = new CubeDeformation(0.18F);
        CubeDeformation jointArmorShell = new CubeDeformation(0.20F);
        root.m_171599_("chest_segment", CubeListBuilder.m_171558_()
                        .m_171514_(16, 16)
                        .m_171488_(-3.1F, -2.55F, -3.6F, 6.2F, 5.1F, 7.2F, armorShell),
                PartPose.f_171404_);
        root.m_171599_("limb_segment", CubeListBuilder.m_171558_()
                        .m_171514_(0, 16)
                        .m_171488_(-3.1F, -2.55F, -3.6F, 6.2F, 5.1F, 7.2F, armorShell),
                PartPose.f_171404_);
        root.m_171599_("chest_joint", CubeListBuilder.m_171558_()
                        .m_171514_(16, 16)
                        .m_171488_(-3.0F, -2.45F, -2.0F, 6.0F, 4.9F, 4.0F, jointArmorShell),
                PartPose.f_171404_);
        root.m_171599_("limb_joint", CubeListBuilder.m_171558_()
                        .m_171514_(0, 16)
                        .m_171488_(-3.0F, -2.45F, -2.0F, 6.0F, 4.9F, 4.0F, jointArmorShell),
                PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    /**
     * Standard skin layout on a 64 x 64 texture: the head at UV 0,0 and the outer hat layer at UV
     * 32,0, inflated by 0.5.
     */
    private static LayerDefinition createHeadLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0)
                        .m_171481_(-4.0F, -4.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.f_171404_);
        root.m_171599_("hat", CubeListBuilder.m_171558_()
                        .m_171514_(32, 0)
                        .m_171488_(-4.0F, -4.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)),
                PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /** Classic humanoid helmet UV layout on a tight cuboid shell around the head. */
    private static LayerDefinition createArmorHeadLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // An inflation of 0.64 exceeds the hat's 0.5, so the helmet shell encloses the hat layer.
        root.m_171599_("armor_head", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0)
                        .m_171488_(-4.0F, -4.0F, -4.0F, 8.0F, 8.0F, 8.0F,
                                new CubeDeformation(0.64F)),
                PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    /** Stacked layers of the crowncap hat, centered on the head origin. */
    private static LayerDefinition createCrowncapWormLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        PartDefinition cap = root.m_171599_("crowncap_worm", CubeListBuilder.m_171558_()
                // Thin inner band just above the head.
                .m_171514_(0, 45)
                .m_171488_(-4.8F, -4.9F, -4.8F, 9.6F, 0.9F, 9.6F,
                        new CubeDeformation(0.04F))
                // Broad brim.
                .m_171514_(0, 0)
                .m_171488_(-7.0F, -6.2F, -7.0F, 14.0F, 1.4F, 14.0F,
                        new CubeDeformation(0.06F))
                // Middle crown layer.
                .m_171514_(0, 17)
                .m_171488_(-5.7F, -8.0F, -5.7F, 11.4F, 1.8F, 11.4F,
                        new CubeDeformation(0.08F))
                // Small crown top.
                .m_171514_(0, 31)
                .m_171488_(-3.8F, -9.8F, -3.8F, 7.6F, 1.8F, 7.6F,
                        new CubeDeformation(0.1F)),
                PartPose.f_171404_);
        // Small, slightly tilted peak on top of the crown.
        cap.m_171599_("crowncap_peak", CubeListBuilder.m_171558_()
                        .m_171514_(33, 31)
                        .m_171481_(-1.7F, -1.8F, -1.7F, 3.4F, 2.0F, 3.4F),
                PartPose.m_171423_(0.0F, -9.8F, 0.0F, 0.08F, 0.0F, -0.10F));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Per-visual-segment data shared by body, armor and item drawing: world position, unnormalized
     * tangent, logical index as a double, inventory slot, radial and length scales, and wriggle
     * angles in degrees.
     */
    private record SegmentFrame(Vec3 position, Vec3 tangent, double logicalIndex,
            int inventoryIndex, float radialScale, float longitudinalScale,
            float yawWriggle, float rollWriggle) {
    }

    /**
     * Snapshot of the four armor slots, taken once per render call.
     */
    private record ArmorAppearance(ArmorSurface head, ArmorSurface chest,
            ArmorSurface legs, ArmorSurface feet) {
        private static ArmorAppearance from(AbstractClientPlayer player) {
            return new ArmorAppearance(
                    ArmorSurface.of(player, player.m_6844_(EquipmentSlot.HEAD), EquipmentSlot.HEAD),
                    ArmorSurface.of(player, player.m_6844_(EquipmentSlot.CHEST), EquipmentSlot.CHEST),
                    ArmorSurface.of(player, player.m_6844_(EquipmentSlot.LEGS), EquipmentSlot.LEGS),
                    ArmorSurface.of(player, player.m_6844_(EquipmentSlot.FEET), EquipmentSlot.FEET));
        }

        private boolean hasBodyArmor() {
            return chest.isPresent() || legs.isPresent() || feet.isPresent();
        }

        /**
         * Example: progress 0.2 gives chest, 0.5 gives legs and 0.9 gives feet; exactly 0.380
         * already falls to legs.
         */
        private ArmorSurface bodySurface(double progress) {
            if (progress < 0.380) return chest;
            if (progress < 0.760) return legs;
            return feet;
        }
    }

    /**
     * Textures and color resolved once per slot per render. Empty or non-armor stacks become a
     * placeholder with the empty stack, null textures and white color, which isPresent reports as
     * absent.
     */
    private record ArmorSurface(ItemStack stack, EquipmentSlot slot, ResourceLocation baseTexture,
            ResourceLocation overlayTexture, int color) {
        private static ArmorSurface of(AbstractClientPlayer player, ItemStack stack,
                EquipmentSlot slot) {
            if (stack.m_41619_() || !(stack.m_41720_() instanceof ArmorItem)) {
                return new ArmorSurface(ItemStack.f_41583_, slot, null, null, 0xffffff);
            }
            ResourceLocation baseTexture = armorTexture(player, stack, slot, null);
            // Only dyeable leather gets an overlay texture and a dye color; other armor keeps null
            // and white.
            ResourceLocation overlayTexture = stack.m_41720_() instanceof DyeableLeatherItem
                    ? armorTexture(player, stack, slot, "overlay") : null;
            int color = stack.m_41720_() instanceof DyeableLeatherItem dyeable
                    ? dyeable.m_41121_(stack) : 0xffffff;
            return new ArmorSurface(stack, slot, baseTexture, overlayTexture, color);
        }

        private boolean isPresent() {
            return !stack.m_41619_() && stack.m_41720_() instanceof ArmorItem;
        }
    }
}
