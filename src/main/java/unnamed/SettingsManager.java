/*
 * Each getPreferences call wraps the application's private "settings" shared preferences in a new
 * Preferences object. Reads fall back to the given default, and writes go through an editor. The
 * global application object must exist before the first call, because the file is opened through
 * it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdevia.global.AMapAppGlobal;

/**
 * The user's settings, kept in the app's "settings" preferences.
 */
public class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public Preferences getPreferences() {
        return new Preferences(AMapAppGlobal.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE));
    }

    public static class Preferences {
        private final SharedPreferences preferences;

        Preferences(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void putString(String key, String value) {
            // apply returns at once and writes to disk later, so a read right after a put already
            // sees the new value in memory while the disk write may still be pending.
            preferences.edit().putString(key, value).apply();
        }

        public String getString(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }
    }
}
