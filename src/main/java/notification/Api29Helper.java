/*
 * Static wrappers over builder calls from API 29, to be called only on SDK 29 or later. Two of
 * them set fixed defaults (not contextual, no bubble), while the flag for system-generated actions
 * comes from the caller.
 */
package notification;

import android.app.Notification;

/** NotificationCompat's API 29 steps on the platform builders, with its default values. */
public final class Api29Helper {
    private Api29Helper() {}

    public static void setContextual(Notification.Action.Builder builder) {
        builder.setContextual(false);
    }

    public static void setAllowSystemGeneratedContextualActions(Notification.Builder builder, boolean allowed) {
        builder.setAllowSystemGeneratedContextualActions(allowed);
    }

    public static void setBubbleMetadata(Notification.Builder builder) {
        builder.setBubbleMetadata(null);
    }
}
