/*
 * Stores a minutes-and-seconds duration picked in two NumberPickers when the dialog is confirmed.
 * Type 0 writes the pair under the reading keys and redraws the read time; any other type writes
 * the resting keys and redraws the rest time. In both cases updateTimeTotals runs only after both
 * values are saved, so the totals use the new pair. ServiceTimer reads these same keys when it
 * builds the next phase length.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.NumberPicker;

import com.prinolix.readingtimer.MainActivity2;
import com.prinolix.readingtimer.Prefs;

public final class PickerDialogListener implements DialogInterface.OnClickListener {
    // 0 stores the reading time, anything else the resting time.
    public final int type;
    public final NumberPicker minutesPicker;
    public final NumberPicker secondsPicker;
    public final MainActivity2 activity;

    public PickerDialogListener(NumberPicker minutesPicker, NumberPicker secondsPicker, MainActivity2 activity, int type) {
        this.type = type;
        this.minutesPicker = minutesPicker;
        this.secondsPicker = secondsPicker;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity2 activity2 = this.activity;
        switch (type) {
            case 0:
                int minutes = this.minutesPicker.getValue();
                int seconds = this.secondsPicker.getValue();
                // Minutes and seconds are stored as two separate ints in two apply() calls.
                // ServiceTimer combines them as seconds*1000 + minutes*60000, so 2 min 30 s gives
                // 150000 ms.
                SharedPreferences.Editor edit = Prefs.getSharedPrefs(activity2).edit();
                edit.putInt("com.prinolix.readingtimer.minutes_to_read", minutes);
                edit.apply();
                SharedPreferences.Editor edit2 = Prefs.getSharedPrefs(activity2).edit();
                edit2.putInt("com.prinolix.readingtimer.seconds_to_read", seconds);
                edit2.apply();
                activity2.showReadTime();
                activity2.updateTimeTotals();
                return;
            default:
                // Same steps under the rest keys. When these are unset, ServiceTimer falls back to
                // 5 min 0 s, against 25 min 0 s for reading.
                int minutes2 = this.minutesPicker.getValue();
                int seconds2 = this.secondsPicker.getValue();
                SharedPreferences.Editor edit3 = Prefs.getSharedPrefs(activity2).edit();
                edit3.putInt("com.prinolix.readingtimer.minutes_to_rest", minutes2);
                edit3.apply();
                SharedPreferences.Editor edit4 = Prefs.getSharedPrefs(activity2).edit();
                edit4.putInt("com.prinolix.readingtimer.seconds_to_rest", seconds2);
                edit4.apply();
                activity2.showRestTime();
                activity2.updateTimeTotals();
                return;
        }
    }
}
