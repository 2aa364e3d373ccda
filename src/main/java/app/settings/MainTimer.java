/*
 * Drives MainActivity's on-screen countdown, with one instance per phase chosen by type, each
 * ticking about once a second. Each tick copies the remaining time into the activity, redraws the
 * progress and text, and plays a tick sound once near the end. When a reading phase ends, it uses
 * up a loop and either starts a rest or stops and resets. When a rest ends, it starts the next
 * reading phase. Both phases read and write the same activity fields: timeRemaining,
 * loopsRemaining, isReading, isResting, timerState and tickSoundPlayed.
 */
package app.settings;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.prinolix.readingtimer.MainActivity;

public final class MainTimer extends CountDownTimer {
    // 0 for the reading phase, anything else for the resting phase.
    public final int type;
    public final MainActivity activity;

    public MainTimer(MainActivity activity, long millisInFuture, int type) {
        // The interval is 1000 ms. A phase started with 90000 ms left therefore ticks roughly 90
        // times before onFinish.
        super(millisInFuture, 1000L);
        this.type = type;
        this.activity = activity;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        MainActivity activity = this.activity;
        switch (type) {
            case 0:
                MediaPlayer mediaPlayer = activity.tickPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                MainActivity.playAlertSound(activity);
                // A loop counts as done when its reading phase ends. With loopsRemaining 1, remaining
                // becomes 0 and the run stops without a rest.
                int remaining = activity.loopsRemaining - 1;
                activity.loopsRemaining = remaining;
                // Clears isReading so the activity no longer treats the reading phase as current
                // once the rest begins.
                if (activity.isReading) {
                    CountDownTimer countDownTimer = activity.readingTimer;
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    activity.isReading = false;
                }
                if (remaining > 0) {
                    // Loads the full rest length into totalDuration and timeRemaining before the
                    // first tick, so text and progress show the whole rest at once.
                    long restDuration = activity.getRestDuration();
                    activity.totalDuration = restDuration;
                    activity.timeRemaining = restDuration;
                    activity.updateCountdownText();
                    activity.updateProgress(activity.timeRemaining);
                    activity.timerState = TimerState.Running;
                    activity.startRestingTimer(activity.timeRemaining);
                    return;
                }
                // Last loop: the state is set to Stopped before resetTimer runs. The alert then
                // plays a second time to mark the end of the whole run.
                activity.timerState = TimerState.Stopped;
                activity.resetTimer();
                MainActivity.playAlertSound(activity);
                return;
            default:
                MediaPlayer mediaPlayer2 = activity.tickPlayer;
                if (mediaPlayer2 != null) {
                    mediaPlayer2.release();
                }
                MainActivity.playAlertSound(activity);
                // Clears the resting flag before a new reading phase begins.
                if (activity.isResting) {
                    CountDownTimer countDownTimer2 = activity.restingTimer;
                    if (countDownTimer2 != null) {
                        countDownTimer2.cancel();
                    }
                    activity.isResting = false;
                }
                // A rest has ended, so a new reading phase starts at full length. These are the
                // same steps as a fresh start from the start button, minus starting the music.
                long readDuration = activity.getReadDuration();
                activity.readDurationMs = readDuration;
                activity.totalDuration = readDuration;
                activity.timeRemaining = readDuration;
                activity.updateCountdownText();
                activity.updateProgress(activity.timeRemaining);
                activity.timerState = TimerState.Running;
                activity.updateVisibility();
                // loopsRemaining is not changed when a rest ends, so the loop text shows the count
                // left by the previous reading phase.
                activity.updateLoopText();
                activity.startReadingTimer(activity.timeRemaining);
                return;
        }
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        // Both phases tick identically; only the instance differs.
        switch (this.type) {
            case 0:
                MainActivity activity = this.activity;
                activity.timeRemaining = millisUntilFinished;
                activity.updateProgress(millisUntilFinished);
                activity.updateCountdownText();
                long timeLeft = activity.timeRemaining;
                // Plays the tick sound at most once per stretch under five seconds. For example,
                // ticks at 7000 and 6000 clear the flag, 5000 plays the sound and sets the flag,
                // and 4000 down to 1000 stay silent.
                if (timeLeft <= 5000 && !activity.tickSoundPlayed) {
                    MainActivity.playTickSound(activity);
                    activity.tickSoundPlayed = true;
                    return;
                } else if (timeLeft > 5000) {
                    activity.tickSoundPlayed = false;
                    return;
                } else {
                    return;
                }
            default:
                MainActivity activity2 = this.activity;
                activity2.timeRemaining = millisUntilFinished;
                activity2.updateProgress(millisUntilFinished);
                activity2.updateCountdownText();
                long timeLeft2 = activity2.timeRemaining;
                if (timeLeft2 <= 5000 && !activity2.tickSoundPlayed) {
                    MainActivity.playTickSound(activity2);
                    activity2.tickSoundPlayed = true;
                    return;
                } else if (timeLeft2 > 5000) {
                    activity2.tickSoundPlayed = false;
                    return;
                } else {
                    return;
                }
        }
    }
}
