/*
 * Maps order ids to their listeners in one process-wide registry. It also remembers the most
 * recently registered listener, whichever order that listener belongs to.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The order listeners by order id; the last registered is the current one.
 */
public class OrderListenerRegistry {
    private static final OrderListenerRegistry INSTANCE = new OrderListenerRegistry();

    private final Map<String, OrderStateListener> listeners = new HashMap<>();
    private OrderStateListener currentListener;

    public static OrderListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String orderId, OrderStateListener listener) {
        // Registering an id again replaces that id's earlier listener.
        listeners.put(orderId, listener);
        // The current listener changes on every register call, even one for an older order id.
        currentListener = listener;
    }

    public OrderStateListener getListener(String orderId) {
        // Returns null for an id that was never registered.
        return listeners.get(orderId);
    }

    public OrderStateListener getCurrentListener() {
        return currentListener;
    }
}
