package androidx.core.app;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the up-navigation helper the app calls; it hands on to NavUtils. */
public final class i_2 {

    /** Goes up to the parent activity named in the manifest. */
    public static void e(Activity activity) {
        NavUtils.navigateUpFromSameTask(activity);
    }

    /** Goes up to the given intent. */
    public static void f(Activity activity, Intent upIntent) {
        NavUtils.navigateUpTo(activity, upIntent);
    }
}
