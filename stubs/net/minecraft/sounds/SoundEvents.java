// Stand-in for SoundEvents.
package net.minecraft.sounds;

public class SoundEvents {
}
