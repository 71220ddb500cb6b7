/*
 * Stand-in for the Google Places SDK FindAutocompletePredictionsRequest (2.x/3.x API).
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.TypeFilter;

public final class FindAutocompletePredictionsRequest {

    private final String query;

    private FindAutocompletePredictionsRequest(String query) {
        this.query = query;
    }

    public static Builder builder() {
        return new Builder();
    }

    String getQuery() {
        return query;
    }

    public static final class Builder {
        private String query;

        /** The stand-in's places are all geocoded places, so GEOCODE keeps every one. */
        public Builder setTypeFilter(TypeFilter typeFilter) {
            return this;
        }

        /** No session is billed here, so the token groups nothing. */
        public Builder setSessionToken(AutocompleteSessionToken token) {
            return this;
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(query);
        }
    }
}
