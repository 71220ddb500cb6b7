package com.belnotra.weather.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belnotra.weather.app.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;
import zalrazo.activities.VersionCheckWebView;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    @Rule
    public ExternalResource server = TestSupport.standInServer();

    @Test
    public void theServerCheckAtStartGatesOnlyAnOutdatedVersion() throws Exception {
        WeatherAppApplication app = WeatherAppApplication.getInstance();
        ShadowApplication host = shadowOf(app);
        // The app's start asked for its own version, which the server finds valid: the app goes on.
        finishChecks();
        assertTrue(ShadowLog.getLogsForTag("AsyncAdapter").stream()
                .anyMatch(log -> log.msg.contains("/pha/versions/check/android/phone") && log.msg.contains("versionString=1.0")));
        app.doVersionCheck();
        finishChecks();
        assertNull(host.getNextStartedActivity());

        // A failed check (no server) lets the app go on too.
        StandInServer.stop();
        app.doVersionCheck();
        finishChecks();
        assertNull(host.getNextStartedActivity());
        StandInServer.start(StandInServer.DEFAULT_PORT);

        // An outdated version is sent to the server's page, with no app screen left to go back to.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        app.doVersionCheck();
        finishChecks();
        Intent gate = host.getNextStartedActivity();
        assertEquals(VersionCheckWebView.class.getName(), gate.getComponent().getClassName());
        assertTrue((gate.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        String url = StandInServer.base() + "/pages/update.html";
        assertEquals(url, gate.getStringExtra("url"));
        VersionCheckWebView page = activities.start(VersionCheckWebView.class, gate).get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** Waits until the version checks started so far have answered and their answers reached the main thread. */
    private static void finishChecks() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        TestSupport.waitFor("the version checks", done::get);
    }
}
