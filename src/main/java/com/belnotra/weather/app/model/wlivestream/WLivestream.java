/*
 * A Gson model of the live stream feed's top-level object. getAssets returns null when the JSON
 * has no assets key, and setAssets lets code replace the list.
 */
package com.belnotra.weather.app.model.wlivestream;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The live stream feed (remote config "SERVICES_LIVESTREAM"): {"assets": [...]}.
 */
public class WLivestream {

    @SerializedName("assets")
    @Expose
    private List<Asset> assets;

    public List<Asset> getAssets() {
        return assets;
    }

    public void setAssets(List<Asset> assets) {
        this.assets = assets;
    }
}
