package unnamed;

/**
 * The type under which plugins are registered.
 */
public interface PluginInfo {
}
