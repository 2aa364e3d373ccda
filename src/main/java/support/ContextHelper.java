package support;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The notification channel "menu_timer" that MyService posts on. */
public final class ContextHelper {
    private static NotificationChannel channel;

    private ContextHelper() {}

    /** Makes the channel once; its importance is low, so the per-second updates stay silent. */
    public static void prepareChannel() {
        if (channel == null) {
            channel = new NotificationChannel("menu_timer", "Reading Timer", NotificationManager.IMPORTANCE_LOW);
        }
    }

    /** The channel that prepareChannel made. */
    public static NotificationChannel createChannel() {
        return channel;
    }
}
