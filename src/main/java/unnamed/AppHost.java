package unnamed;

import com.autonavi.minimap.ajx3.context.IAjxContext;

/**
 * The activity that hosts the script pages: told when the first page shows, when a page stack is
 * left and when the app is to end.
 */
public interface AppHost {
    void onAjxShow(IAjxContext context);

    void onExitPage(String uri);

    void onExitApp();
}
