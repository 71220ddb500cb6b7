/*
 * Checks that the widget settings screen opens with its transparency SeekBar at 90. After the bar
 * is moved to 200, pressing Done must save 200 under widget_transparency, broadcast WIDGETUPDATED
 * to WeatherWidgetActivity and finish the screen.
 */
package com.belnotra.weather.app.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The widget's settings screen: the transparency chosen is what the widget reads, and the widget is told to redraw. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void doneSavesTransparencyAndRedrawsWidget() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        SeekBar seekBar = activity.findViewById(R.id.widget_transparency_seekbar);
        assertEquals(90, seekBar.getProgress());

        // 200 differs from the starting 90, so the stored value shows that Done saved the new
        // setting instead of keeping the old one.
        seekBar.setProgress(200);
        activity.findViewById(R.id.widget_settings_done).performClick();

        // The fallback of 90 passed to getInt matches the screen's starting value.
        assertEquals(200, new SharedPrefUtils(activity).getInt("widget_transparency", 90));
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The redraw must be the most recent broadcast the application sent, so the last entry in
        // the list is the one checked.
        Intent redraw = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.WIDGETUPDATED", redraw.getAction());
        assertEquals(WeatherWidgetActivity.class.getName(), redraw.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
