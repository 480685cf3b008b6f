/*
 * One process-wide instance holds a mutable string map that callers read and write directly.
 * Values last until clear empties the map, and the map is shared by every caller of getInstance.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the user's session.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public final Map<String, String> values = new HashMap<>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        values.clear();
    }
}
