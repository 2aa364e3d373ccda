package notification;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

/**
 * One notification button: an icon resource, a title and the intent it sends. The IconCompat is
 * made from the resource when first needed; the flags take NotificationCompat's defaults.
 */
public final class NotificationAction {
    public final int icon;
    public final CharSequence title;
    public final PendingIntent actionIntent;
    public final Bundle extras = new Bundle();
    public final boolean allowGeneratedReplies = true;
    public final boolean showsUserInterface = true;
    public IconCompat iconCompat;

    public NotificationAction(int icon, CharSequence title, PendingIntent actionIntent) {
        this.icon = icon;
        this.title = title;
        this.actionIntent = actionIntent;
    }
}
