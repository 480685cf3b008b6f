/*
 * Checks that the JavaScript bridge answers a getContent request with the clipboard text only
 * while its enabled supplier returns true, and that it replies by evaluating a callback in the
 * WebView. It also checks that JsActionReporter throws nothing when it has no bridge.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.valdevia.jsaction.JavaScriptMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsActionReporterTest {
    /**
     * The bridge reads this field through the lambda, so changing it mid-test changes the answer
     * without building a new bridge.
     */
    private boolean enabled;

    @Test
    public void answersWithActionAndContentOnlyWhileTheContextIsEnabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "hello"));
        WebView webView = new WebView(activity);
        JavaScriptMethods bridge = new JavaScriptMethods(webView, () -> enabled);

        bridge.send("{\"action\":\"getContent\",\"_callbackId\":\"7\"}");
        // While disabled, nothing at all is evaluated in the WebView.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        enabled = true;
        bridge.send("{\"action\":\"getContent\",\"_callbackId\":\"7\"}");
        // The reply passes the request's callback id first and echoes the action under _action
        // next to the content.
        assertEquals("callback(\"7\",{\"_action\":\"getContent\",\"content\":\"hello\"})", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void staysSilentWithoutABridge() {
        // Passes only if onAction throws nothing when given a null bridge.
        new JsActionReporter().onAction(null, new JsActionRequest("getContent", "1"));
    }
}
