package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * A debuggable build is not to run when the security check is on.
 */
public class ProcessGuard {
    public static boolean shouldKill(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
