/*
 * A LinearLayoutManager that makes RecyclerView lay out extra pixels beyond the visible area, so
 * items just off screen are created and bound before they scroll in.
 */
package com.belnotra.weather.app.common;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ExtraTallLayoutManager extends LinearLayoutManager {
    private static final int DEFAULT_EXTRA_LAYOUT_SPACE = 1000;
    /**
     * -1 means unset; any value of 0 or below falls back to DEFAULT_EXTRA_LAYOUT_SPACE, so
     * setExtraLayoutSpace(0) still yields 1000 rather than turning the extra space off.
     */
    private int extraLayoutSpace = -1;
    private Context context;

    public ExtraTallLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public ExtraTallLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public ExtraTallLayoutManager(Context context, int extraLayoutSpace) {
        super(context);
        this.context = context;
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return DEFAULT_EXTRA_LAYOUT_SPACE;
    }
}
