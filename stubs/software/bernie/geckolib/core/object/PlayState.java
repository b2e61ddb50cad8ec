// Stand-in for GeckoLib's PlayState: a state handler's answer, keep playing or stop.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE,
    STOP
}
