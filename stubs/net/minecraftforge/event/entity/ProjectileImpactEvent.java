// Stand-in for ProjectileImpactEvent.
package net.minecraftforge.event.entity;

public class ProjectileImpactEvent {
}
