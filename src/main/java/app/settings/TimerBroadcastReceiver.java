/*
 * Turns broadcasts into one action on the main activity, chosen by type. Type 0 releases the
 * background music, 1 starts it, 2 resets the timer, and any other type ignores the broadcast.
 * Neither the context nor the intent is read, so the action depends only on type.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinolix.readingtimer.MainActivity;

public final class TimerBroadcastReceiver extends BroadcastReceiver {
    // Selects which action the received broadcast triggers on the target.
    public final int type;
    /**
     * Held as Object and cast to MainActivity in each acting branch. For types 0 to 2, a target of
     * another class fails with ClassCastException.
     */
    public final Object target;

    public TimerBroadcastReceiver(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this.type) {
            case 0:
                ((MainActivity) this.target).releaseBgMusic();
                return;
            case 1:
                ((MainActivity) this.target).startBgMusic();
                return;
            case 2:
                ((MainActivity) this.target).resetTimer();
                return;
            default:
                return;
        }
    }
}
