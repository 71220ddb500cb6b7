package com.belnotra.weather.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.HomeFragment;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** What the job tests share: the stand-in server, and waiting for answers that arrive on other threads. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * A rule that runs the stand-in server on the port the app's config names, for the tests of a class. A file lock
     * makes test runs of several checkouts on one machine take the port in turn.
     */
    public static ExternalResource standInServer() {
        return new ExternalResource() {
            private FileChannel channel;
            private FileLock lock;

            @Override
            protected void before() throws Throwable {
                channel = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "standin-server.lock"),
                        StandardOpenOption.CREATE, StandardOpenOption.WRITE);
                lock = channel.lock();
                for (int tries = 0; ; tries++) {
                    try {
                        StandInServer.start(StandInServer.DEFAULT_PORT);
                        return;
                    } catch (java.net.BindException e) {
                        if (tries == 120) {
                            after();
                            throw e;
                        }
                        Thread.sleep(500);
                    }
                }
            }

            @Override
            protected void after() {
                StandInServer.stop();
                try {
                    lock.release();
                    channel.close();
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    /**
     * A rule that starts activities as the host does and closes each one after the test: an activity left open keeps its
     * receivers, loads and window frames running into the next test.
     */
    public static final class StartedActivities extends ExternalResource {
        private final List<ActivityController<?>> started = new ArrayList<>();

        /** Builds the activity for the intent (null: the default one) and takes it to resumed. */
        public <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            return controller;
        }

        public <T extends Activity> ActivityController<T> start(Class<T> type) {
            return start(type, null);
        }

        @Override
        protected void after() {
            started.forEach(ActivityController::close);
        }
    }

    /**
     * Forgets the FileProvider roots that an earlier test's application computed: FileProvider keeps them in a static
     * cache, and each Robolectric test has its own files folder, so a later test's files would have no root.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }

    /**
     * Runs the main looper (and its clock) until the condition holds: network answers come on other threads and are
     * posted to the main thread. Fails after 15 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The shared data (which other singletons hold), the weather presenter, the location manager (with the
     * application it holds) and the host geocoder's fixed name outlive a test: each test starts the app without
     * headlines, feeds or weather.
     */
    public static void freshSharedResources() throws Exception {
        SharedResources shared = SharedResources.newInstance();
        shared.setHeadlineData(null);
        shared.setHighestPriorityHeadline(null);
        shared.setMetVideoItems(null);
        shared.setwLivestream(null);
        WeatherDataPresenter.instance = null;
        Field location = CustomLocationManager.class.getDeclaredField("instance");
        location.setAccessible(true);
        location.set(null, null);
        HostGeocoder.city = null;
    }

    public static RecyclerView homeRows(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return fragment.requireView().findViewById(R.id.forecast_recycler_view);
            }
        }
        throw new AssertionError("Home is not shown");
    }

    public static List<Integer> viewTypes(RecyclerView rows) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getItemCount(); i++) {
            types.add(rows.getAdapter().getItemViewType(i));
        }
        return types;
    }

    /** The row of the given type as the list binds it. */
    @SuppressWarnings("unchecked")
    public static View boundRow(RecyclerView rows, int type) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, type);
        adapter.bindViewHolder(holder, viewTypes(rows).indexOf(type));
        return holder.itemView;
    }

    /**
     * The host's geocoder, for {@code @Config(shadows = TestSupport.HostGeocoder.class)}: it names a position after the
     * nearest place of the Places stand-in's list (stubs/resources/standin/places/places.tsv), or {@link #city} (in the
     * United States) when a test sets one; the API 33 form answers later on the main thread, as the host's does.
     */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        public static volatile String city;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            String[] place = city != null ? new String[]{city, city + ", United States"} : nearest(latitude, longitude);
            // "Chicago, IL, USA": the locality is the place's name, then the admin area and the country
            String[] parts = place[1].split(", ");
            Address address = new Address(Locale.US);
            address.setLocality(place[0]);
            address.setAdminArea(parts.length > 2 ? parts[1] : null);
            address.setCountryName(parts[parts.length - 1]);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }

        /** The listed place nearest to the position: {name, address, latitude, longitude}. */
        private static String[] nearest(double latitude, double longitude) throws IOException {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    HostGeocoder.class.getClassLoader().getResourceAsStream("standin/places/places.tsv"), StandardCharsets.UTF_8))) {
                return reader.lines().filter(line -> !line.isBlank() && !line.startsWith("#")).map(line -> line.split("\t"))
                        .min(Comparator.comparingDouble(place -> {
                            float[] metres = new float[1];
                            Location.distanceBetween(latitude, longitude, Double.parseDouble(place[2]), Double.parseDouble(place[3]), metres);
                            return metres[0];
                        })).orElseThrow();
            }
        }

        @Implementation(minSdk = 33)
        protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) throws IOException {
            List<Address> answer = getFromLocation(latitude, longitude, maxResults);
            new Handler(Looper.getMainLooper()).post(() -> listener.onGeocode(answer));
        }
    }
}
