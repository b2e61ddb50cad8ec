// Stand-in for AnimatableManager.
package software.bernie.geckolib.core.animation;

public class AnimatableManager {
}
