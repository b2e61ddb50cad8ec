/*
 * Bounds the three per-axis fields f_104203_, f_104204_ and f_104205_ of model parts to symmetric
 * per-part ranges, with one table of limits for an upright humanoid rig and one for a mount
 * carrying a rider. Each public entry point only feeds its parts and limits through the private
 * clamp helper in a fixed order. The ghost model calls it as its last animation step, so any value
 * written to these parts after that call would not be bounded.
 */
package dev.lansavik.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public final class MaggotTripoRigSafety {
    private MaggotTripoRigSafety() {
    }

    public static void clampHumanoid(
            ModelPart torso,
            ModelPart head,
            ModelPart leftArm,
            ModelPart rightArm,
            ModelPart leftLeg,
            ModelPart rightLeg
    ) {
        clamp(torso, 0.34F, 0.38F, 0.18F);
        clamp(head, 0.60F, 0.70F, 0.25F);
        clamp(leftArm, 0.70F, 0.52F, 0.52F);
        clamp(rightArm, 0.70F, 0.52F, 0.52F);
        // The last two humanoid slots get the tightest second and third limits; for example a
        // value of 0.35 in f_104204_ on a leg ends at 0.20.
        clamp(leftLeg, 0.55F, 0.20F, 0.20F);
        clamp(rightLeg, 0.55F, 0.20F, 0.20F);
    }

    public static void clampMounted(
            ModelPart mountBody,
            ModelPart mountHead,
            ModelPart frontLeftLeg,
            ModelPart frontRightLeg,
            ModelPart rearLeftLeg,
            ModelPart rearRightLeg,
            ModelPart riderBody,
            ModelPart riderHead,
            ModelPart riderLeftArm,
            ModelPart riderRightArm
    ) {
        clamp(mountBody, 0.28F, 0.32F, 0.14F);
        clamp(mountHead, 0.52F, 0.58F, 0.18F);
        clamp(frontLeftLeg, 0.64F, 0.16F, 0.14F);
        clamp(frontRightLeg, 0.64F, 0.16F, 0.14F);
        clamp(rearLeftLeg, 0.64F, 0.16F, 0.14F);
        clamp(rearRightLeg, 0.64F, 0.16F, 0.14F);
        clamp(riderBody, 0.34F, 0.36F, 0.20F);
        clamp(riderHead, 0.54F, 0.62F, 0.20F);
        clamp(riderLeftArm, 0.82F, 0.46F, 0.58F);
        clamp(riderRightArm, 0.82F, 0.46F, 0.58F);
    }

    /**
     * Each limit acts as a half-width, so 0.34 keeps a value between -0.34 and 0.34. Parts are
     * dereferenced directly, so none may be null.
     */
    private static void clamp(ModelPart part, float xLimit, float yLimit, float zLimit) {
        part.f_104203_ = Mth.m_14036_(part.f_104203_, -xLimit, xLimit);
        part.f_104204_ = Mth.m_14036_(part.f_104204_, -yLimit, yLimit);
        part.f_104205_ = Mth.m_14036_(part.f_104205_, -zLimit, zLimit);
    }
}
