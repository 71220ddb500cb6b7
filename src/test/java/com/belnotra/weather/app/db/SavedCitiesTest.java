/*
 * Drives the Room location DAO through inserts, the recent-search window, favourite and weather
 * updates, deletion and flag clearing. The whole test runs as one task on a single worker thread,
 * because Room rejects queries on the main thread unless that is allowed. Assertions fail inside
 * the task, so the failure surfaces from get() as an ExecutionException. The 30-second bound on
 * get() stops a stuck query from hanging the run.
 */
package com.belnotra.weather.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Recent searches and favourites kept in the Room database, off the main thread as the screens do. */
@RunWith(RobolectricTestRunner.class)
public class SavedCitiesTest {

    /**
     * Every entity is a recent search at the same position. Only the place id and the name differ.
     */
    private static LocationEntity city(String placeId, String name) {
        LocationEntity entity = new LocationEntity();
        entity.setPlaceId(placeId);
        entity.setCityName(name);
        entity.setLatitude("40.0");
        entity.setLongitude("-97.0");
        entity.setRecentSearch(true);
        return entity;
    }

    @Test
    public void searchedCitiesBecomeRecentsAndFavourites() throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            worker.submit(() -> {
                LocationDao dao = DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase().locationDao();
                // With twelve inserts, a ten-entry window drops p1 and p2, which leaves p3 first
                // and p12 last.
                for (int i = 1; i <= 12; i++) {
                    dao.insert(city("p" + i, "City " + i));
                }
                List<LocationEntity> recents = dao.getAllRecentSearchCities();
                assertEquals("only the last ten searches, oldest first", 10, recents.size());
                assertEquals("p3", recents.get(0).getPlaceId());
                assertEquals("p12", recents.get(9).getPlaceId());

                // Sets both flags on p5 alone, so the count of one that follows reflects a single
                // flagged row.
                dao.updateIsFavAndWSIFLagRow(true, true, "p5");
                dao.updateWeatherUpdateData(71, "Sunny", "p5");
                assertEquals(1, dao.getCount());
                LocationEntity favourite = dao.getUpdateCity("p5");
                assertTrue(favourite.isIs_fav());
                assertTrue(favourite.isRegisteredWithWSI());
                assertEquals(71, favourite.getTemperature());
                assertEquals("Sunny", favourite.getWeatherCondition());
                assertNull("not a favourite", dao.getUpdateCity("p6"));

                dao.updateIsFavFlag(false, "p5");
                assertTrue(dao.getAllFavouriteCities().isEmpty());
                // Deletes the row fetched by place id, then checks that the lookup now returns
                // null.
                dao.delete(dao.getSingleCityData("p12"));
                assertNull(dao.getSingleCityData("p12"));
                dao.updateIsRecentSearch(false, "p11");
                assertFalse(dao.getSingleCityData("p11").isRecentSearch());
                return null;
            }).get(30, TimeUnit.SECONDS);
        } finally {
            // In finally, so the worker thread does not outlive the test even after a timeout or a
            // failure.
            worker.shutdownNow();
        }
    }
}
