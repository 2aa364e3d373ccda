package notification;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

/**
 * Queue for notifications that ask for the side channel ("android.support.useSideChannel"), which
 * only listener services of old Android releases read. This app posts none that ask for it, so a
 * task that reaches the queue is logged and dropped.
 */
public final class SideChannelManager implements Handler.Callback {
    public final Handler handler;

    public SideChannelManager(Context context) {
        HandlerThread thread = new HandlerThread("NotificationSideChannel");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message message) {
        NotifyTask task = (NotifyTask) message.obj;
        Log.w("SideChannelManager", "No side channel listener for " + task.packageName);
        return true;
    }
}
