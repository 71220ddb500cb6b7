/*
 * Stand-in for the Google Places SDK FindAutocompletePredictionsResponse (2.x/3.x API).
 */
package com.google.android.libraries.places.api.net;

import java.util.List;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

/**
 * Holds the predictions list PlacesClient.findAutocompletePredictions built.
 */
public final class FindAutocompletePredictionsResponse {

    private final List<AutocompletePrediction> predictions;

    FindAutocompletePredictionsResponse(List<AutocompletePrediction> predictions) {
        this.predictions = predictions;
    }

    public List<AutocompletePrediction> getAutocompletePredictions() {
        return predictions;
    }
}
