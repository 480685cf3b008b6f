package unnamed;

/**
 * The event that Listener.onEventB receives.
 */
public class SecondaryEvent {
}
