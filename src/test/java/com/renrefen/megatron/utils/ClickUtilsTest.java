/*
 * Checks ClickUtils.isFastClick. A view's first click is never fast, and a second on the same view
 * within 3000 ms is. Another view keeps its own record, and an interval of 0 never counts a click
 * as fast.
 */
package com.renrefen.megatron.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClickUtilsTest {

    @Test
    public void aSecondClickOnTheSameViewWithinTheIntervalIsFast() {
        View view = new View(RuntimeEnvironment.getApplication());
        View other = new View(RuntimeEnvironment.getApplication());

        assertFalse(ClickUtils.isFastClick(view, 3000));
        assertTrue(ClickUtils.isFastClick(view, 3000));
        assertFalse(ClickUtils.isFastClick(other, 3000));
        assertFalse(ClickUtils.isFastClick(view, 0));
    }
}
