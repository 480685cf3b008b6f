package unnamed;

/**
 * The event that Listener.onEventA receives.
 */
public class PrimaryEvent {
}
