/*
 * Waits in a test for a probe to return a value that is neither null nor false, trying 500 times
 * 20 ms apart.
 */
package com.beltevo.answer.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

/** Waits, for ten seconds at most, for what another thread brings, idling the main looper meanwhile. */
final class Poll {
    static <T> T until(Supplier<T> probe) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Idling first runs handler messages posted from other threads before the probe looks.
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing came in ten seconds");
    }
}
