// Stand-in for Minecraft's EntityRenderDispatcher: the camera position and orientation that name tags use.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    // Host-built renderers, one per registered entity type (the loader builds them from EntityRenderers).
    public final java.util.Map<net.minecraft.world.entity.EntityType<?>, EntityRenderer<?>> renderers = new java.util.HashMap<>();
    public Vec3 cameraPosition = new Vec3(0.0D, 0.0D, 0.0D);
    public Quaternionf cameraOrientation = new Quaternionf();

    public double m_114471_(Entity entity) {
        double dx = entity.m_20185_() - cameraPosition.f_82479_;
        double dy = entity.m_20186_() - cameraPosition.f_82480_;
        double dz = entity.m_20189_() - cameraPosition.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    public Quaternionf m_253208_() {
        return cameraOrientation;
    }
}
