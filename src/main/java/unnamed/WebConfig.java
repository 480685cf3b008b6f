package unnamed;

/**
 * Whether web pages may open inside the app.
 */
public class WebConfig {
    private static final WebConfig INSTANCE = new WebConfig();

    public boolean enabled = true;

    public static WebConfig getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
