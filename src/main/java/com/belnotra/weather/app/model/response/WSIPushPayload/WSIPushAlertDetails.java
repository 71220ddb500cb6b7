/*
 * Carries one push alert between components. It is built through setters and rebuilt by CREATOR
 * from a Parcel. writeToParcel and the Parcel constructor list the eleven fields in one shared
 * order with matching read and write calls, so a new field must go in the same position in both.
 * equals and hashCode reduce alertLocation to its provider, latitude and longitude through
 * locationKey, which ignores the location's other values such as time or accuracy.
 */
package com.belnotra.weather.app.model.response.WSIPushPayload;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A push alert as shown to the user. typeInt is 3 lightning, 5 precipitation, 6 ad-hoc, 7 NWS.
 * It travels in intents as a Parcelable; a parceled copy equals the original (values, with the
 * alert location compared by provider and coordinates), so it can be removed from a list.
 */
public class WSIPushAlertDetails implements Parcelable {

    private String type;
    private String title;
    private String description;
    private String startTime;
    private String endTime;
    private String location;
    private Location alertLocation;
    private int typeInt;
    private String thumbUrl;
    private String URL;
    private String adHocAlertType;

    /**
     * Leaves every reference field null and typeInt 0. Callers fill in the alert with setters.
     */
    public WSIPushAlertDetails() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected WSIPushAlertDetails(Parcel in) {
        // Each read takes the next value that writeToParcel wrote, so reading one field out of
        // order would shift every later field.
        type = in.readString();
        title = in.readString();
        description = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        location = in.readString();
        // readParcelable returns null where writeToParcel wrote a null location, so an alert
        // without a location survives the round trip. The Location class loader lets that platform
        // class be recreated.
        alertLocation = in.readParcelable(Location.class.getClassLoader());
        typeInt = in.readInt();
        thumbUrl = in.readString();
        URL = in.readString();
        adHocAlertType = in.readString();
    }

    /**
     * The platform looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<WSIPushAlertDetails> CREATOR = new Creator<WSIPushAlertDetails>() {
        @Override
        public WSIPushAlertDetails createFromParcel(Parcel in) {
            return new WSIPushAlertDetails(in);
        }

        @Override
        public WSIPushAlertDetails[] newArray(int size) {
            // Only allocates the array; every slot stays null.
            return new WSIPushAlertDetails[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(location);
        // The flags are passed on, so the Location writes itself under the same parcel flags as
        // this object.
        dest.writeParcelable(alertLocation, flags);
        dest.writeInt(typeInt);
        dest.writeString(thumbUrl);
        dest.writeString(URL);
        dest.writeString(adHocAlertType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the contents is a file descriptor.
        return 0;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Location getAlertLocation() {
        return alertLocation;
    }

    public void setAlertLocation(Location alertLocation) {
        this.alertLocation = alertLocation;
    }

    public int getTypeInt() {
        return typeInt;
    }

    public void setTypeInt(int typeInt) {
        this.typeInt = typeInt;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getAdHocAlertType() {
        return adHocAlertType;
    }

    public void setAdHocAlertType(String adHocAlertType) {
        this.adHocAlertType = adHocAlertType;
    }

    /**
     * Gives null for a null location, so two alerts without a location compare equal, while an
     * alert with a location never equals one without. For example, provider "gps" at 40.0, -75.0
     * gives {"gps", 40.0, -75.0}.
     */
    private static Object[] locationKey(Location l) {
        return l == null ? null : new Object[]{l.getProvider(), l.getLatitude(), l.getLongitude()};
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WSIPushAlertDetails)) return false;
        WSIPushAlertDetails that = (WSIPushAlertDetails) o;
        // deepEquals compares the two key arrays element by element. Plain equals would compare
        // the arrays' identity, and two separately built arrays would never match.
        return typeInt == that.typeInt && Objects.equals(type, that.type) && Objects.equals(title, that.title)
                && Objects.equals(description, that.description) && Objects.equals(startTime, that.startTime)
                && Objects.equals(endTime, that.endTime) && Objects.equals(location, that.location)
                && Objects.deepEquals(locationKey(alertLocation), locationKey(that.alertLocation))
                && Objects.equals(thumbUrl, that.thumbUrl) && Objects.equals(URL, that.URL)
                && Objects.equals(adHocAlertType, that.adHocAlertType);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the key's contents, matching the deepEquals in equals, and hashes
        // a null key to 0.
        return Objects.hash(type, title, description, startTime, endTime, location,
                java.util.Arrays.hashCode(locationKey(alertLocation)), typeInt, thumbUrl, URL, adHocAlertType);
    }
}
