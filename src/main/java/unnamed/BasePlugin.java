package unnamed;

/**
 * A plugin of the app, told when the app goes to the foreground or the background.
 */
public class BasePlugin implements PluginInfo, PluginInterface {
    protected boolean isAppInForeground;
    protected PluginContext pluginContext;

    public BasePlugin() {
    }

    public BasePlugin(PluginContext pluginContext) {
        this.pluginContext = pluginContext;
    }

    public boolean isAppInForeground() {
        return isAppInForeground;
    }

    public void onAppForeground() {
    }

    public void onAppBackground() {
    }
}
