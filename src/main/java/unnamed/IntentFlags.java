package unnamed;

/**
 * Whether an intent waits to be handled, and whether it has been.
 */
public class IntentFlags {
    private static boolean pending;
    private static boolean handled;

    public static boolean isPending() {
        return pending;
    }

    public static void setPending(boolean value) {
        pending = value;
    }

    public static void setHandled(boolean value) {
        handled = value;
    }
}
