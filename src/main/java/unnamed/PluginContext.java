package unnamed;

import android.app.Application;

/**
 * What a plugin is created with.
 */
public class PluginContext {
    public final Application application;

    public PluginContext(Application application) {
        this.application = application;
    }
}
