package com.belnotra.weather.app.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The app's Room database (schema version 1). Its implementation is the checked-in
 * {@link AppDatabase_Impl}, which Room finds by name; no annotation processing runs on this package.
 */
@Database(entities = {LocationEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract LocationDao locationDao();
}
