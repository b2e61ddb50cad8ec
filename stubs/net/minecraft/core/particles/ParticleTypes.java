// Stand-in for ParticleTypes.
package net.minecraft.core.particles;

public class ParticleTypes {
}
