// Stand-in for the map renderer SDK (not served by any registry): a marker icon.
package com.weather.pangea.model.overlay;

import android.graphics.Bitmap;

/**
 * The image a marker is drawn with.
 */
public class Icon {
    private final Bitmap bitmap;

    public Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
