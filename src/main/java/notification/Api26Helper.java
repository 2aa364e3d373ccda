/*
 * Static wrappers over Notification.Builder calls that exist from API 26, so callers must check
 * the SDK is at least 26 before calling them. Apart from createBuilder, each one sets a single
 * fixed value: no badge icon, no settings text, no shortcut, no timeout and group alerts for all.
 */
package notification;

import android.app.Notification;
import android.content.Context;

/** NotificationCompat's API 26 steps on the platform builder, with its default values. */
public final class Api26Helper {
    private Api26Helper() {}

    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static void setBadgeIconType(Notification.Builder builder) {
        builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    public static void setSettingsText(Notification.Builder builder) {
        builder.setSettingsText(null);
    }

    public static void setShortcutId(Notification.Builder builder) {
        builder.setShortcutId(null);
    }

    public static void setTimeoutAfter(Notification.Builder builder) {
        // A value of 0 sets no timeout, so the notification is never cancelled after a delay.
        builder.setTimeoutAfter(0);
    }

    public static void setGroupAlertBehavior(Notification.Builder builder) {
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }
}
