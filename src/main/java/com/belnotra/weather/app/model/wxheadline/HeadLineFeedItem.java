/*
 * Gson model for one entry of a headline feed: each field binds to a capitalized JSON key, the two
 * times stay as raw strings, and a nested HeadLineFeedItemParameters carries date bindings and
 * player settings. Items cross Android component boundaries as Parcelables, so writeToParcel and
 * the Parcel constructor must keep one shared field order. equals and hashCode cover every field
 * except the start and expiration times. isOfType matches the type string against constants such
 * as TYPE_URL and TYPE_MRSS, ignoring case.
 */
package com.belnotra.weather.app.model.wxheadline;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HeadLineFeedItem implements Parcelable {
    /**
     * Values the Type field is matched against through isOfType; they are package-private, so only
     * code in this package can use them.
     */
    static final String TYPE_URL = "URLHeadline";
    static final String TYPE_MRSS = "MRSSHeadline";

    @SerializedName("Type")
    @Expose
    private String type;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("StartTime")
    @Expose
    private String startTime;
    @SerializedName("ExpirationTime")
    @Expose
    private String expirationTime;
    @SerializedName("URL")
    @Expose
    private String url;
    @SerializedName("Source")
    @Expose
    private String source;
    @SerializedName("Thumbnail")
    @Expose
    private String thumbnailUrl;
    @SerializedName("UniqueID")
    @Expose
    private String uniqueID;
    /**
     * Primitive int, so a Priority missing from the JSON leaves it at 0.
     */
    @SerializedName("Priority")
    @Expose
    private int priority;
    @SerializedName("Parameters")
    @Expose
    private HeadLineFeedItemParameters parameters;

    /**
     * No-arg constructor for Gson, which then fills the fields by reflection.
     */
    public HeadLineFeedItem() {
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * The argument is the receiver of equalsIgnoreCase, so it must not be null; a null type on
     * this item yields false, and a type of "urlheadline" matches TYPE_URL.
     */
    boolean isOfType(String type) {
        return type.equalsIgnoreCase(this.type);
    }

    public HeadLineFeedItemParameters getParameters() {
        return parameters;
    }

    /**
     * Null-safe shortcut into the nested parameters: returns null when the feed item has no
     * Parameters object instead of throwing.
     */
    public HeadLineFeedItemPlayerParameters getPlayerParameters() {
        return parameters != null ? parameters.getPlayerParameters() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HeadLineFeedItem)) return false;
        HeadLineFeedItem that = (HeadLineFeedItem) o;
        if (priority != that.priority) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (source != null ? !source.equals(that.source) : that.source != null) return false;
        if (thumbnailUrl != null ? !thumbnailUrl.equals(that.thumbnailUrl) : that.thumbnailUrl != null)
            return false;
        if (uniqueID != null ? !uniqueID.equals(that.uniqueID) : that.uniqueID != null)
            return false;
        return parameters != null ? parameters.equals(that.parameters) : that.parameters == null;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (thumbnailUrl != null ? thumbnailUrl.hashCode() : 0);
        result = 31 * result + (uniqueID != null ? uniqueID.hashCode() : 0);
        result = 31 * result + priority;
        result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Debug text; string fields print quoted, the two time fields print unquoted, and null
        // fields print as null.
        return "HeadlineFeedItem{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", startTime=" + startTime +
                ", expirationTime=" + expirationTime +
                ", url='" + url + '\'' +
                ", source='" + source + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", uniqueID='" + uniqueID + '\'' +
                ", priority=" + priority +
                ", parameters=" + parameters +
                '}';
    }

    /**
     * Rebuilds an item by reading in exactly the order writeToParcel writes: nine strings, the
     * priority int, then the nested parameters. Adding a field means changing both methods at the
     * same position.
     */
    protected HeadLineFeedItem(Parcel in) {
        type = in.readString();
        title = in.readString();
        description = in.readString();
        startTime = in.readString();
        expirationTime = in.readString();
        url = in.readString();
        source = in.readString();
        thumbnailUrl = in.readString();
        uniqueID = in.readString();
        priority = in.readInt();
        // The parameters class's loader lets the parcel find the nested CREATOR; a null written by
        // writeParcelable reads back as null.
        parameters = in.readParcelable(HeadLineFeedItemParameters.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(startTime);
        dest.writeString(expirationTime);
        dest.writeString(url);
        dest.writeString(source);
        dest.writeString(thumbnailUrl);
        dest.writeString(uniqueID);
        dest.writeInt(priority);
        // The nested parameters are flattened into the same parcel, with the flags passed through.
        dest.writeParcelable(parameters, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to rebuild items, and arrays of them, from parcels.
     */
    public static final Creator<HeadLineFeedItem> CREATOR = new Creator<HeadLineFeedItem>() {
        @Override
        public HeadLineFeedItem createFromParcel(Parcel in) {
            return new HeadLineFeedItem(in);
        }

        @Override
        public HeadLineFeedItem[] newArray(int size) {
            return new HeadLineFeedItem[size];
        }
    };
}
