package unnamed;

/**
 * The page that hosts the web actions; they answer only while it is enabled.
 */
public interface JsActionContext {
    boolean isEnabled();
}
