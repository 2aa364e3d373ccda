/*
 * Drives the timer setup screen. Each card opens a number picker dialog, and the positive button
 * stores the picked minutes, seconds or session count in shared preferences. It then refreshes the
 * card and the totals of the whole run. picker() reads from the latest dialog, so it works only
 * right after a card click or a SET_ extra has opened one. The last test opens the timer screen to
 * see the new length used.
 */
package com.prinolix.readingtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TimerSetupTest extends AppTestBase {
    private MainActivity2 open(Intent intent) {
        return launch(MainActivity2.class, intent).get();
    }

    private MainActivity2 open() {
        return open(new Intent(app, MainActivity2.class));
    }

    private static NumberPicker picker(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Looks only in the dialog shown last; an older dialog would give the wrong picker.
        return dialog.findViewById(id);
    }

    private static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    @Test
    public void opensFromTheTimerScreenAndTheBackArrowReturns() {
        MainActivity timer = timer();
        shadowOf(timer).clickMenuItem(R.id.setTimer2);
        MainActivity2 setup = open(shadowOf(timer).getNextStartedActivity());
        navigateUp(setup.binding.toolbar);
        assertTrue(setup.isFinishing());
    }

    @Test
    public void readingCardSavesMinutesAndSeconds() {
        MainActivity2 setup = open();
        setup.binding.readCard.performClick();
        NumberPicker minutes = picker(R.id.number_picker_minute);
        NumberPicker seconds = picker(R.id.number_picker_second);
        // Reading minutes start at the default 25 and run to 59, as do seconds.
        assertEquals(25, minutes.getValue());
        assertEquals(59, minutes.getMaxValue());
        assertEquals(59, seconds.getMaxValue());
        minutes.setValue(30);
        seconds.setValue(15);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(30, prefs().getInt("com.prinolix.readingtimer.minutes_to_read", 0));
        assertEquals(15, prefs().getInt("com.prinolix.readingtimer.seconds_to_read", 0));
        assertEquals("30:15", text(setup.binding.readTime));
        // Totals count every session: 4 sessions of 30:15 make 121 minutes, shown as 02:01:00.
        assertEquals("02:01:00", text(setup.binding.readTotal));

        setup.binding.readCard.performClick();
        picker(R.id.number_picker_minute).setValue(1);
        // Cancel discards the picked minute, so card and preference keep 30.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("30:15", text(setup.binding.readTime));
        assertEquals(30, prefs().getInt("com.prinolix.readingtimer.minutes_to_read", 0));
    }

    @Test
    public void restCardSavesMinutesUpToThirtyAndSeconds() {
        MainActivity2 setup = open();
        setup.binding.restCard.performClick();
        NumberPicker minutes = picker(R.id.number_picker_minute);
        assertEquals(5, minutes.getValue());
        // Rest minutes go only to 30, unlike the 59 of reading.
        assertEquals(30, minutes.getMaxValue());
        minutes.setValue(10);
        picker(R.id.number_picker_second).setValue(30);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(10, prefs().getInt("com.prinolix.readingtimer.minutes_to_rest", 0));
        assertEquals(30, prefs().getInt("com.prinolix.readingtimer.seconds_to_rest", 0));
        assertEquals("10:30", text(setup.binding.restTime));
        // Rests number one fewer than sessions: 3 rests of 10:30 make 31:30.
        assertEquals("00:31:30", text(setup.binding.restTotal));
    }

    @Test
    public void sessionsCardSavesTheCountAndSwitchesThePicture() {
        MainActivity2 setup = open();
        assertEquals(R.drawable.pic_a2a, shadowOf(setup.binding.loopBackground.getBackground()).getCreatedFromResId());
        setup.binding.loopCard.performClick();
        NumberPicker loops = picker(R.id.number_picker_loop);
        // Sessions default to 4 within 1 to 10.
        assertEquals(4, loops.getValue());
        assertEquals(1, loops.getMinValue());
        assertEquals(10, loops.getMaxValue());
        loops.setValue(1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs().getInt("com.prinolix.readingtimer.loop_value", 0));
        assertEquals("1", text(setup.binding.loopValue));
        // One session switches the picture and leaves no rest, so reading totals a single 25
        // minutes and rest is zero.
        assertEquals(R.drawable.pic_a2b, shadowOf(setup.binding.loopBackground.getBackground()).getCreatedFromResId());
        assertEquals("00:25:00", text(setup.binding.readTotal));
        assertEquals("00:00:00", text(setup.binding.restTotal));
    }

    @Test
    public void totalsFollowSessionsAndLengths() {
        MainActivity2 setup = open();
        // Defaults: 4 × 25 min gives 01:40:00 reading and 3 × 5 min gives 00:15:00 rest.
        assertEquals("01:40:00", text(setup.binding.readTotal));
        assertEquals("00:15:00", text(setup.binding.restTotal));
        assertEquals("01:55:00", text(setup.binding.totalTime));

        prefs().edit().putInt("com.prinolix.readingtimer.loop_value", 10)
                .putInt("com.prinolix.readingtimer.minutes_to_read", 59)
                .putInt("com.prinolix.readingtimer.seconds_to_read", 59)
                .putInt("com.prinolix.readingtimer.minutes_to_rest", 30)
                .putInt("com.prinolix.readingtimer.seconds_to_rest", 1).apply();
        // At the maximums, 10 × 59:59 is 09:59:50 and 9 × 30:01 is 04:30:09, together 14:29:59.
        // 360,000,000 ms is 100 hours, so the hour field widens past two digits.
        setup.updateTimeTotals();
        assertEquals("09:59:50", text(setup.binding.readTotal));
        assertEquals("04:30:09", text(setup.binding.restTotal));
        assertEquals("14:29:59", text(setup.binding.totalTime));
        assertEquals("100:00:00", MainActivity2.formatDuration(360000000L));
    }

    @Test
    public void setExtrasOpenTheirPickerAtOnce() {
        // Each extra opens its picker as the screen starts, told apart by the max value: 10
        // sessions, 30 rest minutes, 59 reading minutes.
        open(new Intent(app, MainActivity2.class).putExtra("SET_LOOP", true));
        assertEquals(10, picker(R.id.number_picker_loop).getMaxValue());
        open(new Intent(app, MainActivity2.class).putExtra("SET_REST", true));
        assertEquals(30, picker(R.id.number_picker_minute).getMaxValue());
        open(new Intent(app, MainActivity2.class).putExtra("SET_READ", true));
        assertEquals(59, picker(R.id.number_picker_minute).getMaxValue());
    }

    @Test
    public void theTimerScreenShowsAndRunsTheNewLengths() {
        MainActivity2 setup = open();
        setup.binding.readCard.performClick();
        // A 3-second reading saved here shows on a timer screen opened afterwards, and 4 s after
        // start the run is resting.
        picker(R.id.number_picker_minute).setValue(0);
        picker(R.id.number_picker_second).setValue(3);
        press(DialogInterface.BUTTON_POSITIVE);
        MainActivity timer = timer();
        assertEquals("00:03", timer.binding.countdownText.getText().toString());
        assertEquals("00:03", timer.binding.txtMinRead.getText().toString());
        timer.binding.startBtn.performClick();
        idle(4);
        assertTrue(timer.isResting);
    }
}
