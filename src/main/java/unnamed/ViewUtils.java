/*
 * Provides static view helpers. One clips an ImageView to a rounded outline through a10. The other
 * builds a window rect and a content rect from a JSON string, passing every coordinate through
 * g9.a with the context.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Pair;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.amap.api.services.a.a10;
import com.amap.api.services.a.g9;

import org.json.JSONException;
import org.json.JSONObject;

public final class ViewUtils {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setRoundedCorners(ImageView imageView, float radius) {
        // Outline clipping is unavailable below Lollipop, so the call does nothing there. A radius
        // of zero or less is also ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        if (radius <= 0) return;
        imageView.setOutlineProvider(new a10(radius));
        imageView.setClipToOutline(true);
    }

    public static Pair<Rect, Rect> parseWindowRects(Context context,
                                                    @NonNull final String contentJsonString) {
        // The window rect keeps left and top at 0, so it spans from the origin to windowWidth by
        // windowHeight.
        Rect windowRect = new Rect();
        Rect contentRect = new Rect();
        try {
            JSONObject rectObject = new JSONObject(contentJsonString);
            // optInt yields 0 for a missing key, so an absent value becomes g9.a(context, 0).
            windowRect.right = rectObject.optInt("windowWidth");
            windowRect.right = g9.a(context, windowRect.right);
            windowRect.bottom = rectObject.optInt("windowHeight");
            windowRect.bottom = g9.a(context, windowRect.bottom);

            contentRect.left = rectObject.optInt("left");
            contentRect.left = g9.a(context, contentRect.left);
            contentRect.top = rectObject.optInt("top");
            contentRect.top = g9.a(context, contentRect.top);
            contentRect.right = rectObject.optInt("right");
            contentRect.right = g9.a(context, contentRect.right);
            contentRect.bottom = rectObject.optInt("bottom");
            contentRect.bottom = g9.a(context, contentRect.bottom);
            // The pair's first element holds the window rect and its second holds the content
            // rect.
            return new Pair<>(windowRect, contentRect);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the string is not valid JSON, so callers must handle null.
        return null;
    }
}
