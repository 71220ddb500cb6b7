package com.belnotra.weather.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * Starts the app as its host would, under Robolectric: the stand-in server first, then the manifest's launcher
 * activity; it follows the activities each one starts, clicks the views named by id (allowing the permissions a click
 * asks for, as a user would), and saves a PNG of each screen
 * under target/screenshots. The host's geocoder names positions after the Places stand-in's list. Not a test: run it with
 * {@code mvn -B test -Dtest=AppStart [-Dclicks=id1,id2=typed text,~shown text] [-Dfollow=4] [-Dsettle=3]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = TestSupport.HostGeocoder.class)
public class AppStart {

    private int shot;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        StandInServer.start(StandInServer.DEFAULT_PORT);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = launch(intent);
            int follow = Integer.getInteger("follow", 4);
            for (int i = 0; i < follow; i++) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null || next.getComponent() == null) {
                    break;
                }
                activity = launch(next);
            }
            for (String id : System.getProperty("clicks", "").split(",")) {
                if (id.isBlank()) {
                    continue;
                }
                String step = id.trim();
                String typed = step.contains("=") ? step.substring(step.indexOf('=') + 1) : null;
                View view = step.startsWith("~") ? shown(onTop(activity), step.substring(1))
                        : activity.findViewById(context.getResources().getIdentifier(typed == null ? step : step.substring(0, step.indexOf('=')), "id", context.getPackageName()));
                if (view == null) {
                    System.out.println("[start] no view for " + step);
                    continue;
                }
                if (typed != null) {
                    ((TextView) view).setText(typed);
                } else {
                    view.performClick();
                }
                settle();
                allow(activity);
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    activity = launch(next);
                } else {
                    screenshot(activity, "after-" + step.replaceAll("\\W", "_"));
                }
            }
        } finally {
            StandInServer.stop();
        }
    }

    /** The window on top: a shown dialog's, else the activity's. */
    private static View onTop(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.getWindow() != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The first view on screen that shows the text, or the clickable view that holds it. */
    private static View shown(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the permission prompt that the click raised, if any, as a user tapping "Allow". */
    private void allow(Activity activity) throws InterruptedException {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked == null || asked == answered) {
            return;
        }
        answered = asked;
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        settle();
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("[start] " + cls.getSimpleName());
        settle();
        screenshot(activity, cls.getSimpleName());
        return activity;
    }

    /** Lets posted work, timers and network answers (which arrive on other threads) reach the main thread. */
    private static void settle() throws InterruptedException {
        long seconds = Long.getLong("settle", 3);
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        View d = onTop(activity);
        if (d != root) {
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.save();
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] saved " + file);
    }
}
