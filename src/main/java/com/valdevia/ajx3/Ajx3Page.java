package com.valdevia.ajx3;

import android.app.Activity;
import android.view.View;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import java.util.Map;

/**
 * A page that the script engine renders from the "url" parameter; "jsData" is handed to it.
 */
public class Ajx3Page extends AbstractBasePage {
    public IAjxContext ajxContext;
    public Map<String, Object> params;

    @Override
    public View onCreateView(Activity activity, Map<String, Object> params) {
        this.params = params;
        this.ajxContext = Ajx.getInstance().createContext(activity, (String) params.get("url"));
        return Ajx.getInstance().createView(activity, ajxContext);
    }
}
