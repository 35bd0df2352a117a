/*
 * Opens TrainingCourseActivity over progress written with WorkoutDbHelper and reads its week rows.
 * Each row of the RecyclerView is one week, and CIRCLES lists that row's seven day circles in
 * order, so day d sits at row (d - 1) / 7, column (d - 1) % 7. tap clicks a circle and returns the
 * intent the screen started. That intent shows whether a plan or rest screen opens, for which day,
 * and with which is_last_day flag.
 */
package com.jaldarel.cardioworkout.training_course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.training.WorkoutDbHelper;

import com.hookedonplay.decoviewlib.DecoView;
import com.jaldarel.cardioworkout.R;
import com.jaldarel.cardioworkout.TestSupport;
import com.jaldarel.cardioworkout.training.TrainingActivity;
import com.jaldarel.cardioworkout.training.TrainingRestActivity;
import com.natasa.progressviews.CircleProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The course screen, its rest days and its last-day detection. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    private static final int[] CIRCLES = {R.id.item_week_day1_image, R.id.item_week_day2_image,
            R.id.item_week_day3_image, R.id.item_week_day4_image, R.id.item_week_day5_image,
            R.id.item_week_day6_image, R.id.item_week_day7_image};
    private WorkoutDbHelper db;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        db = WorkoutDbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private static View row(TrainingCourseActivity a, int row) {
        RecyclerView rv = a.findViewById(R.id.training_course_recyclerview);
        // Measures and lays out the list at a fixed 1000 by 5000 size so that holders are bound
        // down to the fifth week row before the lookup.
        rv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(row).itemView;
    }

    private static CircleProgressBar circle(TrainingCourseActivity a, int row, int col) {
        return row(a, row).findViewById(CIRCLES[col]);
    }

    private static Intent tap(TrainingCourseActivity a, int row, int col) {
        circle(a, row, col).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsProgressAndOpensTappedDay() {
        for (int day = 1; day <= 7; day++) db.updateProgress("results_beginner", day, 14);
        db.updateProgress("results_beginner", 9, 3);
        TrainingCourseActivity a = Robolectric.buildActivity(TrainingCourseActivity.class).setup().get();
        // Two seconds let the chart animate to its value before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("Course: Beginner",
                ((TextView) a.findViewById(R.id.training_course_title)).getText().toString());
        // (7 * 100 + 21) * 100 / 3000 = 24 %
        assertEquals(24f, ((DecoView) a.findViewById(R.id.training_course_progress_chart)).getSeriesValue(1), 0.01f);
        // A full week: day 1 reads 100 with no number in its circle, and the week row gets its
        // check mark.
        assertEquals(100, circle(a, 0, 0).getProgress());
        assertEquals("", circle(a, 0, 0).getText());
        assertNotNull(((ImageView) row(a, 0).findViewById(R.id.item_week_check)).getDrawable());
        assertEquals("Week 2", ((TextView) row(a, 1).findViewById(R.id.item_week_title)).getText().toString());
        // Row 1, column 1 is day 9. Its three exercises show as 3 * 7 = 21, the circle prints the
        // day number, and the week has no check.
        assertEquals(21, circle(a, 1, 1).getProgress());
        assertEquals("9", circle(a, 1, 1).getText());
        assertNull(((ImageView) row(a, 1).findViewById(R.id.item_week_check)).getDrawable());
        // Row 4 holds days 29 and 30; column 2 would be day 31 and is hidden.
        assertEquals("30", circle(a, 4, 1).getText());
        assertEquals(View.INVISIBLE, circle(a, 4, 2).getVisibility());

        Intent day9 = tap(a, 1, 1);
        assertEquals(TrainingActivity.class.getName(), day9.getComponent().getClassName());
        assertEquals(0, day9.getIntExtra("training_mode", -1));
        assertEquals(9, day9.getIntExtra("training_day", 0));
        // Day 9 opens the plan screen in mode 0 for the tapped day, and with only seven days done
        // is_last_day is false.
        assertFalse(day9.getBooleanExtra("is_last_day", true));
    }

    @Test
    public void restDaysOpenRestScreenAndLastDayNeeds29DoneDays() {
        for (int day = 1; day <= 28; day++) db.updateProgress("results_beginner", day, 14);
        ActivityController<TrainingCourseActivity> c =
                Robolectric.buildActivity(TrainingCourseActivity.class).setup();
        // With 28 done days, tapping day 30 is still not flagged as the last day.
        assertFalse(tap(c.get(), 4, 1).getBooleanExtra("is_last_day", true));

        // A 29th done day, seen when the screen comes back.
        db.updateProgress("results_beginner", 29, 14);
        // The pause and resume make the screen read progress again.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 2900 * 100 / 3000 = 96 %
        assertEquals(96f, ((DecoView) c.get().findViewById(R.id.training_course_progress_chart)).getSeriesValue(1), 0.01f);
        List<Integer> restDays = Arrays.asList(4, 8, 12, 16, 23, 28);
        for (int day = 1; day <= 30; day++) {
            Intent next = tap(c.get(), (day - 1) / 7, (day - 1) % 7);
            Class<?> screen = restDays.contains(day) ? TrainingRestActivity.class : TrainingActivity.class;
            assertEquals("day " + day, screen.getName(), next.getComponent().getClassName());
            assertEquals(day, next.getIntExtra("training_day", 0));
            // Once 29 days are done, every day is flagged last, whichever is tapped. The listed
            // rest days open the rest screen, for example day 16 at row 2, column 1.
            assertTrue(next.getBooleanExtra("is_last_day", false));
        }
    }
}
