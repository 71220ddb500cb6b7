/*
 * Checks that MainActivity starts ForceUpdateActivity only when the Remote Config value
 * APP_FORCE_VERSION is above this build's version. The first launch uses the shipped defaults. The
 * value is then raised by rewriting the asset-loaded defaults and setting them through
 * FirebaseRemoteConfig. A second launch must then start the update screen in a cleared task, and
 * that screen's update button must be visible.
 */
package com.belnotra.weather.app.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.util.Utils;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateGateTest {

    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    @Rule
    public ExternalResource server = TestSupport.standInServer();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void mainOpensForceUpdateOnlyAboveTheAppsVersion() throws Exception {
        // The shipped APP_FORCE_VERSION (0.1, compared as 1) is this build's version code: the app goes on.
        activities.start(MainActivity.class);
        // Drains every intent started by the first launch, so none of them is ForceUpdateActivity
        // and the queue is empty before the second launch's next intent is read.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(app, ForceUpdateActivity.class), started.getComponent());
        }

        // A higher one (0.2, compared as 2) replaces the app's task with the update screen.
        Map<String, Object> config = WeatherAppApplication.jsonToMap(new JSONObject(Utils.loadJSONFromAsset(app)));
        // The defaults come from the bundled JSON asset, so every other key keeps its shipped
        // value and only APP_FORCE_VERSION changes.
        config.put("APP_FORCE_VERSION", 0.2);
        Task<Void> set = FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        // setDefaultsAsync returns a Task, so the second launch waits for it to complete;
        // otherwise MainActivity could still read the old value.
        TestSupport.waitFor("the raised APP_FORCE_VERSION", set::isComplete);
        activities.start(MainActivity.class);
        Intent gate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), gate.getComponent().getClassName());
        // Masking with both flags checks that each is set, without requiring the intent's other
        // flags to be absent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                gate.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The update screen is started with the very intent MainActivity built, so it is shown the
        // way the gate opened it.
        ForceUpdateActivity update = activities.start(ForceUpdateActivity.class, gate).get();
        assertEquals(android.view.View.VISIBLE, update.findViewById(R.id.force_update_button).getVisibility());
    }
}
