/*
 * Holds, fixed at construction, the action name and callback id of one script call to a
 * JsActionBase.
 */
package unnamed;

public class JsActionRequest {
    public final String action;
    public final String callbackId;

    public JsActionRequest(String action, String callbackId) {
        this.action = action;
        this.callbackId = callbackId;
    }
}
