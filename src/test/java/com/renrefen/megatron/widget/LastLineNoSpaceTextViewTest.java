/*
 * Checks that the text view measures its text shorter than its own layout, trimming the space
 * below the last line, while keeping the text and a non-zero width.
 */
package com.renrefen.megatron.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.renrefen.megatron.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LastLineNoSpaceTextViewTest {

    @Test
    public void measuresTheAppNameWithoutTheSpaceBelowItsLastLine() {
        // The theme wrapper gives the view the app theme, so its styled attributes resolve as they
        // do in the app.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LastLineNoSpaceTextView view = new LastLineNoSpaceTextView(context);
        view.setText(R.string.app_name);
        // An UNSPECIFIED spec with size 0 lets the view measure to its natural size in both
        // directions.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);

        assertEquals(context.getString(R.string.app_name), view.getText().toString());
        assertTrue(view.getMeasuredWidth() > 0);
        // The layout's height includes the space under the last line, so a measured height below
        // it shows that space was trimmed off.
        assertTrue(view.getMeasuredHeight() < view.getLayout().getHeight());
    }
}
