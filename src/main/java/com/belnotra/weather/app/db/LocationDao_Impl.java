/*
 * Stores and reads `LocationEntity` rows in one SQLite table through a Room `RoomDatabase`.
 * Whole-entity writes go through three adapters built in the constructor: insert-or-replace,
 * delete by `id` and update by `id`. Changes to single columns are keyed by `place_id` and use
 * reusable `SharedSQLiteStatement` objects, which each method acquires, binds, executes and then
 * releases. Every write runs inside a transaction that is marked successful only after the
 * statement has run. Reads build a `RoomSQLiteQuery`, map each cursor row column by column into a
 * new `LocationEntity`, and close the cursor and release the query in `finally`.
 */
package com.belnotra.weather.app.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields and the result lists are raw types, so this annotation silences the unchecked
 * warnings they cause when typed values pass through them.
 */
@SuppressWarnings({"unchecked"})
public final class LocationDao_Impl implements LocationDao
{
    // Every adapter and shared statement is tied to this database, and each write method opens and
    // ends its transaction on it.
    private final RoomDatabase db;

    // Writes a full entity, replacing any row that clashes on a key; `insert` uses it.
    private final EntityInsertionAdapter insertionAdapterOfLocationEntity;

    // Deletes the row whose `id` matches the entity's id; `delete` uses it.
    private final EntityDeletionOrUpdateAdapter deletionAdapterOfLocationEntity;

    // Overwrites every column of the row whose `id` matches the entity's id; `update` uses it.
    private final EntityDeletionOrUpdateAdapter updateAdapterOfLocationEntity;

    // Each shared statement holds one fixed SQL string and is reused between calls. A method must
    // `acquire` it before binding and `release` it afterwards, so that the next call can bind
    // fresh values.
    private final SharedSQLiteStatement updateIsFavFlagStatement;

    private final SharedSQLiteStatement updateWsiRegistrationFlagStatement;

    private final SharedSQLiteStatement updateIsFavAndWSIFLagRowStatement;

    private final SharedSQLiteStatement updateIsRecentSearchStatement;

    // Writes the latest temperature and condition for a place without touching its flags or
    // location fields.
    private final SharedSQLiteStatement updateWeatherUpdateDataStatement;

