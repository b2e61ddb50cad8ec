// Stand-in for RawAnimation.
package software.bernie.geckolib.core.animation;

public class RawAnimation {
}
