/*
 * Feeds WeatherParser small hand-written JSON and XML bodies and checks its fallbacks. Missing or
 * null strings become "NA" and an absent UV index becomes 0, while the temperature array sets the
 * number of hours. Daily values are split into the day and night halves of the daypart arrays.
 * Bodies lacking the needed parts yield null or empty results. City search entries parse with or
 * without a state.
 */
package com.belnotra.weather.app.presenter.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnotra.weather.app.model.response.CityModel;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules WeatherParser applies to the weather API's JSON bodies. */
@RunWith(RobolectricTestRunner.class)
public class WeatherParserTest {

    /**
     * JUnit builds a new test instance for each method, so each test gets its own parser.
     */
    private final WeatherParser parser = new WeatherParser();

    @Test
    public void currentsAndHoursFallBackToNAForMissingOrNullValues() {
        // windSpeed is present but null and wxPhraseLong is absent; both become "NA". Numbers come
        // back as strings.
        Current current = parser.parseCurrentData("{\"temperature\":72,\"windSpeed\":null,\"iconCode\":\"30\"}");
        assertEquals("72", current.getTemperature());
        assertEquals("NA", current.getWindSpeed());
        assertEquals("NA", current.getSkyConditions());
        assertEquals("30", current.getIconCode());

        // temperature sets the count; a shorter array gives "NA" for the hours it lacks
        List<Hourly> hours = parser.getHourlies("{\"temperature\":[70,71],\"precipChance\":[10],"
                + "\"iconCode\":[30,29],\"uvIndex\":[3,0]}");
        assertEquals(2, hours.size());
        // precipChance has one entry, so hour 0 reads "10" and hour 1 falls past the array's end.
        assertEquals("10", hours.get(0).getPOP());
        assertEquals("NA", hours.get(1).getPOP());
        assertEquals("29", hours.get(1).getIconCode());
        // The UV index is an int, unlike the string-valued fields.
        assertEquals(3, hours.get(0).getUvIdx());
        // a body that is not JSON gives no hours
        assertTrue(parser.getHourlies("<html/>").isEmpty());
    }

    @Test
    public void hoursWithoutIconsOrWithNullOrDecimalUvIndexesStillParse() {
        // There are three temperatures, so three hours. The UV index null gives 0, 3.5 gives 3
        // (the fraction is dropped), and the third hour has no UV entry and gets 0. With no
        // iconCode array, each icon is "NA".
        List<Hourly> hours = parser.getHourlies("{\"temperature\":[70,71,72],\"uvIndex\":[null,3.5]}");
        assertEquals(3, hours.size());
        assertEquals(0, hours.get(0).getUvIdx());
        assertEquals(3, hours.get(1).getUvIdx());
        assertEquals(0, hours.get(2).getUvIdx());
        assertEquals("NA", hours.get(2).getIconCode());
    }

    @Test
    public void dailyTakesDayAndNightHalvesOfTheDayparts() {
        List<Daily> days = parser.getDailies("{\"dayOfWeek\":[\"Monday\",\"Tuesday\"],"
                + "\"sunriseTimeLocal\":[\"a\",\"b\"],\"sunsetTimeLocal\":[\"c\",\"d\"],"
                + "\"validTimeLocal\":[\"2025-06-02T07:00:00-0500\",\"2025-06-03T07:00:00-0500\"],"
                + "\"moonPhase\":[\"Full\",\"Waning Gibbous\"],\"daypart\":[{\"temperature\":[85,62,80,60],"
                + "\"iconCode\":[30,29,12,11],\"precipChance\":[20,10,70,null],"
                + "\"narrative\":[\"Sunny day.\",\"Clear night.\",\"Rain.\",null],"
                + "\"wxPhraseLong\":[\"Partly Cloudy\",\"Clear\",\"Rain\",\"Showers\"]}]}");
        // Day i reads daypart index 2i for day values and 2i + 1 for night. For Tuesday, i = 1:
        // temperature[2] = 80 is the max and [3] = 60 the min. iconCode[2] = 12, precipChance[2] =
        // 70, wxPhraseLong[2] = "Rain" and narrative[2] = "Rain.". narrative[3] is null, so the
        // night phrase is "NA".
        Daily tuesday = days.get(1);
        assertEquals("Tuesday", tuesday.getDayname());
        assertEquals("80", tuesday.getMaxTemp());
        assertEquals("60", tuesday.getMinTemp());
        assertEquals("12", tuesday.getIconCode());
        assertEquals("70", tuesday.getPOP());
        assertEquals("Rain", tuesday.getSkyText());
        assertEquals("Rain.", tuesday.getPhraseDay());
        assertEquals("NA", tuesday.getPhraseNight());
        // Monday, i = 0, takes its night narrative from index 1.
        assertEquals("Clear night.", days.get(0).getPhraseNight());
        // without the day parts the whole list is null
        assertNull(parser.getDailies("{\"dayOfWeek\":[\"Monday\"]}"));
    }

    @Test
    public void alertsKeepTheHeadlineAsNameAndTolerateEmptyBodies() {
        // headlineText becomes the alert's name.
        assertEquals("Severe Thunderstorm Warning", parser.parseAlerts("{\"alerts\":[{\"detailKey\":\"k1\","
                + "\"headlineText\":\"Severe Thunderstorm Warning\",\"severity\":\"Severe\"}]}").get(0).getName());
        // A body without an alerts key gives an empty list, but an empty body gives null, so
        // callers must handle both.
        assertTrue(parser.parseAlerts("{\"metadata\":{}}").isEmpty());
        assertNull(parser.parseAlerts(""));
        // The formatted text comes from the description of the detail's first texts entry.
        assertEquals("Take cover.", parser.parseAlertDetails(
                "{\"alertDetail\":{\"detailKey\":\"k1\",\"texts\":[{\"description\":\"Take cover.\"}]}}").getFormattedText());
    }

    @Test
    public void alertDetailsWithoutTheDetailOrItsTextsAreNull() {
        assertNull(parser.parseAlertDetails("{\"metadata\":{}}"));
        // A detail with no texts array is treated the same as a missing detail.
        assertNull(parser.parseAlertDetails("{\"alertDetail\":{\"detailKey\":\"k1\"}}"));
    }

    @Test
    public void aSearchedCityWithoutAStateIsKeptBesideTheOthers() {
        // Paris has no StateName attribute yet is still parsed, and the cities keep their order in
        // the document.
        List<CityModel> cities = parser.parseSearchData("<Cities><City Name=\"Paris\" CountryName=\"France\" Latitude=\"48.85\" Longitude=\"2.35\"/>"
                + "<City Name=\"Denver\" StateName=\"Colorado\" CountryName=\"United States\" Latitude=\"39.74\" Longitude=\"-104.99\"/></Cities>");
        assertEquals(2, cities.size());
        assertEquals("Paris", cities.get(0).getName());
        assertEquals("Colorado", cities.get(1).getState());
    }
}