    // Nothing is run against the database here. Each anonymous class only supplies its SQL text
    // and, for the adapters, the rule for binding an entity's fields to the placeholders.
    public LocationDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfLocationEntity = new EntityInsertionAdapter<LocationEntity>(__db) {
            public String createQuery() {
                // `nullif(?, 0)` turns an id of 0 into NULL, so a new entity with id 0 is inserted
                // without a key and the database assigns one. A nonzero id is written as given;
                // for example, id 7 replaces any existing row 7, because of `OR REPLACE`.
                return "INSERT OR REPLACE INTO `LocationEntity`(`id`,`city_name`,`temperature`,`weather_condition`,`weather_alert_enabled`,`is_selected`,`lat`,`long`,`is_fav`,`place_id`,`address`,`is_wsi_registered`,`is_recent_search`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholder numbers must follow the column order in the INSERT text, 1 through 13.
            // Every nullable string is checked first and bound as SQL NULL when absent.
            public void bind(SupportSQLiteStatement stmt, LocationEntity value) {
                // The raw id is bound even when it is 0; the `nullif` in the SQL is what turns 0
                // into an auto key.
                stmt.bindLong(1, value.getId());
                if (value.getCityName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCityName());
                }
                stmt.bindLong(3, value.getTemperature());
                if (value.getWeatherCondition() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getWeatherCondition());
                }
                // Booleans are stored as 1 or 0. The readers below turn any nonzero value back
                // into true.
                stmt.bindLong(5, (value.isAlertEnabled() ? 1L : 0L));
                stmt.bindLong(6, (value.isSelected() ? 1L : 0L));
                // Latitude and longitude are stored as text strings, not numbers, so no rounding
                // happens on the way in or out.
                if (value.getLatitude() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLatitude());
                }
                if (value.getLongitude() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLongitude());
                }
                stmt.bindLong(9, (value.isIs_fav() ? 1L : 0L));
                if (value.getPlaceId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPlaceId());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getAddress());
                }
                stmt.bindLong(12, (value.isRegisteredWithWSI() ? 1L : 0L));
                stmt.bindLong(13, (value.isRecentSearch() ? 1L : 0L));
            }
        };
        // Only `id` is bound, so the entity's other fields are ignored. An entity whose id matches
        // no row deletes nothing.
        this.deletionAdapterOfLocationEntity = new EntityDeletionOrUpdateAdapter<LocationEntity>(__db) {
            public String createQuery() {
                return "DELETE FROM `LocationEntity` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, LocationEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // `UPDATE OR ABORT` stops the statement if it breaks a constraint, and the surrounding
        // transaction in `update` then rolls back. `id` is set to the same value the WHERE clause
        // matches on, so a row's key never changes this way.
        this.updateAdapterOfLocationEntity = new EntityDeletionOrUpdateAdapter<LocationEntity>(__db) {
            public String createQuery() {
                return "UPDATE OR ABORT `LocationEntity` SET `id` = ?,`city_name` = ?,`temperature` = ?,`weather_condition` = ?,`weather_alert_enabled` = ?,`is_selected` = ?,`lat` = ?,`long` = ?,`is_fav` = ?,`place_id` = ?,`address` = ?,`is_wsi_registered` = ?,`is_recent_search` = ? WHERE `id` = ?";
            }

            // Placeholders 1–13 are bound exactly as in the insert adapter, and placeholder 14 is
            // the WHERE key.
            public void bind(SupportSQLiteStatement stmt, LocationEntity value) {
                stmt.bindLong(1, value.getId());
                if (value.getCityName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCityName());
                }
                stmt.bindLong(3, value.getTemperature());
                if (value.getWeatherCondition() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getWeatherCondition());
                }
                stmt.bindLong(5, (value.isAlertEnabled() ? 1L : 0L));
                stmt.bindLong(6, (value.isSelected() ? 1L : 0L));
                if (value.getLatitude() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLatitude());
                }
                if (value.getLongitude() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLongitude());
                }
                stmt.bindLong(9, (value.isIs_fav() ? 1L : 0L));
                if (value.getPlaceId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPlaceId());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getAddress());
                }
                stmt.bindLong(12, (value.isRegisteredWithWSI() ? 1L : 0L));
                stmt.bindLong(13, (value.isRecentSearch() ? 1L : 0L));
                // Uses the same id as placeholder 1. An entity with id 0 therefore matches no row
                // and updates nothing.
                stmt.bindLong(14, value.getId());
            }
        };
        // These flag statements match on `place_id`, not on `id`, so every row that holds the
        // given place id is changed. SQLite table names ignore case, so `locationentity` names the
        // same table as `LocationEntity`.
        this.updateIsFavFlagStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "UPDATE locationentity SET is_fav=? WHERE place_id = ?";
            }
        };
        this.updateWsiRegistrationFlagStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "UPDATE locationentity SET is_wsi_registered=? WHERE place_id = ?";
            }
        };
        // The SQL order is `is_fav` first and `is_wsi_registered` second; the method that binds it
        // takes its arguments the other way round.
        this.updateIsFavAndWSIFLagRowStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "UPDATE locationentity SET is_fav=? ,is_wsi_registered=? WHERE place_id = ?";
            }
        };
        this.updateIsRecentSearchStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "UPDATE locationentity SET is_recent_search=? WHERE place_id = ?";
            }
        };
        this.updateWeatherUpdateDataStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "UPDATE locationentity SET temperature=? ,weather_condition=? WHERE place_id = ?";
            }
        };
    }

    // Wraps the adapter call in a transaction, so a failed insert leaves the table unchanged.
    public void insert(LocationEntity location) {
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfLocationEntity.insert(location);
            // This is reached only if the write did not throw. Without it, `endTransaction` rolls
            // the write back.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    // Deletes by the entity's `id` inside a transaction; an unknown id changes nothing.
    public void delete(LocationEntity location) {
        this.db.beginTransaction();
        try {
            this.deletionAdapterOfLocationEntity.handle(location);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    // Rewrites every column of the matching row inside a transaction. Fields not set on the passed
    // entity overwrite stored values with their defaults or NULL.
    public void update(LocationEntity location) {
        this.db.beginTransaction();
        try {
            this.updateAdapterOfLocationEntity.handle(location);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    // Sets `is_fav` to 1 or 0 on all rows with the given place id. The statement is acquired
    // before the transaction opens and released only after it ends, even if binding or execution
    // throws.
    public void updateIsFavFlag(boolean isfav, String pid) {
        SupportSQLiteStatement _stmt = this.updateIsFavFlagStatement.acquire();
        this.db.beginTransaction();
        try {
            _stmt.bindLong(1, (isfav ? 1L : 0L));
            // A null pid binds NULL, and `place_id = NULL` is never true in SQL, so no row
            // changes.
            if (pid == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, pid);
            }
            // The affected-row count is discarded, so a caller cannot tell whether any row
            // matched.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            // Releasing after `endTransaction` returns the statement for reuse only once the write
            // is fully committed or rolled back.
            this.updateIsFavFlagStatement.release(_stmt);
        }
    }

    // Sets `is_wsi_registered` to 1 or 0 for all rows with the given place id. A null pid matches
    // nothing, in the same way as `updateIsFavFlag`.
    public void updateWsiRegistrationFlag(boolean isregistered, String pid) {
        SupportSQLiteStatement _stmt = this.updateWsiRegistrationFlagStatement.acquire();
        this.db.beginTransaction();
        try {
            _stmt.bindLong(1, (isregistered ? 1L : 0L));
            if (pid == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, pid);
            }
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.updateWsiRegistrationFlagStatement.release(_stmt);
        }
    }

    // Both flags are written in one statement, so they change together or not at all.
    public void updateIsFavAndWSIFLagRow(boolean isregistered, boolean isfav, String pid) {
        SupportSQLiteStatement _stmt = this.updateIsFavAndWSIFLagRowStatement.acquire();
        this.db.beginTransaction();
        try {
            // `isfav` goes to placeholder 1 even though it is the second argument. For example,
            // `(true, false, "p")` stores `is_fav=0` and `is_wsi_registered=1` for place "p".
            _stmt.bindLong(1, (isfav ? 1L : 0L));
            _stmt.bindLong(2, (isregistered ? 1L : 0L));
            if (pid == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindString(3, pid);
            }
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.updateIsFavAndWSIFLagRowStatement.release(_stmt);
        }
    }

    // Sets or clears the flag that `getAllRecentSearchCities` filters on. A null pid matches no
    // row.
    public void updateIsRecentSearch(boolean isRecent, String pid) {
        SupportSQLiteStatement _stmt = this.updateIsRecentSearchStatement.acquire();
        this.db.beginTransaction();
        try {
            _stmt.bindLong(1, (isRecent ? 1L : 0L));
            if (pid == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, pid);
            }
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.updateIsRecentSearchStatement.release(_stmt);
        }
    }

    // Overwrites temperature and condition for all rows with the given place id. The int
    // temperature is widened to long for binding.
    public void updateWeatherUpdateData(int temp, String condition, String pid) {
        SupportSQLiteStatement _stmt = this.updateWeatherUpdateDataStatement.acquire();
        this.db.beginTransaction();
        try {
            _stmt.bindLong(1, temp);
            // A null condition is stored as NULL, clearing any previous text.
            if (condition == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, condition);
            }
            if (pid == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindString(3, pid);
            }
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.updateWeatherUpdateDataStatement.release(_stmt);
        }
    }

    // Returns at most ten rows, and no ORDER BY is given, so which ten come back and in what order
    // is up to SQLite. The query runs outside any explicit transaction.
    public List<LocationEntity> getAllCities() {
        String _sql = "SELECT * FROM locationentity LIMIT 10";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.db.query(_statement);
        try {
            // Column positions are looked up once by name before the loop, so the mapping does not
            // depend on the order `SELECT *` returns. If a column is missing,
            // `getColumnIndexOrThrow` throws instead of returning -1.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfCityName = _cursor.getColumnIndexOrThrow("city_name");
            int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
            int _cursorIndexOfWeatherCondition = _cursor.getColumnIndexOrThrow("weather_condition");
            int _cursorIndexOfIsAlertEnabled = _cursor.getColumnIndexOrThrow("weather_alert_enabled");
            int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_selected");
            int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("lat");
            int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("long");
            int _cursorIndexOfIsFav = _cursor.getColumnIndexOrThrow("is_fav");
            int _cursorIndexOfPlaceId = _cursor.getColumnIndexOrThrow("place_id");
            int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            int _cursorIndexOfRegisteredWithWSI = _cursor.getColumnIndexOrThrow("is_wsi_registered");
            int _cursorIndexOfIsRecentSearch = _cursor.getColumnIndexOrThrow("is_recent_search");
            // The list is sized from the row count. An empty table gives an empty list, never
            // null.
            List<LocationEntity> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                LocationEntity _item = new LocationEntity();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setCityName(_cursor.getString(_cursorIndexOfCityName));
                _item.setTemperature(_cursor.getInt(_cursorIndexOfTemperature));
                _item.setWeatherCondition(_cursor.getString(_cursorIndexOfWeatherCondition));
                // Any nonzero stored value reads as true; for example 1 gives true and 0 gives
                // false, matching how the binders write flags.
                _item.setAlertEnabled((_cursor.getInt(_cursorIndexOfIsAlertEnabled) != 0));
                _item.setSelected((_cursor.getInt(_cursorIndexOfIsSelected) != 0));
                _item.setLatitude(_cursor.getString(_cursorIndexOfLatitude));
                _item.setLongitude(_cursor.getString(_cursorIndexOfLongitude));
                _item.setIs_fav((_cursor.getInt(_cursorIndexOfIsFav) != 0));
                _item.setPlaceId(_cursor.getString(_cursorIndexOfPlaceId));
                _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _item.setRegisteredWithWSI((_cursor.getInt(_cursorIndexOfRegisteredWithWSI) != 0));
                _item.setRecentSearch((_cursor.getInt(_cursorIndexOfIsRecentSearch) != 0));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even if mapping throws, so the cursor never stays open and the query goes back
            // to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    public List<LocationEntity> getAllRecentSearchCities() {
        // The inner query keeps the ten recent-search rows with the highest ids, and the outer
        // query re-sorts them ascending. With recent rows numbered 1 to 15, the inner query picks
        // 15 down to 6 and the method returns 6, 7, …, 15.
        String _sql = "SELECT * FROM (SELECT * FROM locationentity WHERE is_recent_search = 1 order by id DESC LIMIT 10) ORDER BY id ASC";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfCityName = _cursor.getColumnIndexOrThrow("city_name");
            int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
            int _cursorIndexOfWeatherCondition = _cursor.getColumnIndexOrThrow("weather_condition");
            int _cursorIndexOfIsAlertEnabled = _cursor.getColumnIndexOrThrow("weather_alert_enabled");
            int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_selected");
            int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("lat");
            int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("long");
            int _cursorIndexOfIsFav = _cursor.getColumnIndexOrThrow("is_fav");
            int _cursorIndexOfPlaceId = _cursor.getColumnIndexOrThrow("place_id");
            int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            int _cursorIndexOfRegisteredWithWSI = _cursor.getColumnIndexOrThrow("is_wsi_registered");
            int _cursorIndexOfIsRecentSearch = _cursor.getColumnIndexOrThrow("is_recent_search");
            // Holds at most ten items because of the inner LIMIT. With no recent-search rows it is
            // empty.
            List<LocationEntity> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                LocationEntity _item = new LocationEntity();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setCityName(_cursor.getString(_cursorIndexOfCityName));
                _item.setTemperature(_cursor.getInt(_cursorIndexOfTemperature));
                _item.setWeatherCondition(_cursor.getString(_cursorIndexOfWeatherCondition));
                _item.setAlertEnabled((_cursor.getInt(_cursorIndexOfIsAlertEnabled) != 0));
                _item.setSelected((_cursor.getInt(_cursorIndexOfIsSelected) != 0));
                _item.setLatitude(_cursor.getString(_cursorIndexOfLatitude));
                _item.setLongitude(_cursor.getString(_cursorIndexOfLongitude));
                _item.setIs_fav((_cursor.getInt(_cursorIndexOfIsFav) != 0));
                _item.setPlaceId(_cursor.getString(_cursorIndexOfPlaceId));
                _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _item.setRegisteredWithWSI((_cursor.getInt(_cursorIndexOfRegisteredWithWSI) != 0));
                _item.setRecentSearch((_cursor.getInt(_cursorIndexOfIsRecentSearch) != 0));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Has no LIMIT, unlike `getAllCities`, so every favourite row is returned. It matches `is_fav
    // = 1`, the exact value the binders write for true.
    public List<LocationEntity> getAllFavouriteCities() {
        String _sql = "SELECT * FROM locationentity WHERE is_fav = 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfCityName = _cursor.getColumnIndexOrThrow("city_name");
            int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
            int _cursorIndexOfWeatherCondition = _cursor.getColumnIndexOrThrow("weather_condition");
            int _cursorIndexOfIsAlertEnabled = _cursor.getColumnIndexOrThrow("weather_alert_enabled");
            int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_selected");
            int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("lat");
            int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("long");
            int _cursorIndexOfIsFav = _cursor.getColumnIndexOrThrow("is_fav");
            int _cursorIndexOfPlaceId = _cursor.getColumnIndexOrThrow("place_id");
            int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            int _cursorIndexOfRegisteredWithWSI = _cursor.getColumnIndexOrThrow("is_wsi_registered");
            int _cursorIndexOfIsRecentSearch = _cursor.getColumnIndexOrThrow("is_recent_search");
            List<LocationEntity> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                LocationEntity _item = new LocationEntity();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setCityName(_cursor.getString(_cursorIndexOfCityName));
                _item.setTemperature(_cursor.getInt(_cursorIndexOfTemperature));
                _item.setWeatherCondition(_cursor.getString(_cursorIndexOfWeatherCondition));
                _item.setAlertEnabled((_cursor.getInt(_cursorIndexOfIsAlertEnabled) != 0));
                _item.setSelected((_cursor.getInt(_cursorIndexOfIsSelected) != 0));
                _item.setLatitude(_cursor.getString(_cursorIndexOfLatitude));
                _item.setLongitude(_cursor.getString(_cursorIndexOfLongitude));
                _item.setIs_fav((_cursor.getInt(_cursorIndexOfIsFav) != 0));
                _item.setPlaceId(_cursor.getString(_cursorIndexOfPlaceId));
                _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _item.setRegisteredWithWSI((_cursor.getInt(_cursorIndexOfRegisteredWithWSI) != 0));
                _item.setRecentSearch((_cursor.getInt(_cursorIndexOfIsRecentSearch) != 0));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns null when no row has both `is_fav = 1` and the given place id. A non-favourite row
    // with that place id also gives null, and a null pid always gives null.
    public LocationEntity getUpdateCity(String pid) {
        String _sql = "SELECT * FROM locationentity WHERE is_fav = 1 AND place_id = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (pid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, pid);
        }
        Cursor _cursor = this.db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfCityName = _cursor.getColumnIndexOrThrow("city_name");
            int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
            int _cursorIndexOfWeatherCondition = _cursor.getColumnIndexOrThrow("weather_condition");
            int _cursorIndexOfIsAlertEnabled = _cursor.getColumnIndexOrThrow("weather_alert_enabled");
            int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_selected");
            int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("lat");
            int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("long");
            int _cursorIndexOfIsFav = _cursor.getColumnIndexOrThrow("is_fav");
            int _cursorIndexOfPlaceId = _cursor.getColumnIndexOrThrow("place_id");
            int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            int _cursorIndexOfRegisteredWithWSI = _cursor.getColumnIndexOrThrow("is_wsi_registered");
            int _cursorIndexOfIsRecentSearch = _cursor.getColumnIndexOrThrow("is_recent_search");
            LocationEntity _result = null;
            // Only the first matching row is mapped. If several rows share the place id, whichever
            // SQLite returns first wins.
            if (_cursor.moveToFirst()) {
                _result = new LocationEntity();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setCityName(_cursor.getString(_cursorIndexOfCityName));
                _result.setTemperature(_cursor.getInt(_cursorIndexOfTemperature));
                _result.setWeatherCondition(_cursor.getString(_cursorIndexOfWeatherCondition));
                _result.setAlertEnabled((_cursor.getInt(_cursorIndexOfIsAlertEnabled) != 0));
                _result.setSelected((_cursor.getInt(_cursorIndexOfIsSelected) != 0));
                _result.setLatitude(_cursor.getString(_cursorIndexOfLatitude));
                _result.setLongitude(_cursor.getString(_cursorIndexOfLongitude));
                _result.setIs_fav((_cursor.getInt(_cursorIndexOfIsFav) != 0));
                _result.setPlaceId(_cursor.getString(_cursorIndexOfPlaceId));
                _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _result.setRegisteredWithWSI((_cursor.getInt(_cursorIndexOfRegisteredWithWSI) != 0));
                _result.setRecentSearch((_cursor.getInt(_cursorIndexOfIsRecentSearch) != 0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Same lookup as `getUpdateCity` without the favourite filter, so any row with the place id
    // qualifies. Returns null when none matches or when pid is null.
    public LocationEntity getSingleCityData(String pid) {
        String _sql = "SELECT * FROM locationentity WHERE place_id = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (pid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, pid);
        }
        Cursor _cursor = this.db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfCityName = _cursor.getColumnIndexOrThrow("city_name");
            int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
            int _cursorIndexOfWeatherCondition = _cursor.getColumnIndexOrThrow("weather_condition");
            int _cursorIndexOfIsAlertEnabled = _cursor.getColumnIndexOrThrow("weather_alert_enabled");
            int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_selected");
            int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("lat");
            int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("long");
            int _cursorIndexOfIsFav = _cursor.getColumnIndexOrThrow("is_fav");
            int _cursorIndexOfPlaceId = _cursor.getColumnIndexOrThrow("place_id");
            int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            int _cursorIndexOfRegisteredWithWSI = _cursor.getColumnIndexOrThrow("is_wsi_registered");
            int _cursorIndexOfIsRecentSearch = _cursor.getColumnIndexOrThrow("is_recent_search");
            LocationEntity _result = null;
            // If more than one row matches, the others are ignored.
            if (_cursor.moveToFirst()) {
                _result = new LocationEntity();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setCityName(_cursor.getString(_cursorIndexOfCityName));
                _result.setTemperature(_cursor.getInt(_cursorIndexOfTemperature));
                _result.setWeatherCondition(_cursor.getString(_cursorIndexOfWeatherCondition));
                _result.setAlertEnabled((_cursor.getInt(_cursorIndexOfIsAlertEnabled) != 0));
                _result.setSelected((_cursor.getInt(_cursorIndexOfIsSelected) != 0));
                _result.setLatitude(_cursor.getString(_cursorIndexOfLatitude));
                _result.setLongitude(_cursor.getString(_cursorIndexOfLongitude));
                _result.setIs_fav((_cursor.getInt(_cursorIndexOfIsFav) != 0));
                _result.setPlaceId(_cursor.getString(_cursorIndexOfPlaceId));
                _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _result.setRegisteredWithWSI((_cursor.getInt(_cursorIndexOfRegisteredWithWSI) != 0));
                _result.setRecentSearch((_cursor.getInt(_cursorIndexOfIsRecentSearch) != 0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // `COUNT(place_id)` skips rows whose `place_id` is NULL. With three favourite rows, one of
    // them lacking a place id, the result is 2, which can be less than the size of
    // `getAllFavouriteCities`.
    public int getCount() {
        String _sql = "SELECT COUNT(place_id) FROM locationentity WHERE is_fav = 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.db.query(_statement);
        try {
            int _result = 0;
            // An aggregate query always yields one row, so this branch is normally taken. The
            // default of 0 covers only an empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
