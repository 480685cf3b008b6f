/*
 * A toast display contract covering plain, info and debug text, icon variants with gravity,
 * duration and Drawable, and cancel.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface ToastController {
    void show(CharSequence text, int gravity);

    void showInfo(CharSequence text);

    void showDebug(CharSequence text);

    void showWithIcon(CharSequence text, int gravity, int duration, Drawable drawable);

    void showWithIconAndDuration(CharSequence text, int gravity, int duration, Drawable drawable);

    void cancel();
}
