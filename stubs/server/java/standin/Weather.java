/*
 * Builds every answer from a deterministic formula of the position and the clock rather than from
 * observed or forecast data, so repeating a query for the same position and moment gives the same
 * JSON. answer parses the query and dispatches. current, hourly, daily and alerts all sample the
 * per-moment Sky that at() computes. An alert's detailKey packs the latitude and longitude in
 * ten-thousandths of a degree together with its epoch issue hour. That lets alertdetail and
 * nwsAlerts rebuild the alert from the key alone, with no stored state.
 */
package standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the local stand-in server (not app code): computes the weather API answers (currents,
 * hourly, daily, alerts, alert details) for a position and a moment, in imperial units and in the
 * field names the app's WeatherParser reads. The weather is a smooth function of the position's
 * 0.1 degree cell and the clock: seasons and latitude set the temperature, the sun's height sets
 * day and night and UV, and value noise moves clouds, rain, wind and warm or cold spells.
 * Local times use the offset round(lon / 15) hours.
 */
public final class Weather {

    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx", Locale.US);
    private static final String[] CARDINALS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private static final String[] MOON = {"New", "Waxing Crescent", "First Quarter", "Waxing Gibbous",
            "Full", "Waning Gibbous", "Last Quarter", "Waning Crescent"};
    private static final Pattern ALERT_KEY = Pattern.compile("wx_(-?\\d+)_(-?\\d+)_(\\d+)");

    private final double lat;
    private final double lon;
    private final long latCell;
    private final long lonCell;
    private final ZoneOffset zone;

    public Weather(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
        latCell = Math.round(lat * 10);
        lonCell = Math.round(lon * 10);
        zone = ZoneOffset.ofHours((int) Math.max(-12, Math.min(14, Math.round(lon / 15))));
    }

    /** A position has alerts when floor(lat) + floor(lon) is even. */
    public static boolean hasAlerts(double lat, double lon) {
        return Math.floorMod((long) Math.floor(lat) + (long) Math.floor(lon), 2) == 0;
    }

