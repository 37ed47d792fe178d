/*
 * Contract for transforming a Bitmap: apply takes one and returns a Bitmap.
 */
package app.core;

import android.graphics.Bitmap;

public interface BitmapFilter {
    Bitmap apply(Bitmap bitmap);
}
