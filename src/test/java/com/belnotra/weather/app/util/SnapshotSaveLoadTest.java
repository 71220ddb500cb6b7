/*
 * Checks that a bitmap written by SnapshotSaver can be read back by SnapshotLoader only once its
 * URI is stored under "map0" in the "map" preferences. It also checks that a loader whose context
 * has been garbage-collected reports null. Both tasks hand their result to a callback that stores
 * it in an AtomicReference. Each task is run to completion by finish before its result is read.
 */
package com.belnotra.weather.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.belnotra.weather.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The home radar tile's snapshot: saved through the FileProvider, its URI kept under "map0", loaded back. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotSaveLoadTest {

    /**
     * Waits up to ten seconds for the background work, then idles the main looper so anything the
     * task posts to the main thread, such as onPostExecute, has run before the test reads the
     * reference; a timeout fails the test with a TimeoutException.
     */
    private static void finish(AsyncTask<?, ?, ?> task) throws Exception {
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedSnapshotIsLoadedBackFromTheStoredUri() throws Exception {
        TestSupport.forgetFileProviderRoots();
        Context context = RuntimeEnvironment.getApplication();
        // The width of 40 is what the final assertion uses to tell that the loaded image is this
        // one.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);

        AtomicReference<Uri> saved = new AtomicReference<>();
        finish(new SnapshotSaver(context, saved::set).name("map0").execute(bitmap));
        assertNotNull(saved.get());
        assertEquals("android.com.belnotra.weather.wplg.fileprovider", saved.get().getAuthority());
        assertEquals("map0.jpg", saved.get().getLastPathSegment());

        // The reference starts with the bitmap rather than null, so the assertNull below shows the
        // loader really called back with null instead of never calling.
        AtomicReference<Bitmap> loaded = new AtomicReference<>(bitmap);
        finish(new SnapshotLoader(context, loaded::set).execute());
        assertNull("nothing is stored under map0 yet", loaded.get());

        // Storing the saved URI string under "map0" is what lets the second load find the file;
        // saving alone did not make it loadable, as the null load above shows.
        context.getSharedPreferences("map", Context.MODE_PRIVATE).edit().putString("map0", saved.get().toString()).commit();
        finish(new SnapshotLoader(context, loaded::set).execute());
        assertNotNull(loaded.get());
        assertEquals(40, loaded.get().getWidth());
    }

    @Test
    public void aLoadWhoseContextIsGoneGivesNoSnapshot() throws Exception {
        // Only this local variable and the loader refer to the wrapper, so the waitFor below can
        // succeed only if SnapshotLoader keeps no strong reference to its context.
        Context screen = new ContextWrapper(RuntimeEnvironment.getApplication());
        WeakReference<Context> watch = new WeakReference<>(screen);
        // Seeded with a 1x1 bitmap for the same reason as the first test: null then proves a
        // callback happened.
        AtomicReference<Bitmap> loaded = new AtomicReference<>(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        SnapshotLoader loader = new SnapshotLoader(screen, loaded::set);
        screen = null;
        // System.gc is only a request, so it is repeated on every poll until the weak reference
        // clears.
        TestSupport.waitFor("the screen to be collected", () -> {
            System.gc();
            return watch.get() == null;
        });
        finish(loader.execute());
        assertNull(loaded.get());
    }
}
