/*
 * Checks two helper groups under Robolectric. ActivityUtils must find the Activity behind a
 * ContextWrapper and report its finishing, finished and destroyed state as a controller moves it
 * through its lifecycle. UpdateTypeParser and StringUtils must fall back to defaults or empty
 * results on null, blank and malformed input.
 */
package com.gx.easttv.core.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;

import com.gx.easttv.core.common.utils.lang.StringUtils;
import com.gx.easttv.core.common.utils.parse.UpdateTypeParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseUtilsTest {

    @Test
    public void activityChecksFollowTheActivityBehindTheContext() {
        // setup() drives the Activity through create, start and resume, so it begins neither
        // finishing nor destroyed.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        ContextWrapper wrapped = new ContextWrapper(activity);

        assertSame(activity, ActivityUtils.getActivity(wrapped));
        // Null counts as finishing, while an Application, which has no Activity behind it, does
        // not.
        assertTrue(ActivityUtils.isActivityFinishing(null));
        assertFalse(ActivityUtils.isActivityFinishing(RuntimeEnvironment.getApplication()));
        assertFalse(ActivityUtils.isActivityFinishing(wrapped));

        // finish() only marks the Activity as finishing; it is not destroyed until the controller
        // runs destroy below.
        activity.finish();
        assertTrue(ActivityUtils.isActivityFinished(wrapped));
        assertFalse(ActivityUtils.isActivityDestroyed(activity));

        // The controller steps through pause, stop and destroy in lifecycle order; only then does
        // the destroyed check hold through the wrapper.
        controller.pause().stop().destroy();
        assertTrue(ActivityUtils.isActivityDestroyed(wrapped));
    }

    @Test
    public void parserFallsBackToTheDefaultForEmptyNullAndBadText() {
        assertEquals(0, UpdateTypeParser.parseInt(null));
        // The literal text "null" is handled like a null reference and gives the default 0.
        assertEquals(0, UpdateTypeParser.parseInt("null"));
        assertEquals(-1000, UpdateTypeParser.parseInt("abc", -1000));
        assertEquals(12, UpdateTypeParser.parseInt(" 12 "));
        // A decimal string is cut down rather than rejected, so "12.9" gives 12, and the spaces
        // around " 12 " are trimmed first.
        assertEquals(12, UpdateTypeParser.parseInt("12.9"));
        assertEquals(9999999999L, UpdateTypeParser.parseLong("9999999999"));
        assertEquals(1.5f, UpdateTypeParser.parseFloat("1.5"), 0f);
    }

    @Test
    public void splitDropsEmptyPartsAndSubstringsStopAtTheEnds() {
        // Leading, trailing and doubled separators produce no empty parts, so "&a&&b&" yields just
        // a and b.
        assertArrayEquals(new String[]{"a", "b"}, StringUtils.split("&a&&b&", "&"));
        assertEquals(0, StringUtils.split("", "&").length);
        assertEquals("c.jpg", StringUtils.substringAfterLast("/a/b/c.jpg", "/"));
        // A separator at the very end leaves nothing after it, so the result is empty rather than
        // the last segment.
        assertEquals("", StringUtils.substringAfterLast("/a/b/", "/"));
        assertEquals("http://h/p", StringUtils.substringBefore("http://h/p?x=1", "?"));
        assertTrue(StringUtils.startsWithAny("https://h", "http://", "https://"));
    }
}
