package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;

/**
 * A native action that a web page calls by name through JavaScriptMethods.
 */
public abstract class JsActionBase {
    private JavaScriptMethods jsMethods;

    public JavaScriptMethods getJsMethods() {
        return jsMethods;
    }

    public void setJsMethods(JavaScriptMethods jsMethods) {
        this.jsMethods = jsMethods;
    }

    public abstract void onAction(JSONObject param, JsActionRequest request);
}
