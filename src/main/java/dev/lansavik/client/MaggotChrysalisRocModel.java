/*
 * Builds and poses a flying roc model whose named part tree supplies the animated pivots handed to
 * a mesh renderer. createBodyLayer lays out the tree as data, and the constructor fetches the
 * animated parts back from the baked root by those same names. Each frame, m_6973_ writes idle
 * flapping, breathing and head turning into those parts. It then overlays the current attack
 * action, scaled by actionProgress, and finally applies a frame sampled from
 * MaggotGeoAnimationBridge. Both render methods pass the same posed parts to MaggotTripoBossMesh,
 * once with the main mesh and once with the glow mesh.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lansavik.MaggotChrysalisRocEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * renderTripoGlow, from MaggotTripoGlowModel, draws the glow mesh from exactly the same part
 * arguments as m_7695_, so both meshes take their pose from one set of parts.
 */
public final class MaggotChrysalisRocModel extends EntityModel<MaggotChrysalisRocEntity> implements MaggotTripoGlowModel {
    /**
     * The constructor's name lookups only find their parts in a root built from createBodyLayer's
     * tree, so this key has to be paired with that layer.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("lansavik", "chrysalis_sky_roc"),
            "main"
    );

    /**
     * m_7695_ uses this resource and renderTripoGlow uses the next one; both go through
     * MaggotTripoBossMesh.renderRoc with an identical part list.
     */
    private static final ResourceLocation TRIPO_MESH = ResourceLocation.fromNamespaceAndPath(
            "lansavik",
            "models/entity/tripo_mesh/chrysalis_sky_roc.mmesh"
    );
    private static final ResourceLocation TRIPO_GLOW_MESH = ResourceLocation.fromNamespaceAndPath(
            "lansavik",
            "models/entity/tripo_mesh/chrysalis_sky_roc_glow.mmesh"
    );

    /**
     * Kept alongside the named children because both mesh calls receive it as their first part
     * argument.
     */
    private final ModelPart root;

    // ── Тело ──────────────────────────────────────────────
    /** roc — крупное тело, качается/наклоняется в воздухе. */
    private final ModelPart roc;
    /** neck — длинная шея-рычаг. */
    private final ModelPart neck;
    /** head — голова с клювом и гребнем. */
    private final ModelPart head;
    /** beak — клюв. */
    private final ModelPart beak;

    // ── Крылья (4-уровневая иерархия для перьев) ──────────
    /** leftWing/rightWing — корень большого крыла. */
    private final ModelPart leftWing,  rightWing;
    /** leftOuterWing/rightOuterWing — средняя толстая часть крыла. */
    private final ModelPart leftOuterWing, rightOuterWing;
    /** leftWingTip/rightWingTip — тонкий кончик крыла. */
    private final ModelPart leftWingTip, rightWingTip;
    /** tail — хвост с пятью хвостовыми перьями. */
    private final ModelPart tail;

    // ── Ноги ──────────────────────────────────────────────
    private final ModelPart leftLeg, rightLeg;

    /**
     * Walks the tree using the names assigned in createBodyLayer: neck, wings, tail and legs sit
     * under roc, head under neck, beak under head, and outer and then tip under each wing. The
     * strings here must match those there. Keel, crests, feathers, shins, feet and claws are not
     * stored, so m_6973_ never sets them directly.
     */
    public MaggotChrysalisRocModel(ModelPart root) {
        super(RenderType::m_110458_);
        this.root = root;
        this.roc = root.m_171324_("roc");
        this.neck = roc.m_171324_("neck");
        this.head = neck.m_171324_("head");
        this.beak = head.m_171324_("beak");
        this.leftWing = roc.m_171324_("wing_left");
        this.leftOuterWing = leftWing.m_171324_("outer");
        this.leftWingTip = leftOuterWing.m_171324_("tip");
        this.rightWing = roc.m_171324_("wing_right");
        this.rightOuterWing = rightWing.m_171324_("outer");
        this.rightWingTip = rightOuterWing.m_171324_("tip");
        this.tail = roc.m_171324_("tail");
        this.leftLeg = roc.m_171324_("leg_left");
        this.rightLeg = roc.m_171324_("leg_right");
    }

