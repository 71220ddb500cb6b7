/*
 * Stand-in for the Google Places SDK PlacesClient (2.x/3.x API). It answers from the places listed in
 * stubs/resources/standin/places/places.tsv (name, address, latitude, longitude): a prediction is a place
 * whose text has a word starting with the query, ignoring case, and fetchPlace returns the place of that
 * prediction. Answers come through real gms Tasks, whose listeners run on the main thread.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

public final class PlacesClient {

    private static final String PLACES_FILE = "standin/places/places.tsv";

    /** The listed places by place id; each value is {name, address, latitude, longitude}. */
    private final Map<String, String[]> places = new LinkedHashMap<>();

    public PlacesClient() {
        InputStream in = PlacesClient.class.getClassLoader().getResourceAsStream(PLACES_FILE);
        if (in == null) {
            throw new IllegalStateException("Missing " + PLACES_FILE);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] place = line.split("\t");
                // The id is the address in lower case with each run of other characters as one '-'.
                places.put(place[1].toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"), place);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + PLACES_FILE, e);
        }
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        if (!query.isEmpty()) {
            for (Map.Entry<String, String[]> entry : places.entrySet()) {
                String fullText = fullText(entry.getValue());
                if (hasWordStartingWith(fullText.toLowerCase(Locale.ROOT), query)) {
                    predictions.add(new AutocompletePrediction(entry.getKey(), fullText));
                }
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        String[] place = places.get(request.getPlaceId());
        if (place == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR,
                    "No place with id " + request.getPlaceId())));
        }
        List<Place.Field> fields = request.getPlaceFields();
        LatLng latLng = new LatLng(Double.parseDouble(place[2]), Double.parseDouble(place[3]));
        return Tasks.forResult(new FetchPlaceResponse(new Place(
                fields.contains(Place.Field.NAME) ? place[0] : null,
                fields.contains(Place.Field.ADDRESS) ? place[1] : null,
                fields.contains(Place.Field.LAT_LNG) ? latLng : null)));
    }

    /** The address when it begins with the name (as a city's does), else the name and the address. */
    private static String fullText(String[] place) {
        return place[1].startsWith(place[0]) ? place[1] : place[0] + ", " + place[1];
    }

    private static boolean hasWordStartingWith(String text, String query) {
        for (int i = text.indexOf(query); i >= 0; i = text.indexOf(query, i + 1)) {
            if (i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1))) {
                return true;
            }
        }
        return false;
    }
}
