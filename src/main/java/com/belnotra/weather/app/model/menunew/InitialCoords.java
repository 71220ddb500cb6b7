package com.belnotra.weather.app.model.menunew;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "initial_coords" object of a radar layer's map. No value of it is read, so it carries
 * none; it is Parcelable because Map writes it with writeValue.
 */
public class InitialCoords implements Parcelable {

    public InitialCoords() {
    }

    protected InitialCoords(Parcel in) {
    }

    public static final Creator<InitialCoords> CREATOR = new Creator<InitialCoords>() {
        @Override
        public InitialCoords createFromParcel(Parcel in) {
            return new InitialCoords(in);
        }

        @Override
        public InitialCoords[] newArray(int size) {
            return new InitialCoords[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
