package app.listeners;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The notification channel of MyWork's foreground notification (Android 8 and later).
 */
public final class CompatHelper {
    public static final String CHANNEL_ID = "CPC";

    public static NotificationChannel createChannel() {
        return new NotificationChannel(CHANNEL_ID, "CPC", NotificationManager.IMPORTANCE_LOW);
    }
}
