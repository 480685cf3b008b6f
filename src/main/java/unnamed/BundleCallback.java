package unnamed;

/**
 * Told when ActivityCallbacks.handleBundle has handled a bundle.
 */
public interface BundleCallback {
}
