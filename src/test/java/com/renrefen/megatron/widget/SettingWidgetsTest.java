/*
 * Tests three custom widgets on their own. SwitchButton is checked for which state changes reach
 * its listener, and ArcProgressBar for the sweep angle it derives from progress and max.
 * VerCodeEditText's drawing is captured by Canvas subclasses that override drawLine or drawRect to
 * record paint colours or right edges instead of rendering.
 */
package com.renrefen.megatron.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;

import com.renrefen.megatron.R;
import com.renrefen.megatron.widget.vercode.VerCodeEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingWidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void switchTellsItsListenerOnClickButNotOnManualCheck() {
        SwitchButton button = new SwitchButton(context);
        final List<Boolean> changes = new ArrayList<>();
        // Each isChecked value passed to the listener is recorded.
        button.setOnCheckedChangeListener((switchButton, isChecked) -> changes.add(isChecked));

        button.performClick();
        button.setManualChecked(false);
        button.setChecked(false);

        // Only the click notified: setManualChecked(false) turned the switch off silently, and
        // setChecked(false) then changed nothing and reported nothing.
        assertEquals(1, changes.size());
        assertTrue(changes.get(0));
        assertFalse(button.isChecked());
    }

    @Test
    public void arcSweepsItsShareOfTheMaxAndStaysWithinIt() {
        ArcProgressBar bar = new ArcProgressBar(context);
        // 50000 of 200000 is a quarter, and 360 * 0.25 = 90 degrees.
        bar.setProgress(50000, 200000);
        assertEquals(90f, bar.getSweepAngle(), 0.01f);

        // Progress above max stays at a full 360 degrees.
        bar.setProgress(300, 200);
        assertEquals(360f, bar.getSweepAngle(), 0.01f);

        // A max of zero gives 0 degrees.
        bar.setProgress(10, 0);
        assertEquals(0f, bar.getSweepAngle(), 0.01f);
    }

    @Test
    public void codeCellsDrawInTheColorsSetAfterCreation() {
        VerCodeEditText code = new VerCodeEditText(new ContextThemeWrapper(context, R.style.AppTheme));
        // The setters take colour resource ids; the expected values are resolved from the same ids
        // with ContextCompat.getColor.
        code.setBottomNormalColor(android.R.color.holo_red_dark);
        code.setBottomSelectedColor(android.R.color.holo_green_dark);
        code.setSelectedBackgroundColor(android.R.color.holo_blue_dark);
        final List<Integer> lines = new ArrayList<>();
        final List<Integer> cells = new ArrayList<>();
        // Only lines and rects are recorded; other drawing falls through to the plain Canvas.
        code.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(paint.getColor());
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                cells.add(paint.getColor());
            }
        });

        // empty code: the first cell's line is the normal one, the other three the selected one,
        // and the first cell is highlighted
        int red = ContextCompat.getColor(context, android.R.color.holo_red_dark);
        int green = ContextCompat.getColor(context, android.R.color.holo_green_dark);
        // Four lines are drawn, one per cell, so the default is four cells.
        assertEquals(Arrays.asList(red, green, green, green), lines);
        assertEquals(ContextCompat.getColor(context, android.R.color.holo_blue_dark), (int) cells.get(0));
    }

    @Test
    public void codeCellsShareTheWidthAgainAfterTheCountOrMarginChanges() {
        // Attached to an activity window at 400x100 with zero padding, so the cells share the full
        // 400 px.
        Activity activity = Robolectric.setupActivity(Activity.class);
        VerCodeEditText code = new VerCodeEditText(new ContextThemeWrapper(activity, R.style.AppTheme));
        code.setPadding(0, 0, 0, 0);
        activity.setContentView(code, new ViewGroup.LayoutParams(400, 100));
        // Runs the pending UI tasks so the first layout finishes before the cell count changes.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();

        code.setFigures(5);
        // With no margin, 400 / 5 = 80 px per cell, so the right edges fall every 80 px.
        assertEquals(Arrays.asList(80f, 160f, 240f, 320f, 400f), cellRightEdges(code));
        // five cells of (400 - 4 * 25) / 5 = 60 px: the last one still ends at the right edge
        code.setVerCodeMargin(25);
        // The first cell ends at 60, and each next one starts 25 px later and is 60 px wide, so 60
        // + 25 + 60 = 145, and so on up to 400.
        assertEquals(Arrays.asList(60f, 145f, 230f, 315f, 400f), cellRightEdges(code));
    }

    private static List<Float> cellRightEdges(VerCodeEditText code) {
        // Pending UI tasks run first so a setter's change to the cell sizes is in place before the
        // draw.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        final List<Float> rights = new ArrayList<>();
        code.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                rights.add(right);
            }
        });
        return rights;
    }
}
