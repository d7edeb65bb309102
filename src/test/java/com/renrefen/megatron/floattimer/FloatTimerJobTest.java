/*
 * Runs the float timer against BackendServer routes after a real phone login, first with the
 * activity site switched off and then on. A helper loads cloud control with a canned answer and
 * waits until the listener has it. The test then attaches the manager to a page, lets its requests
 * finish, drives the countdown with virtual looper time, and detaches.
 */
package com.renrefen.megatron.floattimer;

import static com.renrefen.megatron.global.AppTests.idleUntil;
import static com.renrefen.megatron.global.AppTests.requestPhoneLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.pelraria.business.app.account.manager.AccountManager;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.CloudControlConfig;
import com.renrefen.megatron.global.CloudControlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

/**
 * The float timer in the running app: kept off by cloud control; else shown on a page it asks the
 * backend for its config, counts the free time, and a full ring settles the group's coins with the
 * backend and shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatTimerJobTest {

    /**
     * Serves activitySiteShow as given and checks that the loaded flag reads true for anything but
     * 0; onError is left empty, so a failed load shows up as idleUntil timing out and get(0)
     * failing.
     */
    private static void cloudConfig(String activitySiteShow) throws Exception {
        BackendServer.setRoute("/config/setting-config",
                "{\"code\":\"0\",\"msg\":\"success\",\"data\":{\"activitySiteShow\":\"" + activitySiteShow + "\"}}");
        List<CloudControlConfig> loaded = new ArrayList<>();
        CloudControlManager.loadCloudControlConfig(true, new CloudControlManager.CloudControlListener() {
            @Override
            public void onConfigLoaded(CloudControlConfig config) {
                loaded.add(config);
            }

            @Override
            public void onError(int code, CloudControlConfig config) {
            }
        });
        idleUntil(() -> !loaded.isEmpty());
        assertEquals(!"0".equals(activitySiteShow), loaded.get(0).getActivitySiteShow());
    }

    @Test
    public void countsTheFreeTimeThenSettlesAndShowsTheCoins() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        requestPhoneLogin(activity);
        // The login answer arrives asynchronously, so the looper is pumped until the account
        // manager reports a login.
        idleUntil(() -> AccountManager.getInstance(activity).isLogin());

        // Cloud control (the data file's activitySiteShow "0") keeps the timer off a page.
        FloatTimerManager manager = FloatTimerManager.getInstance();
        cloudConfig("0");
        manager.attach(activity);
        // A single idle is enough here because the timer view is expected to stay absent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.findViewById(R.id.tv_count));
        manager.detach(activity);

        cloudConfig("1");
        manager.attach(activity);
        // The count view appears only after the config request returns, so the test waits for both
        // its presence and its 0/5 text.
        idleUntil(() -> activity.findViewById(R.id.tv_count) != null
                && "0/5".equals(((TextView) activity.findViewById(R.id.tv_count)).getText().toString()));
        assertEquals("0/5", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        assertTrue(!BackendServer.received("/time-coin/index").isEmpty());

        // 60 s of free time from the config: not settled before, settled once the ring is full.
        manager.startCountdown();
        // idleFor advances virtual time: at 59 s, below the 60, no settlement request has gone
        // out, and the next 2 s reach 61 and trigger it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(BackendServer.received("/time-coin/settlement").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView coins = activity.findViewById(R.id.tv_make_gold);
        idleUntil(() -> "+10 金币".equals(coins.getText().toString()));
        assertEquals("+10 金币", coins.getText().toString());
        // The settlement request carried group_num 0, and the page then shows +10 金币.
        assertEquals("0", BackendServer.received("/time-coin/settlement").get(0).get("group_num"));

        // Leaving the page takes the timer off and reports the time spent.
        manager.detach(activity);
        // Detach reports the time spent asynchronously, so the test waits for the update request
        // before checking that the view is gone.
        idleUntil(() -> !BackendServer.received("/time-coin/update").isEmpty());
        assertEquals(null, activity.findViewById(R.id.tv_count));
        assertTrue(!BackendServer.received("/time-coin/update").isEmpty());
    }
}
