/*
 * Settings screen for a reading timer: read time, rest time and the number of reading sessions,
 * all kept in shared preferences with defaults of 25:00, 5:00 and 4. onCreate binds the layout's
 * views and installs the toolbar. It opens any picker the launching intent asks for, fills in the
 * current values and totals, and wires each card to a SettingsClickListener. The pickers hand Save
 * to separate listener classes. The display methods (showReadTime, showRestTime, updateTimeTotals,
 * updateLoopBackground) read the preferences again on each call, so they can be rerun after a
 * value changes.
 */
package com.prinolix.readingtimer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.settings.SettingsClickListener;
import app.settings.PickerDialogListener;
import app.settings.DismissDialogListener;
import app.settings.LoopPickerDialogListener;

import databinding.MainBinding;

public final class MainActivity2 extends AppCompatActivity {
    public static final int INITIAL = 0;
    /**
     * Set only in onCreate, once every required view is found. The display methods reach their
     * views through it, so calling them before that point throws a NullPointerException.
     */
    public MainBinding binding;

    /**
     * Splits milliseconds into hours, minutes and seconds, each shown with at least two digits.
     * Hours are not capped at 24, and any leftover milliseconds are dropped. Seconds come from
     * totalMillis % 60000 directly, which gives the same result as using rem, because an hour is a
     * whole number of minutes. For example, 5,400,000 ms gives 1 hour, a remainder of 1,800,000
     * ms, which is 30 minutes, and 0 seconds: "01:30:00".
     */
    public static String formatDuration(long totalMillis) {
        long hours = totalMillis / 3600000L;
        long rem = totalMillis % 3600000L;
        long minutes = rem / 60000L;
        long seconds = (totalMillis % 60000L) / 1000L;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Shows one rest period as mm:ss, falling back to 5 and 0 when nothing is stored; for example,
     * 7 minutes and 5 seconds display as "07:05".
     */
    public final void showRestTime() {
        // The same key strings are used in showRestPicker and updateTimeTotals. A typo in any one
        // of them would read a separate entry that always returns its default.
        int timeMinute = Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.minutes_to_rest", 5);
        int timeSecond = Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.seconds_to_rest", 0);
        String timeString = String.format("%02d:%02d", timeMinute, timeSecond);
        binding.restTime.setText(timeString);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent so it can itself become the content view. It is cast to
        // ScrollView below, so the layout's root must be one.
        View rootView = getLayoutInflater().inflate(R.layout.activity_main2, null, false);
        // Holds the id of the view being looked up, for the error message if it is missing.
        int id;
        // Each required view is looked up in turn. The first missing one breaks out of the block
        // with id still holding its value, and the throw after the block names it. Views that are
        // only checked, and not passed to the binding, must still exist in the layout.
        bind:
        {
            id = 2131296376;
            TextView v_restTime = ViewBindings.findChildViewById(rootView, id);
            if (v_restTime == null) break bind;
            id = 2131296491;
            if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296492;
            if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296493;
            if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296532;
            if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296533;
            if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296534;
            ImageView v_loopBackground = ViewBindings.findChildViewById(rootView, id);
            if (v_loopBackground == null) break bind;
            id = 2131296535;
            if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296555;
            TextView v_loopValue = ViewBindings.findChildViewById(rootView, id);
            if (v_loopValue == null) break bind;
            id = 2131296629;
            if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296687;
            TextView v_readTotal = ViewBindings.findChildViewById(rootView, id);
            if (v_readTotal == null) break bind;
            id = 2131296688;
            TextView v_readTime = ViewBindings.findChildViewById(rootView, id);
            if (v_readTime == null) break bind;
            id = 2131296695;
            TextView v_restTotal = ViewBindings.findChildViewById(rootView, id);
            if (v_restTotal == null) break bind;
            id = 2131296727;
            if ((CardView) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296733;
            CardView v_readCard = ViewBindings.findChildViewById(rootView, id);
            if (v_readCard == null) break bind;
            id = 2131296734;
            CardView v_restCard = ViewBindings.findChildViewById(rootView, id);
            if (v_restCard == null) break bind;
            id = 2131296735;
            CardView v_loopCard = ViewBindings.findChildViewById(rootView, id);
            if (v_loopCard == null) break bind;
            id = 2131296736;
            if ((CardView) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296737;
            if ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296738;
            if ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296739;
            if ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296744;
            if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296745;
            if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296746;
            if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296846;
            Toolbar v_toolbar = ViewBindings.findChildViewById(rootView, id);
            if (v_toolbar == null) break bind;
            id = 2131296849;
            if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296850;
            if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296851;
            if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) break bind;
            id = 2131296852;
            TextView v_readtimeTotal = ViewBindings.findChildViewById(rootView, id);
            if (v_readtimeTotal == null) break bind;
            ScrollView sv = (ScrollView) rootView;
            // The binding has to exist before any display method below runs, since all of them
            // write through it.
            binding = new MainBinding(sv, v_restTime, v_loopBackground, v_loopValue,
                    v_readTotal, v_readTime, v_restTotal, v_readCard, v_restCard,
                    v_loopCard, v_toolbar, v_readtimeTotal);
            setContentView(rootView);
            // Installing the toolbar first is what gives the two getSupportActionBar calls below
            // an action bar to configure. If either returns null, its null check skips that step.
            setSupportActionBar(binding.toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
            ActionBar abTitle = getSupportActionBar();
            if (abTitle != null) {
                abTitle.setTitle("Timer");
            }
            // Open a picker directly when the launching intent asks for it.
            if (getIntent().getBooleanExtra("SET_READ", false)) {
                showReadPicker();
            }
            // Each flag is checked on its own, so an intent with several flags set opens several
            // dialogs. They open before the current values below are filled in.
            if (getIntent().getBooleanExtra("SET_REST", false)) {
                showRestPicker();
            }
            if (getIntent().getBooleanExtra("SET_LOOP", false)) {
                showLoopPicker();
            }
            // Kind 0 goes to the navigation (up) button; kinds 1 to 3 go to the read, rest and
            // loop cards further down.
            binding.toolbar.setNavigationOnClickListener(new SettingsClickListener(this, 0));
            showReadTime();
            showRestTime();
            // The default of 4 is repeated in updateLoopBackground, updateTimeTotals and
            // showLoopPicker. They must agree, or a fresh install would show mismatched values.
            int looptimes = Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.loop_value", 4);
            binding.loopValue.setText(String.valueOf(looptimes));
            updateTimeTotals();
            updateLoopBackground();
            binding.readCard.setOnClickListener(new SettingsClickListener(this, 1));
            binding.restCard.setOnClickListener(new SettingsClickListener(this, 2));
            binding.loopCard.setOnClickListener(new SettingsClickListener(this, 3));
            return;
        }
        // Reached only through a break; getResourceName turns the last id tried into a readable
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * A count of 1 or less selects pic_a2b, and anything larger selects pic_a2a; with the default
     * 4, that is pic_a2a.
     */
    public final void updateLoopBackground() {
        int loopValue = Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.loop_value", 4);
        if (loopValue <= 1) {
            binding.loopBackground.setBackgroundResource(R.drawable.pic_a2b);
        } else {
            binding.loopBackground.setBackgroundResource(R.drawable.pic_a2a);
        }
    }

    /**
     * Rest periods are counted as one fewer than reading sessions. With the defaults, reading is 4
     * × 25:00 = 6,000,000 ms, shown as "01:40:00". Rest is 3 × 5:00 = 900,000 ms, shown as
     * "00:15:00", and the total is "01:55:00". With a single session the rest total is "00:00:00".
     */
    public final void updateTimeTotals() {
        int loopValue = Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.loop_value", 4);
        int restCount = loopValue - 1;
        int readMinute = Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.minutes_to_read", 25);
        // The 1000L factors make each sum and product long. readMinute * 60 is still computed as
        // an int, but it stays small for picker values.
        long totalReadMillis = loopValue
                * (Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.seconds_to_read", 0) * 1000L
                + readMinute * 60 * 1000L);
        String v = formatDuration(totalReadMillis);
        binding.readTotal.setText(v);
        int restMinute = Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.minutes_to_rest", 5);
        long totalRestMillis = restCount
                * (Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.seconds_to_rest", 0) * 1000L
                + restMinute * 60 * 1000L);
        String u = formatDuration(totalRestMillis);
        binding.restTotal.setText(u);
        long totalTimeMillis = totalReadMillis + totalRestMillis;
        String t = formatDuration(totalTimeMillis);
        binding.totalTime.setText(t);
    }

    /**
     * Offers 1 to 10 sessions, preselects the stored count, and lets the wheel wrap from 10 back
     * to 1.
     */
    public final void showLoopPicker() {
        View picker = LayoutInflater.from(this).inflate(R.layout.dialog_loop_number_picker, null);
        NumberPicker loopNumberPicker = picker.findViewById(R.id.number_picker_loop);
        loopNumberPicker.setMinValue(1);
        loopNumberPicker.setMaxValue(10);
        int loopValue = Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.loop_value", 4);
        loopNumberPicker.setValue(loopValue);
        loopNumberPicker.setWrapSelectorWheel(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, -1);
        builder.setView(picker);
        builder.setTitle("Set Number of Reading Sessions");
        // Saving is left to LoopPickerDialogListener, which gets the picker and this activity.
        // Either button closes the dialog, as AlertDialog buttons do by default.
        builder.setPositiveButton("Save", new LoopPickerDialogListener(loopNumberPicker, this));
        builder.setNegativeButton("Cancel", new DismissDialogListener(0));
        builder.create().show();
    }

    /**
     * Rest minutes are limited to 0 to 30, and seconds to 0 to 59. It uses the same
     * dialog_time_picker layout as showReadPicker. Its PickerDialogListener differs only in the
     * last argument: 1 here and 0 for reading.
     */
    public final void showRestPicker() {
        View picker = LayoutInflater.from(this).inflate(R.layout.dialog_time_picker, null);
        NumberPicker minutePicker = picker.findViewById(R.id.number_picker_minute);
        NumberPicker secondPicker = picker.findViewById(R.id.number_picker_second);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(30);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        int minute = Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.minutes_to_rest", 5);
        secondPicker.setValue(Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.seconds_to_rest", 0));
        minutePicker.setValue(minute);
        minutePicker.setWrapSelectorWheel(true);
        secondPicker.setWrapSelectorWheel(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, -1);
        builder.setView(picker);
        builder.setTitle("Set Time For Break");
        builder.setPositiveButton("Save", new PickerDialogListener(minutePicker, secondPicker, this, 1));
        builder.setNegativeButton("Cancel", new DismissDialogListener(0));
        builder.create().show();
    }

    /**
     * Mirrors showRestPicker, but with the read keys, defaults of 25 minutes and 0 seconds, a
     * minute range of 0 to 59, and listener argument 0.
     */
    public final void showReadPicker() {
        View picker = LayoutInflater.from(this).inflate(R.layout.dialog_time_picker, null);
        NumberPicker minutePicker = picker.findViewById(R.id.number_picker_minute);
        NumberPicker secondPicker = picker.findViewById(R.id.number_picker_second);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        int minute = Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.minutes_to_read", 25);
        secondPicker.setValue(Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.seconds_to_read", 0));
        minutePicker.setValue(minute);
        minutePicker.setWrapSelectorWheel(true);
        secondPicker.setWrapSelectorWheel(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, -1);
        builder.setView(picker);
        builder.setTitle("Set Time For Read");
        builder.setPositiveButton("Save", new PickerDialogListener(minutePicker, secondPicker, this, 0));
        builder.setNegativeButton("Cancel", new DismissDialogListener(0));
        builder.create().show();
    }

    /**
     * Uses the same mm:ss form as showRestTime; with the defaults it shows "25:00".
     */
    public final void showReadTime() {
        int timeMinute = Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.minutes_to_read", 25);
        int timeSecond = Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.seconds_to_read", 0);
        String timeString = String.format("%02d:%02d", timeMinute, timeSecond);
        binding.readTime.setText(timeString);
    }
}
