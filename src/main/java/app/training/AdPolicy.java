/*
 * Reads the stored "level" preference and turns it into a progress table name or a display name.
 * The other static helpers wrap one-off UI actions: a coloured snackbar, the store page, a
 * progress reset through WorkoutDbHelper and the main screen's rate dialog. Nothing is cached, so
 * each call reads preferences or resources again.
 */
package app.training;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.jaldarel.cardioworkout.R;
import com.jaldarel.cardioworkout.main_screen.MainActivity;

/**
 * Helpers the screens share: the ad switch, the stored level's progress table and name, the
 * snackbar, the store page, the progress reset and the rate prompt.
 */
public class AdPolicy {

    /**
     * Indexed by the stored level, so 0 gives the beginner table and 2 the advanced one. A stored
     * level outside 0 to 2 throws when it is read.
     */
    private static final String[] progressTables =
            {"results_beginner", "results_intermediate", "results_advanced"};

    /**
     * Returns a constant, so every caller that checks it takes the ads path.
     */
    public static boolean isAdsEnabled() {
        return true;
    }

    /**
     * Falls back to 0 when nothing is stored, which is why a fresh install reads as beginner.
     */
    private static int getLevel(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("level", 0);
    }

    /** The progress table of the stored level 0, 1 or 2. */
    public static String getProgressTableName(Context context) {
        return progressTables[getLevel(context)];
    }

    /** The stored level's entry of courseLevel. */
    public static String getLevelName(Context context) {
        // Uses the same index as the progress table, so courseLevel must list its entries in the
        // same order as progressTables.
        return context.getResources().getStringArray(R.array.courseLevel)[getLevel(context)];
    }

    public static void showSnackbar(View view, String text, int colour) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        // Colouring the snackbar's own root view replaces the theme background for this snackbar
        // only.
        snackbar.getView().setBackgroundColor(colour);
        snackbar.show();
    }

    /** Opens the app's page in the store. */
    public static void rateApp(Activity activity) {
        // The market scheme goes to whatever app claims it. startActivity throws
        // ActivityNotFoundException when no app does.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /** Zeroes the course progress and clears the workout reports. */
    public static void resetProgress(Activity activity) {
        WorkoutDbHelper.getInstance(activity).resetAll();
    }

    /** Asks for a rating with the main screen's rate dialog. */
    public static void showRatePrompt(Activity activity) {
        ((MainActivity) activity).showRateDialog(activity);
    }
}