    /**
     * The rest rotations given here for the neck (-0.34), head (0.28), wings (±0.34, ±0.24,
     * ±0.18), tail (0.12) and legs (-0.12) reappear as base constants in m_6973_. Changing one
     * here means changing its twin there.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Every later part is added under roc or one of its descendants, so roc is the only direct
        // child of the root.
        PartDefinition roc = root.m_171599_("roc", CubeListBuilder.m_171558_()
                // Основная масса тела.
                .m_171514_(0, 0).m_171488_(-7.0F, -5.0F, -10.0F, 14.0F, 10.0F, 21.0F, new CubeDeformation(0.2F))
                .m_171514_(0, 34).m_171488_(-8.2F, -6.0F, -10.5F, 16.4F, 12.0F, 9.0F, new CubeDeformation(0.12F))
                .m_171514_(54, 0).m_171481_(-6.0F, -7.2F, -7.0F, 12.0F, 2.5F, 11.0F),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        roc.m_171599_("keel", CubeListBuilder.m_171558_()
                .m_171514_(54, 16).m_171481_(-3.5F, -1.0F, -6.0F, 7.0F, 5.5F, 13.0F)
                .m_171514_(84, 16).m_171481_(-1.2F, 3.5F, -4.5F, 2.4F, 4.0F, 9.0F),
                PartPose.m_171419_(0.0F, 4.0F, 0.0F));

        // neck pivots at roc's origin. head is placed at (0, -14, -4) in the neck's frame, and
        // beak at (0, 0.2, -5.6) in the head's frame.
        PartDefinition neck = roc.m_171599_("neck", CubeListBuilder.m_171558_()
                .m_171514_(0, 58).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 10.0F, 8.0F)
                .m_171514_(32, 58).m_171481_(-4.8F, -7.5F, -1.8F, 9.6F, 8.0F, 3.0F),
                PartPose.m_171423_(0.0F, 0.0F, 0.0F, -0.34F, 0.0F, 0.0F));

        PartDefinition head = neck.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 78).m_171488_(-5.0F, -4.0F, -6.5F, 10.0F, 8.0F, 9.0F, new CubeDeformation(0.1F))
                .m_171514_(40, 78).m_171481_(-5.7F, -3.0F, -5.5F, 11.4F, 2.6F, 5.0F)
                .m_171514_(100, 78).m_171481_(-4.2F, -1.8F, -6.75F, 2.5F, 1.8F, 0.5F)
                .m_171514_(100, 82).m_171481_(1.7F, -1.8F, -6.75F, 2.5F, 1.8F, 0.5F),
                PartPose.m_171423_(0.0F, -14.0F, -4.0F, 0.28F, 0.0F, 0.0F));

        head.m_171599_("beak", CubeListBuilder.m_171558_()
                .m_171514_(0, 98).m_171481_(-3.2F, -1.7F, -8.5F, 6.4F, 3.4F, 8.5F)
                .m_171514_(30, 98).m_171481_(-2.4F, 1.0F, -7.0F, 4.8F, 2.2F, 6.4F)
                .m_171514_(52, 98).m_171481_(-1.1F, 2.5F, -6.0F, 2.2F, 2.8F, 3.0F),
                PartPose.m_171419_(0.0F, 0.2F, -5.6F));

        // Three crests for i = -1, 0, 1. The first m_171514_ argument steps 72, 80, 88 and x is
        // -2.3, 0, 2.3. The side crests sit at z 0.6 with first rotation -0.34; the centre one
        // sits at z -0.2 with -0.22. The third rotation i*0.16 tilts the two sides by ±0.16 in
        // opposite directions.
        for (int i = -1; i <= 1; i++) {
            head.m_171599_("crest_" + i, CubeListBuilder.m_171558_()
                    .m_171514_(72 + (i + 1) * 8, 78).m_171481_(-1.0F, -7.5F, -1.4F, 2.0F, 8.0F, 2.8F),
                    PartPose.m_171423_(i * 2.3F, -3.6F, -0.2F + Math.abs(i) * 0.8F,
                            -0.22F - Math.abs(i) * 0.12F, 0.0F, i * 0.16F));
        }

        // Wings and legs each use one builder with a mirror flag, so left and right come out
        // symmetric and produce exactly the names the constructor looks up.
        addWing(roc, false);
        addWing(roc, true);
        addTail(roc);

        addLeg(roc, false);
        addLeg(roc, true);

        return LayerDefinition.m_171565_(mesh, 256, 256);
    }

    /**
     * Builds a three-segment wing: a root box, an "outer" child 13 units out, a "tip" child 17
     * units further, and five feathers 15 units past the tip pivot. side is +1 for the left wing
     * and -1 for the right, and it multiplies every x offset and the second and third rotations.
     * With mirror set, each box origin shifts by its own width (e.g. -14 for width 14), so the box
     * spans from the pivot outward on that side too. m_171480_ is called only on the mirror side,
     * before each box is added.
     */
    private static void addWing(PartDefinition roc, boolean mirror) {
        String name = mirror ? "wing_right" : "wing_left";
        float side = mirror ? -1.0F : 1.0F;
        CubeListBuilder outer = CubeListBuilder.m_171558_().m_171514_(112, 0);
        if (mirror) outer.m_171480_();
        PartDefinition wing = roc.m_171599_(name, outer.m_171488_(mirror ? -14.0F : 0.0F,
                -2.4F, -4.0F, 14.0F, 4.8F, 9.0F, new CubeDeformation(0.12F)),
                PartPose.m_171423_(8.0F * side, -4.0F, 0.5F, 0.08F, 0.0F, -0.34F * side));

        CubeListBuilder middleBuilder = CubeListBuilder.m_171558_().m_171514_(112, 18);
        if (mirror) middleBuilder.m_171480_();
        PartDefinition middle = wing.m_171599_("outer", middleBuilder
                .m_171481_(mirror ? -18.0F : 0.0F, -1.8F, -3.4F, 18.0F, 3.6F, 8.0F),
                PartPose.m_171423_(13.0F * side, 0.0F, 0.3F, 0.0F, 0.08F * side, -0.24F * side));

        CubeListBuilder tipBuilder = CubeListBuilder.m_171558_().m_171514_(112, 32);
        if (mirror) tipBuilder.m_171480_();
        PartDefinition tip = middle.m_171599_("tip", tipBuilder
                .m_171481_(mirror ? -17.0F : 0.0F, -1.2F, -2.5F, 17.0F, 2.4F, 6.0F),
                PartPose.m_171423_(17.0F * side, 0.0F, 0.8F, 0.0F, 0.14F * side, -0.18F * side));

        // Five feathers, i = 0..4. The second m_171514_ argument steps 44, 52, 60, 68, 76 and z
        // runs -2, 0, 2, 4, 6. The second rotation grows from 0.05 to 0.23 and the third from
        // -0.06 to -0.16, both times side.
        for (int i = 0; i < 5; i++) {
            CubeListBuilder featherBuilder = CubeListBuilder.m_171558_().m_171514_(112, 44 + i * 8);
            if (mirror) featherBuilder.m_171480_();
            tip.m_171599_("flight_feather_" + i, featherBuilder
                    .m_171481_(mirror ? -15.0F : 0.0F, -0.8F, -1.0F, 15.0F, 1.6F, 2.5F),
                    PartPose.m_171423_(15.0F * side, 0.0F, -2.0F + i * 2.0F,
                            0.0F, (0.05F + i * 0.045F) * side, (-0.06F - i * 0.025F) * side));
        }
    }

