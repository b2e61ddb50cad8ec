// Stand-in for Minecraft's SimpleParticleType: a particle kind with no options, usable directly as options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    SimpleParticleType(String name) {
        super(name);
    }
}
