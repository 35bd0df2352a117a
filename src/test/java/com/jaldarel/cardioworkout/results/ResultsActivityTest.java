/*
 * Checks the results screen against data written through WorkoutDbHelper for today and rows
 * inserted by hand for last month. It asserts the month label, one point each in the time and
 * weight charts, and one marked calendar day. It also checks that swiping back a month reloads the
 * label and charts. A second test leaves the screen when the ad fails to show.
 */
package com.jaldarel.cardioworkout.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.training.WorkoutDbHelper;

import com.jaldarel.cardioworkout.R;
import com.jaldarel.cardioworkout.TestSupport;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import com.yandex.mobile.ads.interstitial.FailingInterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    /**
     * Reads the first line of a chart and renders its points as (x,y) float pairs, so a single
     * point at x 0 with value 30 reads "(0.0,30.0)".
     */
    private static String points(ResultsActivity activity, int chartId) {
        StringBuilder text = new StringBuilder();
        List<PointValue> points = ((LineChartView) activity.findViewById(chartId)).getLineChartData().lines.get(0).points;
        for (PointValue p : points) {
            text.append("(").append(p.x).append(",").append(p.y).append(")");
        }
        return text.toString();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, with meta state 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void showsMonthMarksDaysChartsAndReloadsShownMonth() {
        WorkoutDbHelper db = WorkoutDbHelper.getInstance(RuntimeEnvironment.getApplication());
        // Today gets 30 minutes and a weight of 70.5.
        db.addWorkoutTime(30);
        db.addWeightEntry(70.5f);
        // Moving back a month first and then setting day 15 keeps the date valid, since every
        // month has a 15th.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MONTH, -1);
        past.set(Calendar.DAY_OF_MONTH, 15);
        ContentValues row = new ContentValues();
        // Rows are written straight to the tables, with the date as yyyy-MM-dd and in
        // milliseconds, so last month gets 45 minutes and a weight of 80.
        row.put("date", new SimpleDateFormat("yyyy-MM-dd").format(past.getTime()));
        row.put("date_in_millis", past.getTimeInMillis());
        row.put("workout_time", 45);
        db.getWritableDatabase().insert("full_workouts_reports", null, row);
        // The same values are reused for the weight row, with workout_time removed so that insert
        // carries only the weight table's columns.
        row.remove("workout_time");
        row.put("weight", 80f);
        db.getWritableDatabase().insert("results_weight", null, row);

        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        TextView label = activity.findViewById(R.id.monthLabel);
        SimpleDateFormat month = new SimpleDateFormat("MM.yyyy");
        // The label shows the current month as MM.yyyy.
        assertEquals(month.format(Calendar.getInstance().getTime()), label.getText().toString());
        assertEquals("(0.0,30.0)", points(activity, R.id.dayChart));
        assertEquals("(0.0,70.5)", points(activity, R.id.monthChart));

        View calendar = activity.findViewById(R.id.calendarView);
        int[] marks = {0};
        int mark = activity.getColor(R.color.colorPrimaryDark);
        // A Canvas with no bitmap that draws nothing and counts circles painted in
        // colorPrimaryDark. Only today has data this month, so one circle is expected.
        calendar.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (paint.getColor() == mark) {
                    marks[0]++;
                }
            }
        });
        assertEquals(1, marks[0]);

        float w = calendar.getWidth(), h = calendar.getHeight();
        // A drag from the left edge to the right edge at mid-height moves the calendar to the
        // previous month.
        touch(calendar, MotionEvent.ACTION_DOWN, 10, h / 2);
        touch(calendar, MotionEvent.ACTION_UP, w - 10, h / 2);
        // A tap at the middle column, two and a half sevenths of the height down, follows; after
        // idling, the label and both charts must show last month.
        touch(calendar, MotionEvent.ACTION_DOWN, w / 2, h * 2.5f / 7);
        touch(calendar, MotionEvent.ACTION_UP, w / 2, h * 2.5f / 7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(month.format(past.getTime()), label.getText().toString());
        assertEquals("(0.0,45.0)", points(activity, R.id.dayChart));
        assertEquals("(0.0,80.0)", points(activity, R.id.monthChart));
    }

    @Test
    public void backLeavesWhenTheAdFailsToShow() throws Exception {
        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        // With a failing ad loaded, back must still finish the activity.
        FailingInterstitialAd.loadInto(activity);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
