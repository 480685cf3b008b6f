package com.valdevia.jsaction;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsActionBase;
import unnamed.JsActionContext;
import unnamed.JsActionReporter;
import unnamed.JsActionRequest;
import unnamed.JsBridge;
import unnamed.LogUtils;

/**
 * The bridge between a web page and its native actions. The page sends
 * {"action": name, "_callbackId": id, ...}; the action registered under that name answers through
 * callJs, which calls the page's callback(id, result). "getContent" answers with the clipboard text.
 */
public class JavaScriptMethods implements JsBridge {
    private final WebView webView;
    private final JsActionContext jsActionContext;
    private final Map<String, JsActionBase> actions = new HashMap<>();

    public JavaScriptMethods(WebView webView, JsActionContext jsActionContext) {
        this.webView = webView;
        this.jsActionContext = jsActionContext;
        register("getContent", new JsActionReporter());
    }

    public void register(String action, JsActionBase handler) {
        actions.put(action, handler);
    }

    public JsActionContext getJsActionContext() {
        return jsActionContext;
    }

    @JavascriptInterface
    public void send(String message) {
        try {
            JSONObject param = new JSONObject(message);
            JsActionBase handler = actions.get(param.optString("action"));
            if (handler != null) {
                handler.setJsMethods(this);
                handler.onAction(param, new JsActionRequest(param.optString("action"), param.optString("_callbackId")));
            }
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    public void callJs(String callbackId, String result) {
        webView.evaluateJavascript("callback(" + JSONObject.quote(callbackId) + "," + result + ")", null);
    }
}
