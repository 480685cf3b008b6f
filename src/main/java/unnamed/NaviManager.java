/*
 * Keeps one process-wide navigation mode string, where "none" means no navigation is running.
 * startNavi and stopNavi both go through setNaviMode, which stores the mode and then calls each
 * mode-change listener with it. dispatchEvent passes an event name and its data to each common
 * listener. Each listener list accepts listeners through add and drops them through remove.
 */
package unnamed;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation state: whether it runs and in which mode. The mode listeners hear each change,
 * the common listeners each dispatched event.
 */
public class NaviManager {
    private static final NaviManager INSTANCE = new NaviManager();

    private final List<JsFunctionCallback> naviModeChangeListeners = new ArrayList<>();
    private final List<JsFunctionCallback> naviMapModeListeners = new ArrayList<>();
    private final List<JsFunctionCallback> commonListeners = new ArrayList<>();
    /**
     * Starts as "none", so isInNavi is false until startNavi runs; startNavi("none") also leaves
     * isInNavi false.
     */
    private String naviMode = "none";

    public static NaviManager getInstance() {
        return INSTANCE;
    }

    public boolean isInNavi() {
        // The constant is compared first, so a null mode counts as navigating rather than
        // throwing.
        return !"none".equals(naviMode);
    }

    public String getNaviMode() {
        return naviMode;
    }

    public void startNavi(String mode) {
        setNaviMode(mode);
    }

    public void stopNavi() {
        setNaviMode("none");
    }

    private void setNaviMode(String mode) {
        naviMode = mode;
        // A copy is iterated, so a listener may add or remove listeners in its callback without a
        // ConcurrentModificationException. Listeners are called even when the mode has not
        // changed.
        for (JsFunctionCallback listener : new ArrayList<>(naviModeChangeListeners)) {
            listener.callback(mode);
        }
    }

    public void dispatchEvent(String name, Object data) {
        // A copy is iterated for the same reason as in setNaviMode.
        for (JsFunctionCallback listener : new ArrayList<>(commonListeners)) {
            listener.callback(name, data);
        }
    }

    public void addNaviModeChangeListener(JsFunctionCallback listener) {
        // Null listeners are skipped. A listener added twice is called twice and needs two
        // removals, because ArrayList.remove drops only the first match.
        if (listener != null) {
            naviModeChangeListeners.add(listener);
        }
    }

    public void removeNaviModeChangeListener(JsFunctionCallback listener) {
        naviModeChangeListeners.remove(listener);
    }

    public void addNaviMapModeListener(JsFunctionCallback listener) {
        if (listener != null) {
            naviMapModeListeners.add(listener);
        }
    }

    public void removeNaviMapModeListener(JsFunctionCallback listener) {
        naviMapModeListeners.remove(listener);
    }

    public void addCommonListener(JsFunctionCallback listener) {
        if (listener != null) {
            commonListeners.add(listener);
        }
    }

    public void removeCommonListener(JsFunctionCallback listener) {
        commonListeners.remove(listener);
    }
}
