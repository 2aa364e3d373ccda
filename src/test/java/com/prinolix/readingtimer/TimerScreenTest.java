/*
 * Drives the timer screen through Robolectric. It covers starting, pausing and resuming the
 * countdown, alternating reading and resting phases across sessions, the five-second tick and
 * stopping with confirmation. It also covers the music toggle, menu and detail buttons,
 * recreation, audio focus and broadcasts. Tests open the screen with open(), which keeps its
 * controller for recreation, then advance time with idle(). They read the countdown text, the
 * start button's icon, state fields and stored preferences. shortPhases() stores short lengths
 * before open() in the test that uses them.
 */
package com.prinolix.readingtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.settings.MainTimer;
import app.settings.TimerState;

public class TimerScreenTest extends AppTestBase {
    /**
     * Holds the controller of the last screen opened; only the recreation test uses it.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity open() {
        controller = launch(MainActivity.class, null);
        return controller.get();
    }

    /** Phases of 10 s reading and 6 s rest, two sessions. */
    private void shortPhases() {
        // Ten seconds of reading and six of rest over two sessions let a whole run finish within
        // 29 idle seconds.
        prefs().edit().putInt("com.prinolix.readingtimer.minutes_to_read", 0)
                .putInt("com.prinolix.readingtimer.seconds_to_read", 10)
                .putInt("com.prinolix.readingtimer.minutes_to_rest", 0)
                .putInt("com.prinolix.readingtimer.seconds_to_rest", 6)
                .putInt("com.prinolix.readingtimer.loop_value", 2).apply();
    }

    private static String countdown(MainActivity activity) {
        return activity.binding.countdownText.getText().toString();
    }

    private static int icon(MainActivity activity) {
        // Tells play from pause by the drawable resource the start button's background was created
        // from.
        return shadowOf(activity.binding.startBtn.getBackground()).getCreatedFromResId();
    }

    @Test
    public void startCountsDownAReadingPhaseWithMusic() {
        MainActivity activity = open();
        // Defaults give a 25-minute reading phase; two idle seconds take it to 24:58, and the
        // first sound played is the acoustic background track.
        assertEquals("25:00", countdown(activity));
        activity.binding.startBtn.performClick();
        idle(2);
        assertEquals(TimerState.Running, activity.timerState);
        assertEquals("24:58", countdown(activity));
        assertEquals("Reading", activity.binding.statusTextView.getText().toString());
        assertEquals(View.VISIBLE, activity.binding.statusIndicator.getVisibility());
        assertTrue(activity.binding.progressBar.getProgress() < 100);
        assertTrue(activity.getBgMusicPlayer().isPlaying());
        assertEquals(R.raw.acoustic2, (int) sounds().get(0));
    }

    @Test
    public void theSameButtonPausesAndResumesFromTheTimeLeft() {
        MainActivity activity = open();
        activity.binding.startBtn.performClick();
        // Five seconds leave 24:55, and thirty paused seconds must not move it; one second after
        // resuming shows 24:54, so the run goes on from the time left.
        idle(5);
        activity.binding.startBtn.performClick();
        assertEquals(TimerState.Paused, activity.timerState);
        assertEquals(R.drawable.baseline_play_arrow_24, icon(activity));
        idle(30);
        assertEquals("24:55", countdown(activity));
        activity.binding.startBtn.performClick();
        idle(1);
        assertEquals(TimerState.Running, activity.timerState);
        assertEquals(R.drawable.baseline_pause_24, icon(activity));
        assertEquals("24:54", countdown(activity));
    }

    @Test
    public void phasesAlternateUntilTheLastSessionThenTheRunStops() {
        shortPhases();
        MainActivity activity = open();
        activity.binding.startBtn.performClick();
        // With 10 s reading and 6 s rest, after 11 s the first reading has ended with the bell and
        // rest runs with one session left. 7 s later the second reading has begun. 11 s after that
        // the last reading ends with no rest, the run stops, the countdown resets to 00:10 and the
        // stored state is 0.
        idle(11);
        assertEquals("Resting", activity.binding.statusTextView.getText().toString());
        assertTrue(activity.isResting);
        assertEquals(1, activity.loopsRemaining);
        assertTrue(sounds().contains(R.raw.bell));
        idle(7);
        assertTrue(activity.isReading);
        assertEquals("Reading", activity.binding.statusTextView.getText().toString());
        idle(11);
        assertEquals(TimerState.Stopped, activity.timerState);
        assertEquals("00:10", countdown(activity));
        assertEquals(0, prefs().getInt("com.prinolix.readingtimer.timer_state", -1));
    }

