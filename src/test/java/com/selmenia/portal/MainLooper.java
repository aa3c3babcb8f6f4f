/*
 * Advances the paused main looper in 100 ms steps so that results posted by background work get
 * delivered.
 */
package com.selmenia.portal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper for the tests, which Robolectric keeps paused, while background threads
 * (AsyncTask, Filter) do their work.
 */
public final class MainLooper {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 100 ms looper time plus a 20 ms real sleep, about 5 s of waiting,
        // before the final assert fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
