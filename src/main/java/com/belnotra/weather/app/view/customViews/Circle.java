/*
 * Draws a white, 20-pixel, anti-aliased stroked arc that starts at the top of a circle and sweeps
 * clockwise by the stored angle in degrees. setAngle only stores the value, so the arc changes
 * only on the next draw.
 */
package com.belnotra.weather.app.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Circle extends View {

    /**
     * Canvas angles start at three o'clock and grow clockwise, so 270 puts the arc's start at
     * twelve o'clock.
     */
    private static final int START_ANGLE_POINT = 270;

    private final Paint paint;
    private float angle;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20f);
        paint.setColor(Color.WHITE);

        // Initialize the angle.
        angle = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounding square has side height/2 and is centred on width/2 horizontally and on
        // height/3 vertically; for a 400×600 view that gives left 50, top 50, right 350, bottom
        // 350.
        int center = getWidth()/2;
        int left = center - getHeight()/4;
        int top = getHeight()/3 - getHeight()/4;
        int bottom = getHeight()/3 + getHeight()/4;
        int right = center + getHeight()/4;
        RectF oval = new RectF(left, top, right, bottom);
        canvas.drawArc(oval, START_ANGLE_POINT, angle, false, paint);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

}
