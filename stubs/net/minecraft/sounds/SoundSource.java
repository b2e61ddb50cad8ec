// Stand-in for Minecraft's SoundSource: the sound categories the mod plays sounds in.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS
}