    /**
     * The tail sits at (0, 6, 7) with rest first rotation 0.12. Its five feathers, i = -2..2, take
     * offsets 46, 59, 72, 85, 98 and x from -4 to 4 in steps of 2. Their rotations are 0.04*|i|,
     * -i*0.08 and i*0.05, so the outermost feathers turn the most and the centre one not at all.
     */
    private static void addTail(PartDefinition roc) {
        PartDefinition tail = roc.m_171599_("tail", CubeListBuilder.m_171558_()
                .m_171514_(0, 116).m_171481_(-5.0F, -2.5F, -1.0F, 10.0F, 5.0F, 12.0F),
                PartPose.m_171423_(0.0F, 6.0F, 7.0F, 0.12F, 0.0F, 0.0F));
        for (int i = -2; i <= 2; i++) {
            tail.m_171599_("tail_feather_" + i, CubeListBuilder.m_171558_()
                    .m_171514_(46 + (i + 2) * 13, 116).m_171481_(-1.5F, -1.2F, 0.0F, 3.0F, 2.4F, 17.0F),
                    PartPose.m_171423_(i * 2.0F, 0.0F, 9.0F, 0.04F * Math.abs(i), -i * 0.08F, i * 0.05F));
        }
    }

    /**
     * Leg chain: leg, shin, foot, then three claws, with only the top leg part kept by the
     * constructor. x is ±4 by side. Unlike the wings, no mirror call or origin shift is made,
     * because every box here is centred on x.
     */
    private static void addLeg(PartDefinition roc, boolean mirror) {
        float side = mirror ? -1.0F : 1.0F;
        String name = mirror ? "leg_right" : "leg_left";
        PartDefinition leg = roc.m_171599_(name, CubeListBuilder.m_171558_()
                .m_171514_(0, 140).m_171481_(-2.2F, 0.0F, -2.2F, 4.4F, 8.0F, 4.4F),
                PartPose.m_171423_(4.0F * side, 9.0F, 1.5F, -0.12F, 0.0F, 0.0F));
        PartDefinition shin = leg.m_171599_("shin", CubeListBuilder.m_171558_()
                .m_171514_(20, 140).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 7.0F, 3.0F),
                PartPose.m_171423_(0.0F, 7.0F, 0.0F, 0.42F, 0.0F, 0.0F));
        PartDefinition foot = shin.m_171599_("foot", CubeListBuilder.m_171558_()
                .m_171514_(36, 140).m_171481_(-2.4F, -1.1F, -5.5F, 4.8F, 2.2F, 7.0F),
                PartPose.m_171423_(0.0F, 6.5F, 0.0F, -0.22F, 0.0F, 0.0F));
        // Claws sit at x -1.55, 0, 1.55 with second rotation -0.12, 0, 0.12, and all three share
        // one texture offset.
        for (int i = -1; i <= 1; i++) {
            foot.m_171599_("claw_" + i, CubeListBuilder.m_171558_()
                    .m_171514_(60, 140).m_171481_(-0.55F, -0.6F, -5.0F, 1.1F, 1.2F, 5.5F),
                    PartPose.m_171423_(i * 1.55F, 0.0F, -4.0F, 0.08F, i * 0.12F, 0.0F));
        }
    }

    /**
     * Rebuilds the pose every frame in three ordered stages: idle motion, then an attack overlay
     * that reads and modifies the idle values, then the sampled animation frame.
     */
    @Override
    public void m_6973_(MaggotChrysalisRocEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Runs before any assignment, so the later +=, -= and *= updates build only on values from
        // this first step or from this call.
        root.m_171331_().forEach(ModelPart::m_233569_);

        // Enraged rocs advance phase by 0.54 per tick instead of 0.42, about 29% faster. idleWing
        // then drives the wings, beak and legs, which keeps them in step.
        float phase = ageInTicks * (entity.isEnraged() ? 0.54F : 0.42F);
        float idleWing = Mth.m_14031_(phase);
        float breathing = Mth.m_14089_(ageInTicks * 0.11F);
        // roc.f_104203_ is set before the neck because the neck line reads it. For example, with
        // roc at 0.075 the neck gets -0.34 - 0.041 = -0.381.
        roc.f_104201_ = Mth.m_14031_(ageInTicks * 0.16F) * 0.65F;
        roc.f_104203_ = 0.04F + breathing * 0.035F;
        neck.f_104203_ = -0.34F - roc.f_104203_ * 0.55F;
        // Multiplies by π/180 and then halves, so a netHeadYaw of 40 gives about 0.698 × 0.5 ≈
        // 0.349. headPitch is converted the same way, scaled by 0.36, and added to the 0.28 rest
        // value.
        head.f_104204_ = netHeadYaw * 0.017453292F * 0.5F;
        head.f_104203_ = 0.28F + headPitch * 0.017453292F * 0.36F;
        // Only positive idleWing opens the beak: at 1 the value is 0.035 + 0.055 = 0.09, and for
        // negative values it stays at 0.035.
        beak.f_104203_ = 0.035F + Math.max(0.0F, idleWing) * 0.055F;

        // Left and right values are exact negatives, matching the mirrored rest angles from
        // addWing. The flap amplitude shrinks outward: 0.62 at the root, 0.28 for the outer
        // segment, 0.18 for the tip.
        leftWing.f_104205_ = -0.34F - idleWing * 0.62F;
        rightWing.f_104205_ = 0.34F + idleWing * 0.62F;
        leftOuterWing.f_104205_ = -0.24F - idleWing * 0.28F;
        rightOuterWing.f_104205_ = 0.24F + idleWing * 0.28F;
        leftWingTip.f_104205_ = -0.18F - idleWing * 0.18F;
        rightWingTip.f_104205_ = 0.18F + idleWing * 0.18F;
        tail.f_104203_ = 0.12F + breathing * 0.1F;
        tail.f_104204_ = Mth.m_14031_(ageInTicks * 0.08F) * 0.16F;
        // The legs take opposite halves of idleWing. Positive values move only the right leg and
        // negative values only the left, by 0.18 per unit.
        leftLeg.f_104203_ = -0.12F + Math.max(0.0F, -idleWing) * 0.18F;
        rightLeg.f_104203_ = -0.12F + Math.max(0.0F, idleWing) * 0.18F;

        // The switch layers a pose over the idle values. TALON_DIVE scales them, while
        // FEATHER_VOLLEY, SUN_SCREECH and ROOST_RENEWAL overwrite the root wing angles outright.
        // NONE falls to default and leaves the idle pose untouched.
        float action = actionProgress(entity);
        switch (entity.getAttackAction()) {
            case TALON_DIVE -> {
                // Multiplying by 0.28 and 0.35 pulls the idle angles toward zero; for example, a
                // left wing at -0.34 becomes about -0.095. The tips are left unscaled.
                roc.f_104203_ -= action * 0.82F;
                leftWing.f_104205_ *= 0.28F;
                rightWing.f_104205_ *= 0.28F;
                leftOuterWing.f_104205_ *= 0.35F;
                rightOuterWing.f_104205_ *= 0.35F;
                leftLeg.f_104203_ -= action * 0.65F;
                rightLeg.f_104203_ -= action * 0.65F;
            }
            case FEATHER_VOLLEY -> {
                // Drops the idle flap, so at action 1 the wings read -1.49 and 1.49. The f_104204_
                // lines add to the root wings, and nothing earlier in this method sets that value.
                leftWing.f_104205_ = -1.15F * action - 0.34F;
                rightWing.f_104205_ = 1.15F * action + 0.34F;
                leftWing.f_104204_ += action * 0.18F;
                rightWing.f_104204_ -= action * 0.18F;
                leftWingTip.f_104204_ = action * 0.34F;
                rightWingTip.f_104204_ = -action * 0.34F;
            }
            case CROSSWIND -> {
                // gust depends only on action, so it follows the windup rather than ageInTicks.
                // roc gets 0.38 of it, and the two wings change by equal and opposite amounts.
                float gust = Mth.m_14031_(action * 3.1415927F) * 1.1F;
                roc.f_104204_ += gust * 0.38F;
                leftWing.f_104203_ += gust;
                rightWing.f_104203_ -= gust;
            }
            case SUN_SCREECH -> {
                head.f_104203_ -= action * 0.62F;
                beak.f_104203_ += action * 0.58F;
                // The wing values are fixed at ±1.28 whatever the action progress, so they jump as
                // soon as this action is active, while the head and beak ease in with action.
                leftWing.f_104205_ = -1.28F;
                rightWing.f_104205_ = 1.28F;
            }
            case ROOST_RENEWAL -> {
                leftWing.f_104205_ = -0.12F - action * 0.28F;
                rightWing.f_104205_ = 0.12F + action * 0.28F;
                leftWing.f_104204_ -= action * 0.2F;
                rightWing.f_104204_ += action * 0.2F;
                leftOuterWing.f_104204_ = -action * 0.46F;
                rightOuterWing.f_104204_ = action * 0.46F;
                // Adds to the ageInTicks-based offset set earlier, by up to 1.2 at full action.
                roc.f_104201_ += action * 1.2F;
            }
            default -> {}
        }

        // Sampled after the procedural pose, so its frame is applied to the values already
        // computed. The "head" channel goes to neck, and beak, tips and legs receive no channel.
        MaggotGeoAnimationBridge.Frame animation = MaggotGeoAnimationBridge.sample(entity, limbSwing, limbSwingAmount,
                ageInTicks, netHeadYaw, headPitch);
        animation.apply(roc, "body", 0.22F, 0.08F);
        animation.apply(neck, "head", 0.18F, 0.04F);
        animation.apply(leftWing, "left", 0.18F, 0.04F);
        animation.apply(rightWing, "right", 0.18F, 0.04F);
        animation.apply(tail, "tail", 0.18F, 0.04F);
    }

    /**
     * Returns getAttackTicks divided by windupTicks, passed through Mth.m_14036_ with 0 and 1; for
     * example, 6 of 12 windup ticks gives 0.5. NONE, and any action whose windupTicks is 0 or
     * less, returns 0 before the division runs.
     */
    private static float actionProgress(MaggotChrysalisRocEntity entity) {
        MaggotChrysalisRocEntity.AttackAction action = entity.getAttackAction();
        if (action == MaggotChrysalisRocEntity.AttackAction.NONE || action.windupTicks <= 0) return 0.0F;
        return Mth.m_14036_((float) entity.getAttackTicks() / action.windupTicks, 0.0F, 1.0F);
    }

    /**
     * Only the listed parts reach renderRoc; beak, the outer wing segments and the tips are not
     * passed.
     */
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
                               int packedOverlay, float r, float g, float b, float a) {
        MaggotTripoBossMesh.get(TRIPO_MESH).renderRoc(poseStack, vertexConsumer, packedLight, packedOverlay,
                r, g, b, a, root, roc, neck, head, leftWing, rightWing, leftLeg, rightLeg, tail);
    }

    /**
     * Uses the same part list as m_7695_, with the glow mesh resource.
     */
    @Override
    public void renderTripoGlow(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
                                int packedOverlay, float r, float g, float b, float a) {
        MaggotTripoBossMesh.get(TRIPO_GLOW_MESH).renderRoc(poseStack, vertexConsumer, packedLight,
                packedOverlay, r, g, b, a, root, roc, neck, head, leftWing, rightWing, leftLeg, rightLeg, tail);
    }
}
