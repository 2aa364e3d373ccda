package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

/** NotificationCompat's API 23 steps on the platform builders. */
public final class Api23Helper {
    private Api23Helper() {}

    /** The notification has no large icon. */
    public static void setLargeIcon(Notification.Builder builder) {
        builder.setLargeIcon((Icon) null);
    }

    public static Notification.Action.Builder createActionBuilder(Icon icon, CharSequence title, PendingIntent intent) {
        return new Notification.Action.Builder(icon, title, intent);
    }
}
