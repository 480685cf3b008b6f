package unnamed;

/**
 * An event that a ProgressDispatcher passes on to its listeners.
 */
public class ProgressEvent {
}
