package com.belnotra.weather.app.view.activities;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.presenter.WeatherUtility;

/**
 * Shown in a task of its own when the remote APP_FORCE_VERSION is above this build's version
 * code. The app cannot be used from here; the only way on is the store page.
 */
public class ForceUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);
        Button update = findViewById(R.id.force_update_button);
        update.setOnClickListener(v -> WeatherUtility.navigateToPlayStore(this, getPackageName()));
    }
}
