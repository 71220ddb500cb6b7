package com.belnotra.weather.app.view.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.view.fragments.ChannelFragment;
import com.belnotra.weather.app.view.fragments.LocationFragment;

/**
 * First-run onboarding, opened by the splash screen while the "FirstRun" preference is unset. The
 * notification step (ChannelFragment) comes first, then the location step (LocationFragment),
 * which writes FirstRun=false, opens MainActivity and finishes this activity.
 */
public class OnBoardingActivity extends AppCompatActivity implements
        ChannelFragment.OnChannelsFragmentInteractionListener,
        LocationFragment.OnLocationFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        // After a recreation the fragment manager restores the step that was showing.
        if (savedInstanceState == null) {
            showStep(ChannelFragment.newInstance());
        }
    }

    private void showStep(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.onboarding_container, fragment)
                .commit();
    }

    @Override
    public void onChannelsInteraction() {
        showStep(LocationFragment.newInstance());
    }

    /**
     * LocationFragment itself saves FirstRun=false and opens MainActivity right after this call;
     * MainActivity registers the push token and channels, so nothing is left to do here.
     */
    @Override
    public void onLocationInteraction() {
    }
}
