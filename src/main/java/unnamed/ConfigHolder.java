/*
 * A static shortcut that returns the default AppConfig from the ConfigManager singleton.
 */
package unnamed;

public class ConfigHolder {

    public static AppConfig getDefaultConfig() {
        return ConfigManager.getInstance().getDefaultConfig();
    }
}
