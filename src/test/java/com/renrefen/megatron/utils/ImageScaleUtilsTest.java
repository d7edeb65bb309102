package com.renrefen.megatron.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageScaleUtilsTest {

    @Test
    public void fillCoversTheParentAndFitStaysInsideIt() {
        // a square into a wide parent, filled: as wide as the parent, taller than it
        RectF filled = ImageScaleUtils.INSTANCE.placeRectF(new RectF(0, 0, 200, 100), null, 100, 100,
                ImageScaleUtils.ALIGN_TOP_LEFT, true);
        assertEquals(new RectF(0, 0, 200, 200), filled);

        // a wide source into a square parent, fitted: as wide as the parent, lower than it
        RectF fitted = ImageScaleUtils.INSTANCE.placeRectF(new RectF(0, 0, 100, 100), null, 200, 100,
                ImageScaleUtils.ALIGN_TOP_LEFT, false);
        assertEquals(new RectF(0, 0, 100, 50), fitted);

        // the same wide source as a divisor: 200x100 / 1 covers 100x100, 200x100 / 2 fits in it
        assertEquals(1f, ImageScaleUtils.INSTANCE.computeScale(200, 100, 100, 100, true), 0f);
        assertEquals(2f, ImageScaleUtils.INSTANCE.computeScale(200, 100, 100, 100, false), 0f);
    }
}
