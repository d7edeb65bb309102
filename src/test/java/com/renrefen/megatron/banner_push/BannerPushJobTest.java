/*
 * Drives the login-gated banner push flow twice through one shared finish callback, first
 * cancelling the login and then completing it, and checks the callback result, the parking page's
 * state and the main tab bar each time. The helper builds a push message and starts the navigator.
 * It then builds the started page from the recorded intent, and that page in turn starts the login
 * page. Because results is one list across both runs, the second assertion expects the first run's
 * failure still in front.
 */
package com.renrefen.megatron.banner_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyralin.components.push.business.NotificationMsg;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.session.AppEventBus;
import com.renrefen.megatron.R;
import com.renrefen.megatron.banner_push.bean.BannerPushJump;
import com.renrefen.megatron.banner_push.ui.BannerPushLoginAuthPlaceActivity;
import com.renrefen.megatron.login.view.LoginActivity;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.main.widget.MainTabBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A banner push jump that needs login: BannerPushNavigator asks BannerPushLoader, which parks the
 * jump in BannerPushLoginAuthPlaceActivity until the login page reports; a cancelled login ends in
 * failure, a login opens the jump's page.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerPushJobTest {

    private final List<String> results = new ArrayList<>();
    private final BannerPushNavigator.OnFinishCallback callback = new BannerPushNavigator.OnFinishCallback() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFailure() {
            results.add("failure");
        }
    };

    /** Launches the task page jump of a push that needs login; returns the place page it parks in. */
    private BannerPushLoginAuthPlaceActivity launch(Application app) {
        NotificationMsg msg = new NotificationMsg();
        msg.setTitle("做任务领金币");
        msg.setType("6");
        msg.setOriginData("{\"open_type\":\"6\",\"is_login\":\"1\"}");
        // The origin data carries is_login 1, and the next assertion expects the jump to stop at
        // the place page rather than open its target directly.
        BannerPushNavigator.launchWithCallback(app, BannerPushJump.fromNotification(msg), callback);
        Intent place = shadowOf(app).getNextStartedActivity();
        assertEquals(BannerPushLoginAuthPlaceActivity.class.getName(), place.getComponent().getClassName());
        // Building the place page from the captured intent gives it the jump's extras; setup
        // carries it to resumed, after which it must have started the login page.
        BannerPushLoginAuthPlaceActivity activity =
                Robolectric.buildActivity(BannerPushLoginAuthPlaceActivity.class, place).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        return activity;
    }

    @Test
    public void aJumpNeedingLoginWaitsForTheLoginAndOpensItsPageOrFailsWhenCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        // The main page is built first so its tab bar exists to be switched later; the activity
        // starts it made are then cleared so launch sees only its own.
        MainTabBar tabBar = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_tab_bar);
        shadowOf(app).clearNextStartedActivities();

        BannerPushLoginAuthPlaceActivity cancelled = launch(app);
        // Event 38 on the app event bus ends the parked jump with failure and finishes the place
        // page, per the assertions that follow.
        AppEventBus.getInstance().notifyEvent(38);
        assertEquals("[failure]", results.toString());
        assertTrue(cancelled.isFinishing());

        BannerPushLoginAuthPlaceActivity place = launch(app);
        LoginInfo login = new LoginInfo();
        login.setPlatform(2);
        Map<Integer, LoginInfo> logins = new HashMap<>();
        logins.put(2, login);
        // The account maps platform 2 to its login info and also names 2 as its current platform,
        // matching the platform passed to loginWithPlatform.
        AccountInfo account = new AccountInfo(logins, true, 2);
        account.setAccid("acc-1");
        AccountManager.getInstance(app).loginWithPlatform(account, 2);
        // Idling the main looper lets the login result reach the place page before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[failure, success]", results.toString());
        assertTrue(place.isFinishing());
        // A completed login opens the task tab of the main page built at the start.
        assertEquals(MainTabBar.TAB_TASK, tabBar.getCurrentTab());
    }
}
