/*
 * Resets process-wide state that Robolectric keeps between tests in one run. Each test's setup
 * calls it before building an activity.
 */
package com.jaldarel.cardioworkout;

import app.training.WorkoutDbHelper;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/** What each test needs before it opens a screen. */
public final class TestSupport {

    /**
     * Drops the store's shared instance, which would otherwise keep the previous test's database,
     * and tells the host how to treat the workout music: an hour long, since the host's looping
     * player doubles its events on every loop.
     */
    public static void freshApp() throws Exception {
        // The field is found by its private name, so renaming sInstance in WorkoutDbHelper breaks
        // every test at setup.
        Field instance = WorkoutDbHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // 3_600_000 milliseconds is the hour. The second MediaInfo argument is a preparation delay
        // of 0, so prepare completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }
}
