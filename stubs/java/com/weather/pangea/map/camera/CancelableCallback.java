// Stand-in for the map renderer SDK (not served by any registry): camera animation callback.
package com.weather.pangea.map.camera;

/**
 * Told when a camera animation ends: onFinish when it completes, onCancel when it is dropped.
 */
public interface CancelableCallback {
    void onFinish();

    void onCancel();
}
