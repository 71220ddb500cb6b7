/*
 * Acts as a RecyclerView view holder that shows a still image of a map instead of a live map. It
 * first shows a snapshot from SnapshotLoader, then finds or creates one hidden RecyclerMapView in
 * the shared mapViewHolder frame, tagged 0 so later holders reuse it. Each map change reported to
 * onMapReady calls run(), which requests a snapshot. onSnapshotReady shows the bitmap and saves it
 * with SnapshotSaver, and onSnapshotSaved stores the file Uri in the "map" preferences. Tapping
 * the image switches MainActivity to the radar tab.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.HomeAdapter;
import com.belnotra.weather.app.util.SnapshotLoader;
import com.belnotra.weather.app.util.SnapshotSaver;
import com.belnotra.weather.app.view.CustomView.RecyclerMapView;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belronor.mapsdk.map.OnWSIMapSnapshotReady;
import com.belronor.mapsdk.map.WSIMapOptions;
import com.belronor.mapsdk.map.WSIMapView;

import java.util.Objects;

public class HomeRadarFragment extends RecyclerView.ViewHolder implements RecyclerMapView.OnWSIMapViewChangedCallback, Runnable, OnWSIMapSnapshotReady, SnapshotSaver.OnSnapshotSaverCallback, SnapshotLoader.OnSnapshotLoaderCallback {
    private final FrameLayout mapViewHolder;
    private ImageView mapImageView;
    private RecyclerMapView hiddenMapViewer;
    private Context context;
    /**
     * context must be a MainActivity, because the click handler casts it to switch tabs.
     */
    public HomeRadarFragment(View itemView, Context context, HomeAdapter homeAdapter, FrameLayout mapViewHolder) {
        super(itemView);
      mapImageView = itemView.findViewById(R.id.map_image_view);
      this.context = context;
      this.mapViewHolder = mapViewHolder;
      mapImageView.setVisibility(View.VISIBLE);

        mapImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) Objects.requireNonNull(context)).updateSelectedTab(R.id.action_radar);
            }
        });




      loadBitmap();
      createMapImager();
    }

    private void createMapImager(){
        for (int i = 0; i < mapViewHolder.getChildCount(); i++) {
            View child = mapViewHolder.getChildAt(i);
            if (child instanceof RecyclerMapView) {
                Object tag = child.getTag(R.id.map_viewer_id);
                // Only a RecyclerMapView whose map_viewer_id tag is the Integer 0 is reused; any
                // other child is skipped.
                if ((tag instanceof Integer) && (0 == (Integer) tag)) {
                    hiddenMapViewer = (RecyclerMapView) child;
                    break;
                }
            }
        }
        if (hiddenMapViewer == null) {
            WSIMapOptions options = new WSIMapOptions();
            hiddenMapViewer = new RecyclerMapView(context, options);
            hiddenMapViewer.setTag(R.id.map_viewer_id, 0);
            mapViewHolder.addView(hiddenMapViewer);
        }
        // The posted block runs after the constructor returns, on a later pass of the thread's
        // looper; it replaces any callbacks left by an earlier holder before starting and resuming
        // the map.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                hiddenMapViewer.clearOnMapChangedCallbacks();
                hiddenMapViewer.addOnMapChangedCallback(HomeRadarFragment.this::onMapReady);
                hiddenMapViewer.onStart();
                hiddenMapViewer.onResume();
                hiddenMapViewer.onSelectedLocationChanged();
            }
        });
    }
    public void onBind() {
        hiddenMapViewer.onSelectedLocationChanged();
    }

    public void onAttachedToWindow() {
        hiddenMapViewer.clearOnMapChangedCallbacks();
        hiddenMapViewer.addOnMapChangedCallback(this);

        // Start the map lifecycle if the map is not ready yet, otherwise just refresh the location.
        if (!hiddenMapViewer.isReady()) {
            hiddenMapViewer.onStartLifecycleEvent();
            hiddenMapViewer.onResumeLifecycleEvent();
        }else{
            hiddenMapViewer.onSelectedLocationChanged();
        }
    }

    public void onDetachedFromWindow() {
        // Only pause once the map is ready and authorized.
        if (hiddenMapViewer.isReady() && RecyclerMapView.isAuthorized()) {
            // Callbacks are dropped before pausing so the paused map stops reporting to this
            // detached holder.
            hiddenMapViewer.clearOnMapChangedCallbacks();
            hiddenMapViewer.onPauseLifecycleEvent();
        }
    }

    @Override
    public void onMapReady(WSIMapView mapView, int mapState) {
        // Skip the MAP_STATE_READY report; a snapshot follows each frame change.
        if (mapView.isReady() && mapState != MAP_STATE_READY) {
            // removeCallbacks drops any pending posting of this Runnable on the map view so run()
            // does not repeat, and the snapshot is then taken at once.
            mapView.removeCallbacks(this);
            run();
        }
    }
    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        if (bitmap != null) {
            setMapImage(bitmap);
            saveBitmap(bitmap);
        }
    }

    @Override
    public void run() {
        if (!hiddenMapViewer.isDestroyed()) {
            // A destroyed map is not asked for a snapshot; otherwise the bitmap comes back through
            // onSnapshotReady.
            hiddenMapViewer.getWSIMap().snapshot(this,null);
        }
    }

    private void saveBitmap(Bitmap mapBitmap) {
        if (mapBitmap != null && mapViewHolder != null) {
            new SnapshotSaver(mapViewHolder.getContext(), this).name(getKey()).execute(mapBitmap);
        }
    }

    @Override
    public void onSnapshotSaved(Uri uri) {
        if (uri != null) {
             // apply() writes asynchronously; the key is the same name given to SnapshotSaver, so
             // the Uri is stored under map0.
             context.getSharedPreferences("map", Context.MODE_PRIVATE).edit().putString(getKey(), uri.toString()).apply();
        }
    }

    void loadBitmap() {
        new SnapshotLoader(mapViewHolder.getContext(), this).execute();
    }

    @Override
    public void onSnapshotLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            setMapImage(bitmap);
        }
    }

    private void setMapImage(Bitmap bitmap) {
        if (bitmap != null) {
            mapImageView.setImageBitmap(bitmap);
        }
    }
    private String getKey() {
        // The suffix is always 0, so every holder reads and writes the same key, map0.
        return "map" + 0;
    }


}
