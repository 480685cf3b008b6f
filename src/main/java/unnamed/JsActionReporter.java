/*
 * Answers a JavaScript action by returning a JSON object to the request's callback id. The object
 * carries the request's action name under "_action" and the result of ContentUtils.getContent
 * under "content".
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class JsActionReporter extends JsActionBase {

    @Override
    public void onAction(JSONObject param, final JsActionRequest request) {
        JavaScriptMethods javaScriptMethods = getJsMethods();
        if(javaScriptMethods == null) {
            return;
        }
        JsActionContext mapView = javaScriptMethods.getJsActionContext();
        // A missing or disabled context ends the call without invoking callJs, so the script side
        // gets no reply.
        if(mapView == null || !mapView.isEnabled()) {
            return;
        }

        try {
            JSONObject jo = new JSONObject();
            jo.put("_action", request.action);
            jo.put("content", ContentUtils.getContent());

            javaScriptMethods.callJs(request.callbackId, jo.toString());
        }catch (JSONException e) {
            LogUtils.logException(e);
        }
    }
}
