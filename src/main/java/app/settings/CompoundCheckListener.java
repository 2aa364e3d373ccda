/*
 * Keeps the ticking preference in step with a switch on the settings screen. On each check change,
 * mode 0 stores isChecked under the allowed_ticking key through an editor from Prefs and commits
 * it with apply, so the write finishes in the background.
 */
package app.settings;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.prinolix.readingtimer.MySettings;

import com.prinolix.readingtimer.Prefs;

/**
 * Mode 0 writes MySettings' ticking switch to preferences. Any other mode does nothing. callback
 * must be a MySettings for mode 0, or the cast throws ClassCastException.
 */
public final class CompoundCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Typed as KeyEvent.Callback so any activity can be passed; only mode 0 narrows it to
     * MySettings.
     */
    public final KeyEvent.Callback callback;
    public final int mode;

    public CompoundCheckListener(KeyEvent.Callback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        KeyEvent.Callback callback = this.callback;

        switch (this.mode) {
        default:
            break;
        case 0:
            MySettings mySettings = (MySettings)callback;

            // Both branches write the same key and differ only in the literal, so the stored value
            // always equals isChecked; each change also creates a fresh editor.
            if (isChecked) {
                SharedPreferences.Editor enableEditor = Prefs.getSharedPrefs(mySettings).edit();
                enableEditor.putBoolean("com.prinolix.readingtimer.allowed_ticking", true);
                enableEditor.apply();
                break;
            } else {
                SharedPreferences.Editor disableEditor = Prefs.getSharedPrefs(mySettings).edit();
                disableEditor.putBoolean("com.prinolix.readingtimer.allowed_ticking", false);
                disableEditor.apply();
                break;
            }
        }
    }
}
