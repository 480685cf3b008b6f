package unnamed;

/**
 * Whether the navigation view can be customised by the scripts.
 */
public class DiyNaviSupport {
    public static boolean isSupportDiyNavi() {
        return true;
    }
}
