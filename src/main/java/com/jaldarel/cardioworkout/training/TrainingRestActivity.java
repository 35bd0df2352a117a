/*
 * Screen opened for chosen course days. It takes the day number and a last-day flag from the
 * starting Intent. When confirmed, it sets that day's row in the progress table to 100 percent,
 * raises the stored level on the last day, and returns to MainActivity. Back presses navigate up
 * to the parent activity instead of returning to the previous screen.
 */
package com.jaldarel.cardioworkout.training;

import app.training.AdPolicy;
import app.training.WorkoutDbHelper;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.jaldarel.cardioworkout.main_screen.MainActivity;

public class TrainingRestActivity extends AppCompatActivity {

    int day;
    private WorkoutDbHelper dbHelper;
    private SQLiteDatabase database;
    private SharedPreferences prefs;
    private boolean isLastDay;

    void initState(){
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        dbHelper = WorkoutDbHelper.getInstance(this);
        database = dbHelper.getWritableDatabase();

        Intent prevInt = getIntent();
        // Day numbers are 1-based, as TrainingCourseActivity puts them in "training_day"; 0 is
        // used when the extra is missing.
        day = prevInt.getIntExtra("training_day", 0);
    }

    private void setUpViews(){
    }

    @Override
    public void onBackPressed() {
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558435);

        setUpViews();
        // initState runs after setContentView; updateProgressInDB relies on database, prefs and
        // day set here.
        initState();

        Intent prevInt = getIntent();
        isLastDay = prevInt.getBooleanExtra("is_last_day",false);
    }

    public void onRestBackButtonPressed(View view) {
        onBackPressed();
    }

    //update progress table + shared preference
    public void updateProgressInDB(View view){
        //update progress
        ContentValues editedValues = new ContentValues();
        editedValues.put("percent_done", 100);
        // Only rows whose day column equals day are changed. For example, day 4 updates the row
        // where day = 4 to percent_done 100.
        database.update(AdPolicy.getProgressTableName(this),
                editedValues,
                "day = "+ Integer.toString(day),
                null);

        // On the last day the level goes from 0 to 1 or from 1 to 2; any other stored value stays
        // as it is.
        if(isLastDay){
            if(prefs.getInt("level", 0) == 0) {
                prefs.edit().putInt("level", 1).apply();
            }else if(prefs.getInt("level", 0) == 1){
                prefs.edit().putInt("level", 2).apply();
            }
        }

        //go back to main screen
        Intent mainScreenIntent = new Intent(this, MainActivity.class);
        // Returns to MainActivity through up navigation instead of finishing back to the course
        // screen.
        NavUtils.navigateUpTo(this, mainScreenIntent);
    }
}
