package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import java.util.Map;

/**
 * A page shown in the main container, created from the parameters it was started with.
 */
public interface Page {
    View onCreateView(Activity activity, Map<String, Object> params);

    void onConfigurationChanged(Configuration newConfig);
}
