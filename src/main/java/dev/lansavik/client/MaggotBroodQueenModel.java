/*
 * Defines a segmented creature model: a head carrying crown pieces, mandibles and antennae, eight
 * tapering body segments that each carry a spine and two fins, and a tail hook. createBodyLayer
 * builds the part tree and its texture offsets, and the constructor fetches the same parts by the
 * names given there, so a renamed part must change in both places. Each frame, m_6973_ first runs
 * every part through ModelPart::m_233569_. It then adds a travelling wave driven by movement or
 * age and layers the queen's current attack on top. Last, it applies weighted channels from a
 * MaggotGeoAnimationBridge frame sampled at the start of the same call.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lansavik.MaggotBroodQueenEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class MaggotBroodQueenModel extends EntityModel<MaggotBroodQueenEntity> {
    /**
     * The renderer passes this key to context.m_174023_ to obtain the root part handed to the
     * constructor.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("lansavik", "brood_queen"), "main");

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart leftMandible;
    private final ModelPart rightMandible;
    private final ModelPart leftAntenna;
    private final ModelPart rightAntenna;
    private final ModelPart tailHook;
    /**
     * Holds segment_0 to segment_7 in order, head end first, since segment 0 sits nearest the
     * head's z of -12.5; the animation loops derive per-segment weights from each segment's
     * position in this list.
     */
    private final List<ModelPart> segments = new ArrayList<>();

    public MaggotBroodQueenModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
        this.leftMandible = head.m_171324_("left_mandible");
        this.rightMandible = head.m_171324_("right_mandible");
        this.leftAntenna = head.m_171324_("left_antenna");
        this.rightAntenna = head.m_171324_("right_antenna");
        // This count must stay in step with the addSegment calls in createBodyLayer; the attack
        // code also indexes segments 0 to 2 directly.
        for (int i = 0; i < 8; i++) {
            segments.add(root.m_171324_("segment_" + i));
        }
        this.tailHook = root.m_171324_("tail_hook");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition head = root.m_171599_(
                "head",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171488_(-6.0F, -4.2F, -5.5F, 12.0F, 8.4F, 11.0F, new CubeDeformation(0.24F))
                        .m_171514_(48, 0).m_171481_(-5.1F, -5.1F, -2.5F, 10.2F, 2.0F, 5.5F)
                        .m_171514_(0, 22).m_171481_(-5.9F, -1.2F, -6.4F, 2.2F, 2.2F, 1.2F)
                        .m_171514_(8, 22).m_171481_(3.7F, -1.2F, -6.4F, 2.2F, 2.2F, 1.2F),
                PartPose.m_171419_(0.0F, 18.0F, -12.5F)
        );
        head.m_171599_(
                "crown_left",
                CubeListBuilder.m_171558_().m_171514_(80, 0).m_171481_(-1.2F, -5.5F, -1.5F, 2.4F, 6.0F, 3.0F),
                PartPose.m_171423_(3.4F, -3.4F, 0.4F, -0.18F, 0.0F, 0.28F)
        );
        // Mirror of crown_left: same texture offset and box, with m_171480_ called first, and the
        // x position and third rotation negated.
        head.m_171599_(
                "crown_right",
                CubeListBuilder.m_171558_().m_171514_(80, 0).m_171480_().m_171481_(-1.2F, -5.5F, -1.5F, 2.4F, 6.0F, 3.0F),
                PartPose.m_171423_(-3.4F, -3.4F, 0.4F, -0.18F, 0.0F, -0.28F)
        );
        head.m_171599_(
                "left_mandible",
                CubeListBuilder.m_171558_()
                        .m_171514_(48, 10).m_171481_(-1.1F, -1.2F, -6.4F, 2.2F, 2.4F, 7.0F)
                        .m_171514_(66, 10).m_171481_(-1.0F, -1.0F, -8.0F, 2.0F, 2.0F, 2.2F),
                PartPose.m_171423_(3.6F, 1.4F, -4.6F, 0.0F, -0.34F, 0.1F)
        );
        // Mirror of left_mandible: both boxes are repeated with m_171480_, and the x offset and
        // the last two rotations are negated.
        head.m_171599_(
                "right_mandible",
                CubeListBuilder.m_171558_()
                        .m_171514_(48, 10).m_171480_().m_171481_(-1.1F, -1.2F, -6.4F, 2.2F, 2.4F, 7.0F)
                        .m_171514_(66, 10).m_171480_().m_171481_(-1.0F, -1.0F, -8.0F, 2.0F, 2.0F, 2.2F),
                PartPose.m_171423_(-3.6F, 1.4F, -4.6F, 0.0F, 0.34F, -0.1F)
        );
        head.m_171599_(
                "left_antenna",
                CubeListBuilder.m_171558_().m_171514_(92, 0).m_171481_(-0.6F, -0.6F, -7.0F, 1.2F, 1.2F, 7.5F),
                PartPose.m_171423_(4.3F, -2.7F, -4.1F, -0.2F, -0.4F, 0.0F)
        );
        head.m_171599_(
                "right_antenna",
                CubeListBuilder.m_171558_().m_171514_(92, 0).m_171480_().m_171481_(-0.6F, -0.6F, -7.0F, 1.2F, 1.2F, 7.5F),
                PartPose.m_171423_(-4.3F, -2.7F, -4.1F, -0.2F, 0.4F, 0.0F)
        );

        // Z positions step back from -3.8 to 40.3 while half-widths peak at segment 2 (6.9) and
        // shrink to 3.5, giving a taper; spacing (about 4.6 to 7.2) is less than each depth (5.6
        // to 8.8), so neighbouring segments overlap.
        addSegment(root, 0, 6.4F, 4.1F, 8.6F, -3.8F, 4.1F);
        addSegment(root, 1, 6.8F, 4.4F, 8.8F, 3.2F, 4.8F);
        addSegment(root, 2, 6.9F, 4.5F, 8.8F, 10.4F, 5.4F);
        addSegment(root, 3, 6.6F, 4.35F, 8.4F, 17.4F, 5.9F);
        addSegment(root, 4, 6.1F, 4.05F, 8.0F, 24.1F, 5.4F);
        addSegment(root, 5, 5.4F, 3.65F, 7.2F, 30.3F, 4.7F);
        addSegment(root, 6, 4.5F, 3.15F, 6.4F, 35.7F, 3.9F);
        addSegment(root, 7, 3.5F, 2.55F, 5.6F, 40.3F, 3.0F);

        root.m_171599_(
                "tail_hook",
                CubeListBuilder.m_171558_()
                        .m_171514_(96, 34).m_171481_(-2.2F, -2.0F, -1.0F, 4.4F, 4.0F, 6.8F)
                        .m_171514_(112, 34).m_171481_(-1.2F, -1.2F, 5.0F, 2.4F, 2.4F, 4.0F),
                PartPose.m_171423_(0.0F, 18.0F, 43.7F, -0.16F, 0.0F, 0.0F)
        );
        // All texture offsets above fit within the 128 by 128 sheet declared here: the largest u
        // is 112, and the largest v is 94, from addSegment.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    private static void addSegment(PartDefinition root, int index, float halfWidth, float halfHeight, float depth,
                                   float z, float spineHeight) {
        // Segment rows repeat every four segments, so segments 0 and 4 share v 28, and segment 3
        // uses 28 + 3 * 22 = 94.
        int texY = 28 + (index % 4) * 22;
        PartDefinition segment = root.m_171599_(
                "segment_" + index,
                CubeListBuilder.m_171558_()
                        .m_171514_(0, texY).m_171488_(-halfWidth, -halfHeight, -depth * 0.5F,
                                halfWidth * 2.0F, halfHeight * 2.0F, depth, new CubeDeformation(0.12F))
                        .m_171514_(58, texY).m_171481_(-halfWidth - 0.55F, -1.0F, -depth * 0.28F,
                                1.1F, 2.0F, depth * 0.56F)
                        .m_171514_(70, texY).m_171481_(halfWidth - 0.55F, -1.0F, -depth * 0.28F,
                                1.1F, 2.0F, depth * 0.56F),
                PartPose.m_171419_(0.0F, 18.0F, z)
        );
        segment.m_171599_(
                "dorsal_spine",
                CubeListBuilder.m_171558_()
                        .m_171514_(86, texY).m_171481_(-1.25F, -spineHeight, -1.6F, 2.5F, spineHeight, 3.2F),
                PartPose.m_171423_(0.0F, -halfHeight + 0.2F, 0.0F, 0.08F, 0.0F, 0.0F)
        );
        segment.m_171599_(
                "left_fin",
                CubeListBuilder.m_171558_().m_171514_(100, texY).m_171481_(-0.2F, -1.5F, -2.3F, 4.0F, 3.0F, 4.6F),
                PartPose.m_171423_(halfWidth, 1.25F, 0.0F, 0.0F, 0.22F, 0.34F)
        );
        // The right fin's box spans x -3.8 to 0.2, which mirrors the left fin's -0.2 to 3.8 about
        // its pivot at -halfWidth.
        segment.m_171599_(
                "right_fin",
                CubeListBuilder.m_171558_().m_171514_(100, texY).m_171480_().m_171481_(-3.8F, -1.5F, -2.3F, 4.0F, 3.0F, 4.6F),
                PartPose.m_171423_(-halfWidth, 1.25F, 0.0F, 0.0F, -0.22F, -0.34F)
        );
    }

    @Override
    public void m_6973_(MaggotBroodQueenEntity queen, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // Every later change in this method is a += or -= onto the state this step leaves, so this
        // step must run first.
        this.root.m_171331_().forEach(ModelPart::m_233569_);

        MaggotGeoAnimationBridge.Frame geoFrame = MaggotGeoAnimationBridge.sample(
                queen, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // move scales limbSwingAmount into 0 to 1; e.g. 0.4 gives 0.66, and sinuate is then 0.28 +
        // 0.66 * 0.82 ≈ 0.82. A still queen keeps sinuate at 0.28, so the wave never fully stops.
        float move = Mth.m_14036_(limbSwingAmount * 1.65F, 0.0F, 1.0F);
        float sinuate = 0.28F + move * 0.82F;
        float idlePhase = ageInTicks * 0.095F;
        float movePhase = limbSwing * 0.72F;
        float phase = Mth.m_14179_(move, idlePhase, movePhase);

        float shock = Mth.m_14031_(Mth.m_14116_(this.f_102608_) * (float) Math.PI);
        // This is the fraction of ageInTicks beyond queen.f_19797_, clamped to 0..1. The attack
        // progress getters take it as their partial-tick argument.
        float partialTick = Mth.m_14036_(ageInTicks - queen.f_19797_, 0.0F, 1.0F);

        // 0.017453292 is π/180 and converts netHeadYaw to radians. Only 22% of it reaches the
        // head, plus a small wave term scaled by sinuate.
        this.head.f_104204_ += netHeadYaw * 0.017453292F * 0.22F + Mth.m_14031_(phase) * 0.045F * sinuate;
        this.head.f_104203_ += headPitch * 0.017453292F * 0.2F - shock * 0.18F;
        this.head.f_104202_ -= shock * 1.2F;
        this.head.f_104201_ -= Math.abs(Mth.m_14031_(phase)) * move * 0.25F;

        float mandibleIdle = Mth.m_14031_(ageInTicks * 0.22F) * 0.07F;
        this.leftMandible.f_104204_ -= mandibleIdle + shock * 0.48F;
        this.rightMandible.f_104204_ += mandibleIdle + shock * 0.48F;
        this.leftAntenna.f_104204_ += Mth.m_14031_(ageInTicks * 0.13F) * 0.14F;
        // The 0.8 offset keeps the two antennae out of step, and the opposite signs make them sway
        // apart rather than together.
        this.rightAntenna.f_104204_ -= Mth.m_14031_(ageInTicks * 0.13F + 0.8F) * 0.14F;

        // Each segment lags the previous one by 0.52 in phase and gets a larger swing, so the
        // motion travels tailward and grows; e.g. segment 7 swings with amplitude (0.055 + 7 *
        // 0.022) * sinuate = 0.209 * sinuate.
        for (int i = 0; i < this.segments.size(); i++) {
            ModelPart segment = this.segments.get(i);
            // Math.max(1, ...) avoids dividing by zero if only one segment existed; with eight
            // segments t runs 0, 1/7 and so on up to 1.
            float t = i / (float) Math.max(1, this.segments.size() - 1);
            segment.f_104204_ += Mth.m_14031_(phase - i * 0.52F) * (0.055F + i * 0.022F) * sinuate;
            segment.f_104205_ += Mth.m_14089_(phase * 0.73F - i * 0.38F) * (0.02F + t * 0.025F) * sinuate;
            segment.f_104203_ += Mth.m_14031_(phase - i * 0.46F) * move * 0.045F;
            segment.f_104201_ -= Math.abs(Mth.m_14031_(phase - i * 0.58F)) * move * (0.24F + t * 0.22F);
        }

        // The 4.3 phase offset puts the tail hook roughly eight segments' worth of lag (8 * 0.52)
        // behind the head.
        this.tailHook.f_104204_ += Mth.m_14031_(phase - 4.3F) * 0.28F * sinuate;
        this.tailHook.f_104203_ += Mth.m_14089_(phase * 0.8F) * 0.1F * sinuate;
        this.tailHook.f_104205_ += Mth.m_14031_(phase * 0.62F) * move * 0.06F;
        // Attack poses are added after the idle and move wave, and the animation-bridge frame
        // comes last, so its channels act on the combined result.
        applyAttackAnimation(queen, partialTick, ageInTicks);
        applyGeckoPose(geoFrame);
    }

    private void applyGeckoPose(MaggotGeoAnimationBridge.Frame frame) {
        frame.apply(this.head, "locomotion", 0.22F, 0.28F);
        frame.apply(this.head, "head", 0.55F, 0.42F);
        frame.apply(this.head, "action_head", 0.58F, 0.58F);
        frame.apply(this.leftMandible, "action_left", 0.72F, 0.0F);
        frame.apply(this.rightMandible, "action_right", 0.72F, 0.0F);
        frame.apply(this.leftAntenna, "left", 0.48F, 0.0F);
        frame.apply(this.rightAntenna, "right", 0.48F, 0.0F);
        for (int i = 0; i < this.segments.size(); i++) {
            float t = i / (float) Math.max(1, this.segments.size() - 1);
            ModelPart segment = this.segments.get(i);
            // t < 0.5 sends segments 0 to 3 (t up to 3/7) to the body channels and segments 4 to 7
            // to the tail channels. Weights grow along the body: segment 0 gets 0.36 and 0.24, and
            // segment 7 gets 0.64 and 0.36.
            frame.apply(segment, t < 0.5F ? "body" : "tail", 0.36F + t * 0.28F, 0.24F + t * 0.12F);
            frame.apply(segment, t < 0.5F ? "action_body" : "action_tail", 0.4F + t * 0.24F, 0.28F);
        }
        frame.apply(this.tailHook, "tail", 0.62F, 0.32F);
        frame.apply(this.tailHook, "action_tail", 0.68F, 0.36F);
        // This is the fourth channel applied to the head, after locomotion, head and action_head.
        frame.apply(this.head, "ability", 0.24F, 0.3F);
    }

    /**
     * Only one attack action is posed at a time; NONE leaves the wave pose untouched.
     */
    private void applyAttackAnimation(MaggotBroodQueenEntity queen, float partialTick, float ageInTicks) {
        MaggotBroodQueenEntity.AttackAction action = queen.getAttackAction();
        if (action == MaggotBroodQueenEntity.AttackAction.NONE) {
            return;
        }

        float windup = queen.getAttackWindupProgress(partialTick);
        float recovery = queen.getAttackRecoveryProgress(partialTick);
        float envelope;
        // During windup the envelope eases in through smoothStep, and once recovery starts it
        // falls off linearly; e.g. windup 0.5 gives 0.5, and recovery 0.25 gives 0.75.
        if (recovery > 0.0F) {
            envelope = 1.0F - recovery;
        } else {
            envelope = smoothStep(windup);
        }
        // release is zero throughout windup and adds an extra push in the middle of recovery.
        float release = recovery <= 0.0F ? 0.0F : Mth.m_14031_(recovery * (float) Math.PI);

        switch (action) {
            case MANDIBLE_COMBO -> {
                // comboTime counts the ticks since windup ended, held at zero until then.
                float comboTime = Math.max(0.0F, queen.getAttackActionTicks() + partialTick
                        - action.windupTicks());
                // During windup the jaws close with the envelope alone; after that, comboTime
                // modulates the chomp strength between 0.2 and 1, still scaled by the fading
                // envelope.
                float chomp = recovery <= 0.0F
                        ? envelope
                        : Mth.m_14036_(0.2F + Math.abs(Mth.m_14031_(comboTime * (float) Math.PI / 8.0F)),
                        0.0F, 1.0F) * envelope;
                this.head.f_104203_ += 0.22F * envelope;
                this.leftMandible.f_104204_ -= 0.56F * chomp;
                this.rightMandible.f_104204_ += 0.56F * chomp;
                // These are assignments rather than additions, so any earlier value of these
                // antenna fields is replaced.
                this.leftAntenna.f_104203_ = -0.2F - 0.24F * envelope;
                this.rightAntenna.f_104203_ = -0.2F - 0.24F * envelope;
                this.segments.get(0).f_104203_ -= 0.18F * envelope;
                this.segments.get(1).f_104203_ -= 0.11F * envelope;
            }
            case TAIL_SWEEP -> {
                // The sweep goes one way during windup and swings back harder during recovery;
                // e.g. recovery 0.5 gives an envelope of 0.5 and a release of 1, so sweep = -0.5 *
                // 1.4 = -0.7.
                float sweep = recovery <= 0.0F ? envelope : -envelope * (0.75F + release * 0.65F);
                for (int i = 0; i < this.segments.size(); i++) {
                    // percent runs from 1/8 at segment 0 to 1 at segment 7, so the tail end sweeps
                    // furthest.
                    float percent = (i + 1.0F) / this.segments.size();
                    this.segments.get(i).f_104204_ += sweep * percent * 0.82F;
                    this.segments.get(i).f_104205_ += Mth.m_14031_(percent * (float) Math.PI) * 0.09F * envelope;
                }
                this.tailHook.f_104204_ += sweep * 1.28F;
                // This assignment replaces the tail hook's f_104205_ value set earlier in m_6973_.
                this.tailHook.f_104205_ = -sweep * 0.26F;
                this.head.f_104204_ -= sweep * 0.18F;
            }
            case BURROW_SHOCKWAVE -> {
                // The body digs one way during windup and comes back at 42% strength in recovery.
                float dig = recovery <= 0.0F ? -envelope : envelope * 0.42F;
                this.head.f_104203_ += dig * 0.32F;
                for (int i = 0; i < this.segments.size(); i++) {
                    ModelPart segment = this.segments.get(i);
                    // The weight peaks at the middle segments and falls toward the ends; segments
                    // 3 and 4 get 1 - 0.5 / 4.5 ≈ 0.89, and segments 0 and 7 get about 0.22.
                    float weight = 1.0F - Math.abs(i - 3.5F) / 4.5F;
                    segment.f_104201_ -= weight * envelope * 1.35F;
                    segment.f_104203_ += dig * (0.1F + weight * 0.16F);
                }
                this.tailHook.f_104203_ -= envelope * 0.24F;
            }
            case ICHOR_VOLLEY -> {
                this.head.f_104203_ -= 0.3F * envelope;
                this.leftMandible.f_104204_ -= 0.42F * envelope;
                this.rightMandible.f_104204_ += 0.42F * envelope;
                this.leftAntenna.f_104203_ = -0.2F - 0.34F * envelope;
                this.rightAntenna.f_104203_ = -0.2F - 0.34F * envelope;
                for (int i = 0; i < 3; i++) {
                    this.segments.get(i).f_104203_ += 0.13F * envelope;
                }
                // This is an assignment, so it replaces whatever value earlier steps left in
                // head.f_104205_.
                this.head.f_104205_ = Mth.m_14031_(ageInTicks * 0.65F) * 0.035F * envelope;
            }
            case ACID_SPRAY -> {
                this.head.f_104203_ -= 0.21F * envelope;
                this.leftMandible.f_104204_ -= 0.62F * envelope;
                this.rightMandible.f_104204_ += 0.62F * envelope;
                this.leftAntenna.f_104204_ -= 0.22F * envelope;
                this.rightAntenna.f_104204_ += 0.22F * envelope;
                for (int i = 0; i < this.segments.size(); i++) {
                    // The per-segment offsets depend on the index only, not on time, so the spray
                    // pose holds still apart from the envelope.
                    this.segments.get(i).f_104203_ += Mth.m_14031_(i * 0.72F) * 0.08F * envelope;
                }
            }
            case BROOD_CALL -> {
                float pulse = 0.55F + Mth.m_14031_(ageInTicks * 0.72F) * 0.45F;
                this.head.f_104203_ -= 0.18F * envelope;
                this.leftMandible.f_104204_ -= 0.28F * envelope;
                this.rightMandible.f_104204_ += 0.28F * envelope;
                for (int i = 0; i < this.segments.size(); i++) {
                    ModelPart segment = this.segments.get(i);
                    // Even and odd segments tilt in opposite directions by the same pulse.
                    float wave = i % 2 == 0 ? 1.0F : -1.0F;
                    segment.f_104205_ += wave * pulse * envelope * 0.13F;
                    segment.f_104201_ -= pulse * envelope * 0.72F;
                }
                this.tailHook.f_104203_ -= pulse * envelope * 0.2F;
            }
            default -> {
            }
        }
    }

    /**
     * Clamps the input to 0..1 and eases both ends; e.g. 0.5 stays 0.5, and 0.25 becomes 0.0625 *
     * 2.5 = 0.15625.
     */
    private static float smoothStep(float value) {
        float clamped = Mth.m_14036_(value, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        this.root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
