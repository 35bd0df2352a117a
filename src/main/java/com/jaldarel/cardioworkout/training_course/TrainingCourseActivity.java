/*
 * Course overview screen. It loads each day's percent score from the progress table named by
 * AdPolicy and shows a title with the level name. It also shows a ring chart of overall completion
 * and the week grid from CourseAdapter. Scores are reloaded into the list the adapter reads on
 * every resume, so saved progress shows on return. A tapped day opens TrainingRestActivity for a
 * fixed set of days and TrainingActivity for the rest, passing the one-based day number and a
 * last-day flag.
 */
package com.jaldarel.cardioworkout.training_course;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import app.training.AdPolicy;
import app.training.WorkoutDbHelper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hookedonplay.decoviewlib.DecoView;
import com.jaldarel.cardioworkout.R;
import com.jaldarel.cardioworkout.training.TrainingActivity;
import com.jaldarel.cardioworkout.training.TrainingRestActivity;

import java.util.ArrayList;

public class TrainingCourseActivity extends AppCompatActivity
        implements CourseAdapter.OnDaySelectedListener{
    private WorkoutDbHelper dbHelper;

    private RecyclerView recyclerView;
    private CourseAdapter adapter;
    private DecoView decoView;

    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList dayScores = new ArrayList();
    private ArrayList weekScores = new ArrayList();
    private ArrayList dayLabels = new ArrayList();
    private ArrayList dayIcons = new ArrayList();
    private ArrayList dayNames = new ArrayList();
    private ArrayList dayTimes = new ArrayList();

    /**
     * Thirty days at 100 each sum to 3000, so completedTotal*100/totalGoal gives the percent
     * shown. Fifteen finished days give 1500*100/3000 = 50.
     */
    private int totalGoal = 3000;
    private int completedTotal = 0;
    private final int baseValue = 0;
    /**
     * Index of the data series inside decoView, kept so onResume can animate the same series.
     */
    private int hereIndex;
    private TextView titleView;

    void initDatabase(){
        dbHelper = WorkoutDbHelper.getInstance(this);
    }

    private void setUpChart(){
        // Create background track
        SeriesItem bgSeries = new SeriesItem.Builder(Color.parseColor("#f4f5f9"))
                .setRange(0f, 100f, 100f)
                .v(true)
                .setLineWidth(12f)
                .build();
        // The background track covers 0 to 100 and starts full, so the data series is drawn over a
        // complete ring.
        decoView.addSeries(bgSeries);

        //Create data series track
        SeriesItem seriesItem = new SeriesItem.Builder(Color.parseColor("#ab95fd"))
                .setRange(0f, 100f, baseValue)
                .v(true)
                .setLineWidth(12f)
                .u(false)
                .y(false)
                .build();

        // The data series starts at baseValue 0, and the event moves it to the completion percent
        // over one second. Integer division rounds down, so a total of 1499 shows 49.
        hereIndex = decoView.addSeries(seriesItem);
        decoView.addEvent(new DecoEvent.Builder(completedTotal*100/totalGoal)
                .setIndex(hereIndex)
                .setDuration(1000)
                .setDelay(0L)
                .build());
    }

    void setUpViews(){
        recyclerView = findViewById(R.id.training_course_recyclerview);
        titleView = findViewById(R.id.training_course_title);
        decoView = findViewById(R.id.training_course_progress_chart);
    }

    private void loadProgress(){
        // Appends to dayScores and adds onto completedTotal, so both must be cleared first, as
        // onResume does.
        dayScores.addAll(dbHelper.getProgress(AdPolicy.getProgressTableName(this)));

        for (Object score : dayScores){
            completedTotal += (int)score;
        }
    }

    @Override
    public void onBackPressed() {
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558434);
        setUpViews();
        initDatabase();

        // loadProgress needs dbHelper from initDatabase, and setUpChart needs the completedTotal
        // it computes.
        loadProgress();

        String title = getString(2131952095)+ " " +AdPolicy.getLevelName(this);
        titleView.setText(title);

        setUpChart();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new CourseAdapter(this, dayScores);
        adapter.setOnDaySelectedListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A first start loads in onCreate and then again here; clearing first keeps the scores and
        // total from doubling.
        dayScores.clear();
        completedTotal = 0;
        weekScores.clear();
        dayLabels.clear();
        dayIcons.clear();
        dayNames.clear();
        dayTimes.clear();

        loadProgress();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The ring moves to the reloaded percent.
        decoView.addEvent(new DecoEvent.Builder(completedTotal*100/totalGoal)
                .setIndex(hereIndex)
                .setDuration(1000)
                .setDelay(0L)
                .build());
    }

    @Override
    public void onDaySelected(int index) {
        Intent trainingIntent;
        // Zero-based indices 3, 7, 11, 15, 22 and 27 (days 4, 8, 12, 16, 23 and 28) open
        // TrainingRestActivity; every other day starts TrainingActivity in mode 0.
        if(index == 3 || index == 7 || index == 11 || index == 15 || index == 22 || index == 27) {
            trainingIntent = new Intent(this, TrainingRestActivity.class);
        }else {
            trainingIntent = new Intent(this, TrainingActivity.class);
            trainingIntent.putExtra("training_mode", 0);
        }
        trainingIntent.putExtra("training_day", index+1);

        //check if this is the last training day
        int daysCompleted = 0;
        for (int i = 0; i < dayScores.size(); i++) {
            if ((int) dayScores.get(i) == 100)
                daysCompleted++;
        }
        boolean isLastDay = false;
        // The flag is true when exactly 29 days are at 100, whichever day was tapped.
        if(daysCompleted == 29)
            isLastDay = true;
        trainingIntent.putExtra("is_last_day",isLastDay);

        startActivity(trainingIntent);
    }

    public void onTrainingCourseBackPressed(View view) {
        onBackPressed();
    }
}
