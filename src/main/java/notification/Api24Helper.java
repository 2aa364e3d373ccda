package notification;

import android.app.Notification;

/** NotificationCompat's API 24 steps on the platform builders. */
public final class Api24Helper {
    private Api24Helper() {}

    public static void setAllowGeneratedReplies(Notification.Action.Builder builder, boolean allow) {
        builder.setAllowGeneratedReplies(allow);
    }

    /** No remote input history. */
    public static void setRemoteInputHistory(Notification.Builder builder) {
        builder.setRemoteInputHistory((CharSequence[]) null);
    }
}
