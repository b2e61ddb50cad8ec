// Stand-in for GeoAnimatable.
package software.bernie.geckolib.core.animatable;

public interface GeoAnimatable {
}
