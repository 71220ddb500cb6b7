package com.belnotra.weather.app.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belnotra.weather.app.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The unit rules of pref unit_type: the weather API gives °F and mph. */
@RunWith(RobolectricTestRunner.class)
public class WeatherUtilityTest {

    @Test
    public void temperaturesAndSpeedsFollowTheUnitType() {
        Context context = RuntimeEnvironment.getApplication();
        // unset and 0: imperial, rounded
        assertEquals("73", WeatherUtility.getConvertedTemperature("72.6", context));
        assertEquals("8 mph", WeatherUtility.getConvertedSpeed("8", context));

        new SharedPrefUtils(context).putInt("unit_type", 1);
        assertEquals("0", WeatherUtility.getConvertedTemperature("32", context));
        assertEquals("-40", WeatherUtility.getConvertedTemperature("-40", context));
        assertEquals("22", WeatherUtility.getConvertedTemperature("72", context));
        assertEquals("13 kph", WeatherUtility.getConvertedSpeed("8", context));
        // text that is no number stays as it is
        assertEquals("NA", WeatherUtility.getConvertedTemperature("NA", context));
        assertEquals("NA", WeatherUtility.getConvertedSpeed("NA", context));
    }
}
