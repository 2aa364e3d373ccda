/*
 * Drives the settings screen through Robolectric and checks each card's picker, switch, slider or
 * link. For each one it checks that the choice is stored in shared preferences, shown on the card
 * and, in several tests, used by the timer screen afterwards. Tests reach the screen with open(),
 * then tap a card and act on the dialog it shows. choose() taps a radio button and checked() reads
 * the selection, both in the latest dialog, while press() from the shared base answers the dialog
 * buttons. Values are read back straight from preference keys, so later steps of a test depend on
 * what its earlier steps stored.
 */
package com.prinolix.readingtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.settings.SettingsDialogClickListener;

public class SettingsTest extends AppTestBase {
    @Before
    public void rationaleAlreadySeen() {
        // Marks the notification rationale as seen so open() shows no rationale dialog, which
        // would otherwise be the latest dialog and send choose() and checked() to the wrong
        // window; rationaleShowsOnlyOnTheFirstVisit clears it to see that dialog.
        prefs().edit().putBoolean("com.prinolix.readingtimer.already_viewed_permission_request", true).apply();
    }

    private MySettings open() {
        // Launches with no intent and returns the started activity; each call builds a new screen,
        // so a test reopens it to see values the screen reads only at start.
        return launch(MySettings.class, null).get();
    }

    /** Checks a radio button of the picker shown last, as a tap does. */
    private static void choose(int radioId) {
        // Acts only on the dialog shown last, so a card click must have opened the picker just
        // before.
        ShadowDialog.getLatestDialog().findViewById(radioId).performClick();
    }