    /**
     * The JSON answer of one weather call: kind is current, hourly, daily, alerts or alertdetail,
     * value the "lat,lon" (or the alert's detailKey). Null when the value names nothing.
     */
    public static String answer(String kind, String value, Instant now) {
        if ("alertdetail".equals(kind)) {
            Matcher m = ALERT_KEY.matcher(value == null ? "" : value);
            if (!m.matches()) return null;
            Weather w = new Weather(Long.parseLong(m.group(1)) / 1e4, Long.parseLong(m.group(2)) / 1e4);
            return hasAlerts(w.lat, w.lon) ? Json.write(w.alertDetail(Long.parseLong(m.group(3)))) : null;
        }
        String[] parts = value == null ? new String[0] : value.split(",");
        if (parts.length != 2) return null;
        Weather w;
        try {
            w = new Weather(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
        if (Math.abs(w.lat) > 90 || Math.abs(w.lon) > 180) return null;
        OffsetDateTime t = now.atOffset(w.zone);
        switch (kind) {
            case "current": return Json.write(w.current(t));
            case "hourly": return Json.write(w.hourly(t));
            case "daily": return Json.write(w.daily(t));
            case "alerts": return Json.write(w.alerts(t));
            default: return null;
        }
    }

    /**
     * The NWS alerts named by ids (comma-separated detailKeys), as the push alert service gives
     * them: [{"type","start","end","txt"}]; ids that name no alert are left out.
     */
    public static List<Map<String, Object>> nwsAlerts(String ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            Matcher m = ALERT_KEY.matcher(id.trim());
            if (!m.matches()) continue;
            Weather w = new Weather(Long.parseLong(m.group(1)) / 1e4, Long.parseLong(m.group(2)) / 1e4);
            if (!hasAlerts(w.lat, w.lon)) continue;
            long issueHour = Long.parseLong(m.group(3));
            Map<String, Object> alert = w.alertDetail(issueHour);
            Map<?, ?> detail = (Map<?, ?>) alert.get("alertDetail");
            String headline = (String) detail.get("headlineText");
            Map<String, Object> nws = new LinkedHashMap<>();
            nws.put("type", headline.substring(0, headline.indexOf(" until ")));
            nws.put("start", Instant.ofEpochSecond(issueHour * 3600).toString());
            nws.put("end", Instant.ofEpochSecond((issueHour + 18) * 3600).toString());
            nws.put("txt", ((Map<?, ?>) ((List<?>) detail.get("texts")).get(0)).get("description"));
            list.add(nws);
        }
        return list;
    }

    /** Conditions at one moment. */
    private static final class Sky {
        double temp, feels, dew, humidity, cloud, precip, wind, windDir, visibility;
        int uv, icon;
        boolean day, thunder, snow;
        String phrase;
    }

    private Sky at(OffsetDateTime t) {
        Sky s = new Sky();
        double hours = t.toEpochSecond() / 3600.0;
        double localHour = t.getHour() + t.getMinute() / 60.0;
        int doy = t.getDayOfYear();
        s.cloud = clamp((noise(1, hours / 9) * 1.4 - 0.2) * 100, 0, 100);
        double wet = noise(2, hours / 30);
        s.precip = s.cloud < 65 ? 0 : clamp((s.cloud - 65) * 3 * wet, 0, 100);
        double season = Math.cos(2 * Math.PI * (doy - 200) / 365.25) * Math.signum(lat);
        double absLat = Math.abs(lat);
        double diurnal = 10 * (1 - 0.55 * s.cloud / 100) * Math.cos(2 * Math.PI * (localHour - 15) / 24);
        s.temp = 86 - 0.35 * absLat - 0.008 * absLat * absLat + Math.min(28, 3 + 0.55 * absLat) * season
                + (noise(3, hours / 60) - 0.5) * 18 + diurnal - (s.precip > 50 ? 4 : 0);
        s.wind = 3 + 18 * noise(4, hours / 7);
        s.windDir = 360 * noise(5, hours / 20);
        s.humidity = clamp(35 + 0.45 * s.cloud + 0.2 * s.precip - 0.5 * diurnal, 10, 100);
        s.dew = s.temp - (100 - s.humidity) * 9 / 25;
        if (s.temp >= 80) {
            s.feels = s.temp + Math.max(0, s.humidity - 40) * (s.temp - 80) / 40;
        } else if (s.temp <= 50 && s.wind > 3) {
            double v = Math.pow(s.wind, 0.16);
            s.feels = 35.74 + 0.6215 * s.temp - 35.75 * v + 0.4275 * s.temp * v;
        } else {
            s.feels = s.temp;
        }
        double elevation = sunElevation(doy, localHour);
        s.day = elevation > -0.833;
        s.uv = (int) Math.round(12 * Math.pow(Math.max(0, Math.sin(Math.toRadians(elevation))), 1.5) * (1 - 0.6 * s.cloud / 100));
        s.snow = s.temp <= 33;
        s.thunder = s.precip >= 40 && s.temp >= 65;
        s.visibility = s.precip >= 60 ? (s.snow ? 1.5 : 4.0) : (s.humidity >= 97 ? 0.5 : 10.0);
        if (s.humidity >= 97 && s.precip < 40) {
            set(s, 20, 20, "Fog", "Fog");
        } else if (s.precip >= 60) {
            if (s.thunder) set(s, 4, 4, "Thunderstorms", "Thunderstorms");
            else if (s.snow) set(s, 16, 16, "Snow", "Snow");
            else if (s.temp <= 36) set(s, 5, 5, "Rain and Snow", "Rain and Snow");
            else set(s, 12, 12, "Rain", "Rain");
        } else if (s.precip >= 30) {
            if (s.thunder) set(s, 38, 47, "Scattered Thunderstorms", "Scattered Thunderstorms");
            else if (s.snow) set(s, 41, 46, "Snow Showers", "Snow Showers");
            else set(s, 39, 45, "Scattered Showers", "Scattered Showers");
        } else if (s.cloud >= 85) {
            set(s, 26, 26, "Cloudy", "Cloudy");
        } else if (s.cloud >= 60) {
            set(s, 28, 27, "Mostly Cloudy", "Mostly Cloudy");
        } else if (s.cloud >= 30) {
            set(s, 30, 29, "Partly Cloudy", "Partly Cloudy");
        } else if (s.cloud >= 10) {
            set(s, 34, 33, "Mostly Sunny", "Mostly Clear");
        } else {
            set(s, 32, 31, "Sunny", "Clear");
        }
        return s;
    }

    private static void set(Sky s, int dayIcon, int nightIcon, String dayPhrase, String nightPhrase) {
        s.icon = s.day ? dayIcon : nightIcon;
        s.phrase = s.day ? dayPhrase : nightPhrase;
    }

    private Map<String, Object> current(OffsetDateTime t) {
        Sky s = at(t);
        LocalDate date = t.toLocalDate();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("temperature", round(s.temp));
        m.put("temperatureFeelsLike", round(s.feels));
        m.put("temperatureDewPoint", round(s.dew));
        m.put("relativeHumidity", round(s.humidity));
        m.put("windSpeed", round(s.wind));
        m.put("windDirection", round(s.windDir) % 360);
        m.put("windDirectionCardinal", cardinal(s.windDir));
        m.put("visibility", s.visibility);
        m.put("iconCode", s.icon);
        m.put("wxPhraseLong", s.phrase);
        m.put("uvDescription", uvDescription(s.uv));
        m.put("dayOrNight", s.day ? "D" : "N");
        m.put("validTimeLocal", LOCAL.format(t.truncatedTo(ChronoUnit.MINUTES)));
        m.put("sunriseTimeLocal", LOCAL.format(sun(date, true)));
        m.put("sunsetTimeLocal", LOCAL.format(sun(date, false)));
        return m;
    }

    private Map<String, Object> hourly(OffsetDateTime t) {
        OffsetDateTime start = t.truncatedTo(ChronoUnit.HOURS);
        List<Sky> skies = new ArrayList<>();
        List<Object> times = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            skies.add(at(start.plusHours(i)));
            times.add(LOCAL.format(start.plusHours(i)));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("validTimeLocal", times);
        m.put("temperature", map(skies, s -> round(s.temp)));
        m.put("precipChance", map(skies, s -> round(s.precip)));
        m.put("iconCode", map(skies, s -> s.icon));
        m.put("wxPhraseLong", map(skies, s -> s.phrase));
        m.put("windDirectionCardinal", map(skies, s -> cardinal(s.windDir)));
        m.put("windSpeed", map(skies, s -> round(s.wind)));
        m.put("uvIndex", map(skies, s -> s.uv));
        m.put("uvDescription", map(skies, s -> uvDescription(s.uv)));
        m.put("cloudCover", map(skies, s -> round(s.cloud)));
        m.put("visibility", map(skies, s -> s.visibility));
        return m;
    }

    private Map<String, Object> daily(OffsetDateTime t) {
        List<Object> names = new ArrayList<>(), valid = new ArrayList<>(), rise = new ArrayList<>(),
                set = new ArrayList<>(), moon = new ArrayList<>();
        List<Object> temps = new ArrayList<>(), icons = new ArrayList<>(), pops = new ArrayList<>(),
                narratives = new ArrayList<>(), phrases = new ArrayList<>(), dayOrNight = new ArrayList<>();
        for (int d = 0; d < 10; d++) {
            LocalDate date = t.toLocalDate().plusDays(d);
            OffsetDateTime morning = date.atTime(7, 0).atOffset(zone);
            names.add(date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
            valid.add(LOCAL.format(morning));
            rise.add(LOCAL.format(sun(date, true)));
            set.add(LOCAL.format(sun(date, false)));
            moon.add(moonPhase(date));
            for (int part = 0; part < 2; part++) {
                // The day part runs 07:00-19:00, the night part 19:00-07:00 of the next morning.
                OffsetDateTime from = morning.plusHours(12L * part);
                double high = -999, low = 999, pop = 0, windLow = 999, windHigh = 0;
                boolean snow = false;
                // The part's sky is its wettest hour when rain or snow is likely, else its mid-afternoon
                // (or small-hours) sky.
                Sky main = at(from.plusHours(8));
                for (int h = 0; h < 12; h++) {
                    Sky s = at(from.plusHours(h));
                    high = Math.max(high, s.temp);
                    low = Math.min(low, s.temp);
                    if (s.precip > pop && s.precip >= 30) {
                        main = s;
                    }
                    pop = Math.max(pop, s.precip);
                    windLow = Math.min(windLow, s.wind);
                    windHigh = Math.max(windHigh, s.wind);
                    snow |= s.snow && s.precip >= 20;
                }
                int temperature = round(part == 0 ? high : low);
                StringBuilder text = new StringBuilder(main.phrase).append(". ")
                        .append(part == 0 ? "High " : "Low ").append(temperature).append("F. Winds ")
                        .append(cardinal(main.windDir)).append(" at ").append(round(windLow)).append(" to ")
                        .append(round(windHigh)).append(" mph.");
                if (pop >= 20) {
                    text.append(" Chance of ").append(snow ? "snow " : "rain ").append(round(pop)).append("%.");
                }
                temps.add(temperature);
                icons.add(main.icon);
                pops.add(round(pop));
                narratives.add(text.toString());
                phrases.add(main.phrase);
                dayOrNight.add(part == 0 ? "D" : "N");
            }
        }
        Map<String, Object> daypart = new LinkedHashMap<>();
        daypart.put("dayOrNight", dayOrNight);
        daypart.put("temperature", temps);
        daypart.put("iconCode", icons);
        daypart.put("precipChance", pops);
        daypart.put("narrative", narratives);
        daypart.put("wxPhraseLong", phrases);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dayOfWeek", names);
        m.put("validTimeLocal", valid);
        m.put("sunriseTimeLocal", rise);
        m.put("sunsetTimeLocal", set);
        m.put("moonPhase", moon);
        m.put("daypart", List.of(daypart));
        return m;
    }

    private Map<String, Object> alerts(OffsetDateTime t) {
        List<Object> list = new ArrayList<>();
        if (hasAlerts(lat, lon)) {
            long nowHour = t.toEpochSecond() / 3600;
            // An alert is issued at the start of each six-hour block and runs for eighteen hours.
            long issueHour = nowHour - Math.floorMod(nowHour, 6);
            Map<String, Object> alert = alert(issueHour);
            alert.put("messageType", nowHour == issueHour ? "New" : "Update");
            alert.remove("what");
            list.add(alert);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("alerts", list);
        return m;
    }

    /** The alert issued at issueHour (epoch hours): its kind follows the next 24 hours' weather. */
    private Map<String, Object> alert(long issueHour) {
        OffsetDateTime issued = Instant.ofEpochSecond(issueHour * 3600).atOffset(zone);
        double maxFeels = -999, minFeels = 999, maxWind = 0, maxPop = 0;
        boolean thunder = false, snow = false, fog = false;
        for (int h = 0; h < 24; h++) {
            Sky s = at(issued.plusHours(h));
            maxFeels = Math.max(maxFeels, s.feels);
            minFeels = Math.min(minFeels, s.feels);
            maxWind = Math.max(maxWind, s.wind);
            maxPop = Math.max(maxPop, s.precip);
            thunder |= s.thunder;
            snow |= s.snow && s.precip >= 30;
            fog |= s.icon == 20;
        }
        String kind, what;
        if (thunder) {
            kind = "Severe Thunderstorm Watch";
            what = "Thunderstorms with wind gusts up to " + round(maxWind * 2.5) + " mph possible";
        } else if (snow) {
            kind = "Winter Storm Warning";
            what = "Snow with chances up to " + round(maxPop) + " percent";
        } else if (maxFeels >= 100) {
            kind = "Heat Advisory";
            what = "Heat index values up to " + round(maxFeels);
        } else if (minFeels <= 0) {
            kind = "Wind Chill Advisory";
            what = "Wind chills as low as " + round(minFeels);
        } else if (maxPop >= 60) {
            kind = "Flood Watch";
            what = "Rain chances up to " + round(maxPop) + " percent, heavy at times";
        } else if (maxWind >= 17) {
            kind = "Wind Advisory";
            what = "Winds up to " + round(maxWind) + " mph with higher gusts";
        } else if (fog) {
            kind = "Dense Fog Advisory";
            what = "Visibility one half mile or less in fog";
        } else {
            kind = "Air Quality Advisory";
            what = "Ozone levels unhealthy for sensitive groups";
        }
        OffsetDateTime expires = issued.plusHours(18);
        String until = expires.format(DateTimeFormatter.ofPattern("h a EEEE", Locale.US));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("detailKey", String.format(Locale.US, "wx_%d_%d_%d", Math.round(lat * 1e4), Math.round(lon * 1e4), issueHour));
        m.put("messageType", "Update");
        m.put("headlineText", kind + " until " + until);
        m.put("severity", kind.endsWith("Warning") ? "Severe" : kind.endsWith("Watch") ? "Moderate" : "Minor");
        m.put("areaId", String.format(Locale.US, "Z%03d", Math.floorMod(latCell * 31 + lonCell, 1000)));
        m.put("what", what);
        return m;
    }

    private Map<String, Object> alertDetail(long issueHour) {
        Map<String, Object> alert = alert(issueHour);
        String headline = (String) alert.get("headlineText");
        String until = headline.substring(headline.indexOf(" until ") + 7);
        String where = String.format(Locale.US, "Areas near %.2f%s %.2f%s", Math.abs(lat), lat >= 0 ? "N" : "S",
                Math.abs(lon), lon >= 0 ? "E" : "W");
        Map<String, Object> text = new LinkedHashMap<>();
        text.put("languageCode", "en-US");
        text.put("description", "..." + headline.toUpperCase(Locale.US) + "...\n\n* WHAT..." + alert.remove("what")
                + ".\n\n* WHERE..." + where + ".\n\n* WHEN...Until " + until + ".");
        text.put("instruction", "Monitor later forecasts and be ready to act.");
        alert.put("texts", List.of(text));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("alertDetail", alert);
        return m;
    }

    // ---- sun, moon and helpers ----

    private double declination(int doy) {
        return Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + doy) / 365);
    }

    /** Local clock hour of solar noon (longitude against the zone's meridian). */
    private double solarNoon() {
        return 12 - (lon - zone.getTotalSeconds() / 240.0) / 15;
    }

    private double sunElevation(int doy, double localHour) {
        double phi = Math.toRadians(lat), delta = declination(doy);
        double hourAngle = Math.toRadians(15 * (localHour - solarNoon()));
        return Math.toDegrees(Math.asin(Math.sin(phi) * Math.sin(delta) + Math.cos(phi) * Math.cos(delta) * Math.cos(hourAngle)));
    }

    private OffsetDateTime sun(LocalDate date, boolean rise) {
        double phi = Math.toRadians(lat), delta = declination(date.getDayOfYear());
        double cosH = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(delta)) / (Math.cos(phi) * Math.cos(delta));
        double halfDay = Math.toDegrees(Math.acos(clamp(cosH, -1, 1))) / 15;
        double hour = clamp(solarNoon() + (rise ? -halfDay : halfDay), 0, 23.98);
        return date.atStartOfDay().atOffset(zone).plusMinutes(Math.round(hour * 60));
    }

