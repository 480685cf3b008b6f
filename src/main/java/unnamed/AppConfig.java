package unnamed;

/**
 * The application configuration that ConfigManager hands out.
 */
public class AppConfig {
}