    private static int checked() {
        // The checked radio id is the picker's current selection, which on opening reflects the
        // stored choice.
        return ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup)).getCheckedRadioButtonId();
    }

    @Test
    public void opensFromTheTimerScreenAndTheBackArrowReturnsToIt() {
        // Launches the very intent the timer's menu click recorded, so the real route in is
        // tested; navigating up must start the timer with FLAG_ACTIVITY_CLEAR_TOP and finish
        // settings.
        MainActivity timer = timer();
        shadowOf(timer).clickMenuItem(R.id.btnSettings);
        MySettings settings = launch(MySettings.class, shadowOf(timer).getNextStartedActivity()).get();
        navigateUp(settings.binding.toolbar);
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backgroundSoundPickerSavesTheChoiceAndTheRunningTimerTakesIt() {
        // The timer is running before settings opens, so the saved track can be seen taking effect
        // on a live run after pause and resume.
        ActivityController<MainActivity> timer = launch(MainActivity.class, null);
        timer.get().binding.startBtn.performClick();
        shadowOf(timer.get()).clickMenuItem(R.id.btnSettings);
        MySettings settings = open();
        settings.binding.changeMusic.performClick();
        // With nothing stored the picker opens on the same radio that the out-of-range test shows
        // as Acoustic.
        assertEquals(R.id.retrorelaxingadd15songta_ostlofiloopccby, checked());
        choose(R.id.outer_wilds_planetarium_study_1080384);
        // Choosing a radio previews it at once: the last sound played is the ambient track before
        // any button is pressed.
        assertEquals(R.raw.ambient, (int) sounds().get(sounds().size() - 1));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming stores index 2 for Ambient and raises the flag the timer screen reads on
        // coming back from settings.
        assertEquals(2, prefs().getInt("com.prinolix.readingtimer.bg_music_selected", 0));
        assertEquals("Ambient", settings.binding.backgroundMusicValue.getText().toString());
        assertTrue(prefs().getBoolean("com.prinolix.readingtimer.flag_resumed_from_settings", false));
        settings.binding.changeMusic.performClick();
        choose(R.id.lofi_background_music_14);
        // The second choice is only previewed; Cancel must release the preview player and leave
        // index 2 stored.
        assertNotNull(settings.getBackgroundPlayer());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(settings.getBackgroundPlayer());
        assertEquals(2, prefs().getInt("com.prinolix.readingtimer.bg_music_selected", 0));

        // Pausing and resuming the timer activity is where it picks up the saved track, so the
        // last sound becomes ambient and it keeps playing.
        timer.pause().resume();
        assertEquals(R.raw.ambient, (int) sounds().get(sounds().size() - 1));
        assertTrue(timer.get().getBgMusicPlayer().isPlaying());
    }

    @Test
    public void alertPickerSavesTheAlertThatPlaysAtAPhaseEnd() {
        MySettings settings = open();
        settings.binding.changeAlert.performClick();
        // The alert picker opens on sound4, the radio that the restore test labels Bell and stores
        // as index 4.
        assertEquals(R.id.sound4, checked());
        choose(R.id.sound2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, prefs().getInt("com.prinolix.readingtimer.alert_sound_selected", 0));
        assertEquals("Double beep", settings.binding.alertSoundValue.getText().toString());

        MainActivity timer = timer();
        // A fresh timer screen's static playAlertSound uses the stored index 2, so the double_beep
        // resource is the last sound played.
        MainActivity.playAlertSound(timer);
        assertEquals(R.raw.double_beep, (int) sounds().get(sounds().size() - 1));
    }

    /** The device is in night mode, so choosing Dark recreates no screen under the open picker. */
    @Test
    @Config(qualifiers = "night")
    public void themePickerSavesAndAppliesTheNightMode() {
        // Dark is theme_combination_one and stores index 1; the picker opens on dark_fill_color,
        // the same radio the out-of-range test expects for system default.
        MySettings settings = open();
        settings.binding.changeTheme.performClick();
        assertEquals(R.id.dark_fill_color, checked());
        choose(R.id.theme_combination_one);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs().getInt("com.prinolix.readingtimer.theme_selected", 0));
        assertEquals("Dark", settings.binding.themeValue.getText().toString());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void themeIndexMapsToTheSameNightModeInSettingsAndOnTheTimerScreen() {
        // Pairs of stored theme index and expected night mode; 7 lies outside 1 to 3 and must fall
        // back to following the system.
        int[][] modes = {{1, AppCompatDelegate.MODE_NIGHT_YES}, {2, AppCompatDelegate.MODE_NIGHT_NO},
                {3, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM}, {7, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM}};
        for (int[] mode : modes) {
            MySettings settings = open();
            // The index is set on the field rather than through a radio, then the positive click
            // of a listener built for this screen applies it.
            settings.themeIndex = mode[0];
            new SettingsDialogClickListener(settings, 0).onClick(null, DialogInterface.BUTTON_POSITIVE);
            assertEquals(mode[1], AppCompatDelegate.getDefaultNightMode());
            // Clearing the mode to UNSPECIFIED means the next assertion passes only if launching
            // the timer screen sets the mode again from what settings saved.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
            timer();
            assertEquals(mode[1], AppCompatDelegate.getDefaultNightMode());
        }
    }

    @Test
    public void tickingCardTurnsTheTickOff() {
        MySettings settings = open();
        // Ticking starts enabled; tapping anywhere on the card, not only the switch, flips it and
        // stores false.
        assertTrue(settings.binding.tickingSwitch.isChecked());
        settings.binding.tickingCard.performClick();
        assertFalse(prefs().getBoolean("com.prinolix.readingtimer.allowed_ticking", true));
        MainActivity.playTickSound(timer());
        // With ticking off, playTickSound plays nothing, so the recorded sound list stays empty.
        assertTrue(sounds().isEmpty());
    }

    @Test
    public void volumeSlidersStoreShowAndPreview() {
        MySettings settings = open();
        // Stored volumes are fractions and the bars work in percent: the default 0.5 shows as 50%,
        // progress 30 stores 0.3 and 65 stores 0.65.
        assertEquals("Background volume: 50%", settings.binding.backgroundVolumeType.getText().toString());
        settings.binding.backgroundVolumeBar.setProgress(30);
        settings.binding.alertVolumeBar.setProgress(65);
        assertEquals(0.3f, prefs().getFloat("com.prinolix.readingtimer.background_volume", 0), 0.001);
        assertEquals(0.65f, prefs().getFloat("com.prinolix.readingtimer.alert_volume", 0), 0.001);
        assertEquals("Alert volume: 65%", settings.binding.alertVolumeType.getText().toString());

        // The listener is taken from the shadow so touch start and stop can be driven directly;
        // touching a bar starts a preview player and lifting the finger releases it.
        SeekBar.OnSeekBarChangeListener background = shadowOf(settings.binding.backgroundVolumeBar).getOnSeekBarChangeListener();
        background.onStartTrackingTouch(settings.binding.backgroundVolumeBar);
        assertNotNull(settings.getBackgroundPlayer());
        background.onStopTrackingTouch(settings.binding.backgroundVolumeBar);
        assertNull(settings.getBackgroundPlayer());
        SeekBar.OnSeekBarChangeListener alert = shadowOf(settings.binding.alertVolumeBar).getOnSeekBarChangeListener();
        alert.onStartTrackingTouch(settings.binding.alertVolumeBar);
        // The alert preview plays at the bar's stored 0.65 on the left channel.
        assertEquals(0.65f, shadowOf(settings.getAlertPlayer()).getLeftVolume(), 0.001);
        alert.onStopTrackingTouch(settings.binding.alertVolumeBar);
        assertNull(settings.getAlertPlayer());
    }

    @Test
    public void notificationCardAsksForThePermissionThenOpensTheSystemSettings() {
        MySettings settings = open();
        // Without the permission the card reads Off and a tap goes to the permission request, seen
        // here as an activity started for result.
        assertEquals("Off", settings.binding.notificationPermissionType.getText().toString());
        settings.binding.notificationPermissionTitle.performClick();
        assertNotNull(shadowOf(settings).getNextStartedActivityForResult());

        // After granting, a new screen is opened because the On/Off text is set at launch; the tap
        // then opens the system's notification settings for this app.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        settings = open();
        assertEquals("On", settings.binding.notificationPermissionType.getText().toString());
        settings.binding.notificationPermissionTitle.performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleShowsOnlyOnTheFirstVisit() {
        // Clearing every preference also removes the seen flag set in @Before, so the first open
        // shows the rationale.
        prefs().edit().clear().apply();
        open();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("notification permission"));
        // Resetting dialog tracking lets the null check prove the second open showed no new
        // dialog, because the first open stored the flag.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void appInfoCardOpensTheAppDetails() {
        MySettings settings = open();
        settings.binding.appInfoCard.performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The data is a package: URI naming this app, which ACTION_APPLICATION_DETAILS_SETTINGS
        // needs to open the right details page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.prinolix.readingtimer", intent.getDataString());
    }

    @Test
    public void restoreDefaultsAsksThenResetsEveryCard() {
        // Every setting first gets a non-default value, so each reset below is seen to change
        // something.
        prefs().edit().putInt("com.prinolix.readingtimer.bg_music_selected", 5)
                .putInt("com.prinolix.readingtimer.alert_sound_selected", 9)
                .putInt("com.prinolix.readingtimer.theme_selected", 2)
                .putBoolean("com.prinolix.readingtimer.allowed_ticking", false)
                .putFloat("com.prinolix.readingtimer.alert_volume", 0.1f)
                .putFloat("com.prinolix.readingtimer.background_volume", 0.2f).apply();
        MySettings settings = open();
        // Restore asks for confirmation, and only the positive button resets.
        settings.findViewById(R.id.restoreDefaults).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Defaults are music 1, alert 4, theme 3, ticking on, alert volume 0.8 and background 0.5;
        // the bars show 80 and 50 and the cards add a (Default) suffix.
        assertEquals(1, prefs().getInt("com.prinolix.readingtimer.bg_music_selected", 0));
        assertEquals(4, prefs().getInt("com.prinolix.readingtimer.alert_sound_selected", 0));
        assertEquals(3, prefs().getInt("com.prinolix.readingtimer.theme_selected", 0));
        assertTrue(prefs().getBoolean("com.prinolix.readingtimer.allowed_ticking", false));
        assertEquals(0.8f, prefs().getFloat("com.prinolix.readingtimer.alert_volume", 0), 0.001);
        assertEquals(0.5f, prefs().getFloat("com.prinolix.readingtimer.background_volume", 0), 0.001);
        assertEquals("Acoustic (Default)", settings.binding.backgroundMusicValue.getText().toString());
        assertEquals("Bell (Default)", settings.binding.alertSoundValue.getText().toString());
        assertEquals("System default (Default)", settings.binding.themeValue.getText().toString());
        assertEquals(80, settings.binding.alertVolumeBar.getProgress());
        assertEquals(50, settings.binding.backgroundVolumeBar.getProgress());
        assertTrue(settings.binding.tickingSwitch.isChecked());
    }

    @Test
    public void cardsShowThePickersLabelForEveryStoredChoice() {
        // Stores music index 1 to 14 while alerts stop at 10 and themes at 3. For each, it
        // compares the card label with the field its picker fills on opening, so card and picker
        // agree on every stored index.
        for (int index = 1; index <= 14; index++) {
            prefs().edit().putInt("com.prinolix.readingtimer.bg_music_selected", index)
                    .putInt("com.prinolix.readingtimer.alert_sound_selected", Math.min(index, 10))
                    .putInt("com.prinolix.readingtimer.theme_selected", Math.min(index, 3)).apply();
            MySettings settings = open();
            settings.binding.changeMusic.performClick();
            assertEquals(settings.pendingTitle, settings.binding.backgroundMusicValue.getText().toString());
            settings.binding.changeAlert.performClick();
            assertEquals(settings.pendingMessage, settings.binding.alertSoundValue.getText().toString());
            settings.binding.changeTheme.performClick();
            assertEquals(settings.pendingLabel, settings.binding.themeValue.getText().toString());
        }
    }

    @Test
    public void outOfRangeChoicesFallBackToTheDefaults() {
        // 15 is above the music range, 0 below the alert range and 7 above the theme range.
        prefs().edit().putInt("com.prinolix.readingtimer.bg_music_selected", 15)
                .putInt("com.prinolix.readingtimer.alert_sound_selected", 0)
                .putInt("com.prinolix.readingtimer.theme_selected", 7).apply();
        MySettings settings = open();
        // Out-of-range music and alert show the plain default names, the theme shows its default
        // label, and each picker then opens on its default radio.
        assertEquals("Acoustic", settings.binding.backgroundMusicValue.getText().toString());
        assertEquals("Bell", settings.binding.alertSoundValue.getText().toString());
        assertEquals("System default (Default)", settings.binding.themeValue.getText().toString());
        settings.binding.changeMusic.performClick();
        assertEquals(R.id.retrorelaxingadd15songta_ostlofiloopccby, checked());
        settings.binding.changeAlert.performClick();
        assertEquals(R.id.sound4, checked());
        settings.binding.changeTheme.performClick();
        assertEquals(R.id.dark_fill_color, checked());
    }
}
