/*
 * Confirms or cancels the settings screen's dialogs, with one mode per dialog fixed at
 * construction. For the theme, alert-sound and music pickers (modes 0, 5 and 3) it saves the index
 * and label that SettingsRadioListener stored on MySettings while the user browsed, so that
 * listener must have run first or earlier values are saved. Other modes stop a preview sound,
 * request the notification permission, open system settings pages, or restore all defaults and
 * refresh the on-screen labels and bars. Every preference write uses apply.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatDelegate;

import com.prinolix.readingtimer.MySettings;

import com.prinolix.readingtimer.Prefs;
import kotlin.jvm.internal.Intrinsics;
import databinding.SettingsBinding;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The activity whose fields, binding and preferences each mode reads and writes; it also
     * serves as the Context for toasts and intents.
     */
    public final MySettings settings;
    /**
     * Selects the branch in onClick; values outside 0 to 9 fall to the default branch, which
     * behaves like mode 2.
     */
    public final int mode;

    public SettingsDialogClickListener(MySettings mySettings, int mode) {
        this.mode = mode;
        this.settings = mySettings;
    }

    /**
     * The which argument is not read, so the same action runs whichever dialog button this
     * listener is attached to.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MySettings mySettings = this.settings;
        int action = this.mode;

        switch (action) {
        case 9: {
            // ACTION_APP_NOTIFICATION_SETTINGS and EXTRA_APP_PACKAGE exist from API 26, so older
            // devices only get a toast.
            if (Build.VERSION.SDK_INT >= 26) {
                // Create an intent to open the app's notification settings directly
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, mySettings.getPackageName());
                mySettings.startActivity(intent);
                break;
            } else {
                Toast.makeText(mySettings, "This feature is not available on your device.", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        case 8: {
            // Opens the app details page; the package: URI built from the package name picks which
            // app's page is shown.
            Intent fallbackIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            fallbackIntent.setData(Uri.fromParts("package", mySettings.getPackageName(), null));
            mySettings.startActivity(fallbackIntent);
            break;
        }
        case 7: {
            // Restore every setting to its default value
            SharedPreferences.Editor musicEditor = Prefs.getSharedPrefs(mySettings).edit();
            // Default indices are music 1, alert sound 4 and theme 3; these match the entries
            // SettingsRadioListener labels with " (Default)".
            musicEditor.putInt("com.prinolix.readingtimer.bg_music_selected", 1);
            musicEditor.apply();
            SharedPreferences.Editor alertEditor = Prefs.getSharedPrefs(mySettings).edit();
            alertEditor.putInt("com.prinolix.readingtimer.alert_sound_selected", 4);
            alertEditor.apply();
            SharedPreferences.Editor themeEditor = Prefs.getSharedPrefs(mySettings).edit();
            themeEditor.putInt("com.prinolix.readingtimer.theme_selected", 3);
            themeEditor.apply();
            SharedPreferences.Editor tickingEditor = Prefs.getSharedPrefs(mySettings).edit();
            tickingEditor.putBoolean("com.prinolix.readingtimer.allowed_ticking", true);
            tickingEditor.apply();
            // Alert volume is written both to the activity field and to preferences; background
            // volume is handed to setBackgroundVolume instead.
            mySettings.alertVolume = 0.8f;
            SharedPreferences.Editor volumeEditor = Prefs.getSharedPrefs(mySettings).edit();
            volumeEditor.putFloat("com.prinolix.readingtimer.alert_volume", 0.8f);
            volumeEditor.apply();
            mySettings.setBackgroundVolume(0.5f);

            // Each label is built the same way as the radio listener's default entries, a string
            // resource plus " (Default)", so the screen matches a fresh pick of those entries.
            String text = (mySettings.getString(2131886325) + " (Default)");
            SettingsBinding musicBinding = mySettings.binding;
            // If binding was never set, the Kotlin helper throws
            // UninitializedPropertyAccessException naming it; the following throw is never
            // reached.
            if (musicBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            musicBinding.backgroundMusicValue.setText(text);

            String alertText = (mySettings.getString(2131886112) + " (Default)");
            SettingsBinding alertBinding = mySettings.binding;
            if (alertBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            alertBinding.alertSoundValue.setText(alertText);

            String themeText = mySettings.getString(2131886345);
            themeText = (themeText + " (Default)");
            SettingsBinding binding = mySettings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.themeValue.setText(themeText);

            binding = mySettings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Bars run in whole percent: 0.8f times 100 gives progress 80, and 0.5f below gives
            // 50.
            float scale = 100;
            binding.alertVolumeBar.setProgress((int) (0.8f * scale));
            mySettings.updateAlertVolumeLabel(0.8f);
            binding = mySettings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            binding.backgroundVolumeBar.setProgress((int) (scale * 0.5f));
            mySettings.updateBackgroundVolumeLabel(0.5f);
            // Runs after allowed_ticking has been set to true above.
            mySettings.updateTickingSwitch();
            // Following the system is what mode 0 applies for theme 3, so a reset matches choosing
            // the default theme.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            Toast.makeText(mySettings, "Settings has successfully been restored to default!", Toast.LENGTH_SHORT).show();
            break;
        }
        case 6: {
            // Stops the alert preview only; nothing is saved, so the stored alert sound stays as
            // it was.
            mySettings.stopAlertSound();
            break;
        }
        case 5: {
            // alertSoundIndex and pendingMessage come from the radio listener's last pick; the
            // preview is stopped after the save, and the label then shows the picked entry's name.
            int selectedAlert = mySettings.alertSoundIndex;

            SharedPreferences.Editor editor = Prefs.getSharedPrefs(mySettings).edit();
            editor.putInt("com.prinolix.readingtimer.alert_sound_selected", selectedAlert);
            editor.apply();

            mySettings.stopAlertSound();
            SettingsBinding binding = mySettings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            String message = mySettings.pendingMessage;
            binding.alertSoundValue.setText(message);
            break;
        }
        case 4: {
            // Stops the background preview without saving the selection.
            mySettings.stopBackgroundSound();
            break;
        }
        case 3: {
            int selectedMusic = mySettings.backgroundMusicIndex;

            SharedPreferences.Editor editor = Prefs.getSharedPrefs(mySettings).edit();
            editor.putInt("com.prinolix.readingtimer.bg_music_selected", selectedMusic);
            editor.apply();

            mySettings.stopBackgroundSound();
            SettingsBinding binding = mySettings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            String title = mySettings.pendingTitle;
            binding.backgroundMusicValue.setText(title);

            // After saving a music choice, flag_resumed_from_settings is also stored as true, in
            // its own editor, after the label update.
            SharedPreferences.Editor resumedEditor = Prefs.getSharedPrefs(mySettings).edit();
            resumedEditor.putBoolean("com.prinolix.readingtimer.flag_resumed_from_settings", true);
            resumedEditor.apply();
            break;
        }
        case 2: {
            // Shares its body with the default branch: the dialog closes and a long toast asks for
            // the permission.
            dialogInterface.dismiss();
            Toast.makeText(mySettings, "Please grant permission to help the app function optimally and serve you better.", Toast.LENGTH_LONG).show();
            break;
        }
        case 1: {
            // Requests POST_NOTIFICATIONS through the activity's launcher; the result goes to the
            // callback registered with that launcher, not here. If the launcher is unset, an
            // exception naming requestPermissionLauncher is thrown.
            ActivityResultLauncher<String> launcher = mySettings.permissionLauncher;
            if (launcher == null) {
                Intrinsics.throwUninitializedPropertyAccessException("requestPermissionLauncher");
                throw null;
            }
            launcher.launch("android.permission.POST_NOTIFICATIONS");
            break;
        }
        // Listed before case 0, which Java still reaches by value, since case order does not
        // affect matching.
        default: {
            dialogInterface.dismiss();
            Toast.makeText(mySettings, "Please grant permission to help the app function optimally and serve you better.", Toast.LENGTH_LONG).show();
            break;
        }
        case 0: {
            // The index is whatever the radio listener last set, including the stored fallback it
            // uses when nothing recognised was checked.
            int selectedTheme = mySettings.themeIndex;

            SharedPreferences.Editor editor = Prefs.getSharedPrefs(mySettings).edit();
            editor.putInt("com.prinolix.readingtimer.theme_selected", selectedTheme);
            editor.apply();
            String label = mySettings.pendingLabel;
            SettingsBinding binding = mySettings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            // The label is shown first, then the night mode is set, which AppCompat may apply by
            // recreating the running activities.
            binding.themeValue.setText(label);
            int theme = mySettings.themeIndex;
            // Theme index to night mode: 1 gives dark, 2 gives light, and anything else, including
            // default 3, follows the system.
            switch(theme) {
                case 1:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                case 2:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                default:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    break;
            }
            break;
        }
        }
    }
}
