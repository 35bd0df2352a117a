package androidx.core.app;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the up-navigation helper the app calls; it hands on to NavUtils. */
public final class i_2 {

    /** Goes up to the parent activity named in the manifest. */
    public static void e(Activity activity) {
        f(activity, NavUtils.getParentActivityIntent(activity));
    }

    /**
     * Goes up to the given intent: back down the task where it is there, else it is started on top
     * of a cleared stack and this activity finishes.
     */
    public static void f(Activity activity, Intent upIntent) {
        if (!activity.navigateUpTo(upIntent)) {
            activity.startActivity(upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            activity.finish();
        }
    }
}
