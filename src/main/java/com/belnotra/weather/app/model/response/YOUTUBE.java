/*
 * Gson model holding a key string and a Boolean enabled flag, bound to the JSON names KEY and
 * ENABLED; the accessors read and write the fields directly.
 */
package com.belnotra.weather.app.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YOUTUBE {

    @SerializedName("KEY")
    @Expose
    private String key;
    @SerializedName("ENABLED")
    @Expose
    private Boolean enabled;

    /**
     *
     * @return
     * The key
     */
    public String getKey() {
        return key;
    }

    /**
     *
     * @param key
     * The KEY
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     *
     * @return
     * The enabled
     */
    public Boolean getEnabled() {
        return enabled;
    }

    /**
     *
     * @param enabled
     * The ENABLED
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

}
