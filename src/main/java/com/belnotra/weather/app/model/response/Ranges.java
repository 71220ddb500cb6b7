package com.belnotra.weather.app.model.response;

/**
 * Ranges of a day's forecast values. Daily only holds it; nothing fills or reads it yet.
 */
public class Ranges {
}
