// Stand-in for AnimatableInstanceCache.
package software.bernie.geckolib.core.animatable.instance;

public interface AnimatableInstanceCache {
}
