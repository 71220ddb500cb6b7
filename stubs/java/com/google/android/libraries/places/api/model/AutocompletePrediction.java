/*
 * Stand-in for the Google Places SDK AutocompletePrediction (2.x/3.x API): one place that matches the
 * typed query.
 */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final String placeId;
    private final String fullText;

    public AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The whole text of the place, with the given style (if any) over all of it. */
    public SpannableString getFullText(CharacterStyle style) {
        SpannableString text = new SpannableString(fullText);
        if (style != null) {
            text.setSpan(style, 0, fullText.length(), 0);
        }
        return text;
    }
}
