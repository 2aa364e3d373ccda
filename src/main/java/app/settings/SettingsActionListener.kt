/*
 * Turns a click on a settings-screen control into one of several actions, chosen by an integer
 * code fixed when the listener is built: leaving the screen, opening one of three picker dialogs,
 * confirming a reset, gating entry to the timer screen, or checking notification permission. Each
 * picker reads the saved choice from shared preferences and copies it onto the MySettings
 * activity. It then pre-checks the matching radio button and stores a display string on the
 * activity before showing the dialog. The dialog buttons and radio group are handed to
 * SettingsDialogClickListener, DismissDialogListener and SettingsRadioListener with their own
 * codes. Those listeners receive the same MySettings instance, so the index and pending-string
 * fields set here are the state left for them.
 */
package app.settings

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.prinolix.readingtimer.MainActivity2
import com.prinolix.readingtimer.MySettings
import com.prinolix.readingtimer.R
import com.prinolix.readingtimer.getSharedPrefs

/**
 * Holds nothing but the activity and the code. Because action is fixed at construction, each
 * button needs its own instance, and every click on that button repeats the same branch.
 */
class SettingsActionListener(val settings: MySettings, val action:Int) :View.OnClickListener {
    override fun onClick(v: View?) {
        // Codes handled are 0 back, 1 background sound, 2 alert sound, 3 theme, 4 restore defaults
        // and 5 timer gate. Every other value, including negatives or anything above 5, falls into
        // the notification permission branch at the end.
        when(action)
        {
            // Delegates entirely to the activity's back handling; nothing is read or saved here.
            0-> {// Go Back
                settings.onBackPressed()
            }

            3->{// Theme Modal
                // The layout is inflated with a null parent because the dialog supplies its own
                // container through setView; with no parent, layout parameters on the layout's
                // root element are not applied.
                var dialogView = LayoutInflater.from(settings).inflate(R.layout.theme_modal_layout, null)
                var radioGroup = dialogView.findViewById<RadioGroup>(R.id.radioGroup)
                // The key's fallback is 3, which has no case of its own. A fresh install with
                // nothing saved therefore goes to the else branch: the dark option is checked and
                // the label gets the " (Default)" suffix.
                settings.themeIndex =
                    getSharedPrefs(settings)
                        .getInt("com.prinolix.readingtimer.theme_selected", 3)

                // Only 1 and 2 get their own radio button. Any other stored value, such as 0 or 7,
                // is shown as the dark default, so the group never opens with nothing checked.
                when (settings.themeIndex) {
                    1 -> {
                        radioGroup.check(R.id.theme_combination_one)
                        settings.pendingLabel =
                            settings.getString(R.string.theme_combination_one)

                    }

                    2 -> {
                        radioGroup.check(R.id.theme_combination_two)
                        settings.pendingLabel =
                            settings.getString(R.string.theme_combination_two)
                    }

                    else -> {
                        radioGroup.check(R.id.dark_fill_color)
                        settings.pendingLabel =
                            settings.getString(R.string.dark_fill_color_label) + " (Default)"
                    }
                }
                var dialogBuilder = AlertDialog.Builder(
                    settings,
                    -1
                )
                dialogBuilder.setView(dialogView)
                dialogBuilder.setTitle("Select Theme")
                // With cancel disabled, Back and taps outside the dialog do nothing. The dialog
                // closes only through Save or Cancel, so one of those two listeners always sees
                // the outcome.
                dialogBuilder.setCancelable(false)

                // Set up positive button for saving
                dialogBuilder.setPositiveButton("Save",
                    SettingsDialogClickListener(
                        settings,0
                    )
                )

                // Set up negative button to cancel
                dialogBuilder.setNegativeButton("Cancel", DismissDialogListener(1))

                // The listener is attached only after radioGroup.check above; attached first, the
                // programmatic pre-selection would fire it as if the user had changed the choice.
                // Code 0 here pairs with the theme picker, as 2 and 1 do below for the alert and
                // background pickers.
                radioGroup.setOnCheckedChangeListener(SettingsRadioListener(
                    dialogView,
                    settings,
                    0
                ))

//                  Displays dialog box
                var dialog = dialogBuilder.create()
                dialog.show()
            }

            2->{// Alert Sound Modal
                var dialogView = LayoutInflater.from(settings).inflate(R.layout.alert_sound_modal_layout, null)
                var radioGroup = dialogView.findViewById<RadioGroup>(R.id.radioGroup)
                // The fallback 4 matches case 4, and the else branch also selects sound4 with the
                // same suffix. A missing key and an unknown value such as 0 or 11 therefore both
                // show the fourth sound as the default.
                settings.alertSoundIndex =
                    getSharedPrefs(settings)
                        .getInt("com.prinolix.readingtimer.alert_sound_selected", 4)

                // Each case from 1 through 10 checks the radio button of the same number; the
                // label stored for it comes from the string resource named in that branch.
                when (settings.alertSoundIndex) {
                    1 -> {
                        radioGroup.check(R.id.sound1)
                        settings.pendingMessage =
                            settings.getString(R.string.sound1_label)

                    }

                    2 -> {
                        radioGroup.check(R.id.sound2)
                        settings.pendingMessage = settings.getString(R.string.sound2_label)
                    }

                    3 -> {
                        radioGroup.check(R.id.sound3)
                        settings.pendingMessage = settings.getString(R.string.sound3_label)
                    }

                    4 -> {
                        radioGroup.check(R.id.sound4)
                        settings.pendingMessage =
                            settings.getString(R.string.sound4_label) + " (Default)"
                    }

                    5 -> {
                        radioGroup.check(R.id.sound5)
                        settings.pendingMessage = settings.getString(R.string.sound5_label)
                    }

                    6 -> {
                        radioGroup.check(R.id.sound6)
                        settings.pendingMessage = settings.getString(R.string.sound6_label)
                    }

                    7 -> {
                        radioGroup.check(R.id.sound7)
                        settings.pendingMessage = settings.getString(R.string.sound7_label)
                    }

                    8 -> {
                        radioGroup.check(R.id.sound8)
                        settings.pendingMessage = settings.getString(R.string.sound8_label)
                    }

                    9 -> {
                        radioGroup.check(R.id.sound9)
                        settings.pendingMessage = settings.getString(R.string.sound9_label)
                    }

                    10 -> {
                        radioGroup.check(R.id.sound10)
                        settings.pendingMessage = settings.getString(R.string.sound0_label)
                    }

                    else -> {
                        radioGroup.check(R.id.sound4)
                        settings.pendingMessage =
                            settings.getString(R.string.sound4_label) + " (Default)"
                    }
                }

                var dialogBuilder = AlertDialog.Builder(
                    settings,
                    -1
                )
                dialogBuilder.setView(dialogView)
                dialogBuilder.setTitle("Select notification sound for timer completion")
                // Same non-cancelable rule as the theme picker. Here Save passes code 5 and Cancel
                // passes code 6 to SettingsDialogClickListener, whereas the theme picker's Cancel
                // uses DismissDialogListener(1).
                dialogBuilder.setCancelable(false)

                // Set up positive button for saving
                dialogBuilder.setPositiveButton(
                    "Save",
                    SettingsDialogClickListener(
                        settings,5
                    )
                )

                // Set up negative button to cancel
                dialogBuilder.setNegativeButton("Cancel", SettingsDialogClickListener(settings,6))

                // As with the theme picker, this is attached after the pre-check, so the initial
                // check call does not reach it.
                radioGroup.setOnCheckedChangeListener(
                    SettingsRadioListener(
                        dialogView,
                        settings,
                        2
                    )
                )

//                  Displays dialog box
                var dialog = dialogBuilder.create()
                dialog.show()
                // show() returns without waiting for the user, so stopAlertSound runs right after
                // the dialog appears, not after a button is pressed.
                settings.stopAlertSound()
            }

            1 -> { // Background Sound Modal
                var dialogView = LayoutInflater.from(settings)
                    .inflate(R.layout.background_sound_modal_layout, null)
                var radioGroup = dialogView.findViewById<RadioGroup>(R.id.radioGroup)

                // Fallback 1 is the first track, which gets the " (Default)" suffix, and the else
                // branch repeats that same choice. Values outside 1 to 14, for example 0 or 15,
                // still leave the first button checked.
                settings.backgroundMusicIndex =
                    getSharedPrefs(settings)
                        .getInt("com.prinolix.readingtimer.bg_music_selected", 1)
                when (settings.backgroundMusicIndex) {
                    1 -> {
                        radioGroup.check(R.id.retrorelaxingadd15songta_ostlofiloopccby)
                        settings.pendingTitle =
                            settings.getString(R.string.retrorelaxingadd15songta_ostlofiloopccby) + " (Default)"

                    }

                    2 -> {
                        radioGroup.check(R.id.outer_wilds_planetarium_study_1080384)
                        settings.pendingTitle =
                            settings.getString(R.string.outer_wilds_planetarium_study_1080384)
                    }

                    3 -> {
                        radioGroup.check(R.id.high_fructose_studying_beats_by_unicorn_heads_chill_beats_to_help_you_zone_in_and_focus_on_new_music_single_05_07_2019)
                        settings.pendingTitle =
                            settings.getString(R.string.high_fructose_studying_beats_by_unicorn_heads_chill_beats_to_help_you_zone_in_and_focus_on_new_music_single_05_07_2019)
                    }

                    4 -> {
                        radioGroup.check(R.id.studio_ghibli_hiroyuki_sawano_youtube_audio_library)
                        settings.pendingTitle =
                            settings.getString(R.string.studio_ghibli_hiroyuki_sawano_youtube_audio_library)
                    }

                    5 -> {
                        radioGroup.check(R.id.studio_ghibli_nausicaa_of_the_valley_of_the_wind_theme_song_flute_version_youtube_audio_library)
                        settings.pendingTitle =
                            settings.getString(R.string.studio_ghibli_nausicaa_of_the_valley_of_the_wind_theme_song_flute_version_youtube_audio_library)
                    }

                    6 -> {
                        radioGroup.check(R.id.lofi_background_music_12)
                        settings.pendingTitle =
                            settings.getString(R.string.lofi_background_music_12)
                    }

                    7 -> {
                        radioGroup.check(R.id.lofi_background_music_20_lofi_chill_hiphop_beats_en_instrumental_126737)
                        settings.pendingTitle =
                            settings.getString(R.string.lofi_background_music_20_lofi_chill_hiphop_beats_en_instrumental_126737)
                    }

                    8 -> {
                        radioGroup.check(R.id.lofi_background_music_what_lofi_music_lofi_youtube_audio_library)
                        settings.pendingTitle =
                            settings.getString(R.string.lofi_background_music_what_lofi_music_lofi_youtube_audio_library)
                    }

                    9 -> {
                        radioGroup.check(R.id.the_builder_adyant_raj_youtube_audio_library)
                        settings.pendingTitle =
                            settings.getString(R.string.the_builder_adyant_raj_youtube_audio_library)
                    }

                    10 -> {
                        radioGroup.check(R.id.clean_and_melodic_techno_loop_817)
                        settings.pendingTitle =
                            settings.getString(R.string.clean_and_melodic_techno_loop_817)
                    }

                    11 -> {
                        radioGroup.check(R.id.autonomic_flo_rida_youtube_audio_library)
                        settings.pendingTitle =
                            settings.getString(R.string.autonomic_flo_rida_youtube_audio_library)
                    }

                    12 -> {
                        radioGroup.check(R.id.if_luv_was_an_instrumental_beat_1124)
                        settings.pendingTitle =
                            settings.getString(R.string.if_luv_was_an_instrumental_beat_1124)
                    }

                    13 -> {
                        radioGroup.check(R.id.lofi_background_music_14)
                        settings.pendingTitle =
                            settings.getString(R.string.lofi_background_music_14)
                    }

                    14 -> {
                        radioGroup.check(R.id.lofi_background_music_19_lofi_jazz_piano_latin_uplifting_en_instrumental)
                        settings.pendingTitle =
                            settings.getString(R.string.lofi_background_music_19_lofi_jazz_piano_latin_uplifting_en_instrumental)
                    }

                    else -> {
                        radioGroup.check(R.id.retrorelaxingadd15songta_ostlofiloopccby)
                        settings.pendingTitle =
                        settings.getString(R.string.retrorelaxingadd15songta_ostlofiloopccby) + " (Default)"
                    }
                }

                var dialogBuilder = AlertDialog.Builder(
                    settings,
                    -1
                )
                dialogBuilder.setView(dialogView)
                dialogBuilder.setTitle("Select timer background sound")
                // Same non-cancelable rule; Save passes code 3 and Cancel passes code 4, both to
                // SettingsDialogClickListener.
                dialogBuilder.setCancelable(false)

                // Set up positive button for saving
                dialogBuilder.setPositiveButton("Save", SettingsDialogClickListener(settings,3))

                // Set up negative button to cancel
                dialogBuilder.setNegativeButton("Cancel", SettingsDialogClickListener(settings,4))

                // Attached after the pre-check for the same reason as in the other pickers, with
                // code 1 marking the background picker.
                radioGroup.setOnCheckedChangeListener(SettingsRadioListener(
                    dialogView,
                    settings,
                    1
                ))

                //                  Displays dialog box
                var dialog = dialogBuilder.create()
                dialog.show()
                // Like the alert picker, this runs as soon as the dialog is displayed, before any
                // choice is made.
                settings.stopBackgroundSound()
            }

            4->{ //  Restore Default Settings Modal
                // This confirmation is built with the AppCompat builder, while the pickers use the
                // framework builder. It stays cancelable, so Back or an outside tap closes it with
                // no action, the same as No.
                var dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(settings)
                dialogBuilder.setMessage("Do you want to restore default settings?")
                dialogBuilder.setCancelable(true)
                // Only Yes passes any work on, through code 7.
                dialogBuilder.setPositiveButton("Yes", SettingsDialogClickListener(settings,7))
                // A null listener still lets the No button dismiss the dialog; nothing else
                // happens.
                dialogBuilder.setNegativeButton("No", null)
                dialogBuilder.create().show()
            }

            5->{ // Stop Timer Button
                // The stored value is used as an index into TimerState.entries, so it must be a
                // valid position in that list. The fallback 0 picks whichever entry is declared
                // first.
                val timer_state =
                    getSharedPrefs(settings)
                        .getInt("com.prinolix.readingtimer.timer_state", 0)

                val state = TimerState.entries[timer_state]
                // Only the Stopped state opens MainActivity2. Running gets its own toast, and
                // every other state falls through to the Paused message.
                if (state == TimerState.Stopped) {
                    val i = Intent(settings, MainActivity2::class.java)
                    settings.startActivity(i)
                } else if (state == TimerState.Running) {
                    Toast.makeText(
                        settings, "Timer is currently Running! Stop " +
                                "timer to proceeding", Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        settings, "Timer is currently Paused! Stop " +
                                "timer before proceeding", Toast.LENGTH_LONG
                    ).show()
                }
            }

            else->{// Turn on Notification Permissions Button
                // From Android 13 (TIRAMISU), POST_NOTIFICATIONS is a runtime permission, so it is
                // checked directly. Older versions have no such permission and go to the
                // notification-manager check in the else branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(
                            settings,
                            android.Manifest.permission.POST_NOTIFICATIONS
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // When the permission is already granted, nothing is requested; the
                        // activity is only told to show its granted state.
                        settings.showPermissionGranted()
                    } else { // Permission has not been granted, now check if we should display a UI or not
                        // Inside this branch the SDK is already at least TIRAMISU, so this
                        // condition always holds; TIRAMISU is also above S_V2, so the first call
                        // is the only one reached here.
                        var shouldDisplayRationale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                            !TextUtils.equals(
                                android.Manifest.permission.POST_NOTIFICATIONS,
                                android.Manifest.permission.POST_NOTIFICATIONS
                            )
                        ) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                                // shouldShowRequestPermissionRationale returns true after the user
                                // has denied the request once without blocking further prompts. It
                                // returns false both when the permission was never requested and
                                // when further prompts are blocked.
                                ActivityCompat.shouldShowRequestPermissionRationale(settings, android.Manifest.permission.POST_NOTIFICATIONS)
                            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S) {
                                ActivityCompat.shouldShowRequestPermissionRationale(settings, android.Manifest.permission.POST_NOTIFICATIONS)
                            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                ActivityCompat.shouldShowRequestPermissionRationale(settings, android.Manifest.permission.POST_NOTIFICATIONS)
                            }
                            else{
                                false
                            }
                        } else {
                            false
                        }

