/*
 * Asks the ActivityManager for the running processes and kills every one that has the app's uid,
 * except the calling process.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.valdevia.global.AMapAppGlobal;

/**
 * Kills the app's other processes.
 */
public class ProcessKiller {
    public static void killAll() {
        ActivityManager manager = (ActivityManager) AMapAppGlobal.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // Skipping its own pid keeps the caller alive. The uid check limits kills to processes
            // that run as this app's user.
            if (info.pid != Process.myPid() && info.uid == Process.myUid()) {
                Process.killProcess(info.pid);
            }
        }
    }
}
