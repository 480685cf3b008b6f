package unnamed;

/**
 * Holds the one default AppConfig of the process.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final AppConfig defaultConfig = new AppConfig();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public AppConfig getDefaultConfig() {
        return defaultConfig;
    }
}
