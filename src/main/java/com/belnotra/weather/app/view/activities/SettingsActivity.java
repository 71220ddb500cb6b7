package com.belnotra.weather.app.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.util.SharedPrefUtils;

/**
 * The home-screen widget's settings, opened from its settings icon. It sets the background alpha
 * (0 to 255, default 90) that the widget reads from "widget_transparency", and on Done asks the
 * widget to redraw.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_settings);
        SharedPrefUtils prefs = new SharedPrefUtils(this);
        SeekBar transparency = findViewById(R.id.widget_transparency_seekbar);
        transparency.setProgress(prefs.getInt(WeatherAppConstants.WIDGET_TRANSPARENCY, 90));
        Button done = findViewById(R.id.widget_settings_done);
        done.setOnClickListener(v -> {
            prefs.putInt(WeatherAppConstants.WIDGET_TRANSPARENCY, transparency.getProgress());
            Intent intent = new Intent(this, WeatherWidgetActivity.class);
            intent.setAction("android.intent.action.WIDGETUPDATED");
            sendBroadcast(intent);
            finish();
        });
    }
}
