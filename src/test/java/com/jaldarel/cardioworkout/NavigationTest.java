/*
 * Checks that pressing back on a child screen starts its parent. Each screen is built fresh, back
 * is pressed, and the class of the next started activity is compared with the expected parent.
 */
package com.jaldarel.cardioworkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jaldarel.cardioworkout.exercises_type.ExercisesTypeActivity;
import com.jaldarel.cardioworkout.main_screen.MainActivity;
import com.jaldarel.cardioworkout.results.ResultsActivity;
import com.jaldarel.cardioworkout.training_saved.TrainingSavedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void setUp() throws Exception {
        // Resets the shared store and the host's media info before any screen opens.
        TestSupport.freshApp();
    }

    private String upFrom(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.onBackPressed();
        // getNextStartedActivity returns null when back started nothing, so the next line then
        // throws instead of failing an assertion.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void backGoesUpToTheParentScreenAfterTheAd() {
        assertEquals(MainActivity.class.getName(), upFrom(ResultsActivity.class));
        assertEquals(ExercisesTypeActivity.class.getName(), upFrom(TrainingSavedActivity.class));
    }
}
