package com.belnotra.weather.app.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.presenter.WeatherUtility;

/**
 * The no-network screen that the splash and main screens open. Retry does nothing while there is
 * still no network. Once there is, it returns to the main screen underneath; when the splash
 * screen opened it and finished, nothing is underneath, so it starts the app again from the
 * splash screen.
 */
public class SoftLandingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_landing);
        Button retry = findViewById(R.id.soft_landing_retry);
        retry.setOnClickListener(v -> retry());
    }

    private void retry() {
        if (!WeatherUtility.isNetworkAvailable()) {
            return;
        }
        if (isTaskRoot()) {
            startActivity(new Intent(this, SplashActivity.class));
        }
        setResult(RESULT_OK);
        finish();
    }
}
