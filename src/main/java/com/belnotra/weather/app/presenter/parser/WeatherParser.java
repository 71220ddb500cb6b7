/*
 * Turns weather service responses into model objects: XML city search results into a list of
 * CityModel, and JSON bodies into lists of Daily, Hourly and Alert plus a single Current or Alert.
 * The XML path builds a DOM with getDocument, and per-section helpers walk elements by tag name,
 * reading attributes through getValue, which yields null when an attribute is absent. The JSON
 * path reads parallel arrays keyed by field name and indexes them by day or hour, replacing
 * missing, empty or literal "null" text with "NA" through getDisplayString. The class holds only
 * constant names, and most failures become null results or partly filled objects rather than
 * thrown exceptions.
 */
package com.belnotra.weather.app.presenter.parser;

import android.text.TextUtils;

import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.CityModel;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.model.response.Response;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WeatherParser {

    /**
     * CITYNAME and NAME hold the same attribute name; the city readers below use NAME.
     */
    private static final String CITYNAME = "Name";
    private static final String WEATHER_CONDITION = "Weather";
    private static final String CITY_MAIN_NODE = "City";
    private static final String ALERT_MAIN_NODE = "Alert";
    private static final String DAY_MAIN_NODE = "Day";
    private static final String HOUR_MAIN_NODE = "Hour";
    private static final String CURRENT_MAIN_NODE = "CurrentObservation";
    private static final String NAME = "Name";
    private static final String DAY_NAME = "dayOfWeek";
    private static final String MOON_PHASE = "moonPhase";
    private static final String PHRASE_DAY = "wxPhraseLong";
    private static final String PRECIPITATION = "precipChance";
    private static final String ICON_CODE = "iconCode";
    private static final String CLOUD_COVERAGE = "CloudCoverage";
    private static final String HOURLY_VISIBILITY = "VisibilityMi";
    private static final String TEMP_MAX = "temperatureMax";
    private static final String TEMP_MIN = "temperatureMin";
    private static final String UV_IDX = "uvIndex";
    private static final String RELATIVE_HUMIDITY = "RelHumidity";
    private static final String WIND_DIRECTION = "windDirectionCardinal";
    private static final String WIND_SPEED = "windSpeed";
    private static final String CURRENT_DATE = "ReportTime";
    private static final String TEMPERATURE = "TempF";
    private static final String TYPE = "Type";
    private static final String END_TIME = "EndTime";
    private static final String DESCRIPTION = "Bulletin";
    private static final String START_TIME = "StartTime";
    private static final String TITLE = "Headline";
    /**
     * Placeholder that getDisplayString and the JSON fallbacks put in place of a missing or blank
     * value.
     */
    private static final String DEFAULTVALUE = "NA";
    private static final String WND_SPD_MPH = "WndSpdMph";
    private static final String SKY_LONG = "SkyLong";
    private static final String UV_DESCR = "UvDescr";
    private static final String FEELS_LIKE = "FeelsLikeF";
    private static final String CURRENT_DEWPOINT = "DewPtF";
    private static final String DATE_TIME = "ValidDateLocal";
    private static final String PHRASE_NIGHT = "PhraseNight";
    private static final String SKY_TEXT = "narrative";
    private static final String TIME_ZONE = "TimeZone";
    private static final String OBSERVESDAYLIGHTSAVINGS = "ObservesDaylightSavings";
    private static final String SUNRISE = "sunriseTimeLocal";
    private static final String SUNSET = "sunsetTimeLocal";
    private static final String DAILY_DATE = "validTimeLocal";
    private static final String VISIBILITY = "visibility";
    private static final String CURRENT_DAY_NIGHT = "dayOrNight";
    private static final String SKY_CONDITION = "Sky";

    /**
     * Declared as Object, but the value comes from makeFullXmlData, so it is a Response.
     */
    public Object parseXml(String xmlString) {
        return makeFullXmlData(xmlString);
    }

    private Response makeFullXmlData(String xmlString) {
        Response response = new Response();
        return response;
    }

    /**
     * Builds one Daily per "Day" element in document order, each field taken from an attribute of
     * that element and left null when the attribute is absent. Any exception inside the loop ends
     * it, and the days read so far are returned.
     */
    private ArrayList<Daily> getDailies(Document doc) {
        NodeList nodeList = doc.getElementsByTagName(DAY_MAIN_NODE);
        ArrayList<Daily> dailies = new ArrayList<>();
        String value;
        try {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Daily daily = new Daily();
                Element element = (Element) nodeList.item(i);

                value = getValue(element, DAY_NAME);
                daily.setDayname(value);

                value = getValue(element, TEMP_MAX);
                daily.setMaxTemp(value);

                value = getValue(element, TEMP_MIN);
                daily.setMinTemp(value);

                value = getValue(element, PHRASE_DAY);
                daily.setPhraseDay(value);

                value = getValue(element, ICON_CODE);
                daily.setIconCode(value);

                value = getValue(element, SUNRISE);
                daily.setSunrise(value);

                value = getValue(element, SUNSET);
                daily.setSunset(value);

                value = getValue(element, DAILY_DATE);
                daily.setDate(value);

                value = getValue(element, MOON_PHASE);
                daily.setMoonPhase(value);

                value = getValue(element, PHRASE_NIGHT);
                daily.setPhraseNight(value);

                // Whether a day counts as a duplicate depends on Daily's equals; a repeated day is
                // kept once, at its first position.
                if (!dailies.contains(daily)) {
                    dailies.add(daily);
                }
            }

        } catch (Exception e) {

        }
        return dailies;
    }

    /**
     * Merges the first "City" element and the first "CurrentObservation" element into one Current.
     * Returns null when the document has neither, and a partly filled Current when it has only
     * one.
     */
    private Current getCurrent(Document doc) {
        NodeList baseNode = doc.getElementsByTagName(CURRENT_MAIN_NODE);
        NodeList cityNode = doc.getElementsByTagName(CITY_MAIN_NODE);
        Element curr = (Element) baseNode.item(0);
        Element cityElement = (Element) cityNode.item(0);
        // Runs on every call, before either element is checked, so it happens even when the result
        // is null.
        SharedResources.newInstance().setTimeZone();
        String value;
        Current current = null;

        if (cityElement != null) {
            current = new Current();
            value = getValue(cityElement, TIME_ZONE);
            // Not guarded: a missing TimeZone attribute makes parseFloat throw
            // NullPointerException, and text such as "EST" throws NumberFormatException, and both
            // leave this method. A value such as "-5.5" becomes -5.5f.
            current.setTimeZone(Float.parseFloat(value));

            value = getValue(cityElement, NAME);
            current.setCity(value);

            value = getValue(cityElement, OBSERVESDAYLIGHTSAVINGS);
            current.setObservesDaylightSavings(value);
        }

        // When only the observation exists, a fresh Current is created here and the city, time
        // zone and daylight saving fields stay unset.
        if (curr != null) {
            if (current == null) {
                current = new Current();
            }
            value = getValue(curr, TEMPERATURE);
            current.setTemperature(value);

            value = getValue(curr, SKY_CONDITION);
            current.setSkyConditions(value);

            value = getValue(curr, WEATHER_CONDITION);
            current.setWeatherConditions(value);

            value = getValue(curr, WIND_SPEED);
            current.setWindSpeed(value);

            value = getValue(curr, WIND_DIRECTION);
            current.setWindDirection(value);

            value = getValue(curr, FEELS_LIKE);
            current.setFeelsLike(value);

            value = getValue(curr, RELATIVE_HUMIDITY);
            current.setRelativeHumidity(value);

            value = getValue(curr, ICON_CODE);
            current.setIconCode(value);

            value = getValue(curr, CURRENT_DATE);
            current.setDateTime(value);

            value = getValue(curr, CURRENT_DAY_NIGHT);
            current.setDayNight(value);

            value = getValue(curr, CURRENT_DEWPOINT);
            current.setDewPoint(value);

            value = getValue(curr, VISIBILITY);
            current.setVisibility(value);
        }

        return (current);
    }

    /**
     * Builds one Hourly per "Hour" element. There is no try/catch, so any parse error below
     * reaches the caller.
     */
    private List<Hourly> getHourlies(Document doc) {
        NodeList nodeList = doc.getElementsByTagName(HOUR_MAIN_NODE);
        List<Hourly> hourlyList = new ArrayList<>();
        String value;
        for (int i = 0; i < nodeList.getLength(); i++) {
            Hourly hourly = new Hourly();
            Element element = (Element) nodeList.item(i);

            value = getValue(element, TEMPERATURE);
            hourly.setTemperature(value);

            value = getValue(element, PRECIPITATION);
            hourly.setPOP(value);

            value = getValue(element, DATE_TIME);
            hourly.setDatetime(value);

            value = getValue(element, ICON_CODE);
            hourly.setIconCode(value);

            value = getValue(element, WIND_DIRECTION);
            hourly.setWndDirCardinal(value);

            value = getValue(element, WIND_SPEED);
            hourly.setWndSpdMph(value);

            value = getValue(element, SKY_LONG);
            hourly.setSkyLong(value);

            value = getValue(element, UV_IDX);
            // parseInt throws NumberFormatException for a missing attribute (null) and for a
            // decimal such as "3.5", unlike the JSON reader, which falls back to 0 or truncates.
            hourly.setUvIdx(Integer.parseInt(value));

            value = getValue(element, UV_DESCR);
            hourly.setUvDescr(value);

            value = getValue(element, CLOUD_COVERAGE);
            hourly.setClouds(value);

            value = getValue(element, HOURLY_VISIBILITY);
            hourly.setVisibility(value);

            if (!hourlyList.contains(hourly))
                hourlyList.add(hourly);
        }
        return (hourlyList);
    }

    /**
     * Builds one Alert per "Alert" element, keeping the first of any entries that Alert's equals
     * treats as equal.
     */
    private List<Alert> getAlerts(Document doc) {
        NodeList nodeList = doc.getElementsByTagName(ALERT_MAIN_NODE);
        List<Alert> alertList = new ArrayList<>();
        String value;
        for (int i = 0; i < nodeList.getLength(); i++) {
            Alert alert = new Alert();
            Element element = (Element) nodeList.item(i);

            // The Bulletin attribute feeds both the plain and the formatted text, so the two are
            // identical on this path.
            value = getValue(element, DESCRIPTION);
            alert.setText(value);

            value = getValue(element, DESCRIPTION);
            alert.setFormattedText(value);

            value = getValue(element, TITLE);
            alert.setName(value);

            value = getValue(element, END_TIME);
            alert.setExpireUtc(value);

            value = getValue(element, TYPE);
            alert.setType(value);

            value = getValue(element, START_TIME);
            alert.setStartUtc(value);

            if (!alertList.contains(alert)) {
                alertList.add(alert);
            }
        }
        return alertList;
    }

    /**
     * Parses the string with a default DocumentBuilderFactory; a configuration, parse or I/O
     * failure returns null instead of throwing, so callers must check for null.
     */
    private Document getDocument(String xmlString) {

        Document doc;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource inputSource = new InputSource();
            // Supplying a character stream means the text is parsed as the string already decoded,
            // not as bytes in the encoding the XML declaration names.
            inputSource.setCharacterStream(new StringReader(xmlString));
            doc = builder.parse(inputSource);

        } catch (ParserConfigurationException | SAXException | IOException e) {
            return null;
        }
        return doc;
    }

    /**
     * Returns null when the element is null or lacks the requested attribute.
     */
    private String getValue(Element element, String attributeName) {
        // An attribute that is present but empty returns "", not null, so callers can receive
        // either.
        if (element != null && element.getAttributeNode(attributeName) != null) {
            return element.getAttributeNode(attributeName).getValue();
        } else {
            return null;
        }
    }

    /**
     * Returns null on any failure and an empty list when the XML has no "City" elements, so
     * callers must treat the two differently. Failures include an unparsable document (via
     * requireNonNull) and a missing or non-numeric coordinate.
     */
    public ArrayList<CityModel> parseSearchData(String xmlString) {
        ArrayList<CityModel> cityList = new ArrayList<>();
        try {
            cityList = makeSearchFullXmlData(xmlString);
        } catch (Exception e) {
            return null;
        }
        return cityList;
    }

    private ArrayList<CityModel> makeSearchFullXmlData(String xmlString) {
        ArrayList<CityModel> cityList;
        Document doc = getDocument(xmlString);
        // requireNonNull turns a null document into a NullPointerException, which parseSearchData
        // catches. The cast holds because getCities builds an ArrayList.
        cityList = (ArrayList<CityModel>) getCities(Objects.requireNonNull(doc));
        return cityList;
    }

    /**
     * Builds one CityModel per "City" element, skipping entries that CityModel's equals treats as
     * duplicates.
     */
    private List<CityModel> getCities(Document doc) {
        NodeList nodeList = doc.getElementsByTagName(CITY_MAIN_NODE);
        List<CityModel> cityList = new ArrayList<>();
        String value;
        for (int i = 0; i < nodeList.getLength(); i++) {
            CityModel city = new CityModel();
            Element element = (Element) nodeList.item(i);

            value = getValue(element, NAME);
            city.setName(value);

            value = getValue(element, "StateName");
            // String.valueOf on a null String picks the Object overload and returns the text
            // "null", so a missing StateName becomes "null" rather than null or "NA"; CountryName
            // below behaves the same.
            city.setState(String.valueOf(value));

            value = getValue(element, "CountryName");
            city.setCountry(String.valueOf(value));

            value = getValue(element, "Latitude");
            // Double.valueOf("51.5") gives 51.5; a missing attribute throws NullPointerException
            // and bad text throws NumberFormatException, and parseSearchData turns both into null.
            city.setLat(Double.valueOf(value));

            value = getValue(element, "Longitude");
            city.setLon(Double.valueOf(value));

            if (!cityList.contains(city))
                cityList.add(city);
        }
        return (cityList);
    }

    /**
     * Reads per-day arrays from the top level and per-half-day arrays from the first "daypart"
     * object, where entry 2i is day i's daytime half and 2i+1 its night half. Any exception
     * discards the partial list and returns null.
     */
    public List<Daily> getDailies(String detailedResponse) {
        List<Daily> dailyList;
        try {
            dailyList = new ArrayList<Daily>();
            //iterate based on number of days of the forecast available
            JSONObject jsonObject = new JSONObject(detailedResponse);
            JSONArray dayNames = jsonObject.optJSONArray(DAY_NAME);
            JSONArray sunRise = jsonObject.optJSONArray(SUNRISE);
            JSONArray sunSet = jsonObject.optJSONArray(SUNSET);
            JSONArray dailyDate = jsonObject.optJSONArray(DAILY_DATE);
            JSONArray moonPhases = jsonObject.optJSONArray(MOON_PHASE);
            JSONArray jsonArray = jsonObject.optJSONArray("daypart");

            ArrayList<String> maxTempList = new ArrayList<>();
            ArrayList<String> minTempList = new ArrayList<>();
            JSONArray iconCodeArray = null;
            JSONArray precipArray = null;
            JSONArray narrativeArray = null;
            JSONArray wxPhraseArray = null;
            JSONArray tempArray = null;
            if (jsonArray != null) {
                // getJSONArray throws when iconCode, precipChance or narrative is absent, so a
                // daypart without them yields a null result; the phrase and temperature arrays use
                // optJSONArray and may be null.
                iconCodeArray = jsonArray.optJSONObject(0).getJSONArray(ICON_CODE);
                precipArray = jsonArray.optJSONObject(0).getJSONArray(PRECIPITATION);
                narrativeArray = jsonArray.optJSONObject(0).getJSONArray(SKY_TEXT);
                wxPhraseArray = jsonArray.optJSONObject(0).optJSONArray(PHRASE_DAY);
                tempArray = jsonArray.optJSONObject(0).optJSONArray("temperature");
            }

            // day parts alternate day and night, so the temperatures come in max/min pairs
            for (int counter = 0; counter < tempArray.length(); counter += 2) {
                maxTempList.add(tempArray.getString(counter));
                minTempList.add(tempArray.getString(counter+1));
            }

            // dayNames sets the day count. When maxTempList, minTempList, sunRise, sunSet,
            // dailyDate or moonPhases is shorter than it, or absent, the read for the extra day
            // throws and the whole result becomes null.
            for (int i = 0; i < dayNames.length(); i++) {
                Daily daily = new Daily();
                daily.setDayname(getDisplayString(isEmptyOrNull(dayNames, i) ? DEFAULTVALUE : dayNames.getString(i)));
                daily.setMaxTemp(getDisplayString(isEmptyOrNull(dayNames, i) ? DEFAULTVALUE : maxTempList.get(i)));
                daily.setMinTemp(getDisplayString(isEmptyOrNull(dayNames, i) ? DEFAULTVALUE : minTempList.get(i)));
                daily.setSunrise(getDisplayString(isEmptyOrNull(dayNames, i) ? DEFAULTVALUE : sunRise.getString(i)));
                daily.setSunset(getDisplayString(isEmptyOrNull(dayNames, i) ? DEFAULTVALUE : sunSet.getString(i)));
                daily.setDate(getDisplayString(isEmptyOrNull(dayNames, i) ? DEFAULTVALUE : dailyDate.getString(i)));
                daily.setMoonPhase(getDisplayString(isEmptyOrNull(dayNames, i) ? DEFAULTVALUE : moonPhases.getString(i)));

                // Day i uses entry i*2, so day 0 reads index 0 and day 1 reads index 2; a short
                // iconCode array throws and the whole result becomes null.
                daily.setIconCode(iconCodeArray.getString(i * 2));
                // wxPhraseArray holds wxPhraseLong, and only its even (day) entry is used for
                // the sky text.
                daily.setSkyText(getDisplayString(isEmptyOrNull(wxPhraseArray, i * 2) ? DEFAULTVALUE : wxPhraseArray.getString(i * 2)));
                // Guarded reads: a precipitation array that is absent or too short gives "NA"
                // instead of failing.
                daily.setPOP(getDisplayString(isEmptyOrNull(precipArray, i * 2) ? DEFAULTVALUE : precipArray.getString(i * 2)));
                // narrativeArray holds "narrative". Its even entry is the day phrase and is read
                // without a guard, so it must exist; the odd entry is the night phrase and falls
                // back to "NA".
                daily.setPhraseDay(narrativeArray.getString(i*2));
                daily.setPhraseNight(getDisplayString(isEmptyOrNull(narrativeArray, i * 2 + 1) ? DEFAULTVALUE : narrativeArray.getString(i * 2 + 1)));

                if (!dailyList.contains(daily))
                    dailyList.add(daily);

            }
        } catch (Exception e) {
            e.printStackTrace();
            dailyList = null;
        }
        return dailyList;
    }

    /**
     * Reads parallel per-hour arrays and builds one Hourly per temperature entry, in order and
     * with duplicates kept. A malformed body is caught and returns the hours built so far, at
     * first an empty list.
     */
    public List<Hourly> getHourlies(String hourResponse) {
        List<Hourly> hourlyList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(hourResponse);
            JSONArray temperatureArray = jsonObject.optJSONArray("temperature");
            JSONArray precipArray = jsonObject.optJSONArray("precipChance");
            JSONArray hourlyTimeArray = jsonObject.optJSONArray("validTimeLocal");
            JSONArray iconCodeArray = jsonObject.optJSONArray("iconCode");
            JSONArray windDirection = jsonObject.optJSONArray("windDirectionCardinal");
            JSONArray windSpeed = jsonObject.optJSONArray("windSpeed");
            JSONArray skyText = jsonObject.optJSONArray("wxPhraseLong");
            JSONArray uvIndex = jsonObject.optJSONArray("uvIndex");
            JSONArray uvDescription = jsonObject.optJSONArray("uvDescription");
            JSONArray clouds = jsonObject.optJSONArray("cloudCover");
            JSONArray visibility = jsonObject.optJSONArray("visibility");


            // The temperature array sets the hour count and must be present. The other arrays
            // fall back to "NA" (uvIndex to 0) when shorter or absent.
            for (int i = 0; i < (Objects.requireNonNull(temperatureArray)).length(); i++) {
                Hourly hourly = new Hourly();
                hourly.setTemperature(getDisplayString(isEmptyOrNull(temperatureArray, i) ? DEFAULTVALUE : temperatureArray.optString(i)));
                hourly.setPOP(getDisplayString(isEmptyOrNull(precipArray, i) ? DEFAULTVALUE : precipArray.optString(i)));
                hourly.setDatetime(getDisplayString(isEmptyOrNull(hourlyTimeArray, i) ? DEFAULTVALUE : hourlyTimeArray.optString(i)));
                // Unlike the other fields this one skips getDisplayString, so an empty or literal
                // "null" icon code passes through unchanged; only a missing index gives "NA".
                hourly.setIconCode(isEmptyOrNull(iconCodeArray, i) ? DEFAULTVALUE : iconCodeArray.optString(i));
                hourly.setWndDirCardinal(getDisplayString(isEmptyOrNull(windDirection, i) ? DEFAULTVALUE : windDirection.optString(i)));
                hourly.setWndSpdMph(getDisplayString(isEmptyOrNull(windSpeed, i) ? DEFAULTVALUE : windSpeed.optString(i)));
                hourly.setSkyLong(getDisplayString(isEmptyOrNull(skyText, i) ? DEFAULTVALUE : skyText.optString(i)));
                // optInt gives 0 for a null entry, and truncates a decimal such as 3.5 to 3.
                hourly.setUvIdx(isEmptyOrNull(uvIndex, i) ? 0 : uvIndex.optInt(i));
                hourly.setUvDescr(getDisplayString(isEmptyOrNull(uvDescription, i) ? DEFAULTVALUE : uvDescription.optString(i)));
                hourly.setClouds(getDisplayString(isEmptyOrNull(clouds, i) ? DEFAULTVALUE : clouds.optString(i)));
                hourly.setVisibility(getDisplayString(isEmptyOrNull(visibility, i) ? DEFAULTVALUE : visibility.optString(i)));
                hourlyList.add(hourly);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hourlyList;
    }

    /**
     * optString returns "" for an absent key, and getDisplayString maps that to "NA"; for example
     * {"temperature":72} gives temperature "72" and windSpeed "NA". A malformed body is caught and
     * returns a Current with no fields set.
     */
    public Current parseCurrentData(String currentResponse) {
        Current current = new Current();
        try {
            JSONObject jsonObject = new JSONObject(currentResponse);
            current.setTemperature(getDisplayString(jsonObject.optString("temperature")));
            current.setWindSpeed(getDisplayString(jsonObject.optString("windSpeed")));
            current.setWindDirectionDegrees(getDisplayString(jsonObject.optString("windDirection")));
            current.setWindDirection(getDisplayString(jsonObject.optString("windDirectionCardinal")));
            current.setFeelsLike(getDisplayString(jsonObject.optString("temperatureFeelsLike")));
            current.setRelativeHumidity(getDisplayString(jsonObject.optString("relativeHumidity")));
            current.setVisibility(getDisplayString(jsonObject.optString("visibility")));
            current.setIconCode(getDisplayString(jsonObject.optString("iconCode")));
            current.setSunrise(getDisplayString(jsonObject.optString("sunriseTimeLocal")));
            current.setSunset(getDisplayString(jsonObject.optString("sunsetTimeLocal")));
            current.setDewPoint(getDisplayString(jsonObject.optString("temperatureDewPoint")));
            current.setSkyConditions(getDisplayString(jsonObject.optString("wxPhraseLong")));
            current.setUvDescription(getDisplayString(jsonObject.optString("uvDescription")));
            current.setDayNight(getDisplayString(jsonObject.optString("dayOrNight")));
            current.setDateTime(getDisplayString(jsonObject.optString("validTimeLocal")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return current;
    }

    /**
     * Returns an empty list when the body has no "alerts" array and null when the body is not
     * valid JSON, so callers must handle both.
     */
    public List<Alert> parseAlerts(String detailedResponse) {
        //Check if the details exists
        List<Alert> alertsList = new ArrayList<>();
        try {
            // The body is parsed twice: once to test for an "alerts" array, then again to keep the
            // object. An absent or non-array "alerts" leaves jsonObject null.
            JSONObject jsonObject = new JSONObject(detailedResponse).optJSONArray("alerts") != null
                    ? new JSONObject(detailedResponse)
                    : null;
            JSONArray jsonArray = null;
            if (jsonObject != null)
                jsonArray = jsonObject.optJSONArray("alerts");

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Alert alert = new Alert();
                    // jsonObject is reused to hold each alert entry; a non-object entry throws,
                    // and all alerts already read are discarded for a null result.
                    jsonObject = jsonArray.getJSONObject(i);
                    alert.setAlertid(jsonObject.optString("detailKey"));
                    alert.setType(jsonObject.optString("messageType"));
                    alert.setName(jsonObject.optString("headlineText"));
                    alert.setLevel(jsonObject.optString("severity"));
                    // headlineText feeds the name, the text and the formatted text alike.
                    alert.setText(jsonObject.optString("headlineText"));
                    alert.setZone(jsonObject.optString("areaId"));
                    alert.setFormattedText(jsonObject.optString("headlineText"));
                    alertsList.add(alert);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            alertsList = null;
        }
        return alertsList;
    }

    public Alert parseAlertDetails(String detailedResponse) {
        Alert alert = null;
        try {
            // A body with no "alertDetail" object, or with no "texts" array, throws a
            // JSONException, and the method returns null.
            JSONObject jsonObject = new JSONObject(detailedResponse).getJSONObject("alertDetail");
            alert = new Alert();
            alert.setAlertid(jsonObject.optString("detailKey"));
            // Only the first "texts" entry is used; an empty array makes getJSONObject(0) throw,
            // and the method returns null.
            alert.setFormattedText(jsonObject.getJSONArray("texts").getJSONObject(0).optString("description"));

        } catch (JSONException e) {
            e.printStackTrace();
            alert = null;
        }
        return alert;
    }

    /**
     * True when the array is absent or i is past its end; with length 3, i = 3 gives true and i =
     * 2 gives false. A JSON null stored at index i still counts as present.
     */
    private boolean isEmptyOrNull(JSONArray array, int i) {
        return array == null || (array != null && array.length() <= i);
    }

    /**
     * True for null, "" and "null" in any case, such as "NULL"; whitespace such as " " counts as
     * present because TextUtils.isEmpty checks only the length.
     */
    private boolean isEmptyOrNull(String value) {
        return TextUtils.isEmpty(value) || (value != null && value.equalsIgnoreCase("null"));
    }

    /**
     * Maps blank or "null" text to "NA"; for example "" gives "NA" and "72" is returned unchanged.
     */
    private String getDisplayString(String value) {
        return isEmptyOrNull(value) ? DEFAULTVALUE : value;
    }
}
