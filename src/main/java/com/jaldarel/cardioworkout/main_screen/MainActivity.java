/*
 * Runs the app's home screen: a week strip that marks trained days, a trained/target summary, a
 * level label, and a navigation drawer that opens results, rating, progress reset, the level
 * choice and a daily reminder. onCreate binds the views, then loads the shared preferences and the
 * workout store, then fills the week strip. The dialogs save their choices in the shared
 * preferences under keys such as "level", "target" and "isLevelSelectedByUser". Setting a reminder
 * asks for notification permission on Android 13 and later and, from Android 14, for exact-alarm
 * access granted in system settings. The awaitingExactAlarmPermission flag carries that request
 * across the trip to settings so onResume can pick it up again.
 */
package com.jaldarel.cardioworkout.main_screen;

import app.training.AdPolicy;
import app.training.ReminderScheduler;
import app.training.WorkoutDbHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jaldarel.cardioworkout.R;
import com.jaldarel.cardioworkout.exercises_type.ExercisesTypeActivity;
import com.jaldarel.cardioworkout.results.ResultsActivity;
import com.jaldarel.cardioworkout.training_course.TrainingCourseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
       implements NavigationView.OnNavigationItemSelectedListener {

    private TextView summaryText;
    private TextView firstDayView;
    private TextView secondDayView;
    private TextView thirdDayView;
    private TextView fourthDayView;
    private TextView fifthDayView;
    private TextView sixthDayView;
    private TextView seventhDayView;
    private TextView navHeaderLevelText;
    private TextView levelText;
    private WorkoutDbHelper workoutStore;
    private DrawerLayout drawerLayout;
    private SharedPreferences preferences;
    /**
     * Holds the seven day views in week order, Monday first, so index i of the weekly flags and of
     * the day labels matches the view at index i; it is a raw list, so each use casts back to
     * TextView.
     */
    private ArrayList dayViews = new ArrayList();
    /**
     * Lets onRequestPermissionsResult tell the notification permission result apart from other
     * requests.
     */
    private final int notificationRequestCode = 101;
    /**
     * Set only when the exact-alarm settings screen is opened; onResume reads it so the time
     * picker reopens after that trip rather than on every resume.
     */
    private boolean awaitingExactAlarmPermission = false;
    /**
     * Fallback for the target lookup in updateWeekView, where it is used as defaultValue+1, which
     * is index 2.
     */
    private final int defaultValue = 1;

    /**
     * Preselects the stored "level", or 0 when unset. The first choice ever made also sets
     * isLevelSelectedByUser and goes straight to the training course, which is how
     * onCourseSelected finishes when no level had been chosen. Later choices only store the new
     * index and refresh both level labels. Returning true from the callback accepts the selection.
     */
    private void showLevelDialog(final Context context) {

        new MaterialDialog.Builder(this)
                .title(R.string.app_choice_level)
                .titleColorRes(R.color.colorAccent)
                .items(R.array.courseLevel)
                .itemsColorRes(R.color.colorDrawerText)
                .itemsCallbackSingleChoice(preferences.getInt("level", 0), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (!preferences.getBoolean("isLevelSelectedByUser", false)){
                            preferences.edit().putInt("level", which).apply();
                            preferences.edit().putBoolean("isLevelSelectedByUser", true).apply();
                            Intent intent = new Intent(MainActivity.this, TrainingCourseActivity.class);
                            startActivity(intent);
                        }else{
                            preferences.edit().putInt("level", which).apply();
                            navHeaderLevelText.setText(AdPolicy.getLevelName(context));
                            levelText.setText(AdPolicy.getLevelName(context));

                        }
                        return true;
                    }
                })
                .positiveText(R.string.choose)
                .positiveColorRes(R.color.colorAccent)
                .show();
    }


    /**
     * Below Android 12 it returns false without asking AlarmManager; all its callers run only on
     * Android 14 and later.
     */
    private Boolean hasExactAlarmPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            return alarmManager.canScheduleExactAlarms();
        }
        return false;
    }


    /**
     * Reached only on Android 13 and later. Without notification permission it requests it, and
     * the flow continues in onRequestPermissionsResult. With permission granted, Android 14 and
     * later also need exact-alarm access before the time picker; older versions show the picker at
     * once.
     */
    private void checkNotificationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    notificationRequestCode);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (hasExactAlarmPermission()) {
                    showTimePicker();
                } else {
                    openExactAlarmSettings();
                }
            } else {
                showTimePicker();
            }
        }
    }


    /**
     * The settings screen returns no result to this activity, so the flag is set and onResume
     * checks the permission once the activity is back in the foreground.
     */
    private void openExactAlarmSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        awaitingExactAlarmPermission = true;
    }


    /**
     * The picker starts at the current hour and minute in 24-hour format.
     */
    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        Activity activity = this;

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.dialogTheme,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The existing reminder is cancelled before the new one is scheduled; with
                        // a default of true this also runs when the key has never been written.
                        if (preferences.getBoolean("isReminderAdded", true)) {
                            ReminderScheduler.cancelReminder(activity);
                        }
                        // Today's date with the chosen hour and minute; seconds and milliseconds
                        // keep the current time's values, so picking 07:30 at 21:10:42 passes
                        // today 07:30:42 to the scheduler.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        ReminderScheduler.scheduleReminder(activity, calendar);
                        AdPolicy
                                .showSnackbar(
                                        findViewById(R.id.drawerLayout),
                                        getString(R.string.reminder_added_toast),
                                        getResources().getColor(R.color.colorPrimary)
                                );
                    }
                }, hour, minute, true);

        // A custom title view replaces the dialog's default title so it can use the primary color
        // as its background and white centered text.
        TextView customTitle = new TextView(this);
        customTitle.setText(getString(R.string.add_remind_title));
        customTitle.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        customTitle.setPadding(0, 10, 0, 0);
        customTitle.setGravity(Gravity.CENTER);
        customTitle.setTextColor(Color.WHITE);
        customTitle.setTextSize(20);
        timePickerDialog.setCustomTitle(customTitle);

        timePickerDialog.show();
    }


    /**
     * Labels the days of the current Monday-to-Sunday week with their day of month, gives days
     * flagged 1 by the workout store the success outline, and writes "trained/target" into the
     * summary. Locale.GERMANY makes Monday the first day of the week, so on Wednesday the 17th the
     * labels run from 15 to 21.
     */
    private void updateWeekView(){

        ArrayList<String> dayLabels = new ArrayList<>();
        Calendar calendar = Calendar.getInstance(Locale.GERMANY);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

        // Adding to DAY_OF_WEEK steps one calendar day at a time and crosses month ends, so a week
        // can read 29, 30, 31, 01, 02, 03, 04.
        for (int i = 0; i < 7;i++){
            dayLabels.add(simpleDateFormat.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }

        dayViews.add(firstDayView);
        dayViews.add(secondDayView);
        dayViews.add(thirdDayView);
        dayViews.add(fourthDayView);
        dayViews.add(fifthDayView);
        dayViews.add(sixthDayView);
        dayViews.add(seventhDayView);
        int trainedDays = 0;

        // Flag index i selects the view and label at index i, and only a flag equal to 1 counts as
        // trained. Labels are set only for indexes the flag list covers.
        ArrayList<Integer> weekWorkoutFlags = workoutStore.getWeekWorkoutFlags();
        for (int i = 0; i < weekWorkoutFlags.size(); i++){
            if (weekWorkoutFlags.get(i) == 1){
                ((TextView) dayViews.get(i)).setBackgroundResource(R.drawable.weekday_outline_success_button);
                trainedDays++;
            }
            ((TextView) dayViews.get(i)).setText(dayLabels.get(i));
        }
        // A missing target is saved as index 2, so a first launch shows a target of 3; with two
        // trained days the summary reads 2/3.
        if (preferences.getInt("target", -1) == -1) {
            preferences.edit().putInt("target", 2).apply();
        }

        // The stored target is an index, so the shown target is one more
        String summary = Integer.toString(trainedDays) +
                "/" + Integer.toString(preferences.getInt("target", defaultValue+1) + 1);
        summaryText.setText(summary);
    }


    /**
     * Preselects the stored target index, saves the chosen index as "target" and redraws the week
     * view, which also rebuilds the summary. Choosing the first item, index 0, shows a target of
     * 1.
     */
    public void changeTarget(View view){
        new MaterialDialog.Builder(this)
                .title(R.string.app_choice_units)
                .titleColorRes(R.color.colorAccent)
                .content(R.string.app_change_target)
                .contentColorRes(R.color.colorDrawerText)
                .items(R.array.trainUnitsCount)
                .itemsColorRes(R.color.colorDrawerText)
                .itemsCallbackSingleChoice(preferences.getInt("target", 0), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        preferences.edit().putInt("target", which).apply();
                        updateWeekView();
                        return true;
                    }
                })
                .positiveText(R.string.choose)
                .positiveColorRes(R.color.colorAccent)
                .show();
    }

    /**
     * Every item closes the drawer, and returning true reports the selection as handled. Before
     * Android 13 there is no runtime notification permission, so the reminder item opens the
     * picker directly.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item){
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.statisticsItemButton) {
            Intent intent = new Intent(this, ResultsActivity.class);
            startActivity(intent);

        } else if (id == R.id.rateItemButton) {
            AdPolicy.rateApp(this);

        } else if (id == R.id.resetItemButton) {
            AdPolicy.resetProgress(this);

        } else if (id == R.id.remindItemButton) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                checkNotificationPermission();
            } else {
                showTimePicker();
            }

        } else if (id == R.id.shareItemButton){
            showRateDialog(this);

        } else if (id == R.id.levelItemButton){
            showLevelDialog(this);

        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Must run before updateWeekView and any dialog, since they read preferences and workoutStore;
     * onCreate calls it right after initViews.
     */
    void initPreferences(){
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        workoutStore = WorkoutDbHelper.getInstance(this);
    }


    /**
     * Registers this activity as the drawer's item listener and sets both level labels from
     * AdPolicy.getLevelName before the preferences field is loaded.
     */
    void initViews(){
        drawerLayout = findViewById(R.id.drawerLayout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navHeaderLevelText = navigationView.getHeaderView(0).findViewById(R.id.navHeaderLevelText);
        summaryText = findViewById(R.id.summaryText);
        firstDayView = findViewById(R.id.firstDay);
        secondDayView = findViewById(R.id.secondDay);
        thirdDayView = findViewById(R.id.thirdDay);
        fourthDayView = findViewById(R.id.fourthDay);
        fifthDayView = findViewById(R.id.fifthDay);
        sixthDayView = findViewById(R.id.sixthDay);
        seventhDayView = findViewById(R.id.seventhDay);
        levelText = findViewById(R.id.levelText);
        navHeaderLevelText.setText(AdPolicy.getLevelName(this));
        levelText.setText(AdPolicy.getLevelName(this));
    }


    /**
     * Accepting sets "isRated", which stops onCreate from calling AdPolicy.showRatePrompt on later
     * launches. It also opens the rating flow and stores the current time as date_first_launch in
     * the separate "apprater" preferences file. Declining changes nothing.
     */
    public void showRateDialog(final Context context) {

        new MaterialDialog.Builder(this)
                .title(R.string.rate_title)
                .titleColorRes(R.color.colorAccent)
                .content(R.string.rate_text)
                .contentColorRes(R.color.colorDrawerText)
                .positiveText(R.string.rate_confirm_button)
                .positiveColorRes(R.color.colorAccent)
                .negativeText(R.string.rate_cancel_button)
                .negativeColorRes(R.color.colorAccent)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        preferences.edit().putBoolean("isRated", true).apply();
                        AdPolicy.rateApp(MainActivity.this);
                        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
                        prefs.edit().putLong("date_first_launch", System.currentTimeMillis()).apply();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .show();
    }

    /**
     * Back closes an open drawer first and finishes the activity only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed(){
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }


    /**
     * Without a chosen level the user picks one first, and showLevelDialog then opens the course;
     * otherwise the course opens directly.
     */
    public void onCourseSelected(View view){
        if (!preferences.getBoolean("isLevelSelectedByUser", false)){
            showLevelDialog(this);
        } else{
            Intent intent = new Intent(this, TrainingCourseActivity.class);
            startActivity(intent);
        }
    }


    /**
     * The theme is set before super.onCreate so the inflated layout uses it. initViews runs before
     * initPreferences, and updateWeekView needs both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        initPreferences();
        updateWeekView();

        if (!preferences.getBoolean("isRated", false)){
            AdPolicy.showRatePrompt(this);
        }
    }


    /**
     * The type extra of 1 is passed to the exercise type screen.
     */
    public void onCustomWorkoutSelected(View view){
        Intent intent = new Intent(this, ExercisesTypeActivity.class);
        intent.putExtra("type",1);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Toggles the drawer from a button, matching how back closes it.
     */
    public void onMenuButtonPressed(View view) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }


    /**
     * Acts only on the notification request code. A denied request, or an empty result array when
     * the request is interrupted, does nothing. A grant continues as checkNotificationPermission
     * does, including the exact-alarm step on Android 14 and later.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == notificationRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    if (hasExactAlarmPermission()) {
                        showTimePicker();
                    } else {
                        openExactAlarmSettings();
                    }
                } else {
                    showTimePicker();
                }
            }
        }
    }


    /**
     * On Android 14 and later, after openExactAlarmSettings, the picker opens and the flag is
     * cleared only if access was granted. Otherwise the flag stays set, so a later resume with
     * access granted still opens the picker.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (awaitingExactAlarmPermission && hasExactAlarmPermission()) {
                showTimePicker();
                awaitingExactAlarmPermission = false;
            }
        }

    }

}
