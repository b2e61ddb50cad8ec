// Stand-in for SoundActions.
package net.minecraftforge.common;

public class SoundActions {
}
