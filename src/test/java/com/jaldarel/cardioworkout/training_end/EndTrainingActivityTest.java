/*
 * Opens EndTrainingActivity with 25 minutes of workout time and works its weight field and the
 * button beside it, found as the fourth child of the field's parent. A press first asks about a
 * daily reminder unless isRemindMeAsked is set, and otherwise goes on to MainActivity. Weights a
 * press stores are read back through WorkoutDbHelper's list for this month. Typing goes one
 * character at a time, so each insertion is checked on its own, as typed keys would be.
 */
package com.jaldarel.cardioworkout.training_end;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.training.WorkoutDbHelper;
import app.training.model.WeightEntry;

import com.hookedonplay.decoviewlib.DecoView;
import com.jaldarel.cardioworkout.R;
import com.jaldarel.cardioworkout.TestSupport;
import com.jaldarel.cardioworkout.main_screen.MainActivity;

import com.yandex.mobile.ads.interstitial.FailingInterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EndTrainingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    private EndTrainingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndTrainingActivity.class)
                .putExtra("workout_time", 25);
        return Robolectric.buildActivity(EndTrainingActivity.class, intent).setup().get();
    }

    private void tap(EndTrainingActivity activity) {
        ((ViewGroup) activity.findViewById(R.id.weight_editText).getParent()).getChildAt(3).performClick();
    }

    private static void type(EditText field, String keys) {
        // Appends each character separately, so each one is an edit the field can accept or refuse
        // on its own.
        for (char c : keys.toCharArray()) field.append(String.valueOf(c));
    }

    private ArrayList weights() {
        return WorkoutDbHelper.getInstance(RuntimeEnvironment.getApplication()).getMonthWeights(Calendar.getInstance());
    }

    @Test
    public void showsMinutesAndRingAsksReminderThenGoesToMain() {
        EndTrainingActivity activity = open();
        assertEquals("Your training time: 25 min",
                ((TextView) activity.findViewById(R.id.your_training_time_textView)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds of animation the ring reads 100.
        assertEquals(100f, ((DecoView) activity.findViewById(R.id.endWorkoutStatsDecoView)).getSeriesValue(1), 0.01f);

        tap(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Set a daily reminder?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the reminder starts nothing; the next press goes straight to MainActivity
        // without asking again.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        tap(activity);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Weight field: empty or a lone "." stores nothing, a number stores it.
    @Test
    public void storesTypedWeightOnLaterTaps() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("isRemindMeAsked", true).commit();
        EndTrainingActivity activity = open();
        EditText weight = activity.findViewById(R.id.weight_editText);
        tap(activity);
        assertEquals(0, weights().size());
        weight.setText(".");
        tap(activity);
        weight.setText("72.5");
        tap(activity);
        // The empty and "." presses stored nothing, so the "72.5" press makes the only entry.
        assertEquals(1, weights().size());
        assertEquals(72.5f, ((WeightEntry) weights().get(0)).getValue(), 0f);
    }

    // At most three digits after the dot, counted from the text, which a keyboard may edit
    // without key events.
    @Test
    public void weightTakesThreeDecimalsAfterDeletes() {
        EditText weight = open().findViewById(R.id.weight_editText);
        type(weight, "72.");
        // Deleting the dot leaves "72", so the next three digits are whole-number digits and are
        // all kept, giving "72755". After the new dot, only three of the four 5s are kept.
        weight.getText().delete(2, 3);
        type(weight, "755");
        assertEquals("72755", weight.getText().toString());
        type(weight, ".5555");
        assertEquals("72755.555", weight.getText().toString());
    }

    @Test
    public void backOpensMainWhenTheAdFailsToShow() throws Exception {
        EndTrainingActivity activity = open();
        FailingInterstitialAd.loadInto(activity);
        // The back press still opens MainActivity while an ad that fails is loaded.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
