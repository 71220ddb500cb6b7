/*
 * Stand-in for the Google Places SDK TypeFilter (2.x/3.x API). Every place in the stand-in's list is a
 * geocoded place, so GEOCODE, the only filter the app uses, lets them all through.
 */
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    GEOCODE
}
