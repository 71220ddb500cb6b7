/*
 * Each flag update changes its columns by place_id and changes nothing when no row has that id.
 * The favourite count and lookups read the is_fav column.
 */
package com.belnotra.weather.app.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Access to the saved cities (recent searches and favourites). Implemented by the checked-in
 * {@link LocationDao_Impl}.
 */
@Dao
public interface LocationDao {
    /**
     * Because place_id has a unique index, inserting a known place deletes the old row and adds a
     * new one with a new, higher id, which moves it to the newest end of the recent searches.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LocationEntity location);

    @Delete
    void delete(LocationEntity location);

    @Update
    void update(LocationEntity location);

    @Query("UPDATE locationentity SET is_fav=:isfav WHERE place_id = :pid")
    void updateIsFavFlag(boolean isfav, String pid);

    @Query("UPDATE locationentity SET is_wsi_registered=:isregistered WHERE place_id = :pid")
    void updateWsiRegistrationFlag(boolean isregistered, String pid);

    /**
     * The parameters are bound by name, so the call order is registered first, then favourite,
     * then place id.
     */
    @Query("UPDATE locationentity SET is_fav=:isfav ,is_wsi_registered=:isregistered WHERE place_id = :pid")
    void updateIsFavAndWSIFLagRow(boolean isregistered, boolean isfav, String pid);

    @Query("UPDATE locationentity SET is_recent_search=:isRecent WHERE place_id = :pid")
    void updateIsRecentSearch(boolean isRecent, String pid);

    @Query("UPDATE locationentity SET temperature=:temp ,weather_condition=:condition WHERE place_id = :pid")
    void updateWeatherUpdateData(int temp, String condition, String pid);

    /**
     * With LIMIT but no ORDER BY, which 10 rows come back and in what order is not fixed.
     */
    @Query("SELECT * FROM locationentity LIMIT 10")
    List<LocationEntity> getAllCities();

    /**
     * The inner query takes the 10 newest recent searches by id and the outer one returns them
     * oldest first; for recent ids 3 to 15 it gives 6 through 15 ascending.
     */
    @Query("SELECT * FROM (SELECT * FROM locationentity WHERE is_recent_search = 1 order by id DESC LIMIT 10) ORDER BY id ASC")
    List<LocationEntity> getAllRecentSearchCities();

    @Query("SELECT * FROM locationentity WHERE is_fav = 1")
    List<LocationEntity> getAllFavouriteCities();

    /**
     * Null when the place is absent or is not a favourite.
     */
    @Query("SELECT * FROM locationentity WHERE is_fav = 1 AND place_id = :pid")
    LocationEntity getUpdateCity(String pid);

    @Query("SELECT * FROM locationentity WHERE place_id = :pid")
    LocationEntity getSingleCityData(String pid);

    /**
     * COUNT(place_id) leaves out favourite rows whose place_id is null.
     */
    @Query("SELECT COUNT(place_id) FROM locationentity WHERE is_fav = 1")
    int getCount();
}
