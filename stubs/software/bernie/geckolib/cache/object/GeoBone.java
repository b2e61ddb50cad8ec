// Stand-in for GeoBone.
package software.bernie.geckolib.cache.object;

public class GeoBone {
}
