/*
 * Holds the settings screen's views as final fields that the caller hands in, and nothing here
 * looks them up or checks them. The seventeen constructor arguments are stored one to one. Many of
 * them share a type (TextView, CardView or SeekBar), so swapping a pair still compiles, and the
 * mistake only shows at run time when the wrong view reacts. All fields are final, so the binding
 * takes every view at once and is never rewired.
 */
package databinding;

import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

/**
 * View binding of the settings screen's layout, activity_my_settings; MySettings looks the views up.
 */
public final class SettingsBinding {
    public final ScrollView root;
    public final TextView alertSoundValue;
    public final TextView alertVolumeType;
    public final TextView backgroundMusicValue;
    public final TextView backgroundVolumeType;
    public final TextView notificationPermissionType;
    /**
     * Despite its name, this field holds a CardView, so the caller passes the card and not a text
     * view.
     */
    public final CardView notificationPermissionTitle;
    public final CardView appInfoCard;
    public final CardView changeMusic;
    public final CardView changeAlert;
    public final CardView changeTheme;
    public final CardView tickingCard;
    public final TextView themeValue;
    public final SwitchCompat tickingSwitch;
    public final Toolbar toolbar;
    /**
     * The two SeekBars come last, with background before alert, while the volume text fields
     * earlier in the list run alert first.
     */
    public final SeekBar backgroundVolumeBar;
    public final SeekBar alertVolumeBar;

    public SettingsBinding(ScrollView root, TextView alertSoundValue, TextView alertVolumeType,
                           TextView backgroundMusicValue, TextView backgroundVolumeType,
                           TextView notificationPermissionType, CardView notificationPermissionTitle,
                           CardView appInfoCard, CardView changeMusic, CardView changeAlert,
                           CardView changeTheme, CardView tickingCard, TextView themeValue,
                           SwitchCompat tickingSwitch, Toolbar toolbar, SeekBar backgroundVolumeBar,
                           SeekBar alertVolumeBar) {
        this.root = root;
        this.alertSoundValue = alertSoundValue;
        this.alertVolumeType = alertVolumeType;
        this.backgroundMusicValue = backgroundMusicValue;
        this.backgroundVolumeType = backgroundVolumeType;
        this.notificationPermissionType = notificationPermissionType;
        this.notificationPermissionTitle = notificationPermissionTitle;
        this.appInfoCard = appInfoCard;
        this.changeMusic = changeMusic;
        this.changeAlert = changeAlert;
        this.changeTheme = changeTheme;
        this.tickingCard = tickingCard;
        this.themeValue = themeValue;
        this.tickingSwitch = tickingSwitch;
        this.toolbar = toolbar;
        this.backgroundVolumeBar = backgroundVolumeBar;
        this.alertVolumeBar = alertVolumeBar;
    }
}
