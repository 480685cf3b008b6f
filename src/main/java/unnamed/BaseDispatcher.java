package unnamed;

/**
 * The base of the dispatchers that pass events on to their listeners.
 */
public abstract class BaseDispatcher {
}
