/*
 * Null-tolerant helpers for finding views and setting their checked, enabled and visible state, so
 * callers can pass views that may be absent.
 */
package com.belnotra.weather.app.util;

import android.view.View;
import android.widget.Checkable;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

public final class Ui {
    private Ui() {
    }
		/**
		 * The return type is inferred from the assignment target; a view of another type fails
		 * with a ClassCastException at the caller.
		 */
		public static <E extends View> E viewById(View root, @IdRes int id) {
			return root.findViewById(id);
		}

    public static void setCheckIf(@Nullable Checkable c, boolean checked) {
        // Skips setChecked when the state already matches, so unchanged state causes no call at
        // all.
        if (c == null || c.isChecked() == checked)
            return;
        c.setChecked(checked);
    }

    public static void setEnableIf(@Nullable View v, boolean enabled) {
        if (v == null)
            return;
        v.setEnabled(enabled);
    }

    public static boolean isVisible(@Nullable View v) {
        // isShown is true only when this view and all of its ancestors are visible and the view is
        // attached to a window.
        return v != null && v.isShown();
    }
}
