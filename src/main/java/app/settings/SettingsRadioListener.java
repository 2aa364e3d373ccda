/*
 * Records which radio button is checked in the settings screen's pickers and prepares the choice
 * without saving it. Mode 0 handles the theme list, mode 1 the background-music list, and any
 * other mode the alert-sound list. Each recognised button sets an index field on MySettings,
 * starts a preview sound for the two sound lists, and stores the display text in a pending field.
 * SettingsDialogClickListener later saves those index fields to preferences and shows the pending
 * text when the dialog is confirmed, or stops the preview when it is cancelled.
 */
package app.settings;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prinolix.readingtimer.MySettings;

import com.prinolix.readingtimer.Prefs;

public final class SettingsRadioListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Root view searched for the checked button; it must contain the group's buttons.
     */
    public final View view;
    /**
     * Activity that receives the index, the pending text and the preview calls.
     */
    public final MySettings settings;
    /**
     * 0 is the theme list, 1 background music, and anything else the alert sound, matching the
     * switch below.
     */
    public final int mode;

    public SettingsRadioListener(View view, MySettings mySettings, int mode) {
        this.mode = mode;
        this.view = view;
        this.settings = mySettings;
    }

    /**
     * Fires on every change of the group's checked button. checkedId has to name a RadioButton
     * under view, because the result of findViewById is cast and its id read directly.
     */
    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        View view = this.view;
        MySettings mySettings = this.settings;

        int index;
        String string;

        switch (this.mode) {
        // The default branch serves the alert-sound list: ids map to indices 1 to 10, and the id
        // checks do not run in index order.
        default: {
            // getId returns the id that matched checkedId, so the comparisons below in effect test
            // checkedId itself.
            int id = ((RadioButton) view.findViewById(checkedId)).getId();
            // An id matching none of these leaves alertSoundIndex, pendingMessage and any running
            // preview unchanged.
            if (id == 2131296329) {
                index = 1;
                mySettings.alertSoundIndex = index;
                // Each index passes its own sound id to playAlertSound, so picking a button
                // previews it at once.
                mySettings.playAlertSound(2131820545);
                string = mySettings.getString(2131886108);
                mySettings.pendingMessage = string;
            } else if (id == 2131296331) {
                index = 2;
                mySettings.alertSoundIndex = index;
                mySettings.playAlertSound(2131820546);
                string = mySettings.getString(2131886110);
                mySettings.pendingMessage = string;
            } else if (id == 2131296332) {
                index = 3;
                mySettings.alertSoundIndex = index;
                mySettings.playAlertSound(2131820547);
                string = mySettings.getString(2131886111);
                mySettings.pendingMessage = string;
            } else if (id == 2131296333) {
                index = 4;
                mySettings.alertSoundIndex = index;
                mySettings.playAlertSound(2131820549);
                // Index 4 is the default alert, so its label carries " (Default)", the same text
                // the dialog's reset writes.
                String str = mySettings.getString(2131886112) + " (Default)";
                mySettings.pendingMessage = str;
            } else if (id == 2131296334) {
                index = 5;
                mySettings.alertSoundIndex = index;
                mySettings.playAlertSound(2131820551);
                string = mySettings.getString(2131886113);
                mySettings.pendingMessage = string;
            } else if (id == 2131296335) {
                index = 6;
                mySettings.alertSoundIndex = index;
                mySettings.playAlertSound(2131820561);
                string = mySettings.getString(2131886114);
                mySettings.pendingMessage = string;
            } else if (id == 2131296336) {
                index = 7;
                mySettings.alertSoundIndex = index;
                mySettings.playAlertSound(2131820563);
                string = mySettings.getString(2131886115);
                mySettings.pendingMessage = string;
            } else if (id == 2131296337) {
                index = 8;
                mySettings.alertSoundIndex = index;
                mySettings.playAlertSound(2131820564);
                string = mySettings.getString(2131886116);
                mySettings.pendingMessage = string;
            } else if (id == 2131296338) {
                index = 9;
                mySettings.alertSoundIndex = index;
                mySettings.playAlertSound(2131820566);
                string = mySettings.getString(2131886117);
                mySettings.pendingMessage = string;
            } else if (id == 2131296330) {
                // Index 10 is a silent choice: instead of a preview it stops any alert sound
                // already playing.
                index = 10;
                mySettings.alertSoundIndex = index;
                mySettings.stopAlertSound();
                string = mySettings.getString(2131886109);
                mySettings.pendingMessage = string;
            }
            // After a recognised pick, alertSoundIndex and pendingMessage stay set until the
            // dialog's confirm saves them or a later pick replaces them.
            break;
        }
        // Background-music list: indices 1 to 14, each with its own preview and label.
        case 1: {
            int id = ((RadioButton) view.findViewById(checkedId)).getId();
            if (id == 2131296764) {
                index = 1;
                mySettings.backgroundMusicIndex = index;
                mySettings.playBackgroundSound(2131820544);
                // Index 1 is the default music, labelled with " (Default)" as in the dialog's
                // reset.
                String str = mySettings.getString(2131886325) + " (Default)";
                mySettings.pendingTitle = str;
            } else if (id == 2131296770) {
                index = 2;
                mySettings.backgroundMusicIndex = index;
                mySettings.playBackgroundSound(2131820548);
                string = mySettings.getString(2131886331);
                mySettings.pendingTitle = string;
            } else if (id == 2131296771) {
                index = 3;
                mySettings.backgroundMusicIndex = index;
                mySettings.playBackgroundSound(2131820550);
                string = mySettings.getString(2131886332);
                mySettings.pendingTitle = string;
            } else if (id == 2131296772) {
                index = 4;
                mySettings.backgroundMusicIndex = index;
                mySettings.playBackgroundSound(2131820552);
                string = mySettings.getString(2131886333);
                mySettings.pendingTitle = string;
            } else if (id == 2131296773) {
                index = 5;
                mySettings.backgroundMusicIndex = index;
                mySettings.playBackgroundSound(2131820553);
                string = mySettings.getString(2131886334);
                mySettings.pendingTitle = string;
            } else if (id == 2131296774) {
                index = 6;
                mySettings.backgroundMusicIndex = index;
                mySettings.playBackgroundSound(2131820554);
                string = mySettings.getString(2131886335);
                mySettings.pendingTitle = string;
            } else if (id == 2131296775) {
                index = 7;
                mySettings.backgroundMusicIndex = index;
                mySettings.playBackgroundSound(2131820555);
                string = mySettings.getString(2131886336);
                mySettings.pendingTitle = string;
            } else if (id == 2131296776) {
                index = 8;
                mySettings.backgroundMusicIndex = index;
                mySettings.playBackgroundSound(2131820556);
                string = mySettings.getString(2131886337);
                mySettings.pendingTitle = string;
            } else if (id == 2131296777) {
                index = 9;
                mySettings.backgroundMusicIndex = index;
                mySettings.playBackgroundSound(2131820557);
                string = mySettings.getString(2131886338);
                mySettings.pendingTitle = string;
            } else if (id == 2131296765) {
                index = 10;
                mySettings.backgroundMusicIndex = index;
                mySettings.playBackgroundSound(2131820558);
                string = mySettings.getString(2131886326);
                mySettings.pendingTitle = string;
            } else if (id == 2131296766) {
                index = 11;
                mySettings.backgroundMusicIndex = index;
                mySettings.playBackgroundSound(2131820559);
                string = mySettings.getString(2131886327);
                mySettings.pendingTitle = string;
            } else if (id == 2131296767) {
                index = 12;
                mySettings.backgroundMusicIndex = index;
                mySettings.playBackgroundSound(2131820560);
                string = mySettings.getString(2131886328);
                mySettings.pendingTitle = string;
            } else if (id == 2131296768) {
                index = 13;
                mySettings.backgroundMusicIndex = index;
                mySettings.playBackgroundSound(2131820562);
                string = mySettings.getString(2131886329);
                mySettings.pendingTitle = string;
            } else if (id == 2131296769) {
                // Index 14 previews nothing and stops the background sound.
                index = 14;
                mySettings.backgroundMusicIndex = index;
                mySettings.stopBackgroundSound();
                string = mySettings.getString(2131886330);
                mySettings.pendingTitle = string;
            }
            break;
        }
        // Theme list: no preview is played, and the night mode changes only when the dialog
        // confirms.
        case 0: {
            int id = ((RadioButton) view.findViewById(checkedId)).getId();
            // Ids map to 2, 1 and 3, in that test order; 3 is the default theme.
            if (id == 2131296547) {
                index = 2;
                mySettings.themeIndex = index;
                string = mySettings.getString(2131886174);
                mySettings.pendingLabel = string;
            } else if (id == 2131296425) {
                index = 1;
                mySettings.themeIndex = index;
                string = mySettings.getString(2131886158);
                mySettings.pendingLabel = string;
            } else if (id == 2131296804) {
                index = 3;
                mySettings.themeIndex = index;
                string = mySettings.getString(2131886345);
                string = string + " (Default)";
                mySettings.pendingLabel = string;
            } else {
                // Nothing recognised was checked: fall back to the stored theme
                index = Prefs.getSharedPrefs(mySettings).getInt("com.prinolix.readingtimer.theme_selected", 3);
                // themeIndex is reset to the stored value, or 3 when none is stored, so confirming
                // the dialog saves the same theme again.
                mySettings.themeIndex = index;
                int selected = mySettings.themeIndex;
                // Uses the same index-to-label mapping as the direct picks: 1 and 2 get their own
                // names, and 3 or any other stored value gets the default label. For example, a
                // stored 7 shows the default label while themeIndex stays 7.
                switch(selected) {
                    case 1:
                        string = mySettings.getString(2131886158);
                        break;
                    case 2:
                        string = mySettings.getString(2131886174);
                        break;
                    default:
                        string =  mySettings.getString(2131886345);
                        string = string + " (Default)";
                        break;
                }

                // pendingLabel is the text the dialog puts in the theme field on confirm.
                mySettings.pendingLabel = string;
            }
            break;
        }
        }
    }
}
