// Stand-in for the map renderer SDK (not served by any registry): marker icon helper.
package com.belronor.mapsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Size;

import androidx.core.content.ContextCompat;

import com.weather.pangea.model.overlay.Icon;

public final class DrawUtils {
    private static final int DEFAULT_SIZE_PX = 48;

    private DrawUtils() {
    }

    /**
     * Draws the drawable into a bitmap of the given size, or of its own size when size is null.
     */
    public static Icon getMarkerIconFromDrawableSized(Context context, int drawableRes, Size size) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        int width = size != null ? size.getWidth() : drawable.getIntrinsicWidth();
        int height = size != null ? size.getHeight() : drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width > 0 ? width : DEFAULT_SIZE_PX, height > 0 ? height : DEFAULT_SIZE_PX, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return new Icon(bitmap);
    }
}
