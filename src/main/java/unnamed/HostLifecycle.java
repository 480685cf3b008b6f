package unnamed;

/**
 * What the script bridge asks of its host about the host's lifecycle.
 */
public interface HostLifecycle {
    boolean isHostPaused();
}
