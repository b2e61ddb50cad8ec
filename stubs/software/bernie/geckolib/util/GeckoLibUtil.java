// Stand-in for GeckoLibUtil.
package software.bernie.geckolib.util;

public class GeckoLibUtil {
}
