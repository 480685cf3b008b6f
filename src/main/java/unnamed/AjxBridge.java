/*
 * Each host callback becomes a named event, sent through callJs to the engine with any data in a
 * Bundle; the context argument plays no part in sending. onCreate has to come first, since it sets
 * the host and clears the flag that onResume checks.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.android.pages.api.IPagesService;

/**
 * Passes the host activity's events on to the script engine. The first resume with a script page
 * on top tells the host that the scripts are shown; the back key closes the top page, or ends the
 * app on the last one.
 */
public class AjxBridge {
    private Activity host;
    /**
     * Cleared in onCreate; once true, later resumes no longer call onAjxShow.
     */
    private boolean shown;

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        host = activity;
        shown = false;
        callJs(null, "onCreate", savedInstanceState);
    }

    public void callJs(IAjxContext context, String event, Bundle data) {
        Ajx.getInstance().sendEvent(event, data);
    }

    public void onHostStart() {
        callJs(null, "onHostStart", null);
    }

    public void onHostShow() {
        callJs(null, "onHostShow", null);
    }

    public void onResume() {
        callJs(null, "onResume", null);
        Page top = PageStack.getTopPage();
        // Needs a host that implements AppHost and an Ajx3Page on top; until both hold, each later
        // resume tries again.
        if (!shown && host instanceof AppHost && top instanceof Ajx3Page) {
            shown = true;
            ((AppHost) host).onAjxShow(((Ajx3Page) top).ajxContext);
        }
    }

    public void onHostBackground() {
        callJs(null, "onHostBackground", null);
    }

    public void onStop() {
        callJs(null, "onStop", null);
    }

    public void onNewIntent(Intent intent) {
        // Only the intent's extras reach the scripts, not its action or data.
        callJs(null, "onNewIntent", intent.getExtras());
    }

    public void onBackPressed() {
        // With two or more pages the top one closes; on the last page the app exits only when the
        // host is an AppHost.
        if (PageStack.size() > 1) {
            ServiceLocator.get(IPagesService.class).finishTopPage();
        } else if (host instanceof AppHost) {
            ((AppHost) host).onExitApp();
        }
    }

    /**
     * The arrays go as given, so grantResults[i] belongs to permissions[i].
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Bundle data = new Bundle();
        data.putInt("requestCode", requestCode);
        data.putStringArray("permissions", permissions);
        data.putIntArray("grantResults", grantResults);
        callJs(null, "onRequestPermissionsResult", data);
    }

    /**
     * The scripts get only the two codes; the intent's extras are not passed on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Bundle data = new Bundle();
        data.putInt("requestCode", requestCode);
        data.putInt("resultCode", resultCode);
        callJs(null, "onActivityResult", data);
    }
}