                        // True leads to the activity's own rationale UI. False leads to the dialog
                        // below, whose Go to Settings button passes code 8 and whose Cancel uses
                        // DismissDialogListener(2).
                        if (shouldDisplayRationale) {
                            settings.showPermissionRationale()
                        } else {
                            // Non-cancelable like the pickers, so one of its two buttons must be
                            // pressed to close it.
                            val dialog: AlertDialog.Builder = AlertDialog.Builder(settings)
                            dialog.setTitle("Permission Denied")
                                .setCancelable(false)
                                .setMessage(
                                    "It seems you've denied notification permission permanently. " +
                                            "Please go to the app settings to grant this permission " +
                                            "manually."
                                )
                                .setPositiveButton(
                                    "Go to Settings",
                                    SettingsDialogClickListener(settings,8)
                                )
                                .setNegativeButton("Cancel", DismissDialogListener(2))
                                .create()
                                .show()
                        }

                    }

                }
                else { // User is in android 12 or below. Check for the setting of notification
                    // Below Android 13 there is no runtime prompt, so the check is whether
                    // notifications are enabled for the app at all.
                    val notificationManager = settings.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    if (!notificationManager.areNotificationsEnabled()) {
                        // Devices from Android 8.0 (O) up to just below TIRAMISU get a dialog
                        // whose Allow and Deny buttons pass codes 9 and 10; anything older only
                        // sees a short toast.
                        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            var dialog = androidx.appcompat.app.AlertDialog.Builder(settings)
                            dialog.setTitle("Permission Required")
                            dialog.setCancelable(false)
                            dialog.setMessage("To help you monitor the timer while the app runs in the " +
                                    "background, this app requires notification permission. Please grant it " +
                                    "to ensure the timer works seamlessly.")
                            dialog.setPositiveButton("Allow", SettingsDialogClickListener(settings,9))
                            val denyListener = SettingsDialogClickListener(settings,10)
                            dialog.setNegativeButton("Deny", denyListener)
                            dialog.create().show()
                        }
                        else{
                            Toast.makeText(
                                settings,
                                "This feature is not available on your device.",
                                Toast.LENGTH_SHORT)
                                .show()
                        }

                        // App doesn't have notification permission
                    } else {
                        // App has notification permission
                        settings.showPermissionGranted()
                    }
                }
            }
        }

    }

}
