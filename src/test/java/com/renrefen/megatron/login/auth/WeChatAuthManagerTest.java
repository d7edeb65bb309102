/*
 * Tests WeChatAuthManager on a plain Application, without the app's own start, so setUp starts
 * BackendServer and sets AppContext itself. Both callbacks append tagged strings to one events
 * list, and the list's order shows which callback fired first and with which codes. The auth-code
 * tests first keep or clear a token for type 2 through AccessTokenKeeper, then let the manager act
 * on a code.
 */
package com.renrefen.megatron.login.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.bean.Oauth2AccessToken;
import com.renrefen.megatron.login.a.LoginCallback;
import com.renrefen.megatron.login.a.LoginInfoCallback;
import com.renrefen.megatron.login.util.AccessTokenKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeChatAuthManagerTest {

    private Application app;
    /**
     * Both callbacks write to this list in call order. JUnit makes a new instance for each test,
     * so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Records only type and code and drops the message, so the expected strings never depend on
     * message text.
     */
    private final LoginCallback authCallback = new LoginCallback() {
        @Override
        public void onError(String msg) {
            events.add("auth:" + msg);
        }

        @Override
        public void onResult(int type, int code, String message) {
            events.add("auth:" + type + "," + code);
        }
    };

    private final LoginInfoCallback statusCallback = new LoginInfoCallback() {
        @Override
        public void onResult(int type, int code, String msg) {
            events.add("status:" + type + "," + code);
        }

        @Override
        public void onSuccess(LoginInfo loginInfo) {
            // Joins three LoginInfo fields with commas, in the form the token test looks for.
            events.add("user:" + loginInfo.getNickname() + "," + loginInfo.getUnionid() + "," + loginInfo.getSex());
        }
    };

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // the manager keeps the context of its first use: start each test with this test's one
        Field instance = WeChatAuthManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void weChatLoginTakesTheNotInstalledPathHere() {
        assertFalse(WeChatAuthManager.getInstance().isWeChatInstalled());
    }

    @Test
    public void authErrorsReachBothCallbacksWithTheDispatcherCodes() {
        // Both callbacks are registered for type 2, the type that the error events then carry.
        WeChatAuthDispatcher.registerAuthCallback(app, 2, authCallback);
        WeChatAuthDispatcher.registerAuthStatusCallback(app, 2, statusCallback);
        WeChatAuthManager.getInstance().onAuthError(1);
        WeChatAuthManager.getInstance().onAuthError(2);
        // Error 1 yields code -3 and error 2 yields code -2, and each reaches the status callback
        // before the auth one. Error 7 adds nothing to events.
        WeChatAuthManager.getInstance().onAuthError(7);
        assertEquals("[status:2,-3, auth:2,-3, status:2,-2, auth:2,-2]", events.toString());
    }

    @Test
    public void anAuthCodeFetchesTheWeChatUserWithTheKeptToken() throws Exception {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid("stub-openid");
        token.setToken("stub-wx-token");
        AccessTokenKeeper.writeAccessToken(app, 2, token);
        WeChatAuthDispatcher.registerAuthStatusCallback(app, 2, statusCallback);

        WeChatAuthManager.getInstance().onAuthCode("code-1");
        // The user fetch finishes off the main thread. This polls for up to ten seconds, draining
        // the main looper each round so posted callbacks run.
        long end = System.currentTimeMillis() + 10000;
        while (!events.toString().contains("user:") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // events is passed as the message, so a failure prints what did arrive.
        assertTrue(events.toString(), events.contains("user:微信用户,stub-unionid,1"));
        // The openid sent to the user-info path is the uid stored in the kept token, which shows
        // the kept token was used.
        assertEquals("stub-openid", BackendServer.received("/sns/userinfo").get(0).get("openid"));
    }

    @Test
    public void anAuthCodeWithoutAKeptTokenIsDenied() {
        AccessTokenKeeper.clear(app, 2);
        WeChatAuthDispatcher.registerAuthStatusCallback(app, 2, statusCallback);
        // Without a kept token, the denied code reaches the status callback with no looper idle,
        // so it is delivered during the call.
        WeChatAuthManager.getInstance().onAuthCode("code-2");
        assertTrue(events.toString(), events.contains("status:2," + WeChatAuthDispatcher.ERROR_CODE_DENIED));
    }
}
