/*
 * Base class for the app's Robolectric tests. Before each test, it gives every MediaPlayer an
 * hour-long fake source and records each player that is made. After each test, it destroys the
 * activities started through launch. Helpers read preferences, advance the main looper's clock,
 * tap the toolbar's up arrow and press dialog buttons. JUnit makes a new instance for each test,
 * so the player and activity lists start empty every time.
 */
package com.prinolix.readingtimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Lets the raw sounds make real players, and records which sound each player plays. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private final List<ActivityController<?>> activities = new ArrayList<>();

    @Before
    public void acceptSounds() {
        // Each source reports a length of 3_600_000 ms (one hour) and a preparation delay of 0 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Players are appended in creation order, and sounds() keeps that order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The raw sound of each player made so far, in order. */
    protected List<Integer> sounds() {
        List<Integer> sounds = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            sounds.add(player.getSourceResId());
        }
        return sounds;
    }

    /** Destroys what the test started, so no screen outlives it in AppCompat's static state. */
    @After
    public void closeActivities() {
        // Only controllers made by launch are tracked. Any that a test already destroyed are
        // skipped, so destroy is not run on them twice.
        for (ActivityController<?> activity : activities) {
            if (!activity.get().isDestroyed()) {
                activity.destroy();
            }
        }
    }

    protected <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned screen is
        // already resumed.
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        activities.add(activity);
        return activity;
    }

    protected MainActivity timer() {
        return launch(MainActivity.class, null).get();
    }

    protected SharedPreferences prefs() {
        return Prefs.getSharedPrefs(app);
    }

    /**
     * Moves the main looper's clock forward by the given seconds and runs every task that falls
     * due along the way.
     */
    protected static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps the toolbar's navigation (back) arrow. */
    protected static void navigateUp(Toolbar toolbar) {
        // Clicks every ImageButton child, so any other ImageButton in the toolbar would be clicked
        // too.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** Presses a button of the dialog shown last, whichever AlertDialog class it is. */
    protected static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The framework and AppCompat AlertDialog classes share no getButton, hence the two casts.
        // Any other kind of dialog fails the second cast.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // Runs whatever the click posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
