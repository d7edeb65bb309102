/*
 * Robolectric tests drive the auto-login manager against a local stub backend started before each
 * test, and record every listener callback as a string in events so that the assertions can check
 * both order and content. JUnit makes a new test instance for each test, so the list starts empty
 * each time, while the manager and config singletons carry over between tests. Answers that depend
 * on the network are awaited with waitFor, which pumps the main looper. A callback read by index
 * straight after a call must have fired before that call returned.
 */
package com.sh.sdk.shareinstall.autologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.autologin.business.AutoLoginConfigManager;
import com.sh.sdk.shareinstall.autologin.business.StatDotReporter;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginInitListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;
import com.sh.sdk.shareinstall.support.CloudConfigRegister;
import com.sh.sdk.shareinstall.support.cache.LocalCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoLoginManagerTest {

    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        ShareInstall.getInstance().init(app);
    }

    /** Runs the main looper until the events hold n entries (the answers come back from the network). */
    private void waitFor(int n) throws InterruptedException {
        // The loop gives up after ten seconds, and the assertion message prints the events
        // collected so far. Idling the main looper every 20 ms lets callbacks that are posted back
        // to the main thread run.
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < n && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("events: " + events, events.size() >= n);
    }

    private AvoidPwdLoginInitListener initListener() {
        return new AvoidPwdLoginInitListener() {
            @Override
            public void onInitError(String errorMsg) {
                events.add("initError:" + errorMsg);
            }

            @Override
            public void onInitSuccess() {
                events.add("initSuccess");
            }
        };
    }

    @Test
    public void oneKeyLoginFindsNoCarrierAndFallsBack() throws Exception {
        AutoLoginManager manager = AutoLoginManager.getInstance();
        manager.initAvoidPwd(app, "", "", "", initListener());
        waitFor(1);
        assertEquals("initSuccess", events.get(0));
        // Only the last recorded request belongs to this init, because earlier tests may have sent
        // their own to the same path.
        List<Map<String, String>> asked = BackendServer.received("/unifiedlogin/appinfo");
        // the app key of the manifest (SHARE_INSTALL_APPKEY), signed
        assertEquals("YOUR_SHARE_INSTALL_APPKEY", asked.get(asked.size() - 1).get("app_key"));
        // The signature is checked only for its length of 32 characters, not its value.
        assertEquals(32, asked.get(asked.size() - 1).get("sign").length());

        // The status callback is read at index 1 without waiting, so it must run synchronously.
        // The expected string reads as initialised, nothing pre-fetched and operator -1.
        manager.getAvoidPwdLoginStatus((isInit, isPreGot, operator) -> events.add(isInit + "," + isPreGot + "," + operator));
        assertEquals("true,false,-1", events.get(1));
        assertFalse(manager.isPreGetNumberSuccess());

        manager.preAvoidPwdLogin(new PreGetNumberListener() {
            @Override
            public void onPreGetNumberSuccess(String mobile) {
                events.add("pre:" + mobile);
            }

            @Override
            public void onPreGetNumberError(String msg) {
                events.add("preError:" + msg);
            }
        });
        // This error is read without waiting, so preAvoidPwdLogin must report it before returning.
        assertEquals("preError:未知运营商类型", events.get(2));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.doAvoidPwdLogin(activity, new AvoidPwdLoginListener() {
            @Override
            public void onGetLoginTokenSuccess(String operatorType, String token, String secureMobile) {
                events.add("token");
            }

            @Override
            public void onGetLoginTokenFaild(String operatorType, String code, String errorMsg) {
                events.add("fail:" + operatorType + ":" + code);
            }

            @Override
            public void onOtherWayLogin() {
                events.add("other");
            }
        });
        // With operator -1 the login fails at once with code 1002, and the test expects neither
        // the token callback nor onOtherWayLogin.
        assertEquals("fail:-1:1002", events.get(3));
    }

    @Test
    public void initFailsUntilTheSdkIsInitialised() {
        // The readiness flag is switched off so that initAvoidPwd sees an SDK that has not
        // finished initialising.
        CloudConfigRegister.getInstance().setReady(false);
        try {
            AutoLoginManager.getInstance().initAvoidPwd(app, "", "", "", initListener());
        } finally {
            // The finally block restores readiness even if init throws, so later tests start with
            // a ready register.
            CloudConfigRegister.getInstance().setReady(true);
        }
        // The error is checked without waitFor, so it must be delivered synchronously.
        assertEquals("initError:初始化失败", events.get(0));
    }

    @Test
    public void aConfigFetchThatFailsAtOnceLetsTheNextInitFetchAgain() throws Exception {
        // A fresh config manager: an earlier test may have loaded the config already.
        Field instance = AutoLoginConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // No app key cached yet: the fetch fails without asking the server.
        LocalCacheManager.getInstance().registerCacheImpl("2", new Object());
        AutoLoginManager.getInstance().initAvoidPwd(app, "", "", "", initListener());
        waitFor(1);
        assertEquals("initError:获取运营商配置参数失败", events.get(0));

        // The SDK is initialised again before the second attempt. Success at index 1 shows that
        // the failed fetch did not block a new fetch.
        ShareInstall.getInstance().init(app);
        AutoLoginManager.getInstance().initAvoidPwd(app, "", "", "", initListener());
        waitFor(2);
        assertEquals("initSuccess", events.get(1));
    }

    @Test
    public void statDotsReachTheServerWithCmccAndUnicomSwapped() throws Exception {
        // Only dots recorded after this count are examined, because earlier tests may have sent
        // dots too.
        int before = BackendServer.received("/sdk_log/dot").size();
        StatDotReporter.reportDot(app, "2", "10001");
        StatDotReporter.reportDotFull(app, "1", "10002", "1", "-8100");
        long end = System.currentTimeMillis() + 10000;
        // This loop waits for both dots the same way waitFor waits for events.
        while (BackendServer.received("/sdk_log/dot").size() < before + 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        List<Map<String, String>> dots = BackendServer.received("/sdk_log/dot");
        // The two reports can arrive in either order, so each one is picked by its dotid.
        Map<String, String> cmcc = dots.get(before).get("dotid").equals("10001") ? dots.get(before) : dots.get(before + 1);
        Map<String, String> ct = cmcc == dots.get(before) ? dots.get(before + 1) : dots.get(before);
        // A dot reported with operator "2" must reach the server as "3", while operator "1" is
        // sent unchanged.
        assertEquals("3", cmcc.get("operators"));
        assertEquals("1", ct.get("operators"));
        assertEquals("-8100", ct.get("statuscode"));
        assertEquals(app.getPackageName(), ct.get("softname"));
    }
}
