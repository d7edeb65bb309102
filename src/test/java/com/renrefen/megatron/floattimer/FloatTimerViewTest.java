/*
 * Builds FloatTimerView directly, feeds it configs and settlements, and reads its labels back. One
 * test drives the progress ring to just below and then exactly at its maximum, and checks that
 * collect reports only at the maximum. The other binds the same config twice while logged in and
 * once while logged out.
 */
package com.renrefen.megatron.floattimer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.TimeCoinConfig;
import com.renrefen.megatron.common.bean.TimeCoinSettlement;
import com.renrefen.megatron.widget.TimerProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FloatTimerViewTest {

    private static FloatTimerView newView() {
        // Wrapping the application in AppTheme gives the inflated layout a theme to resolve its
        // attributes against.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        return new FloatTimerView(context);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void collectsTheGroupOnlyOnceTheRingIsFullThenStartsAgain() {
        FloatTimerView view = newView();
        view.bindConfig(true, new TimeCoinConfig(10, 0, 60, 2, 5, 0), false, null);
        TimerProgressView ring = view.findViewById(R.id.progressView);
        final List<String> collected = new ArrayList<>();
        CollectCallback callback = new CollectCallback() {
            @Override
            public void onProgress(int groupNum, int groupTotal) {
                collected.add(groupNum + "/" + groupTotal);
            }
        };

        // One step short of max, collect must not report anything.
        ring.setProgress(TimerProgressView.max - 1);
        view.collect(callback);
        assertEquals(0, collected.size());

        ring.setProgress(TimerProgressView.max);
        view.collect(callback);
        assertEquals("[2/5]", collected.toString());
        // A full ring is reported once as 2/5, then reset to zero, with the count label updated to
        // match.
        assertEquals(0f, ring.getProgress(), 0f);
        assertEquals("2/5", text(view, R.id.tv_count));
    }

    @Test
    public void showsSettledCoinsWhenLoggedInAndTheLoginOfferOtherwise() {
        FloatTimerView loggedIn = newView();
        // First bind: the group counters are still 0/0, so the coins read as credited.
        loggedIn.bindConfig(true, new TimeCoinConfig(10, 0, 60, 2, 5, 0), true, new TimeCoinSettlement(30, 0));
        assertEquals("30金币已到账", text(loggedIn, R.id.tv_gold));
        assertEquals("+30 金币", text(loggedIn, R.id.tv_make_gold));
        assertEquals(View.VISIBLE, loggedIn.findViewById(R.id.tv_count).getVisibility());

        // A later lap in the middle of the groups shows what the next lap gives.
        loggedIn.bindConfig(true, new TimeCoinConfig(10, 0, 60, 2, 5, 0), true, new TimeCoinSettlement(30, 0));
        // The same arguments as the first bind now show the next-lap offer instead, and 10金币
        // matches the config's first value, so what the view shows depends on the earlier bind.
        assertEquals("下一圈可得", text(loggedIn, R.id.tv_login_make_gold));
        assertEquals("10金币", text(loggedIn, R.id.tv_gold));

        FloatTimerView loggedOut = newView();
        // When logged out, the config may be null; the view shows its fixed login offer and hides
        // the count.
        loggedOut.bindConfig(false, null, true, null);
        assertEquals("登录即送", text(loggedOut, R.id.tv_login_make_gold));
        assertEquals("5000金币", text(loggedOut, R.id.tv_gold));
        assertEquals(View.GONE, loggedOut.findViewById(R.id.tv_count).getVisibility());
    }
}
