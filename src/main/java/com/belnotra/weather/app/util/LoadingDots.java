/*
 * Draws three dots, one dark and two light. After each draw it moves the dark one forward and
 * schedules a redraw 300 ms later, so every drawn frame asks for the next.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three dots that light up one after another while a row's weather is still loading.
 */
public class LoadingDots extends View {

    private static final int DOT_COUNT = 3;
    private static final long FRAME_MS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private int activeDot;

    public LoadingDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four density-independent pixels turned into screen pixels, for example 8 px at density
        // 2.
        dotRadius = 4 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is five diameters: three dots and two one-diameter gaps. With a radius of 8 px
        // that is 16 × 5 = 80 px, plus the left and right padding.
        int width = (int) (dotRadius * 2 * (DOT_COUNT * 2 - 1)) + getPaddingLeft() + getPaddingRight();
        int height = (int) (dotRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            paint.setColor(i == activeDot ? Color.DKGRAY : Color.LTGRAY);
            // Centres sit at r, 5r and 9r from the left padding, so the last dot ends at 10r,
            // which matches the measured width.
            canvas.drawCircle(getPaddingLeft() + dotRadius * (1 + 4 * i), cy, dotRadius, paint);
        }
        // The next frame is scheduled only while the dots are shown; GONE stops the animation.
        if (getVisibility() == VISIBLE) {
            // The dark dot cycles through 0, 1, 2 and back to 0.
            activeDot = (activeDot + 1) % DOT_COUNT;
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
