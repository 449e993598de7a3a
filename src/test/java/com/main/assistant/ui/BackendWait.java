/*
 * Polls a condition while the screens' server calls run on background threads, alternating looper
 * idling with short real sleeps so that both sides make progress.
 */
package com.main.assistant.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for the screens' server calls on background threads, running what they post to the paused main looper. */
public final class BackendWait {

    public static void until(BooleanSupplier done) {
        // Up to 400 rounds: each advances the paused looper by 500 ms, runs what is due, checks
        // the condition, then sleeps 25 ms of real time. A failure therefore comes after about 10
        // s of sleep.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The next screen the activity opens. */
    public static Intent nextStarted(Activity activity) {
        // A one-slot array lets the lambda keep the Intent. getNextStartedActivity removes the
        // Intent from the queue, so a second call would not return it.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
