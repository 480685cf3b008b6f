/*
 * Receives an image load's result: a still bitmap, an animated GIF drawable, or a failure.
 */
package unnamed;

import android.graphics.Bitmap;

import pl.droidsonroids.gif.GifDrawable;

public interface ImageLoadListener {

    void onBitmapLoaded(Bitmap bitmap);

    void onGifLoaded(GifDrawable drawable);

    void onLoadFailed(LoadError result);
}
