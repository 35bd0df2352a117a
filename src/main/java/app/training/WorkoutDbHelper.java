/*
 * Stores training data in a SQLite database: a 30-day progress table for each level, custom
 * workouts, timestamped weight entries and per-day workout-time totals. onCreate builds all six
 * tables and seeds each progress table with days 1 to 30 at 0 percent, so the progress update and
 * reset methods only change rows that already exist. Weight and workout-time rows hold each moment
 * twice, as epoch milliseconds and as yyyy-MM-dd text. Range queries filter on the text, which
 * sorts in date order, while the report objects are built from the milliseconds. getInstance hands
 * out one shared helper built on the application context.
 */
package app.training;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.training.model.CustomWorkout;
import app.training.model.WeightEntry;
import app.training.model.WorkoutReport;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WorkoutDbHelper extends SQLiteOpenHelper {

    /**
     * Created lazily by getInstance from the application context, so it holds no activity's
     * context.
     */
    private static WorkoutDbHelper sInstance;

    /**
     * Column names shared by results_weight and full_workouts_reports.
     */
    public final String dateColumn = "date";
    public final String dateInMillisColumn = "date_in_millis";

    public WorkoutDbHelper(Context context) {
        // Opens the database file resultsDB at schema version 1.
        super(context, "resultsDB", null, 1);
    }

    /**
     * Each progress table is keyed by day, and the loop inserts days 1 through 30, each starting
     * at percent_done 0 through the column default.
     */
    private void createProgressTable(SQLiteDatabase db, String tableName) {

        db.execSQL("CREATE TABLE " + tableName + " (day INTEGER PRIMARY KEY,"
                + "percent_done INTEGER DEFAULT 0);");

        for (int i = 1; i <= 30; i++) {
            String query = "INSERT INTO " + tableName + "(\"day\") VALUES (" + i + " );";
            db.execSQL(query);
        }
    }

    public void createCustomWorkoutsTable(SQLiteDatabase db) {
        // name is UNIQUE, so inserting a workout under an existing name makes
        // SQLiteDatabase.insert return -1 without throwing, and the stored row is kept.
        db.execSQL("CREATE TABLE IF NOT EXISTS custom_workouts (" +
                "name TEXT UNIQUE," +
                "type INTEGER," +
                "preview INTEGER," +
                "jsonString TEXT);");
    }

    /**
     * IF NOT EXISTS lets this run on a database that already has the table. date_in_millis has
     * TEXT affinity, so the millisecond value is stored as text and getLong turns it back into a
     * number when read.
     */
    public void createResultsWeightTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS results_weight (" +
                "date_in_millis TEXT," +
                "date TEXT," +
                "weight REAL);");
    }

    public void createFullWorkoutsReportsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS full_workouts_reports (" +
                "date_in_millis TEXT," +
                "date TEXT," +
                "workout_time INTEGER DEFAULT 0);");
    }

    /**
     * Appends a row stamped with the current moment. Several weights on one day are all kept as
     * separate rows, unlike workout time, which is merged per day.
     */
    public void addWeightEntry(float weightEntry) {
        SQLiteDatabase db = this.getWritableDatabase();
        Calendar calendar = Calendar.getInstance();
        Format myFormat = new SimpleDateFormat("yyyy-MM-dd");
        calendar.setTime(new Date());

        try {
            ContentValues values = new ContentValues();
            values.put(dateInMillisColumn, calendar.getTimeInMillis());
            // Formats the same instant as yyyy-MM-dd text, the form the month query compares
            // against.
            values.put(dateColumn, myFormat.format(calendar.getTimeInMillis()));
            values.put("weight", weightEntry);
            db.insert("results_weight", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Adds workoutTime to today's total. It first reads any row with today's yyyy-MM-dd date, then
     * either updates that row with the sum or inserts a new one. For example, a saved 300 plus a
     * workoutTime of 120 is written back as 420.
     */
    public void addWorkoutTime(int workoutTime) {
        SQLiteDatabase db = this.getWritableDatabase();
        Calendar calendar = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        calendar.setTime(new Date());
        String currentTime = df.format(calendar.getTime());

        boolean isEntryAvailable = false;
        int savedWorkoutTime = 0;

        String queryData = "SELECT * " +
                " FROM full_workouts_reports WHERE date ='" + currentTime + "' ";


        // If several rows share today's date, the loop leaves savedWorkoutTime at the last row's
        // value, and the update below writes the sum to every row with that date.
        try (Cursor cursor = db.rawQuery(queryData, null)) {
            if (cursor.moveToFirst()) {
                isEntryAvailable = true;
                do {
                    int workoutTimeColumnIndex = cursor.getColumnIndex("workout_time");
                    savedWorkoutTime = cursor.getInt(workoutTimeColumnIndex);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // A failed read leaves isEntryAvailable false, so the next block inserts a fresh row
            // for today.
            e.printStackTrace();
        }

        try {
            ContentValues values = new ContentValues();
            if (isEntryAvailable) {
                values.put("workout_time", savedWorkoutTime + workoutTime);
                String whereClause = dateColumn + " = '" + currentTime + "'";
                db.update("full_workouts_reports", values, whereClause, null);
            } else {
                values.put(dateColumn, currentTime);
                values.put(dateInMillisColumn, calendar.getTimeInMillis());
                values.put("workout_time", workoutTime);

                db.insert("full_workouts_reports", null, values);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stores name, preview, type and the workout's JSON text in one row. Errors are logged and not
     * passed to the caller.
     */
    public void insertCustomWorkout(CustomWorkout customWorkout) {

        SQLiteDatabase db = this.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("name", customWorkout.getName());
            values.put("preview", customWorkout.getPreview());
            values.put("type", customWorkout.getType());
            values.put("jsonString", customWorkout.getJsonString());
            db.insert("custom_workouts", null, values);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized WorkoutDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WorkoutDbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Sets percent_done back to 0 on all three levels' progress tables and deletes every
     * workout-time report. Weight entries and custom workouts are left as they are.
     */
    public void resetAll() {
        SQLiteDatabase db = this.getWritableDatabase();

        resetProgress(db, "results_beginner");
        resetProgress(db, "results_intermediate");
        resetProgress(db, "results_advanced");
        db.delete("full_workouts_reports", null, null);
    }

    /**
     * Updates days 1 to 30 one row at a time rather than deleting them, so the rows seeded by
     * onCreate stay in place.
     */
    private void resetProgress(SQLiteDatabase db, String tableName) {
        for (int i = 1; i <= 30; i++) {
            ContentValues values = new ContentValues();
            values.put("percent_done", 0);
            String selection = "day = " + Integer.toString(i);
            db.update(tableName, values, selection, null);
        }
    }

    public void deleteCustomWorkout(String customWorkoutTitle) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The title is passed as a bound argument to match the name column.
        db.delete("custom_workouts", "name = ?", new String[]{String.valueOf(customWorkoutTitle)});
    }

    /**
     * Builds a CustomWorkout from each stored row, in the order the query returns them. An empty
     * table gives an empty list.
     */
    public ArrayList getCustomWorkouts() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList customWorkouts = new ArrayList<>();

        Cursor cursor = db.query("custom_workouts", null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            int nameColumnIndex = cursor.getColumnIndex("name");
            int previewColumnIndex = cursor.getColumnIndex("preview");
            int typeColumnIndex = cursor.getColumnIndex("type");
            int jsonStringColumnIndex = cursor.getColumnIndex("jsonString");


            do {
                String name = cursor.getString(nameColumnIndex);
                int preview = cursor.getInt(previewColumnIndex);
                int type = cursor.getInt(typeColumnIndex);
                String json = cursor.getString(jsonStringColumnIndex);
                CustomWorkout customWorkout = new CustomWorkout(name, preview, type, json);
                customWorkouts.add(customWorkout);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return customWorkouts;
    }

    /**
     * Returns a WorkoutReport for each report row dated within calendar's month. The bounds are
     * that month's first and last day as yyyy-MM-dd text. For a leap-year February the range runs
     * from day 01 to day 29. BETWEEN includes both ends, and text comparison orders correctly
     * because the format puts the year first and pads each field with zeros.
     */
    public ArrayList getMonthReports(Calendar calendar) {
        ArrayList monthReports = new ArrayList<>();
        Format formatter = new SimpleDateFormat("dd.MM");

        // Works on clones so the caller's calendar is not moved.
        Calendar firstDayMonth = (Calendar) calendar.clone();
        firstDayMonth.set(Calendar.DAY_OF_MONTH, 1);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String firstDayDate = df.format(firstDayMonth.getTime());

        Calendar lastDayMonth = (Calendar) calendar.clone();
        lastDayMonth.set(Calendar.DAY_OF_MONTH, lastDayMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
        String lastDayDate = df.format(lastDayMonth.getTime());

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT *  FROM full_workouts_reports WHERE date BETWEEN '" + firstDayDate + "' AND '" + lastDayDate + "' ";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {

            int dateInMillisColumnIndex = cursor.getColumnIndex(dateInMillisColumn);
            int workoutTimeColumnIndex = cursor.getColumnIndex("workout_time");

            do {
                // The dd.MM label comes from the stored milliseconds, not from the date text
                // column.
                WorkoutReport workoutReport = new WorkoutReport(cursor.getLong(dateInMillisColumnIndex),
                        formatter.format(cursor.getLong(dateInMillisColumnIndex)),
                        cursor.getInt(workoutTimeColumnIndex));
                monthReports.add(workoutReport);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return monthReports;
    }

    /**
     * Uses the same month bounds as getMonthReports, applied to results_weight. A day with several
     * weight entries gives one WeightEntry per row.
     */
    public ArrayList getMonthWeights(Calendar calendar) {

        ArrayList monthWeights = new ArrayList<>();
        Format formatter = new SimpleDateFormat("dd.MM");

        Calendar firstDayMonth = (Calendar) calendar.clone();
        firstDayMonth.set(Calendar.DAY_OF_MONTH, 1);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String firstDayDate = df.format(firstDayMonth.getTime());

        Calendar lastDayMonth = (Calendar) calendar.clone();
        lastDayMonth.set(Calendar.DAY_OF_MONTH, lastDayMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
        String lastDayDate = df.format(lastDayMonth.getTime());

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT *  FROM results_weight WHERE date BETWEEN '" +
                firstDayDate + "' AND '" + lastDayDate + "' ";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {

            int dateInMillisColumnIndex = cursor.getColumnIndex(dateInMillisColumn);
            int weightColumnIndex = cursor.getColumnIndex("weight");

            do {
                WeightEntry weightEntry = new WeightEntry(cursor.getLong(dateInMillisColumnIndex),
                        formatter.format(cursor.getLong(dateInMillisColumnIndex)),
                        cursor.getFloat(weightColumnIndex));
                monthWeights.add(weightEntry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return monthWeights;
    }

    /**
     * Returns the table's percent_done values as Integers, one per row in query order. A seeded
     * progress table therefore gives 30 entries.
     */
    public ArrayList getProgress(String tableName) {
        ArrayList trainingProgress = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            int percentDoneColumnIndex = cursor.getColumnIndex("percent_done");
            do {
                int percentDone = cursor.getInt(percentDoneColumnIndex);
                trainingProgress.add(percentDone);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return trainingProgress;
    }

    /**
     * Writes percent_done for a single day row of the given progress table. A day outside 1 to 30
     * matches no row and changes nothing.
     */
    public void updateProgress(String tableName, int day, int exercisesDone) {

        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            // Maps finished exercises to a percentage at 7 per exercise, so 10 exercises gives 70
            // and 13 gives 91. Exactly 14 is set to 100, since 14 × 7 would only give 98.
            if (exercisesDone == 14) {
                values.put("percent_done", 100);
            } else {
                values.put("percent_done", exercisesDone * 7);
            }

            String selection = "day = " + day;
            db.update(tableName, values, selection, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns seven 0/1 flags for the current week, Monday first, with 1 wherever
     * full_workouts_reports has a row on that date. Locale.GERMANY makes the calendar's first day
     * of the week Monday. A report dated on Wednesday, for example, sets index 2.
     */
    public ArrayList getWeekWorkoutFlags() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<Integer> ints = Arrays.asList(0, 0, 0, 0, 0, 0, 0);
        ArrayList weekReportList = new ArrayList<>(ints);
        ArrayList dates = new ArrayList<>();

        Calendar calendar = Calendar.getInstance(Locale.GERMANY);
        // Moves to this week's Monday; its date is the query's lower bound.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String firstDayOfTheWeek = df.format(calendar.getTime());
        // Sunday is the last day of a Monday-first week. It is
        // the upper bound of the query.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String lastDay = df.format(calendar.getTime());

        // Returns to Monday after the Sunday step, so the loop lists the dates from Monday to
        // Sunday in the same order as the flag indices.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());


        for (int i = 0; i < 7; i++) {
            String currentDate = df.format(calendar.getTime());
            dates.add(currentDate);
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }

        String queryData = "SELECT *  FROM full_workouts_reports WHERE date BETWEEN '" + firstDayOfTheWeek + "' AND '" + lastDay + "' ";

        try (Cursor cursor = db.rawQuery(queryData, null)) {
            if (cursor.moveToFirst()) {
                do {
                    // A row sets the flag at the index of its date text among the seven listed
                    // dates.
                    if (dates.contains(cursor.getString(cursor.getColumnIndex(dateColumn)))) {
                        weekReportList.set(dates.indexOf(cursor.getString(cursor.getColumnIndex(dateColumn))), 1);
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return weekReportList;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createProgressTable(db, "results_beginner");
        createProgressTable(db, "results_intermediate");
        createProgressTable(db, "results_advanced");
        createCustomWorkoutsTable(db);
        createFullWorkoutsReportsTable(db);
        createResultsWeightTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
