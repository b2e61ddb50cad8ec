// Stand-in for Minecraft's ParticleOptions: what a particle spawn request carries; particles are inert.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
