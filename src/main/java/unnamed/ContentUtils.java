/*
 * Reads the clipboard through the application context and returns only the first item's text.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.valdevia.global.AMapAppGlobal;

public class ContentUtils {
    /** The text on the clipboard, or "" when it holds none. */
    public static String getContent() {
        ClipboardManager clipboard = (ClipboardManager) AMapAppGlobal.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // An empty clip, or a first item without text such as a URI-only one, gives "" so callers
        // never get null.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
