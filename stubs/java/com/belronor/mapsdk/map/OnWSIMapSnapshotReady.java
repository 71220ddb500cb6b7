// Stand-in for the map renderer SDK (not served by any registry): receives a map snapshot.
package com.belronor.mapsdk.map;

import android.graphics.Bitmap;

public interface OnWSIMapSnapshotReady {
    void onSnapshotReady(Bitmap bitmap);
}
