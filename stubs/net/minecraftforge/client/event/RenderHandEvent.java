// Stand-in for Forge's RenderHandEvent: one first-person hand about to be drawn, with its pose stack and swing.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Only the hand, pose stack, swing and stack are carried. Forge's event also gives the buffers,
 * packed light, partial tick, pitch and equip progress.
 */
@Cancelable
public class RenderHandEvent extends Event {
    private final InteractionHand hand;
    private final PoseStack poseStack;
    private final float swingProgress;
    private final ItemStack stack;

    public RenderHandEvent(InteractionHand hand, PoseStack poseStack, float swingProgress, ItemStack stack) {
        this.hand = hand;
        this.poseStack = poseStack;
        this.swingProgress = swingProgress;
        this.stack = stack;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public float getSwingProgress() {
        return swingProgress;
    }

    public ItemStack getItemStack() {
        return stack;
    }
}
