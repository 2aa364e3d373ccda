/*
 * Maps audio focus changes onto the activity's background music. A short loss, with or without
 * ducking, pauses it, and regained focus resumes it. A permanent loss releases the player.
 */
package app.settings;

import android.media.AudioManager;

import com.prinolix.readingtimer.MainActivity;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final MainActivity activity;

    public AudioFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public final void onAudioFocusChange(int focusChange) {
        MainActivity activity = this.activity;
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            activity.pauseBgMusic();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            activity.pauseBgMusic();
        } else if (focusChange != AudioManager.AUDIOFOCUS_LOSS) {
            // Every code except AUDIOFOCUS_LOSS lands here, but only AUDIOFOCUS_GAIN acts. Other
            // gain kinds, such as a transient gain, leave the music as it is.
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                activity.resumeBgMusic();
            }
        } else {
            // Only AUDIOFOCUS_LOSS reaches this branch. It releases the player rather than pausing
            // it, so resumeBgMusic is not the matching step for this case.
            activity.releaseBgMusic();
        }
    }
}
