/*
 * Registers one login callback under the key the manager derives from it, then sends an error and
 * a success to that key. It checks that both arrive, in order, at the overridden members.
 */
package com.renrefen.megatron.banner_push;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.renrefen.megatron.common.login.LoginCallbackManager;
import com.renrefen.megatron.common.login.callback.ActivityCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner push loader and ready gate wait for the login page through a login callback that
 * overrides onError (failed or cancelled login) and onFinish (login done).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BannerPushLoginCallbackTest {

    @Test
    public void aFailedLoginReachesOnErrorAndASuccessReachesOnFinishOfTheCallbackUnderItsKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        ActivityCallback callback = new ActivityCallback() {
            @Override
            public void onFinish(Activity a, String uid, String token) {
                calls.add("finish:" + uid);
            }

            @Override
            public void onError(Activity a) {
                calls.add("error");
            }
        };
        String key = LoginCallbackManager.getCallbackKey(callback);
        LoginCallbackManager.getInstance().putCallback(key, callback);

        LoginCallbackManager.getInstance().notifyLoginError(activity, key);
        LoginCallbackManager.getInstance().notifyLoginSuccess(activity, key, "acc1", "token");
        // Unregistering before the assertion leaves the shared singleton without this callback
        // once the test ends.
        LoginCallbackManager.getInstance().unregisterCallback(callback);

        // The uid handed to onFinish is the third notifyLoginSuccess argument, acc1; the token is
        // not recorded.
        assertEquals("[error, finish:acc1]", calls.toString());
    }
}
