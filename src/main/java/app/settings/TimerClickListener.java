/*
 * Handles the main screen's buttons by type, driving MainActivity's timer state. Type 0 starts,
 * pauses or resumes, depending on timerState's ordinal. Type 1 asks to confirm a stop, and Yes
 * resets the timer through DialogClickListener. Type 2 toggles background music and stores the
 * choice in preferences. Types 3, 4 and above handle reading, resting and loop settings: when
 * stopped they open MainActivity2 with a flag; otherwise the first click warns and later clicks
 * toggle a details panel. Phase changes after a start are left to MainTimer's onFinish.
 */
package app.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.prinolix.readingtimer.MainActivity;
import com.prinolix.readingtimer.MainActivity2;
import com.prinolix.readingtimer.Prefs;
import com.prinolix.readingtimer.R;

public final class TimerClickListener implements View.OnClickListener {
    // Selects which button of the main screen this listener handles.
    public final int type;
    public final MainActivity activity;

    public TimerClickListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        switch (type) {
            case 0:
                // The branches below treat ordinal 0 as a fresh start, 1 as a running timer to
                // pause and 2 as a paused timer to resume. Any other ordinal only refreshes the
                // start button.
                int ordinal = activity.timerState.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            // Resumes the interrupted phase from timeRemaining, not from its full
                            // length. If neither flag is set, only the music resumes.
                            if (activity.isReading) {
                                activity.isReading = true;
                                activity.startReadingTimer(activity.timeRemaining);
                            } else if (activity.isResting) {
                                activity.isResting = true;
                                activity.startRestingTimer(activity.timeRemaining);
                            }
                            activity.resumeBgMusic();
                        }
                    } else {
                        // Pausing cancels the running CountDownTimer. The remaining time stays in
                        // timeRemaining for the resume branch.
                        activity.binding.startBtn.setText(R.string.app_start);
                        // Each timer is cancelled only if its phase flag is set. The flags
                        // themselves are left set, which is how the resume branch knows which
                        // phase to restart.
                        if (activity.isReading) {
                            CountDownTimer countDownTimer = activity.readingTimer;
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }
                        if (activity.isResting) {
                            CountDownTimer countDownTimer2 = activity.restingTimer;
                            if (countDownTimer2 != null) {
                                countDownTimer2.cancel();
                            }
                        }
                        // Clearing tickSoundPlayed lets the tick sound play again if the resumed
                        // phase is within its last five seconds.
                        MediaPlayer mediaPlayer = activity.tickPlayer;
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        activity.tickSoundPlayed = false;
                        activity.timerState = TimerState.Paused;
                        activity.pauseBgMusic();
                    }
                } else {
                    // Fresh start: the reading length goes into readDurationMs, totalDuration and
                    // timeRemaining before the first tick, so text and progress show the full
                    // time. This branch does not set loopsRemaining itself.
                    long readDuration = activity.getReadDuration();
                    activity.readDurationMs = readDuration;
                    activity.totalDuration = readDuration;
                    activity.timeRemaining = readDuration;
                    activity.updateCountdownText();
                    activity.updateProgress(activity.timeRemaining);
                    activity.timerState = TimerState.Running;
                    activity.updateVisibility();
                    activity.updateLoopText();
                    activity.startReadingTimer(activity.timeRemaining);
                    activity.startBgMusic();
                }
                // Runs after every type 0 path, including an unknown ordinal, so the button
                // follows the new state.
                activity.updateStartButton();
                return;
            case 1:
                // The dialog is offered only while Paused or Running; from any other state the
                // click does nothing. setCancelable(false) leaves Yes or No as the only ways out,
                // and No has no listener.
                TimerState timerState = activity.timerState;
                boolean paused = timerState == TimerState.Paused;
                if (paused || timerState == TimerState.Running) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Stop Timer? All progress will be lost");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogClickListener(activity, 1));
                    builder.setNegativeButton("No", null);
                    builder.create().show();
                    return;
                }
                return;
            case 2:
                // The flag is re-read from preferences (default true) before toggling, so the
                // stored value, not the field, decides which way it flips.
                SharedPreferences preferences = Prefs.getSharedPrefs(activity);
                activity.allowedBgMusic = preferences.getBoolean("com.prinolix.readingtimer.allowed_bg_music", true);
                if (activity.allowedBgMusic) {
                    activity.binding.bgSoundBtn.setBackgroundResource(R.drawable.baseline_music_off_24);
                    activity.allowedBgMusic = false;
                    SharedPreferences.Editor edit = Prefs.getSharedPrefs(activity).edit();
                    edit.putBoolean("com.prinolix.readingtimer.allowed_bg_music", false);
                    edit.apply();
                    // Turning music off releases the player at once only while Running. When
                    // Paused or Stopped, nothing is released here.
                    if (activity.timerState == TimerState.Running) {
                        activity.releaseBgMusic();
                    }
                    Toast.makeText(activity, "Background music turned off", Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.binding.bgSoundBtn.setBackgroundResource(R.drawable.baseline_music_note_24);
                activity.allowedBgMusic = true;
                SharedPreferences.Editor edit2 = Prefs.getSharedPrefs(activity).edit();
                edit2.putBoolean("com.prinolix.readingtimer.allowed_bg_music", true);
                edit2.apply();
                // Turning music on while Running releases first and then starts, so startBgMusic
                // begins from a released player.
                if (activity.timerState == TimerState.Running) {
                    activity.releaseBgMusic();
                    activity.startBgMusic();
                }
                Toast.makeText(activity, "Background music turned on", Toast.LENGTH_SHORT).show();
                return;
            case 3:
                // When Stopped, opens MainActivity2 with SET_READ and shows the details panel.
                // Otherwise the first click only shows the stop-timer toast, and later clicks
                // toggle readDetails between VISIBLE (0) and GONE (8).
                if (activity.timerState == TimerState.Stopped) {
                    // Also set on the Stopped path. After a later start, the first click therefore
                    // toggles the panel instead of showing the toast.
                    activity.readSettingsShown = true;
                    Intent intent = new Intent(activity, MainActivity2.class);
                    intent.putExtra("SET_READ", true);
                    activity.startActivity(intent);
                    activity.binding.readDetails.setVisibility(0);
                } else if (!activity.readSettingsShown) {
                    activity.showStopTimerToast();
                    activity.readSettingsShown = true;
                } else {
                    if (activity.binding.readDetails.getVisibility() == 0) {
                        activity.binding.readDetails.setVisibility(8);
                    } else {
                        activity.binding.readDetails.setVisibility(0);
                    }
                }
                return;
            case 4:
                // Same three-way logic as type 3, using SET_REST, restSettingsShown and
                // restDetails.
                if (activity.timerState == TimerState.Stopped) {
                    activity.restSettingsShown = true;
                    Intent intent2 = new Intent(activity, MainActivity2.class);
                    intent2.putExtra("SET_REST", true);
                    activity.startActivity(intent2);
                    activity.binding.restDetails.setVisibility(0);
                } else if (!activity.restSettingsShown) {
                    activity.showStopTimerToast();
                    activity.restSettingsShown = true;
                } else {
                    if (activity.binding.restDetails.getVisibility() == 0) {
                        activity.binding.restDetails.setVisibility(8);
                    } else {
                        activity.binding.restDetails.setVisibility(0);
                    }
                }
                return;
            default:
                // Every type above 4 lands here for loop settings, using SET_LOOP,
                // loopSettingsShown and loopDetails in the same three-way logic.
                if (activity.timerState == TimerState.Stopped) {
                    activity.loopSettingsShown = true;
                    Intent intent3 = new Intent(activity, MainActivity2.class);
                    intent3.putExtra("SET_LOOP", true);
                    activity.startActivity(intent3);
                    activity.binding.loopDetails.setVisibility(0);
                } else if (!activity.loopSettingsShown) {
                    activity.showStopTimerToast();
                    activity.loopSettingsShown = true;
                } else {
                    if (activity.binding.loopDetails.getVisibility() == 0) {
                        activity.binding.loopDetails.setVisibility(8);
                    } else {
                        activity.binding.loopDetails.setVisibility(0);
                    }
                }
                return;
        }
    }
}
