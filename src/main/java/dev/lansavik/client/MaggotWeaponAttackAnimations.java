/*
 * Adds style-specific swing motion for weapons whose MaggotWeaponAttackStyle is not NONE: a
 * first-person hand offset, a third-person held-item offset, and, for VOIDFOLD_SWEEP only, a
 * whole-player rotation plus extra rotations on humanoid model parts. Every path bounds swing
 * progress to 0–1 and skips at or below 0.001. It finds the swinging arm by mirroring the main arm
 * when the off hand swings, then turns that into side = 1 or -1 so one set of constants serves
 * both arms. The two voidfold methods share activeVoidfoldSweep, which packages side and two
 * progress curves in the VoidfoldSweep record.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.lansavik.MaggotWeaponAttackStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderHandEvent;

public final class MaggotWeaponAttackAnimations {
    private MaggotWeaponAttackAnimations() {
    }

    public static void applyFirstPerson(RenderHandEvent event) {
        // The 0.001 cutoff leaves the hand untouched when no swing is under way.
        float progress = Mth.m_14036_(event.getSwingProgress(), 0.0F, 1.0F);
        if (progress <= 0.001F) {
            return;
        }

        MaggotWeaponAttackStyle style = MaggotWeaponAttackStyle.from(event.getItemStack());
        if (style == MaggotWeaponAttackStyle.NONE) {
            return;
        }

        Player player = Minecraft.m_91087_().f_91074_;
        // With no local player the arm defaults to RIGHT; otherwise it starts from m_5737_ and
        // flips for an off-hand event, so a left-armed player swinging the off hand ends on RIGHT.
        HumanoidArm swingArm = player == null ? HumanoidArm.RIGHT : player.m_5737_();
        if (event.getHand() == InteractionHand.OFF_HAND) {
            swingArm = swingArm == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        }

        // side multiplies every sideways translation and every rotation that must mirror between
        // arms, while the vertical and depth terms stay unsigned.
        float side = swingArm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        // rise feeds m_14116_(progress) into m_14031_, crossing feeds progress directly, and slam
        // feeds progress squared, all scaled by 3.1415927. At progress 0.5 crossing's argument is
        // π/2 but slam's only π/4, so the curves advance at different rates through one swing.
        float rise = Mth.m_14031_(Mth.m_14116_(progress) * 3.1415927F);
        float crossing = Mth.m_14031_(progress * 3.1415927F);

        PoseStack pose = event.getPoseStack();
        switch (style) {
            case STARBREAKER_SMASH -> {
                float slam = Mth.m_14031_(progress * progress * 3.1415927F);
                pose.m_85837_(side * 0.035D * rise, -0.10D * rise, 0.13D * slam);
                pose.m_252781_(Axis.f_252529_.m_252977_(-24.0F * rise + 34.0F * slam));
                pose.m_252781_(Axis.f_252403_.m_252977_(side * 9.0F * rise));
            }
            case VOIDFOLD_SWEEP -> {
                pose.m_85837_(-side * 0.10D * crossing, 0.025D * rise, -0.075D * crossing);
                pose.m_252781_(Axis.f_252436_.m_252977_(side * 31.0F * crossing));
                pose.m_252781_(Axis.f_252403_.m_252977_(-side * 13.0F * rise));
            }
            case WHITE_SPINE_THRUST -> {
                float thrust = Mth.m_14031_(progress * 3.1415927F);
                // lag uses progress squared, so its +0.055 pullback in z trails the -0.24 thrust
                // term.
                float lag = Mth.m_14031_(progress * progress * 3.1415927F);
                pose.m_85837_(side * 0.018D * rise, 0.015D * rise, -0.24D * thrust + 0.055D * lag);
                pose.m_252781_(Axis.f_252529_.m_252977_(7.0F * rise));
                pose.m_252781_(Axis.f_252436_.m_252977_(-side * 5.0F * rise));
            }
            default -> {
            }
        }
    }

    public static void applyThirdPersonItem(PoseStack pose, LivingEntity entity, ItemStack stack, HumanoidArm renderedArm) {
        // Only players are handled, and only for the arm whose item is being drawn when it matches
        // the swinging arm, so the other hand's item keeps its normal pose.
        if (!(entity instanceof Player)) {
            return;
        }

        float progress = Mth.m_14036_(entity.m_21324_(Minecraft.m_91087_().m_91296_()), 0.0F, 1.0F);
        if (progress <= 0.001F) {
            return;
        }

        // A null f_20912_ counts as MAIN_HAND so the arm mirroring below still has a hand to work
        // from.
        InteractionHand swungHand = entity.f_20912_ == null ? InteractionHand.MAIN_HAND : entity.f_20912_;
        HumanoidArm swingArm = entity.m_5737_();
        if (swungHand == InteractionHand.OFF_HAND) {
            swingArm = swingArm == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        }
        if (swingArm != renderedArm) {
            return;
        }

        MaggotWeaponAttackStyle style = MaggotWeaponAttackStyle.from(stack);
        if (style == MaggotWeaponAttackStyle.NONE) {
            return;
        }

        float side = renderedArm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        float rise = Mth.m_14031_(Mth.m_14116_(progress) * 3.1415927F);
        float crossing = Mth.m_14031_(progress * 3.1415927F);

        switch (style) {
            case STARBREAKER_SMASH -> {
                float slam = Mth.m_14031_(progress * progress * 3.1415927F);
                pose.m_85837_(side * 0.025D * rise, -0.055D * rise + 0.045D * slam, 0.075D * slam);
                pose.m_252781_(Axis.f_252529_.m_252977_(-38.0F * rise + 68.0F * slam));
                pose.m_252781_(Axis.f_252403_.m_252977_(side * (15.0F * rise - 29.0F * slam)));
            }
            case VOIDFOLD_SWEEP -> {
                // sweep's argument spans twice the range of crossing's, so the third-person yaw of
                // up to 96 degrees changes faster than the first-person sweep, which uses
                // crossing.
                float sweep = Mth.m_14031_(progress * 3.1415927F * 2.0F);
                pose.m_85837_(-side * 0.13D * sweep, 0.035D * crossing, -0.09D * crossing);
                pose.m_252781_(Axis.f_252436_.m_252977_(side * 96.0F * sweep));
                pose.m_252781_(Axis.f_252403_.m_252977_(-side * 28.0F * crossing));
                pose.m_252781_(Axis.f_252529_.m_252977_(14.0F * crossing));
            }
            case WHITE_SPINE_THRUST -> {
                float thrust = Mth.m_14031_(progress * 3.1415927F);
                pose.m_85837_(side * 0.018D * rise, -0.018D * thrust, -0.34D * thrust);
                pose.m_252781_(Axis.f_252529_.m_252977_(-7.0F * thrust));
                pose.m_252781_(Axis.f_252436_.m_252977_(-side * 6.0F * rise));
            }
            default -> {
            }
        }
    }

    /**
     * Rotates the whole player pose and does nothing unless activeVoidfoldSweep finds
     * VOIDFOLD_SWEEP in the swinging hand.
     */
    public static void applyVoidfoldPlayerRoot(PoseStack pose, LivingEntity entity) {
        VoidfoldSweep sweep = activeVoidfoldSweep(entity);
        if (sweep == null) {
            return;
        }

        pose.m_252781_(Axis.f_252436_.m_252977_(sweep.side() * (24.0F * sweep.crossBody() - 7.0F * sweep.arc())));
        pose.m_252781_(Axis.f_252403_.m_252977_(-sweep.side() * 4.5F * sweep.arc()));
        pose.m_252781_(Axis.f_252529_.m_252977_(2.5F * sweep.arc()));
    }

    /**
     * Adds to the parts' existing values rather than setting them, so it must run after the
     * model's own pose is set and only once per frame; a second call would double every offset.
     */
    public static void applyVoidfoldPlayerBody(HumanoidModel<?> model, LivingEntity entity) {
        VoidfoldSweep sweep = activeVoidfoldSweep(entity);
        if (sweep == null) {
            return;
        }

        float side = sweep.side();
        float arc = sweep.arc();
        float crossBody = sweep.crossBody();
        model.f_102810_.f_104204_ += side * (0.42F * crossBody - 0.10F * arc);
        model.f_102810_.f_104203_ += 0.08F * arc;
        model.f_102808_.f_104204_ -= side * 0.20F * crossBody;

        // A right swing makes f_102811_ the weapon arm and f_102812_ the guide arm, and a left
        // swing reverses them, so both directions share the constants below.
        ModelPart weaponArm = side > 0.0F ? model.f_102811_ : model.f_102812_;
        ModelPart guideArm = side > 0.0F ? model.f_102812_ : model.f_102811_;

        weaponArm.f_104203_ += -0.82F * arc + 0.18F * crossBody;
        weaponArm.f_104204_ += side * (0.56F * arc - 0.46F * crossBody);
        weaponArm.f_104205_ += side * (0.24F * arc - 0.34F * crossBody);

        guideArm.f_104203_ += -0.58F * arc - 0.12F * crossBody;
        guideArm.f_104204_ += side * (-0.42F * arc - 0.32F * crossBody);
        guideArm.f_104205_ += side * (-0.18F * arc - 0.24F * crossBody);

        // f_102813_ and f_102814_ receive equal and opposite offsets.
        model.f_102813_.f_104205_ += side * 0.055F * crossBody;
        model.f_102814_.f_104205_ -= side * 0.055F * crossBody;
        model.f_102813_.f_104203_ += 0.045F * arc;
        model.f_102814_.f_104203_ -= 0.045F * arc;
    }

    /**
     * Returns null for non-players, for progress at or below 0.001, or when the stack in the
     * swinging hand, read via m_21120_, is not VOIDFOLD_SWEEP.
     */
    private static VoidfoldSweep activeVoidfoldSweep(LivingEntity entity) {
        if (!(entity instanceof Player)) {
            return null;
        }

        float progress = Mth.m_14036_(entity.m_21324_(Minecraft.m_91087_().m_91296_()), 0.0F, 1.0F);
        if (progress <= 0.001F) {
            return null;
        }

        InteractionHand hand = entity.f_20912_ == null ? InteractionHand.MAIN_HAND : entity.f_20912_;
        if (MaggotWeaponAttackStyle.from(entity.m_21120_(hand)) != MaggotWeaponAttackStyle.VOIDFOLD_SWEEP) {
            return null;
        }

        HumanoidArm swingArm = entity.m_5737_();
        if (hand == InteractionHand.OFF_HAND) {
            swingArm = swingArm == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        }

        float side = swingArm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        // arc matches the rise formula and crossBody the sweep formula of applyThirdPersonItem, so
        // body and held-item motion stay in step.
        return new VoidfoldSweep(side, Mth.m_14031_(Mth.m_14116_(progress) * 3.1415927F), Mth.m_14031_(progress * 3.1415927F * 2.0F));
    }

    /**
     * Holds one frame's side (±1), arc and crossBody.
     */
    private record VoidfoldSweep(float side, float arc, float crossBody) {
    }
}
