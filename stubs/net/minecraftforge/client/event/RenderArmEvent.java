// Stand-in for Forge's RenderArmEvent: posted before the first-person bare arm is drawn; cancel to hide it.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Empty in this stub, unlike Forge's, which gives the arm, player, pose stack, buffers and light.
 */
@Cancelable
public class RenderArmEvent extends Event {
}
