package notification;

import android.app.Notification;

/** NotificationCompat's API 28 step on the platform action builder. */
public final class Api28Helper {
    private Api28Helper() {}

    public static void setSemanticAction(Notification.Action.Builder builder) {
        builder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
    }
}
