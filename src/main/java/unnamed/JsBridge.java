package unnamed;

/**
 * An object that a WebViewController exposes to the page's scripts under a name.
 */
public interface JsBridge {
}
