/*
 * Checks the Home screen's radar tile under Robolectric with native graphics. The test waits for
 * the forecast, scrolls the Home list so the tile's row is bound, and then waits for the "map"
 * preferences to hold a "map0" URI. It then checks the hidden map's raster layer and the URI's
 * FileProvider authority. Finally it polls until the bitmap read back through that URI has the
 * same size as the one shown in the tile.
 */
package com.belnotra.weather.app.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.view.CustomView.RecyclerMapView;
import com.belnotra.weather.app.view.activities.MainActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The Home radar tile: the hidden map's snapshot is saved, kept under "map0" and shown in the tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real JPEG encoding and decoding of the snapshot
public class HomeRadarFragmentTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    @Test
    public void homeTileShowsTheSavedSnapshotOfTheHiddenMap() throws Exception {
        // Clears the FileProvider roots and the static presenter field so that state left by an
        // earlier test in the same JVM does not carry into this run.
        TestSupport.forgetFileProviderRoots();
        WeatherDataPresenter.instance = null;
        MainActivity activity = activities.start(MainActivity.class).get();
        // Blocks until the presenter holds daily forecasts, so the Home list has its rows before
        // the loop below walks them.
        TestSupport.waitFor("the forecast", () -> !WeatherDataPresenter.newInstance().getDailies().isEmpty());
        RecyclerView home = activity.findViewById(R.id.forecast_recycler_view);
        // Scrolls to each row of view type 3, and the last such position wins; the idle after the
        // loop lets the RecyclerView lay that row out.
        for (int i = 0; i < home.getAdapter().getItemCount(); i++) {
            if (home.getAdapter().getItemViewType(i) == 3) {
                home.scrollToPosition(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Context context = activity.getApplicationContext();
        // The snapshot is stored asynchronously, so the test polls the "map" preferences instead
        // of asserting at once.
        TestSupport.waitFor("the saved snapshot", () -> context.getSharedPreferences("map", Context.MODE_PRIVATE).contains("map0"));

        // the hidden map shows the first RADAR_LAYERS entry; its snapshot is saved through the FileProvider and shown
        FrameLayout holder = activity.findViewById(R.id.hidden_map_holder);
        assertEquals("RadarSmooth", ((RecyclerMapView) holder.getChildAt(0)).getWSIMap().getActiveRasterLayer().getName());
        Uri saved = Uri.parse(context.getSharedPreferences("map", Context.MODE_PRIVATE).getString("map0", ""));
        assertEquals("android.com.belnotra.weather.wplg.fileprovider", saved.getAuthority());
        // a later snapshot is shown at once and saved on a background thread: wait for the file to catch up
        ImageView tile = activity.findViewById(R.id.map_image_view);
        // Only width and height are compared, because a JPEG round trip can change pixels and
        // exact bitmap equality may not hold.
        TestSupport.waitFor("the stored snapshot to be the shown one", () -> {
            Bitmap shown = ((BitmapDrawable) tile.getDrawable()).getBitmap();
            try {
                Bitmap stored = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(saved));
                return stored != null && shown.getWidth() == stored.getWidth() && shown.getHeight() == stored.getHeight();
            } catch (java.io.IOException e) {
                // A read that fails, for example because the file is not written yet, counts as
                // not ready, and the wait polls again.
                return false;
            }
        });
    }
}
