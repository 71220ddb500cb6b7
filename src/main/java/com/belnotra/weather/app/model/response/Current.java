/*
 * Holds one current-conditions snapshot as plain properties that a caller fills through the
 * setters and reads back through the getters; the class parses, converts and checks nothing. Most
 * values are kept as text, a few are kept as Number, and timeZone is a primitive float, so the
 * type a caller gets back depends on the field. Every unit, format and empty-value rule therefore
 * lives with the code that sets and reads these values.
 */
package com.belnotra.weather.app.model.response;

public class Current {

    /**
     * Stored raw. Unlike the getIconCode methods of Daily and Hourly, which turn an empty value or
     * the text "null" into "-1", the getter here returns whatever was set, including null or an
     * empty string.
     */
    private String iconCode;

    private String mAltimeter;

    private String mCeiling;

    private String mCity;

    private String mDateTime;

    private String mDayNight;

    private String mDewPoint;

    private String mFeelsLike;

    /**
     * Heat index, today's and yesterday's highs and lows, and wind chill are held as Number, so
     * the concrete subclass is whatever the setter received. Read them with intValue or
     * doubleValue rather than a cast, and expect null when a value was never set.
     */
    private Number mHeatIndex;

    private Number mHighToday;

    private Number mHighYesterday;

    private String mIconSelect;

    private Number mLowToday;

    private Number mLowYesterday;

    private String mPrecipToday;

    private String mPressure;

    private String mPressureTendency;

    private String mRelativeHumidity;

    private String mSkyConditions;

    private String mSnowDepth;

    private String mState;

    private String mStateAbbr;

    private String mStation;

    private String mSunrise;

    private String mSunset;

    /**
     * Temperature, dew point and feels-like are text while the highs and lows are Number, so
     * comparing the current reading with a high means parsing the string first. A call such as
     * Double.parseDouble throws NumberFormatException on text that is not a number.
     */
    private String mTemperature;

    private String mVisibility;

    private Number mWindChill;

    private String mWindDirection;

    /**
     * The degrees are kept as text beside the direction in mWindDirection; the two are set
     * independently and nothing here keeps them consistent.
     */
    private String mWindDirectionDegrees;

    private String mWindGusts;

    private String mWindSpeed;

    private String mIconUrl;

    private String mTomorrowText;

    private String mWeatherConditions;

    private String observesDaylightSavings;
    /**
     * Primitive float, so it starts at 0.0 and can never be null; an unset value reads the same as
     * a value set to 0. A fractional value such as 5.5 is kept as is.
     */
    private float timeZone;

