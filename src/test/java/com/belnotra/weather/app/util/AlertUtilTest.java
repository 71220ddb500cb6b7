package com.belnotra.weather.app.util;

import static org.junit.Assert.assertEquals;

import com.belnotra.weather.app.model.response.Alert;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Home's alert row takes its colour from the highest-priority type (WEATHER_TYPES order) named by any alert. */
public class AlertUtilTest {

    private static List<Alert> alerts(String... names) {
        List<Alert> list = new ArrayList<>();
        for (String name : names) {
            Alert alert = new Alert();
            alert.setName(name);
            list.add(alert);
        }
        return list;
    }

    @Test
    public void colourFollowsTheTopPriorityTypeInTheNames() {
        assertEquals("", AlertUtil.Companion.getTopPriorityColor(alerts()));
        assertEquals("", AlertUtil.Companion.getTopPriorityColor(alerts("Special Weather Statement")));
        // types 1-6 (Warning, Watch, Tornado, Hurricane, Flash flood, Tsunami) are red, the rest blue
        assertEquals("blue", AlertUtil.Companion.getTopPriorityColor(alerts("Heat Advisory")));
        assertEquals("blue", AlertUtil.Companion.getTopPriorityColor(alerts("Tropical Storm Statement")));
        assertEquals("red", AlertUtil.Companion.getTopPriorityColor(alerts("Tsunami Statement")));
        // the best type over all alerts wins, whatever their order; "Watch" outranks "Thunderstorm" in one name
        assertEquals("red", AlertUtil.Companion.getTopPriorityColor(alerts("Heat Advisory", "Winter Storm Warning")));
        assertEquals("red", AlertUtil.Companion.getTopPriorityColor(alerts("Winter Storm Warning", "Heat Advisory")));
        assertEquals("red", AlertUtil.Companion.getTopPriorityColor(alerts("Severe Thunderstorm Watch")));
    }
}
