/*
 * The first getInstance call builds the database on the application context, in a file named
 * "WeatherCities"; every later call returns that same database.
 */
package com.belnotra.weather.app.db;

import android.content.Context;

import androidx.room.Room;

/** Holds the one {@link AppDatabase} of the process. */
public class DatabaseClient {
    private static DatabaseClient mInstance;

    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        // build() does not open the file; the first query does, and Room rejects queries on the
        // main thread by default.
        appDatabase = Room.databaseBuilder(context, AppDatabase.class, "WeatherCities").build();
    }

    public static synchronized DatabaseClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseClient(context.getApplicationContext());
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
