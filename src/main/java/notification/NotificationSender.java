package notification;

import android.app.NotificationManager;
import android.content.Context;

/** Posts notifications through the system NotificationManager, or the shared side channel. */
public final class NotificationSender {
    public static final Object lock = new Object();
    public static SideChannelManager sideChannelManager;
    public final NotificationManager notificationManager;

    public NotificationSender(Context context) {
        notificationManager = context.getSystemService(NotificationManager.class);
    }
}
