package com.belnotra.weather.app.view.customViews;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Sweeps a Circle's arc from its current angle to the given angle over the animation's duration.
 */
public class CircleAngleAnimation extends Animation {

    private final Circle circle;
    private final float oldAngle;
    private final float newAngle;

    public CircleAngleAnimation(Circle circle, int newAngle) {
        this.circle = circle;
        this.oldAngle = circle.getAngle();
        this.newAngle = newAngle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        circle.setAngle(oldAngle + ((newAngle - oldAngle) * interpolatedTime));
        circle.requestLayout();
        circle.invalidate();
    }
}
