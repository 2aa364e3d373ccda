/*
 * Runs the reading and resting countdowns inside MyService, with one instance per phase chosen by
 * type, each ticking about once a second. All shared state is in static fields of MyService, which
 * each Running tick updates before saving state and refreshing the notification. When a reading
 * phase ends, loopRemaining drops by one. If loops remain, a rest starts with its length read from
 * preferences; otherwise the service broadcasts STOP_BG_SOUND and stops itself. When a rest ends,
 * a new reading phase starts. Each new phase length is also written to preferences under the last
 * saved total duration key.
 */
package app.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.prinolix.readingtimer.MyService;
import com.prinolix.readingtimer.Prefs;

public final class ServiceTimer extends CountDownTimer {
    // 0 for the reading phase, anything else for the resting phase.
    public final int type;
    public final MyService service;

    public ServiceTimer(MyService service, long millisInFuture, int type) {
        // The interval is 1000 ms, and millisInFuture is the phase length in milliseconds.
        super(millisInFuture, 1000L);
        this.type = type;
        this.service = service;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        MyService myService = this.service;
        switch (this.type) {
            case 0:
                MediaPlayer mediaPlayer = MyService.soundPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                MyService.playAlertSound(myService);
                // The decrement happens before the check below. From 3 it becomes 2, so a rest
                // follows; from 1 it becomes 0, so the service stops.
                MyService.loopRemaining--;
                if (MyService.isReading) {
                    CountDownTimer countDownTimer = MyService.readingTimer;
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    MyService.isReading = false;
                }
                if (MyService.loopRemaining > 0) {
                    // The rest length comes from preferences with defaults of 5 min and 0 s. For
                    // example, 5 min 30 s gives 30*1000 + 5*60*1000 = 330000 ms.
                    int minutes = Prefs.getSharedPrefs(myService).getInt("com.prinolix.readingtimer.minutes_to_rest", 5);
                    MyService.savedTime = Prefs.getSharedPrefs(myService).getInt("com.prinolix.readingtimer.seconds_to_rest", 0) * 1000L + minutes * 60 * 1000L;
                    SharedPreferences.Editor edit = Prefs.getSharedPrefs(myService).edit();
                    // Stores the new phase length so the full length of the current phase is kept
                    // in preferences, alongside savedTime.
                    edit.putLong("com.prinolix.readingtimer.last_saved_totalduraton", MyService.savedTime);
                    edit.apply();
                    MyService.timerState = TimerState.Running;
                    // timerState is set to Running before the rest timer starts, so its first tick
                    // is not skipped by the Running check in onTick.
                    myService.startResting(MyService.savedTime);
                    return;
                }
                // Final loop: Stopped is set and saved before the STOP_BG_SOUND broadcast and
                // stopSelf.
                MyService.timerState = TimerState.Stopped;
                myService.saveState();
                MyService.playAlertSound(myService);
                myService.sendBroadcast(new Intent("STOP_BG_SOUND"));
                myService.stopSelf();
                return;
            default:
                MediaPlayer mediaPlayer2 = MyService.soundPlayer;
                if (mediaPlayer2 != null) {
                    mediaPlayer2.release();
                }
                MyService.playAlertSound(myService);
                // Cancels the stored rest timer and clears the flag before the reading phase
                // replaces it.
                if (MyService.isResting) {
                    CountDownTimer countDownTimer2 = MyService.restingTimer;
                    if (countDownTimer2 != null) {
                        countDownTimer2.cancel();
                    }
                    MyService.isResting = false;
                }
                // The reading length defaults to 25 min and 0 s when unset, which is 1500000 ms.
                int minutes2 = Prefs.getSharedPrefs(myService).getInt("com.prinolix.readingtimer.minutes_to_read", 25);
                MyService.savedTime = Prefs.getSharedPrefs(myService).getInt("com.prinolix.readingtimer.seconds_to_read", 0) * 1000L + minutes2 * 60 * 1000L;
                SharedPreferences.Editor edit2 = Prefs.getSharedPrefs(myService).edit();
                edit2.putLong("com.prinolix.readingtimer.last_saved_totalduraton", MyService.savedTime);
                edit2.apply();
                MyService.timerState = TimerState.Running;
                myService.startReading(MyService.savedTime);
                return;
        }
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        switch (this.type) {
            case 0:
                // Ticks are ignored unless the state is Running, so timeRemaining keeps its last
                // value while paused.
                if (MyService.timerState == TimerState.Running) {
                    // timeRemaining is set first, so the formatting, saving and notification below
                    // all run after this tick's value is stored.
                    MyService.timeRemaining = millisUntilFinished;
                    MyService myService = this.service;
                    MyService.timeText = MyService.formatTime();
                    MyService.notificationTitle = "Reading";
                    myService.saveState();
                    // Shows text like "Reading: <time>" with " Repeat: 2 of 4 Left". The last
                    // argument passes the current phase flag.
                    myService.showNotification(MyService.notificationTitle + ": " + MyService.timeText, " Repeat: " + MyService.loopRemaining + " of " + MyService.loopTotal + " Left", MyService.isReading);
                    // The tick sound plays once at five seconds or less. tickSoundPlayed is the
                    // once-only flag and clears when more than five seconds remain.
                    if (MyService.timeRemaining <= 5000L && !MyService.tickSoundPlayed) {
                        MyService.playTickingSound(myService);
                        MyService.tickSoundPlayed = true;
                        return;
                    } else if (MyService.timeRemaining > 5000L) {
                        MyService.tickSoundPlayed = false;
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                // A rest tick does the same work, with the title Resting and isResting as the
                // phase flag.
                if (MyService.timerState == TimerState.Running) {
                    MyService.timeRemaining = millisUntilFinished;
                    MyService myService2 = this.service;
                    MyService.timeText = MyService.formatTime();
                    MyService.notificationTitle = "Resting";
                    myService2.saveState();
                    myService2.showNotification(MyService.notificationTitle + ": " + MyService.timeText, " Repeat: " + MyService.loopRemaining + " of " + MyService.loopTotal + " Left", MyService.isResting);
                    // Uses the same once-only rule as the reading branch. Both phases share the
                    // one tickSoundPlayed flag.
                    if (MyService.timeRemaining <= 5000L && !MyService.tickSoundPlayed) {
                        MyService.playTickingSound(myService2);
                        MyService.tickSoundPlayed = true;
                        return;
                    } else if (MyService.timeRemaining > 5000L) {
                        MyService.tickSoundPlayed = false;
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
