package unnamed;

import com.valdevia.android.cloud.CloudConfigService;

/**
 * The device's AB-test key from the local settings and the current device session.
 */
public class DeviceInfo {
    private static String session;

    public static String getAbTestKey() {
        return CloudConfigService.settings().getString("ab_test_key", "");
    }

    public static void setSession(String value) {
        session = value;
    }

    public static void clearSession() {
        session = null;
    }
}
