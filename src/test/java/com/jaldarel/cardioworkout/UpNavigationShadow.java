/*
 * Replaces Activity.navigateUpTo under Robolectric with a start of the given intent followed by
 * finish. That makes up navigation visible to getNextStartedActivity and to isFinishing.
 */
package com.jaldarel.cardioworkout;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host keeps no task of activities, so Activity.navigateUpTo finds no parent there and does
 * nothing. This shadow goes up as the platform does when it brings the parent to the front: it
 * starts the parent on a cleared top and finishes the activity.
 */
@Implements(Activity.class)
public class UpNavigationShadow extends ShadowActivity {

    /**
     * Robolectric injects the real activity behind this shadow, so calls on it reach the actual
     * activity.
     */
    @RealObject
    private Activity activity;

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        // addFlags changes the caller's intent in place as well as returning it.
        activity.startActivity(upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
        // Returning true reports to the caller that up navigation took place.
        return true;
    }
}