    public String getIconCode() {
        return iconCode;
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    public String getAltimeter() {
        return mAltimeter;
    }

    public void setAltimeter(String altimeter) {
        mAltimeter = altimeter;
    }

    public String getCeiling() {
        return mCeiling;
    }

    public void setCeiling(String ceiling) {
        mCeiling = ceiling;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public void setDateTime(String dateTime) {
        mDateTime = dateTime;
    }

    public String getDayNight() {
        return mDayNight;
    }

    public void setDayNight(String dayNight) {
        mDayNight = dayNight;
    }

    public String getDewPoint() {
        return mDewPoint;
    }

    public void setDewPoint(String dewPoint) {
        mDewPoint = dewPoint;
    }

    public String getFeelsLike() {
        return mFeelsLike;
    }

    public void setFeelsLike(String feelsLike) {
        mFeelsLike = feelsLike;
    }

    public Number getHeatIndex() {
        return mHeatIndex;
    }

    public void setHeatIndex(Number heatIndex) {
        mHeatIndex = heatIndex;
    }

    /**
     * Highs and lows for today and yesterday are four separate fields with no link between them,
     * and nothing checks that a low is below its high.
     */
    public Number getHighToday() {
        return mHighToday;
    }

    public void setHighToday(Number highToday) {
        mHighToday = highToday;
    }

    public Number getHighYesterday() {
        return mHighYesterday;
    }

    public void setHighYesterday(Number highYesterday) {
        mHighYesterday = highYesterday;
    }

    public String getIconSelect() {
        return mIconSelect;
    }

    public void setIconSelect(String iconSelect) {
        mIconSelect = iconSelect;
    }

    public Number getLowToday() {
        return mLowToday;
    }

    public void setLowToday(Number lowToday) {
        mLowToday = lowToday;
    }

    public Number getLowYesterday() {
        return mLowYesterday;
    }

    public void setLowYesterday(Number lowYesterday) {
        mLowYesterday = lowYesterday;
    }

    public String getPrecipToday() {
        return mPrecipToday;
    }

    public void setPrecipToday(String precipToday) {
        mPrecipToday = precipToday;
    }

    public String getPressure() {
        return mPressure;
    }

    public void setPressure(String pressure) {
        mPressure = pressure;
    }

    public String getPressureTendency() {
        return mPressureTendency;
    }

    public void setPressureTendency(String pressureTendency) {
        mPressureTendency = pressureTendency;
    }

    public String getRelativeHumidity() {
        return mRelativeHumidity;
    }

    public void setRelativeHumidity(String relativeHumidity) {
        mRelativeHumidity = relativeHumidity;
    }

    public String getSkyConditions() {
        return mSkyConditions;
    }

    public void setSkyConditions(String skyConditions) {
        mSkyConditions = skyConditions;
    }

    public String getSnowDepth() {
        return mSnowDepth;
    }

    public void setSnowDepth(String snowDepth) {
        mSnowDepth = snowDepth;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getStateAbbr() {
        return mStateAbbr;
    }

    public void setStateAbbr(String stateAbbr) {
        mStateAbbr = stateAbbr;
    }

    public String getStation() {
        return mStation;
    }

    public void setStation(String station) {
        mStation = station;
    }

    public String getSunrise() {
        return mSunrise;
    }

    public void setSunrise(String sunrise) {
        mSunrise = sunrise;
    }

    public String getSunset() {
        return mSunset;
    }

    public void setSunset(String sunset) {
        mSunset = sunset;
    }

    public String getTemperature() {
        return mTemperature;
    }

    public void setTemperature(String temperature) {
        mTemperature = temperature;
    }

    public String getVisibility() {
        return mVisibility;
    }

    public void setVisibility(String visibility) {
        mVisibility = visibility;
    }

    public Number getWindChill() {
        return mWindChill;
    }

    public void setWindChill(Number windChill) {
        mWindChill = windChill;
    }

    public String getWindDirection() {
        return mWindDirection;
    }

    public void setWindDirection(String windDirection) {
        mWindDirection = windDirection;
    }

    public String getWindDirectionDegrees() {
        return mWindDirectionDegrees;
    }

    public void setWindDirectionDegrees(String windDirectionDegrees) {
        mWindDirectionDegrees = windDirectionDegrees;
    }

    public String getWindGusts() {
        return mWindGusts;
    }

    public void setWindGusts(String windGusts) {
        mWindGusts = windGusts;
    }

    public String getWindSpeed() {
        return mWindSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        mWindSpeed = windSpeed;
    }

    /**
     * mIconUrl, iconCode and mIconSelect are three separate icon values; setting one leaves the
     * other two untouched.
     */
    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    /**
     * The next-day text is kept on this snapshot, separate from any Daily entry, so it is set and
     * read independently of the daily values.
     */
    public String getTomorrowText() {
        return mTomorrowText;
    }

    public void setTomorrowText(String tomorrowText) {
        this.mTomorrowText = tomorrowText;
    }

    public float getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(float timeZone) {
        this.timeZone = timeZone;
    }

    public String getWeatherConditions() {
        return mWeatherConditions;
    }

    public void setWeatherConditions(String weatherConditions) {
        mWeatherConditions = weatherConditions;
    }

    /**
     * Returns the stored text as is, not a boolean. Callers compare the string themselves, and null
     * means it was never set.
     */
    public String getObservesDaylightSavings() {
        return observesDaylightSavings;
    }

    public void setObservesDaylightSavings(String observesDaylightSavings) {
        this.observesDaylightSavings = observesDaylightSavings;
    }

    public String getUvDescription() {
        return uvDescription;
    }

    public void setUvDescription(String uvDescription) {
        this.uvDescription = uvDescription;
    }

    /**
     * Declared after its accessors, which Java allows; like the other String fields it stays null
     * until setUvDescription is called.
     */
    private String uvDescription;

}
