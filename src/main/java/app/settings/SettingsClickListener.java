/*
 * Routes clicks on the settings screen to MainActivity2 by type. Type 0 acts as back, 1 opens the
 * reading-time picker, 2 opens the resting-time picker, and any other value opens the loop picker.
 * The listener keeps no state beyond its type and activity.
 */
package app.settings;

import android.view.View;

import com.prinolix.readingtimer.MainActivity2;

public final class SettingsClickListener implements View.OnClickListener {
    // Selects which button of the settings screen this listener handles.
    public final int type;
    public final MainActivity2 activity;

    public SettingsClickListener(MainActivity2 activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity2 activity2 = this.activity;
        switch (type) {
            case 0:
                activity2.onBackPressed();
                return;
            case 1:
                activity2.showReadPicker();
                return;
            case 2:
                activity2.showRestPicker();
                return;
            default:
                activity2.showLoopPicker();
                return;
        }
    }
}
