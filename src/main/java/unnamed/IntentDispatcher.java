/*
 * Turns an intent's data URI into a url parameter and asks the pages service to open a script page
 * with it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.android.pages.api.IPagesService;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the page that an intent's URI names; intents without a URI are ignored.
 */
public class IntentDispatcher {
    private final Activity activity;

    public IntentDispatcher(Activity activity) {
        this.activity = activity;
    }

    public void dispatch(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("url", intent.getData().toString());
        ServiceLocator.get(IPagesService.class).startPage(Ajx3Page.class, params);
    }

    /**
     * Ready while the held activity is not finishing; dispatch itself does not check this.
     */
    public boolean isReady() {
        return !activity.isFinishing();
    }
}
