/*
 * Checks two setting widgets. The switch calls its listener only for a user click, and the arc
 * turns progress over max into a sweep angle clamped to 0..360.
 */
package com.renrefen.megatron.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingWidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void switchTellsItsListenerOnClickButNotOnManualCheck() {
        SwitchButton button = new SwitchButton(context);
        final List<Boolean> changes = new ArrayList<>();
        button.setOnCheckedChangeListener((switchButton, isChecked) -> changes.add(isChecked));

        // The click turns the switch on and fires the listener once with true;
        // setManualChecked(false) then turns it off with no callback, so the following
        // setChecked(false) finds it already off.
        button.performClick();
        button.setManualChecked(false);
        button.setChecked(false);

        assertEquals(1, changes.size());
        assertTrue(changes.get(0));
        assertFalse(button.isChecked());
    }

    @Test
    public void arcSweepsItsShareOfTheMaxAndStaysWithinIt() {
        ArcProgressBar bar = new ArcProgressBar(context);
        // 50000 of 200000 is a quarter of the max, so the sweep is 0.25 * 360 = 90 degrees.
        bar.setProgress(50000, 200000);
        assertEquals(90f, bar.getSweepAngle(), 0.01f);

        // Progress above max is clamped to a full circle, not 540 degrees.
        bar.setProgress(300, 200);
        assertEquals(360f, bar.getSweepAngle(), 0.01f);

        // A max of 0 yields a sweep of 0 rather than a division by zero.
        bar.setProgress(10, 0);
        assertEquals(0f, bar.getSweepAngle(), 0.01f);
    }
}
