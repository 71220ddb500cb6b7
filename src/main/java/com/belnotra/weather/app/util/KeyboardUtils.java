package com.belnotra.weather.app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Watches an activity's layout and says when the soft keyboard opens or closes. */
public class KeyboardUtils {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    /** The keyboard counts as open when it covers more than this share of the root view. */
    private static final float KEYBOARD_MIN_SHARE = 0.15f;

    private KeyboardUtils() {
    }

    public static void addKeyboardToggleListener(Activity activity, final SoftKeyboardToggleListener listener) {
        final View rootView = activity.findViewById(android.R.id.content).getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private Boolean lastVisible;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int height = rootView.getHeight();
                boolean isVisible = height > 0 && (height - visible.bottom) > height * KEYBOARD_MIN_SHARE;
                if (lastVisible == null || lastVisible != isVisible) {
                    lastVisible = isVisible;
                    listener.onToggleSoftKeyboard(isVisible);
                }
            }
        });
    }
}
