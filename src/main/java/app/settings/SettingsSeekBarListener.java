/*
 * Turns seek-bar moves into volume settings. Mode 0 hands the background bar's value to
 * setBackgroundVolume, any other mode sets and persists the alert volume, and both then write the
 * value back to the bar and refresh its label. Progress is read as whole percent and divided by
 * 100.
 */
package app.settings;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.prinolix.readingtimer.MySettings;

import com.prinolix.readingtimer.Prefs;
import kotlin.jvm.internal.Intrinsics;
import databinding.SettingsBinding;

public final class SettingsSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MySettings settings;
    public final int mode;

    public SettingsSeekBarListener(MySettings mySettings, int mode) {
        this.mode = mode;
        this.settings = mySettings;
    }

    /**
     * fromUser is not checked, so progress set from code, such as by the dialog's reset, runs the
     * same path and saves again.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int percent, boolean fromUser) {
        MySettings mySettings = this.settings;
        float f = percent;
        float scale;
        SettingsBinding settingsBinding;

        switch (this.mode) {
        default:
            // Example: progress 37 gives 0.37f, which is stored under alert_volume, and 100 times
            // 0.37f gives progress 37 again.
            f = f/100;
            mySettings.alertVolume = f;

            SharedPreferences preferences = Prefs.getSharedPrefs(mySettings);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat("com.prinolix.readingtimer.alert_volume", f);
            editor.apply();

            settingsBinding = mySettings.binding;
            if (settingsBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            } else {
                scale = 100;
                float scaled = scale * f;
                int progress = (int)scaled;
                settingsBinding.alertVolumeBar.setProgress(progress);
                mySettings.updateAlertVolumeLabel(f);
            }
            break;
        case 0:
            f = f/100;
            // Only the alert branch writes preferences here; the background value goes through
            // setBackgroundVolume alone.
            mySettings.setBackgroundVolume(f);
            settingsBinding = mySettings.binding;
            if (settingsBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            } else {
                scale = 100;
                float scaled = scale * f;
                int progress = (int)scaled;
                settingsBinding.backgroundVolumeBar.setProgress(progress);
                mySettings.updateBackgroundVolumeLabel(f);
            }
            break;
        }
    }

    /**
     * Mode 1 is the alert bar and mode 0 the background bar; in onProgressChanged, mode 1 takes
     * the default branch. Other modes reach no helper on touch start or stop.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar serBar) {
        switch (this.mode) {
        case 1:
            clearBarTwo(serBar);
            break;
        case 0:
            clearBarOne(serBar);
            break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
        case 1:
            clearBarFour(seekBar);
            break;
        case 0:
            clearBarThree(seekBar);
            break;
        }
    }

    private void clearBarOne(final SeekBar serBar) {

    }

    private void clearBarTwo(final SeekBar serBar) {

    }

    private void clearBarThree(final SeekBar serBar) {

    }

    private void clearBarFour(final SeekBar serBar) {

    }
}