    private static String moonPhase(LocalDate date) {
        double synodic = 29.530588853;
        // A new moon fell on 2000-01-06 18:14 UTC (epoch day 10962.76).
        double age = ((date.toEpochDay() + 0.5 - 10962.76) % synodic + synodic) % synodic;
        return MOON[(int) Math.floor(age / synodic * 8 + 0.5) % 8];
    }

    private static String uvDescription(int uv) {
        return uv <= 2 ? "Low" : uv <= 5 ? "Moderate" : uv <= 7 ? "High" : uv <= 10 ? "Very High" : "Extreme";
    }

    private static String cardinal(double degrees) {
        return CARDINALS[(int) Math.round(((degrees % 360) + 360) % 360 / 22.5) % 16];
    }

    /** Smooth value noise in [0,1) for this cell: channel picks the quantity, x is time in its own steps. */
    private double noise(int channel, double x) {
        long k = (long) Math.floor(x);
        double f = (1 - Math.cos(Math.PI * (x - k))) / 2;
        double a = hash(channel, k), b = hash(channel, k + 1);
        return a + (b - a) * f;
    }

    private double hash(int channel, long k) {
        long z = latCell * 0x9E3779B97F4A7C15L ^ lonCell * 0xC2B2AE3D27D4EB4FL ^ channel * 0x165667B19E3779F9L ^ k * 0xD6E8FEB86659FD93L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        z ^= z >>> 31;
        return (z >>> 11) * 0x1.0p-53;
    }

    private static List<Object> map(List<Sky> skies, Function<Sky, Object> f) {
        List<Object> out = new ArrayList<>();
        for (Sky s : skies) out.add(f.apply(s));
        return out;
    }

    private static int round(double v) {
        return (int) Math.round(v);
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
