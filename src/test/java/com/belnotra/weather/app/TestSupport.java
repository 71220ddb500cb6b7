package com.belnotra.weather.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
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
}
