/*
 * Robolectric tests of MyService, the foreground timer service. They cover how the timer screen
 * hands a run to it, how phases switch and end, what the notification's actions do, and how the
 * screen takes the run back. A run starts either from the screen's start button or from
 * preferences written by startSavedRun. The looper clock is then advanced with idle, and the tests
 * check the notification posted under id 123, the saved preferences, the broadcasts and
 * MyService's static fields. Notification permission is granted before each test.
 */
package com.prinolix.readingtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.settings.TimerState;

public class ServiceTest extends AppTestBase {
    @Before
    public void allowNotifications() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private ServiceController<MyService> startService(Intent intent) {
        // Calls create, then one startCommand with start id 1, and later commands in a test pass
        // higher ids.
        return Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
    }

    /** A saved run as the timer screen leaves it: Running, reading, with time and sessions left. */
    private ServiceController<MyService> startSavedRun(long timeLeft, int sessionsLeft, int sessions) {
        // Writes the same keys the timer screen saves: state Running, reading and not resting, the
        // time left in milliseconds, and the sessions left and in total.
        prefs().edit().putInt("com.prinolix.readingtimer.timer_state", TimerState.Running.ordinal())
                .putBoolean("com.prinolix.readingtimer.is_reading", true)
                .putBoolean("com.prinolix.readingtimer.is_resting", false)
                .putLong("com.prinolix.readingtimer.time_remaining", timeLeft)
                .putInt("com.prinolix.readingtimer.loop_value_remaining", sessionsLeft)
                .putInt("com.prinolix.readingtimer.loop_value", sessions).apply();
        return startService(new Intent(app, MyService.class));
    }

    private Notification posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(123);
    }

    private Intent action(int index) {
        // The action's saved Intent is what a tap would send, so tests replay it as a
        // startCommand.
        PendingIntent intent = posted().actions[index].actionIntent;
        return shadowOf(intent).getSavedIntent();
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void leavingARunningTimerHandsTheRunToTheService() {
        ActivityController<MainActivity> timer = launch(MainActivity.class, null);
        timer.get().binding.startBtn.performClick();
        idle(2);
        timer.pause();
        // Pausing the screen while the timer runs starts the service, and the test takes that
        // Intent and starts the service by hand.
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<MyService> service = startService(start);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("menu_timer"));
        assertEquals(123, shadowOf(service.get()).getLastForegroundNotificationId());
        idle(1);
        Notification notification = posted();
        // Three seconds have passed, two on the screen and one in the service, so 24:57 remains,
        // shown here and saved as 1497000 ms.
        assertEquals("Reading: 24:57", title(notification));
        assertEquals(" Repeat: 4 of 4 Left", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Pause", notification.actions[0].title.toString());
        assertEquals(1497000, prefs().getLong("com.prinolix.readingtimer.time_remaining", 0));
    }

    @Test
    public void phaseEndsSwitchAndTheLastSessionStopsTheService() {
        // Sets read to 3 s and rest to 2 s with two sessions. After 4 s the first read has ended
        // and rest has begun with the bell, leaving 1 session. Three seconds later reading is
        // back. Four seconds after that the run ends: state 0 (Stopped) is saved, STOP_BG_SOUND is
        // broadcast and the service stops itself.
        prefs().edit().putInt("com.prinolix.readingtimer.minutes_to_rest", 0)
                .putInt("com.prinolix.readingtimer.seconds_to_rest", 2)
                .putInt("com.prinolix.readingtimer.minutes_to_read", 0)
                .putInt("com.prinolix.readingtimer.seconds_to_read", 3).apply();
        ServiceController<MyService> service = startSavedRun(3000, 2, 2);
        idle(4);
        assertTrue(MyService.isResting);
        assertEquals(1, MyService.loopRemaining);
        assertTrue(title(posted()).startsWith("Resting: "));
        assertTrue(sounds().contains(R.raw.bell));
        idle(3);
        assertTrue(MyService.isReading);
        idle(4);
        assertEquals(0, prefs().getInt("com.prinolix.readingtimer.timer_state", -1));
        assertTrue(broadcasts().contains("STOP_BG_SOUND"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void notificationActionsPauseResumeAndStop() {
        ServiceController<MyService> service = startSavedRun(60000, 3, 4);
        idle(1);
        // Action 0 pauses the run. Paused is saved, the buttons become Resume and Stop, and the
        // kept time then holds through 5 s of idling.
        service.withIntent(action(0)).startCommand(0, 2);
        assertEquals(TimerState.Paused.ordinal(), prefs().getInt("com.prinolix.readingtimer.timer_state", -1));
        assertEquals("Resume", posted().actions[0].title.toString());
        assertEquals("Stop", posted().actions[1].title.toString());
        long kept = prefs().getLong("com.prinolix.readingtimer.time_remaining", 0);
        idle(5);
        assertEquals(kept, MyService.timeRemaining);

        // Tapping action 0 again resumes the run. It broadcasts START_BG_SOUND, and counting goes
        // on at 1000 ms per second.
        service.withIntent(action(0)).startCommand(0, 3);
        assertTrue(broadcasts().contains("START_BG_SOUND"));
        idle(1);
        assertEquals(kept - 1000, prefs().getLong("com.prinolix.readingtimer.time_remaining", 0));

        // The run is paused again through a plain PAUSE_TIMER Intent. Action 1 then stops it,
        // which broadcasts RESET_TIMER and stops the service.
        service.withIntent(new Intent(app, MyService.class).setAction("PAUSE_TIMER")).startCommand(0, 4);
        service.withIntent(action(1)).startCommand(0, 5);
        assertTrue(broadcasts().contains("RESET_TIMER"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Tapping the notification body reopens MainActivity with stopService set to true.
        Intent open = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("stopService", false));
    }

    @Test
    public void backOnTheTimerScreenTheServiceStopsAndTheScreenGoesOnFromIt() {
        ActivityController<MainActivity> timer = launch(MainActivity.class, null);
        timer.get().binding.startBtn.performClick();
        timer.pause();
        ServiceController<MyService> service = startService(shadowOf(app).getNextStartedService());
        idle(3);
        // The ActivityManager shadow is given MyService as running, so the resumed screen finds it
        // and stops it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyService.class);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(running));
        timer.resume();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // After the service is destroyed, the screen continues as Running with 1497000 ms, three
        // seconds after the hand-over.
        assertEquals(TimerState.Running, timer.get().timerState);
        assertEquals(1497000, timer.get().timeRemaining);
    }

    @Test
    public void timeIsShownAsMinutesAndSecondsWithoutHours() {
        // formatTime drops leftover milliseconds and never folds minutes into hours: 125900 gives
        // 02:05, 3600000 gives 60:00 and 999 gives 00:00.
        MyService.timeRemaining = 125900;
        assertEquals("02:05", MyService.formatTime());
        MyService.timeRemaining = 3600000;
        assertEquals("60:00", MyService.formatTime());
        MyService.timeRemaining = 999;
        assertEquals("00:00", MyService.formatTime());
    }
}
