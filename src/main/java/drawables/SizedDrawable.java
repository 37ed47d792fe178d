/*
 * Wraps a drawable but reports the fixed intrinsic width and height given at construction.
 * Everything else comes from DelegatingDrawable.
 */
package drawables;

import android.graphics.drawable.Drawable;

import wrappers.DelegatingDrawable;

public final class SizedDrawable extends DelegatingDrawable {
    public final int height;
    public final int width;

    public SizedDrawable(Drawable drawable, int width, int height) {
        super(drawable);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.height;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.width;
    }
}
