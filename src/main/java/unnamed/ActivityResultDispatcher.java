/*
 * Callbacks live in one static list for the whole process and are called in the order they were
 * added.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands every activity result to the registered callbacks.
 */
public class ActivityResultDispatcher {
    private static final List<Callback> CALLBACKS = new ArrayList<>();

    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent intent);
    }

    /**
     * The activity is not used, and a callback added twice runs twice for each result.
     */
    public static void register(Activity activity, Callback callback) {
        CALLBACKS.add(callback);
    }

    public static void dispatch(int requestCode, int resultCode, Intent intent) {
        // Walks a copy, so a callback may register another one during dispatch; the new one waits
        // for the next result.
        for (Callback callback : new ArrayList<>(CALLBACKS)) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
