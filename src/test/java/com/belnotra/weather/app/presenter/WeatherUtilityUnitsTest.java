/*
 * Checks WeatherUtility's temperature and speed formatting under the unit setting. With no
 * unit_type stored, values pass through and speeds gain " mph". After unit_type is set to 1,
 * temperatures become whole Celsius and speeds whole kph, and the parser's "NA" placeholder passes
 * through unchanged.
 */
package com.belnotra.weather.app.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belnotra.weather.app.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The unit setting (Settings → Unit) decides how the imperial feed values are shown. */
@RunWith(RobolectricTestRunner.class)
public class WeatherUtilityUnitsTest {

    @Test
    public void unitSettingConvertsTemperatureAndWind() {
        Context context = RuntimeEnvironment.getApplication();
        // No unit_type has been stored yet in this test's fresh preferences, so the imperial value
        // comes back as it was given.
        assertEquals("72", WeatherUtility.getConvertedTemperature("72", context));
        assertEquals("8 mph", WeatherUtility.getConvertedSpeed("8", context));

        new SharedPrefUtils(context).putInt("unit_type", 1);
        // 72°F gives (72 − 32) × 5 / 9 = 22.2, shown as "22". 0°F gives −17.8, shown as "-18", so
        // the value is rounded to nearest rather than truncated. 8 mph × 1.609 = 12.9, shown as
        // "13 kph".
        assertEquals("22", WeatherUtility.getConvertedTemperature("72", context));
        assertEquals("-18", WeatherUtility.getConvertedTemperature("0", context));
        assertEquals("13 kph", WeatherUtility.getConvertedSpeed("8", context));
        assertEquals("the parser's NA stays", "NA", WeatherUtility.getConvertedTemperature("NA", context));
    }
}
