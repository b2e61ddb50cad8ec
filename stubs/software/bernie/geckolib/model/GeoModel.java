// Stand-in for GeoModel.
package software.bernie.geckolib.model;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class GeoModel<T extends GeoAnimatable> {
}
