/*
 * Acts on a dialog button press for the main activity, choosing the action by type. Type 0 ends
 * through exitAfterDialog, and any other type resets the timer.
 */
package app.settings;

import android.content.DialogInterface;

import com.prinolix.readingtimer.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    // Selects which dialog button this listener handles.
    public final int type;
    public final MainActivity activity;

    public DialogClickListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity activity = this.activity;
        switch (type) {
            case 0:
                activity.exitAfterDialog();
                return;
            // TimerClickListener passes type 1 for its "Stop Timer?" Yes button, so that
            // confirmation lands here and resets the timer.
            default:
                activity.resetTimer();
                return;
        }
    }
}