    @Test
    public void theTickPlaysOnceAtFiveSecondsLeftInEachPhase() {
        MainActivity activity = open();
        // Built directly so onTick gets chosen times: of 6, 5, 4 and 3 seconds left only 5 beeps.
        // A jump back to 10 re-arms it, the next 5 beeps again, and the first tick player reaches
        // END.
        MainTimer timer = new MainTimer(activity, 60000, 0);
        timer.onTick(6000);
        timer.onTick(5000);
        timer.onTick(4000);
        timer.onTick(3000);
        assertEquals(Collections.singletonList(R.raw.beep), sounds());
        MediaPlayer first = activity.tickPlayer;
        timer.onTick(10000);
        timer.onTick(5000);
        assertEquals(2, sounds().size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // With ticking disallowed, neither a 10 s nor a 4 s tick adds a sound.
        prefs().edit().putBoolean("com.prinolix.readingtimer.allowed_ticking", false).apply();
        new MainTimer(activity, 60000, 1).onTick(10000);
        new MainTimer(activity, 60000, 1).onTick(4000);
        assertEquals(2, sounds().size());
    }

    @Test
    public void stopAsksFirstAndYesResets() {
        MainActivity activity = open();
        // Stop shows no dialog while stopped. During a run, Cancel keeps it running, and Yes stops
        // it, resets the countdown to 25:00 and releases the music player.
        activity.binding.resetBtn.performClick();
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        activity.binding.startBtn.performClick();
        idle(3);
        activity.binding.resetBtn.performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(TimerState.Running, activity.timerState);
        activity.binding.resetBtn.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(TimerState.Stopped, activity.timerState);
        assertEquals("25:00", countdown(activity));
        assertNull(activity.getBgMusicPlayer());
    }

    @Test
    public void musicButtonFlipsTheStoredPermission() {
        MainActivity activity = open();
        activity.binding.startBtn.performClick();
        // Each press flips allowed_bg_music: off stores false, shows a toast, swaps the icon and
        // releases the player; on again stores true and plays.
        activity.binding.bgSoundBtn.performClick();
        assertFalse(prefs().getBoolean("com.prinolix.readingtimer.allowed_bg_music", true));
        assertEquals("Background music turned off", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.baseline_music_off_24,
                shadowOf(activity.binding.bgSoundBtn.getBackground()).getCreatedFromResId());
        assertNull(activity.getBgMusicPlayer());
        activity.binding.bgSoundBtn.performClick();
        assertTrue(prefs().getBoolean("com.prinolix.readingtimer.allowed_bg_music", false));
        assertTrue(activity.getBgMusicPlayer().isPlaying());
    }

    @Test
    public void detailButtonsOpenTheSetupWhenStoppedAndToggleDuringARun() {
        MainActivity activity = open();
        // While stopped this button opens the setup screen with SET_REST set. During a run the
        // sounds button opens nothing and shows a toast, and further presses hide and then show
        // the loop details.
        activity.binding.toggleBgSoundBtn.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("SET_REST", false));

        activity = open();
        activity.binding.startBtn.performClick();
        activity.binding.soundsBtn.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        activity.binding.soundsBtn.performClick();
        assertEquals(View.GONE, activity.binding.loopDetails.getVisibility());
        activity.binding.soundsBtn.performClick();
        assertEquals(View.VISIBLE, activity.binding.loopDetails.getVisibility());
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        MainActivity activity = open();
        // Settings and setTimer1 start their screens, share wraps its intent in a chooser and rate
        // opens a VIEW intent; during a run setTimer2 is blocked with a toast.
        shadowOf(activity).clickMenuItem(R.id.btnSettings);
        assertEquals(MySettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.setTimer1);
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.shareApp);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).clickMenuItem(R.id.rateUs);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        activity.binding.startBtn.performClick();
        shadowOf(activity).clickMenuItem(R.id.setTimer2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("STOP TIMER TO PROCEED!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksAndYesResetsAndFinishes() {
        MainActivity activity = open();
        activity.binding.startBtn.performClick();
        // Back during a run asks first; Yes finishes the screen and stores timer state 0.
        activity.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(0, prefs().getInt("com.prinolix.readingtimer.timer_state", -1));
    }

    @Test
    public void aRecreatedScreenGoesOnFromTheSavedRun() {
        // The task list is faked with MainActivity on top before the screen starts; the running
        // screen is then recreated after 4 s.
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf(manager).setTasks(Collections.singletonList(task));
        MainActivity activity = open();
        activity.binding.startBtn.performClick();
        idle(4);
        long before = activity.timeRemaining;
        activity = controller.recreate().get();
        assertEquals(TimerState.Running, activity.timerState);
        // The recreated screen lost at most one second and is still running: one more idle second
        // removes at least another 1000 ms, and the music plays again.
        assertTrue(before - activity.timeRemaining <= 1000);
        idle(1);
        assertTrue(before - activity.timeRemaining >= 1000);
        assertTrue(activity.getBgMusicPlayer().isPlaying());
    }

    @Test
    public void audioFocusPausesResumesAndReleasesTheMusic() {
        MainActivity activity = open();
        activity.binding.startBtn.performClick();
        // -2 is a transient focus loss and pauses the music, 1 a gain and resumes it, -1 a full
        // loss and releases the player.
        activity.getAudioFocusListener().onAudioFocusChange(-2);
        assertFalse(activity.getBgMusicPlayer().isPlaying());
        activity.getAudioFocusListener().onAudioFocusChange(1);
        assertTrue(activity.getBgMusicPlayer().isPlaying());
        activity.getAudioFocusListener().onAudioFocusChange(-1);
        assertNull(activity.getBgMusicPlayer());
    }

    @Test
    public void broadcastsReachTheScreen() {
        MainActivity activity = open();
        activity.binding.startBtn.performClick();
        // Broadcasts are limited to the app's package, and idle(0) follows each so it is handled
        // before the check: STOP_BG_SOUND releases the player, START_BG_SOUND plays again,
        // RESET_TIMER stops the run.
        app.sendBroadcast(new Intent("STOP_BG_SOUND").setPackage(app.getPackageName()));
        idle(0);
        assertNull(activity.getBgMusicPlayer());
        app.sendBroadcast(new Intent("START_BG_SOUND").setPackage(app.getPackageName()));
        idle(0);
        assertTrue(activity.getBgMusicPlayer().isPlaying());
        app.sendBroadcast(new Intent("RESET_TIMER").setPackage(app.getPackageName()));
        idle(0);
        assertEquals(TimerState.Stopped, activity.timerState);
    }
}
