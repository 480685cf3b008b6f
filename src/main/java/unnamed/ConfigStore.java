package unnamed;

import android.content.Context;

import com.valdevia.global.AMapAppGlobal;

/**
 * The app's stored configuration values, kept in the "config" preferences.
 */
public enum ConfigStore {
    INSTANCE;

    public String getString(String key, String defaultValue) {
        return AMapAppGlobal.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }
}
