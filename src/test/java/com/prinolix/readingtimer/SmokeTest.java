package com.prinolix.readingtimer;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("25:00", a.binding.countdownText.getText().toString());
        Robolectric.buildActivity(MainActivity2.class).setup();
        Robolectric.buildActivity(MySettings.class).setup();
    }
}
