package com.belnotra.weather.app.model.response;

/**
 * Summaries of a day's forecast. Daily only holds it; nothing fills or reads it yet.
 */
public class Summaries {
}
