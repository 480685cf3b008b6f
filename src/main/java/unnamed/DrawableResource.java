/*
 * Wraps a Drawable as a cache resource whose size is estimated from its intrinsic dimensions and
 * whose recycle does nothing.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DrawableResource extends DrawableResourceBase<Drawable> {

    @Nullable
    public static Resource<Drawable> wrap(@Nullable Drawable drawable) {
        if (drawable != null) {
            return new DrawableResource(drawable);
        } else {
            return null;
        }
    }

    public DrawableResource(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize() {
        // Estimates 4 bytes per pixel, so 10x20 gives 800. A drawable without an intrinsic size
        // reports -1 for a dimension, and any product below 1 is raised to 1.
        return Math.max(1,
                drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public void recycle() {
        // no-op
    }

    @NonNull
    @Override
    public Class<Drawable> getResourceClass() {
        // This is an unchecked cast: the reported class is the drawable's runtime subclass.
        return (Class<Drawable>) drawable.getClass();
    }
}
