/*
 * Runs a GeckoLib control model for an entity and exposes its bone transforms so vanilla
 * ModelParts can follow them. sample builds an AnimationState from the entity's tick, motion and
 * head angles, bakes the single shared model and lets it process animations, then returns one
 * shared Frame whose getters read bones straight from that model. The model and the Frame are
 * static singletons, so a Frame only reflects the most recent sample call and must be read before
 * the next entity is sampled.
 */
package dev.lansavik.client;

import dev.lansavik.animation.MaggotPlayerAnimatable;

import java.util.Optional;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public final class MaggotGeoAnimationBridge {
    /**
     * Bone names looked up in the control model; if the loaded geometry lacks a name, every Frame
     * read for it returns its default and apply does nothing.
     */
    public static final String LOCOMOTION = "locomotion";
    public static final String HEAD = "head";
    public static final String BODY = "body";
    public static final String TAIL = "tail";
    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String LEGS = "legs";
    public static final String WINGS = "wings";
    public static final String ACTION = "action";
    public static final String ACTION_HEAD = "action_head";
    public static final String ACTION_BODY = "action_body";
    public static final String ACTION_TAIL = "action_tail";
    public static final String ACTION_LEFT = "action_left";
    public static final String ACTION_RIGHT = "action_right";
    public static final String ACTION_LEGS = "action_legs";
    public static final String ACTION_WINGS = "action_wings";
    public static final String ABILITY = "ability";

    /**
     * One model and one frame serve every caller, so the bones only ever hold the last state
     * processed.
     */
    private static final MaggotControlGeoModel MODEL = new MaggotControlGeoModel();
    private static final Frame FRAME = new Frame();

    private MaggotGeoAnimationBridge() {}

    public static Frame sample(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                               float netHeadYaw, float headPitch) {
        // Entities that are not GeoAnimatable get the shared frame back with no animation
        // processed, so its bones keep whatever the model last held.
        if (!(entity instanceof GeoAnimatable geoAnimatable)) {
            return FRAME;
        }
        return sample(geoAnimatable, entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    }

    /**
     * Players are animated through the shared MaggotPlayerAnimatable instance. Age is rebuilt as
     * tick count plus partial tick so the private overload recovers the same partial tick. Head
     * yaw is fixed at 0 and pitch comes from the player's X rotation.
     */
    public static Frame samplePlayer(LivingEntity player, float limbSwing, float limbSwingAmount, float partialTick) {
        return sample(MaggotPlayerAnimatable.INSTANCE, player, limbSwing, limbSwingAmount,
                player.f_19797_ + partialTick, 0.0F, player.m_146909_());
    }

    private static Frame sample(GeoAnimatable animatable, LivingEntity entity, float limbSwing, float limbSwingAmount,
                                float ageInTicks, float netHeadYaw, float headPitch) {
        // Recovers the partial tick from the age: an ageInTicks of 105.4 on tick 105 gives 0.4,
        // and anything outside the current tick is clamped into 0..1.
        float partialTick = Mth.m_14036_(ageInTicks - entity.f_19797_, 0.0F, 1.0F);
        // The entity counts as moving if its limb swing amount exceeds 0.015 or its squared
        // horizontal speed exceeds 1e-5, so sliding without leg motion still counts.
        boolean moving = limbSwingAmount > 0.015F || entity.m_20184_().m_165925_() > 1.0E-5D;
        AnimationState<GeoAnimatable> state = new AnimationState<>(animatable, limbSwing, limbSwingAmount,
                partialTick, moving);
        state.setData(DataTickets.TICK, (double) entity.f_19797_);
        state.setData(DataTickets.ENTITY, entity);
        state.setData(DataTickets.ENTITY_MODEL_DATA, new EntityModelData(entity.m_20159_(), entity.m_6162_(),
                -netHeadYaw, -headPitch));

        // Bake the shared model before driving its bones with this entity's animation state.
        MODEL.getBakedModel(MaggotControlGeoModel.MODEL_RESOURCE);
        // The entity id is passed as the instance id that GeckoLib uses to pick an animation
        // manager, so entities sharing one animatable keep separate controllers.
        MODEL.handleAnimations(animatable, entity.m_19879_(), state);
        return FRAME;
    }

    public static final class Frame {
        private Frame() {}

        public float rotX(String boneName) {
            return bone(boneName).map(GeoBone::getRotX).orElse(0.0F);
        }

        public float rotY(String boneName) {
            return bone(boneName).map(GeoBone::getRotY).orElse(0.0F);
        }

        public float rotZ(String boneName) {
            return bone(boneName).map(GeoBone::getRotZ).orElse(0.0F);
        }

        public float posX(String boneName) {
            return bone(boneName).map(GeoBone::getPosX).orElse(0.0F);
        }

        public float posY(String boneName) {
            return bone(boneName).map(GeoBone::getPosY).orElse(0.0F);
        }

        public float posZ(String boneName) {
            return bone(boneName).map(GeoBone::getPosZ).orElse(0.0F);
        }

        /**
         * Defaults to 1, the neutral scale, where the position and rotation getters default to 0.
         */
        public float scaleX(String boneName) {
            return bone(boneName).map(GeoBone::getScaleX).orElse(1.0F);
        }

        /**
         * Adds the bone's rotations scaled by rotationWeight and its positions scaled by
         * positionWeight onto the part's current pose, stacking with earlier changes. For example,
         * rotX 0.5 at weight 0.72 raises the part's X rotation by 0.36. Y is subtracted, so a bone
         * posY of 1 at weight 0.5 lowers the part's y by 0.5.
         */
        public void apply(ModelPart part, String boneName, float rotationWeight, float positionWeight) {
            bone(boneName).ifPresent(bone -> {
                part.f_104203_ += bone.getRotX() * rotationWeight;
                part.f_104204_ += bone.getRotY() * rotationWeight;
                part.f_104205_ += bone.getRotZ() * rotationWeight;
                part.f_104200_ += bone.getPosX() * positionWeight;
                part.f_104201_ -= bone.getPosY() * positionWeight;
                part.f_104202_ += bone.getPosZ() * positionWeight;
            });
        }

        private Optional<GeoBone> bone(String name) {
            return MODEL.getBone(name);
        }
    }

    /**
     * Every animatable resolves to the same geometry, animation and texture files.
     */
    private static final class MaggotControlGeoModel extends GeoModel<GeoAnimatable> {
        private static final ResourceLocation MODEL_RESOURCE =
                ResourceLocation.fromNamespaceAndPath("lansavik", "geo/maggot_control.geo.json");
        private static final ResourceLocation ANIMATION_RESOURCE =
                ResourceLocation.fromNamespaceAndPath("lansavik", "animations/maggot_control.animation.json");
        private static final ResourceLocation TEXTURE_RESOURCE =
                ResourceLocation.fromNamespaceAndPath("lansavik", "textures/entity/brood_queen.png");

        @Override
        public ResourceLocation getModelResource(GeoAnimatable animatable) {
            return MODEL_RESOURCE;
        }

        @Override
        public ResourceLocation getTextureResource(GeoAnimatable animatable) {
            return TEXTURE_RESOURCE;
        }

        @Override
        public ResourceLocation getAnimationResource(GeoAnimatable animatable) {
            return ANIMATION_RESOURCE;
        }
    }
}
