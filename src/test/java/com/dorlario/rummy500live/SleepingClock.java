package com.dorlario.rummy500live;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep off the main thread also waits, as on a device: Robolectric's own only moves
 * its clock on, so LoginScreen's spinner thread (a step each 50 ms) would post to the main looper
 * without pause and keep it from ever going idle.
 */
@Implements(SystemClock.class)
public class SleepingClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowPausedSystemClock.sleep(millis);
    }
}
