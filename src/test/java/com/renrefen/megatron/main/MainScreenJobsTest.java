/*
 * Runs on the real app that TestBaseApplication starts, so every test begins after the SDK init,
 * with BackendServer recording requests per path. Tests build MainActivity with Robolectric, then
 * either wait on the main looper or read what BackendServer received. They use idleUntil, or
 * advanceUntil where time-outs on the looper clock must pass. Request counts taken before an
 * action make the checks ignore requests that the start or earlier tests already made.
 * ActivityTracker keeps its state in statics, so its test resets them by reflection before use.
 */
package com.renrefen.megatron.main;

import static com.renrefen.megatron.global.AppTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenvenex.shadow.branch.splash.AppOpenAdHelper;
import com.fenvenex.shadow.branch.splash.SplashController;
import com.fenvenex.shadow.branch.splash.WarmSplashActivity;
import com.fenvenex.shadow.branch.splash.WarmSplashLauncher;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.activity_fragment.ActivityTracker;
import com.pelraria.business.app.click.ClickHelper;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.CloudControlConfig;
import com.renrefen.megatron.common.bean.GameLog;
import com.renrefen.megatron.global.CloudAdvManager;
import com.renrefen.megatron.global.CloudControlManager;
import com.renrefen.megatron.login.view.LoginActivity;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.main.widget.MainTabBar;
import com.renrefen.megatron.music.view.MusicCategoryFragment;
import com.renrefen.megatron.my.view.MyFragment;
import com.renrefen.megatron.report.ReportHelper;
import com.renrefen.megatron.report.RingReporter;
import com.renrefen.megatron.ring.view.RingFragment;
import com.renrefen.megatron.task.view.TaskFragment;
import com.renrefen.megatron.video.videodetail.view.fragment.DouYinVideoFragment;
import com.renrefen.megatron.widget.BannerControlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.backend.BackendServer;

