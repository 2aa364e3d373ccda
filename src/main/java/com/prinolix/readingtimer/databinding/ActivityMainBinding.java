/*
 * Looks up each view of the inflated timer layout once by id and keeps it in a final field, so the
 * activity reads binding.startBtn and the others without searching again. The only way in is
 * inflate, which inflates with no parent, so the caller must set root as its content view itself.
 * If an id is missing from the layout, findViewById returns null and that field stays null instead
 * of failing here.
 */
package com.prinolix.readingtimer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prinolix.readingtimer.R;

/**
 * View binding of the timer screen's layout, activity_main.
 */
public final class ActivityMainBinding {
    public final LinearLayout root;
    public final Toolbar toolbar;
    public final View statusIndicator;
    public final TextView statusTextView;
    public final TextView countdownText;
    public final ProgressBar progressBar;
    /**
     * ServiceTest clicks this button to start a run before handing it to the service.
     */
    public final Button startBtn;
    public final Button resetBtn;
    public final Button bgSoundBtn;
    public final Button toggleLoopBtn;
    public final Button toggleBgSoundBtn;
    public final Button soundsBtn;
    public final LinearLayout readDetails;
    public final LinearLayout restDetails;
    public final LinearLayout loopDetails;
    public final TextView txtMinRead;
    public final TextView txtMinRest;
    public final TextView txtLoops;

    /**
     * Every lookup searches only beneath root, so each id must sit inside this layout's tree.
     */
    private ActivityMainBinding(LinearLayout root) {
        this.root = root;
        toolbar = root.findViewById(R.id.toolbar);
        statusIndicator = root.findViewById(R.id.statusIndicator);
        statusTextView = root.findViewById(R.id.statusTextView);
        countdownText = root.findViewById(R.id.countdownText);
        progressBar = root.findViewById(R.id.progressBar);
        startBtn = root.findViewById(R.id.startBtn);
        resetBtn = root.findViewById(R.id.resetBtn);
        bgSoundBtn = root.findViewById(R.id.bgSoundBtn);
        toggleLoopBtn = root.findViewById(R.id.toggleLoopBtn);
        toggleBgSoundBtn = root.findViewById(R.id.toggleBgSoundBtn);
        soundsBtn = root.findViewById(R.id.soundsBtn);
        readDetails = root.findViewById(R.id.readDetails);
        restDetails = root.findViewById(R.id.restDetails);
        loopDetails = root.findViewById(R.id.loopDetails);
        txtMinRead = root.findViewById(R.id.txtMinRead);
        txtMinRest = root.findViewById(R.id.txtMinRest);
        txtLoops = root.findViewById(R.id.txtLoops);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // The cast fails with a ClassCastException if the top element of activity_main is anything
        // other than a LinearLayout.
        return new ActivityMainBinding((LinearLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
