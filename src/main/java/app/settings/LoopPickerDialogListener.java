/*
 * Saves the loop count chosen in a NumberPicker when the dialog button is pressed, then refreshes
 * the settings screen. The value goes to shared preferences and is read back (default 4). It is
 * then shown in the loop field, after which the loop background and time totals are recomputed.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.NumberPicker;

import com.prinolix.readingtimer.MainActivity2;
import com.prinolix.readingtimer.Prefs;

public final class LoopPickerDialogListener implements DialogInterface.OnClickListener {
    public final NumberPicker picker;
    public final MainActivity2 activity;

    public LoopPickerDialogListener(NumberPicker picker, MainActivity2 activity) {
        this.picker = picker;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity2 activity2 = this.activity;
        int value = this.picker.getValue();
        SharedPreferences.Editor edit = Prefs.getSharedPrefs(activity2).edit();
        edit.putInt("com.prinolix.readingtimer.loop_value", value);
        edit.apply();
        // Reads back instead of reusing value. apply() updates the in-memory preferences at once,
        // so this returns the count just stored, e.g. 3.
        int loopValue = Prefs.getSharedPrefs(activity2).getInt("com.prinolix.readingtimer.loop_value", 4);
        activity2.binding.loopValue.setText(String.valueOf(loopValue));
        activity2.updateLoopBackground();
        // Runs last, after the new count is both stored and shown.
        activity2.updateTimeTotals();
    }
}