/**
 * The start jobs past the first screen, each through the real app started by TestBaseApplication:
 * every init of SdkInitializer, the five tabs, the cloud control and banner answers of the backend
 * stand-in, the open ad on "no ad" and the ring reports.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /** As idleUntil, with the main looper's clock moving on too (the ad loaders' time-outs). */
    private static boolean advanceUntil(Callable<Boolean> done) throws Exception {
        // The loop runs at most 400 rounds. Each round moves the looper clock 250 ms and sleeps 20
        // ms, so it gives up after about 100 s of looper time and at least 8 s of real time.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            Thread.sleep(20);
        }
        // A last check after the loop makes the return value say whether the condition held, for
        // assertTrue.
        return done.call();
    }

    /**
     * Saves an account with one LoginInfo under key 0, so a MainActivity built afterwards starts
     * with an account. The banner test shows that this account's banner tap still opens the login
     * page.
     */
    private static void logIn() {
        Map<Integer, LoginInfo> logins = new HashMap<>();
        logins.put(0, new LoginInfo());
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(new AccountInfo(logins, true, 0), null);
    }

    /**
     * Taps a tab's text view and returns the fragment then visible in R.id.content. It returns
     * null when the container holds no fragment.
     */
    private static Fragment tapTab(MainActivity activity, int textId) throws Exception {
        Thread.sleep(550); // the tab bar drops taps within 500 ms of the last
        activity.findViewById(textId).performClick();
        // 50 ms of looper time lets the fragment transaction commit before the container is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        return activity.getSupportFragmentManager().findFragmentById(R.id.content) == null ? null
                : visibleTabFragment(activity);
    }

    /**
     * findFragmentById could return a hidden tab that was added later, so this picks the fragment
     * that is both visible and in R.id.content.
     */
    private static Fragment visibleTabFragment(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.content) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void startRunsEveryInitUpToTheCloudAdConfigWhichAnswersNoAd() throws Exception {
        // First and last of SdkInitializer.init's list: the click helper and the cloud ad config.
        assertTrue(ClickHelper.getInstance().isInitialized());
        // Waits until BackendServer records the ad config request. The null for pgtype sign
        // afterwards shows that the answer held no ad for that page.
        assertTrue(idleUntil(() -> !BackendServer.received("/config/get-ad-config").isEmpty()));
        assertNull(CloudAdvManager.INSTANCE.getCloudAdvByPgtype("sign"));
    }

    @Test
    public void eachOfTheFiveTabsShowsItsPageAndTheVideoPageItsBanner() throws Exception {
        // Without an account the my tab opens the login page instead of MyFragment, as
        // MobileLoginTest shows.
        logIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainTabBar tabBar = activity.getTabBar();

        // Each tapTab waits 550 ms first, so the five taps take close to three seconds of real
        // time.
        assertTrue(tapTab(activity, R.id.tv_tab_ring) instanceof RingFragment);
        assertTrue(tapTab(activity, R.id.tv_tab_music) instanceof MusicCategoryFragment);
        assertTrue(tapTab(activity, R.id.tv_tab_video) instanceof DouYinVideoFragment);
        assertEquals(MainTabBar.TAB_VIDEO, tabBar.getCurrentTab());
        BannerControlView topLeft = activity.findViewById(R.id.ks_bcv_top_left);
        TextView topLeftText = topLeft.findViewById(R.id.tv_banner_content);
        // The banner text is filled in from the backend's banner answer, so the check polls until
        // it is set.
        assertTrue(idleUntil(() -> "看视频领红包".contentEquals(topLeftText.getText())));
        assertEquals(View.VISIBLE, topLeft.getVisibility());
        // Only the top-left banner slot gets content; the middle-left slot stays hidden.
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.ks_bcv_middle_left)).getVisibility());
        // A device-only account's tap on the banner opens the login page, and the tap is counted.
        topLeft.performClick();
        // The login page is started through the application context, so the intent is read from
        // the application's shadow and not the activity's.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(idleUntil(() -> !BackendServer.received("/config/click-banner").isEmpty()));
        // The top-left banner's tap is reported with location 5.
        assertEquals("5", BackendServer.received("/config/click-banner").get(0).get("location"));
        assertTrue(tapTab(activity, R.id.tv_tab_task) instanceof TaskFragment);
        assertTrue(tapTab(activity, R.id.tv_tab_my) instanceof MyFragment);
        assertEquals(MainTabBar.TAB_MY, tabBar.getCurrentTab());
    }

    @Test
    public void cloudControlIsFetchedOnForegroundReusedAfterwardsAndHidesTabsItTurnsOff() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The backend's "openNewAdStyle": "0" replaced the default config.
        assertTrue(idleUntil(() -> !CloudControlManager.getConfig().getOpenNewAdStyle()));
        // This is the count of setting-config requests after the foreground fetch; the load below
        // must not add to it.
        int asked = BackendServer.received("/config/setting-config").size();
        final List<CloudControlConfig> got = new ArrayList<>();
        // Called with false, the manager answers from the config it already holds.
        CloudControlManager.loadCloudControlConfig(false, new CloudControlManager.CloudControlListener() {
            @Override
            public void onConfigLoaded(CloudControlConfig config) {
                got.add(config);
            }

            @Override
            public void onError(int code, CloudControlConfig config) {
            }
        });
        // got is read with no looper idle, so onConfigLoaded ran during the call, with the very
        // object getConfig returns.
        assertSame(CloudControlManager.getConfig(), got.get(0));
        assertEquals(asked, BackendServer.received("/config/setting-config").size());

        MainTabBar tabBar = activity.getTabBar();
        assertTrue(tabBar.isTabVisible(MainTabBar.TAB_MY));
        // Event 1001 carries a CloudControlConfig to the tab bar. A config built with true, true,
        // false hides the my tab once the looper runs and leaves the task tab shown.
        AppEventBus.getInstance().notifyEventWithData(1001, new CloudControlConfig(true, true, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tabBar.isTabVisible(MainTabBar.TAB_MY));
        assertTrue(tabBar.isTabVisible(MainTabBar.TAB_TASK));
    }

    @Test
    public void openAdThatItsConfigAllowsEndsOnNoAdAndSoDoesTheWarmSplash() throws Exception {
        // A bare Activity hosts the splash controller. It supplies the container view and starts
        // MainActivity from onAdFinished.
        final Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] finished = {0};
        SplashController.SplashListener listener = new SplashController.SplashListener() {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdFinished() {
                // Counting the finish calls means a second onAdFinished would make the count 2 and
                // fail the check for 1.
                finished[0]++;
                splash.startActivity(new Intent(splash, MainActivity.class));
            }
        };
        // The first open never shows an ad; the launch screen moves on after its second (StartChainTest).
        assertFalse(AppOpenAdHelper.shouldShowOpenAd());

        // A later open that the open ad config allows asks the ad stand-ins, which have no ad.
        CacheHelper.put(AppOpenAdHelper.openAdConfigKey, "{\"fewTimes\":\"0\",\"interval\":\"0\",\"limit\":\"1\"}");
        SplashController second = new SplashController(splash, listener, R.id.splash_container);
        splash.setContentView(second.createView());
        second.start();
        // onAdFinished fires even though no ad arrives. Reaching it needs the looper clock to
        // move, which advanceUntil does.
        assertTrue(advanceUntil(() -> finished[0] == 1));
        // The one allowed show of the day is used up: the next open has no ad.
        assertFalse(AppOpenAdHelper.shouldShowOpenAd());

        // Back from the background the warm splash opens and closes on "no ad".
        CacheHelper.put(AppOpenAdHelper.openAdConfigKey, "{\"fewTimes\":\"0\",\"interval\":\"0\",\"limit\":\"9\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Going to the background and then to the foreground on WarmSplashLauncher is what starts
        // WarmSplashActivity from main.
        WarmSplashLauncher.onEnterBackground(main);
        WarmSplashLauncher.onEnterForeground(main);
        Intent warm = shadowOf(main).getNextStartedActivity();
        assertEquals(WarmSplashActivity.class.getName(), warm.getComponent().getClassName());
        WarmSplashActivity warmSplash = Robolectric.buildActivity(WarmSplashActivity.class, warm).setup().get();
        // The warm splash ends by finishing itself, so isFinishing is the condition polled.
        assertTrue(advanceUntil(warmSplash::isFinishing));
    }

    @Test
    public void aScreenRecreatedForAConfigurationChangeLeavesTheAppInTheForeground() throws Exception {
        // The tracker keeps its count in statics and joins only the first application of this JVM:
        // start it afresh on this test's application, with no activity started.
        for (String name : new String[] {"instance", "startedCount", "wasForeground", "wasBackground"}) {
            Field field = ActivityTracker.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == int.class ? 0 : field.getType() == boolean.class ? false : null);
        }
        // Registered on this test's application after the reset, so only this test's activities
        // are counted.
        ActivityTracker.register(RuntimeEnvironment.getApplication());
        final int[] changes = {0};
        ActivityTracker.ForegroundListener listener = new ActivityTracker.ForegroundListener() {
            @Override
            public void onForeground(Activity activity) {
                changes[0]++;
            }

            @Override
            public void onBackground(Activity activity) {
                changes[0]++;
            }
        };
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The listener is added after setup, so the first move to the foreground is not counted;
        // only the stop and start of recreate could change the count.
        ActivityTracker.addListener(listener);
        main.recreate();
        // Recreating the activity reports no change to background or foreground, and the app still
        // counts as in the foreground.
        assertEquals(0, changes[0]);
        assertTrue(ActivityTracker.isAppForeground());
        // Removing the listener keeps later activity events from reaching it.
        ActivityTracker.removeListener(listener);
    }

    @Test
    public void ringReportsReachTheLogServerAndOnesWithoutARingIdAreNotSent() throws Exception {
        // Counting first makes the check ignore show reports sent earlier by the start or by other
        // tests.
        int shows = BackendServer.received("/gamefunction_logs/ring/screenshow").size();
        RingReporter.reportShow("r1", "Ring", "u", "1", "2", "cat", null, null, null, null);
        // This report has an empty ring id and must never reach the server; the final count checks
        // that.
        RingReporter.reportShow("", "Ring", "u", "1", "2", "cat", null, null, null, null);
        assertTrue(idleUntil(() -> BackendServer.received("/gamefunction_logs/ring/screenshow").size() > shows));
        // The first new entry must be r1's, because the report with the empty id is not sent.
        Map<String, String> sent = BackendServer.received("/gamefunction_logs/ring/screenshow").get(shows);
        assertEquals("r1", sent.get("ringid"));
        assertEquals("1", sent.get("type"));

        final Boolean[] ok = {null};
        // With GameLog times of 5000 and 1000, the operate report carries a playsumtime of 4000,
        // their difference.
        ReportHelper.reportEvent("r2", "Ring", "u", 1, true, 30, new GameLog("b1", 5000L, 1000L), "", null, "up",
                "cat", null, null, null, null, success -> ok[0] = success);
        // The last argument is a completion callback. A null Boolean means it has not fired yet,
        // so the poll waits on that.
        assertTrue(idleUntil(() -> ok[0] != null));
        assertTrue(ok[0]);
        List<Map<String, String>> operate = BackendServer.received("/gamefunction_logs/ring/operate");
        assertEquals("4000", operate.get(operate.size() - 1).get("playsumtime"));
        // Exactly one new show report arrived overall, r1's: neither the empty id nor reportEvent
        // added another.
        assertEquals(shows + 1, BackendServer.received("/gamefunction_logs/ring/screenshow").size());
    }
}
