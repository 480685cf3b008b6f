package unnamed;

/**
 * The type under which plugins with their own service API are registered.
 */
public interface PluginInterface {
}
