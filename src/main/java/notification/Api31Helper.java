package notification;

import android.app.Notification;

/** NotificationCompat's API 31 step on the platform action builder. */
public final class Api31Helper {
    private Api31Helper() {}

    public static void setAuthenticationRequired(Notification.Action.Builder builder) {
        builder.setAuthenticationRequired(false);
    }
}
