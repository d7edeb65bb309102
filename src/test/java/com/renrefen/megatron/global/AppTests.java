/*
 * Helpers for tests that start the app: pumping the main looper until a condition holds, and
 * logging in by phone through the login API.
 */
package com.renrefen.megatron.global;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renrefen.megatron.common.net.ResultCallback;
import com.renrefen.megatron.login.api.LoginApi;
import com.renrefen.megatron.login.auth.LoginManager;

import java.util.concurrent.Callable;

/**
 * What the app-start tests share: waiting on the main looper for the backend stand-in's answers,
 * and the phone login through the app's own login calls.
 */
public final class AppTests {

    private AppTests() {
    }

    /** Runs the main looper until done holds, five seconds at most; says whether it holds. */
    public static boolean idleUntil(Callable<Boolean> done) throws Exception {
        // 250 rounds of 20 ms make the five seconds; the sleep lets background threads post their
        // results before the next idle.
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checking once more after the loop lets callers assert on the final state.
        return done.call();
    }

    /** Asks for the SMS code of the backend stand-in's phone, then logs in with it. */
    public static void requestPhoneLogin(final Activity activity) {
        LoginApi.getInstance().requestSmsCode("13800000000", new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LoginManager.getInstance().loginByCredentials(activity, "13800000000", "1234", null);
            }

            // A failed code request is ignored, so no login follows and a caller's idleUntil
            // returns false after its five seconds.
            @Override
            public void onError(String message) {
            }
        });
    }
}
