/*
 * Creates notification builders bound to a given notification channel, so every notification built
 * from them is posted on that channel.
 */
package app.training;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationHelper {

    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

}
