/*
 * Shared base for the app's headline implementations of the WxHeadline interface. It stores the
 * fields behind the interface getters, orders headlines by priority, start time, title and unique
 * id, and bases equality only on the feed parameters. Parcelling is split: writeToParcel writes
 * the parameters, and subclasses then call writeHeadlineFields. Subclass Parcel constructors must
 * therefore read the parameters first and the remaining fields in the same order.
 */
package com.belnotra.weather.app.model.wxheadline;

import android.os.Parcel;

import com.belronor.wxworks.WxHeadline;

import java.util.Objects;

import org.joda.time.DateTime;

// Implement some boilerplate for all headlines.
public abstract class WxBaseHeadLine implements WxHeadline {

    /**
     * Integer.compare puts lower numbers first, so a priority of 0 ranks ahead of 1000; these are
     * per-instance fields, not static constants.
     */
    int MAX_PRIORITY = 0, MIN_PRIORITY = 1000;
    protected HeadLineFeedItemParameters parameters;
    protected String title;
    protected String uniqueId;
    protected String description;
    protected String thumbnailURL;
    protected int priority;
    /**
     * Joda-Time values that are set separately, through setters or subclass parcel constructors;
     * the constructor does not derive them from the parameters.
     */
    protected DateTime expirationTime;
    protected DateTime bindEndDateTime;
    protected DateTime bindStartDateTime;
    protected DateTime bindEndDate;
    protected DateTime bindStartDate;
    protected DateTime startTime;

    /**
     * Keeps the parameters reference as given; it alone decides equals and hashCode.
     */
    public WxBaseHeadLine(HeadLineFeedItemParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public DateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(DateTime startTime) {
        this.startTime = startTime;
    }

    @Override
    public DateTime getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(DateTime expirationTime) {
        this.expirationTime = expirationTime;
    }

    @Override
    public DateTime getBindToDateStart() {
        return bindStartDate;
    }

    @Override
    public DateTime getBindToDateEnd() {
        return bindEndDate;
    }

    @Override
    public DateTime getBindToDateEndTimeStart() {
        return bindStartDateTime;
    }

    @Override
    public DateTime getBindToDateEndTimeEnd() {
        return bindEndDateTime;
    }


    public void setBindStartDate(DateTime bindStartDate) {
        this.bindStartDate = bindStartDate;
    }

    public void setBindEndDate(DateTime bindEndDate) {
        this.bindEndDate = bindEndDate;
    }

    public void setBindStartDateTime(DateTime bindStartDateTime) {
        this.bindStartDateTime = bindStartDateTime;
    }

    public void setBindEndDateTime(DateTime bindEndDateTime) {
        this.bindEndDateTime = bindEndDateTime;
    }

    /**
     * Sorts by priority, then by newest start time, then by title, then by unique id.
     *
     * @param o other item
     * @return comparison
     */
    @Override
    public int compareTo(WxHeadline o) {
        int p = Integer.compare(this.getPriority(), o.getPriority());

        if (p == 0) {
            DateTime thisStart = getStartTime();
            DateTime otherStart = o.getStartTime();
            // Start times decide order only when both are set; if either is null, this step is
            // skipped. With equal priorities, if this starts at 12:00 and the other at 10:00,
            // Long.compare(10:00, 12:00) is negative, so the newer headline sorts first.
            if ((thisStart != null) && (otherStart != null)) {
                p = Long.compare(otherStart.getMillis(), thisStart.getMillis());
            }
        }
        if (p == 0) {
            String thisTitle = getTitle();
            String otherTitle = o.getTitle();
            // A null title on either side skips this step instead of throwing.
            if (thisTitle != null && otherTitle != null) {
                p = thisTitle.compareTo(otherTitle);
            }
        }
        if (p == 0) {
            // Final tie-break; this headline's unique id must be non-null whenever the earlier
            // steps tie.
            p = getUniqueId().compareTo(o.getUniqueId());
        }

        return p;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof WxBaseHeadLine))
            return false;
        WxBaseHeadLine other = (WxBaseHeadLine) obj;
        return Objects.equals(parameters, other.parameters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(parameters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the parameters; subclasses call this first and then writeHeadlineFields,
        // matching Parcel constructors that read the parameters inside super(...).
        dest.writeParcelable(parameters, flags);
    }

    /**
     * Writes the headline fields that each subclass's parcel constructor reads after the
     * parameters, in the order it reads them.
     */
    protected void writeHeadlineFields(Parcel dest) {
        dest.writeString(uniqueId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(thumbnailURL);
        dest.writeInt(priority);
        // The bind fields go out as end date, end date-time, start date-time, then start date, and
        // both subclass constructors read them in this order. startTime is not written, so a
        // rebuilt headline has a null start time.
        dest.writeSerializable(expirationTime);
        dest.writeSerializable(bindEndDate);
        dest.writeSerializable(bindEndDateTime);
        dest.writeSerializable(bindStartDateTime);
        dest.writeSerializable(bindStartDate);
    }
}
