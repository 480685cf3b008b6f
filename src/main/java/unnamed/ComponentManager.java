package unnamed;

/**
 * Notes when the main components are ready.
 */
public class ComponentManager {
    private static final ComponentManager INSTANCE = new ComponentManager();

    public boolean ready;

    public static ComponentManager getInstance() {
        return INSTANCE;
    }

    public void ready() {
        ready = true;
    }
}
