/*
 * Holds one map layer's display settings, which Gson fills from JSON keys such as legend_name and
 * initial_coords and which pass between Android components as a Parcelable. The public no-argument
 * constructor leaves the field initializers in effect, so loop and futureLoop start false and
 * transparency starts at 0 unless the JSON supplies them. writeToParcel and the protected Parcel
 * constructor move the fields in one shared sequence. They use writeValue and readValue so that
 * null boxed values and nested objects survive the round trip.
 */
package com.belnotra.weather.app.model.layers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belnotra.weather.app.model.menunew.InitialCoords;
import com.belnotra.weather.app.model.menunew.Zoom;

import java.util.List;

public class Map implements Parcelable
{

    @SerializedName("layer")
    @Expose
    private String layer;
    @SerializedName("overlays")
    @Expose
    private List<String> overlays = null;
    @SerializedName("legend_name")
    @Expose
    private String legendName;
    @SerializedName("legend_transparency")
    @Expose
    private Integer legendTransparency;
    /**
     * Boxed, so getLoop can return null after setLoop(null), and callers that unbox it must allow
     * for that.
     */
    @SerializedName("loop")
    @Expose
    private Boolean loop = false;
    @SerializedName("transparency")
    @Expose
    private Integer transparency = 0;
    @SerializedName("initial_coords")
    @Expose
    private InitialCoords initialCoords;
    @SerializedName("zoom")
    @Expose
    private Zoom zoom;
    @Expose
    @SerializedName("future_loop")
    private Boolean futureLoop = false;


    /**
     *
     * @return
     * The layer
     */
    public String getLayer() {
        return layer;
    }

    /**
     *
     * @param layer
     * The layer
     */
    public void setLayer(String layer) {
        this.layer = layer;
    }

    /**
     *
     * @return
     * The overlays
     */
    public List<String> getOverlays() {
        return overlays;
    }

    /**
     *
     * @param overlays
     * The overlays
     */
    public void setOverlays(List<String> overlays) {
        this.overlays = overlays;
    }

    /**
     *
     * @return
     * The legendName
     */
    public String getLegendName() {
        return legendName;
    }

    /**
     *
     * @param legendName
     * The legend_name
     */
    public void setLegendName(String legendName) {
        this.legendName = legendName;
    }

    /**
     *
     * @return
     * The legendTransparency
     */
    public Integer getLegendTransparency() {
        return legendTransparency;
    }

    /**
     *
     * @param legendTransparency
     * The legend_transparency
     */
    public void setLegendTransparency(Integer legendTransparency) {
        this.legendTransparency = legendTransparency;
    }

    /**
     *
     * @return
     * The loop
     */
    public Boolean getLoop() {
        return loop;
    }

    /**
     *
     * @param loop
     * The loop
     */
    public void setLoop(Boolean loop) {
        this.loop = loop;
    }

    /**
     *
     * @return
     * The transparency
     */
    public Integer getTransparency() {
        return transparency;
    }

    /**
     *
     * @param transparency
     * The transparency
     */
    public void setTransparency(Integer transparency) {
        this.transparency = transparency;
    }

    public void setInitialCoords(InitialCoords initialCoords) {
        this.initialCoords = initialCoords;
    }

    public InitialCoords getInitialCoords() {
        return this.initialCoords;
    }

    public void setZoom(Zoom zoom) {
        this.zoom = zoom;
    }

    public Zoom getZoom() {
        return this.zoom;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. readValue first reads the
     * type tag that writeValue stored, and the class loader passed with it is used to find the
     * class when the stored value is a Parcelable or Serializable, such as InitialCoords or Zoom.
     */
    protected Map(Parcel in) {
        layer = in.readString();
        overlays = in.createStringArrayList();
        legendName = in.readString();
        legendTransparency = (Integer) in.readValue(Integer.class.getClassLoader());
        loop = (Boolean) in.readValue(Boolean.class.getClassLoader());
        transparency = (Integer) in.readValue(Integer.class.getClassLoader());
        initialCoords = (InitialCoords) in.readValue(InitialCoords.class.getClassLoader());
        zoom = (Zoom) in.readValue(Zoom.class.getClassLoader());
        futureLoop = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public Map() {
    }

    /**
     * Public static field Android uses to rebuild Map objects; createFromParcel delegates to the
     * protected constructor, and newArray returns an array of nulls of the requested size.
     */
    public final static Parcelable.Creator<Map> CREATOR = new Creator<Map>() {

        @SuppressWarnings({
                "unchecked"
        })
        public Map createFromParcel(Parcel in) {
            return new Map(in);
        }

        public Map[] newArray(int size) {
            return (new Map[size]);
        }

    }
            ;

    /**
     * The order here must match the constructor read for read. writeValue tags each value with its
     * type, so a null Integer or Boolean comes back as null rather than 0 or false. It throws at
     * runtime for a type it cannot encode, so InitialCoords and Zoom must be values Parcel knows
     * how to write.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(layer);
        dest.writeStringList(overlays);
        dest.writeString(legendName);
        dest.writeValue(legendTransparency);
        dest.writeValue(loop);
        dest.writeValue(transparency);
        dest.writeValue(initialCoords);
        dest.writeValue(zoom);
        dest.writeValue(futureLoop);
    }

    public Boolean getFutureLoop() {
        return futureLoop;
    }

    public void setFutureLoop(Boolean futureLoop) {
        this.futureLoop = futureLoop;
    }

    /**
     * Returns 0 because no file descriptors are among the contents.
     */
    public int describeContents() {
        return 0;
    }

}
