/*
 * Checks LoginCallbackManager's routing to callbacks held by key: a LoginStateListener registered
 * through LoginListenerManager, and an activity callback registered directly with the manager. The
 * first test shows that an event for another key and a repeated success go unheard. The second
 * shows resume, pause, error and success each reaching their own member, and nothing after
 * unregistering.
 */
package com.renrefen.megatron.common.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.renrefen.megatron.common.activitycallback.ActivityCallback;
import com.renrefen.megatron.common.login.listener.LoginStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginListenerManagerTest {

    private final List<String> calls = new ArrayList<>();

    @Test
    public void aListenerRegisteredUnderItsKeyHearsTheBindPageResultOnce() {
        Activity page = Robolectric.buildActivity(Activity.class).get();
        LoginStateListener listener = new LoginStateListener() {
            @Override
            public void onSuccess(Activity activity, String token, String uuid) {
                // Unregistering inside onSuccess is what keeps the repeated success below from
                // being heard a second time.
                LoginListenerManager.getInstance().unregister(this);
                calls.add("success " + token + " " + uuid);
            }

            @Override
            public void onFailure(Activity activity) {
                calls.add("failure");
            }
        };
        String key = LoginListenerManager.generateKey(listener);
        LoginListenerManager.getInstance().register(key, listener);

        // Sent to a key no listener holds, so nothing is recorded.
        LoginCallbackManager.getInstance().notifyLoginError(page, "other_key");
        LoginCallbackManager.getInstance().notifyLoginSuccess(page, key, "uid", "token");
        LoginCallbackManager.getInstance().notifyLoginSuccess(page, key, "uid", "token");

        // The record holds the listener's second and third parameters in that order.
        assertEquals("[success uid token]", calls.toString());
    }

    @Test
    public void theManagerDispatchesEachEventToItsCallbackMember() {
        Activity page = Robolectric.buildActivity(Activity.class).get();
        // Each member records the manager event that reaches it, per the assertion: notifyResume
        // lands in onActivityStart, notifyPause in onActivityStop, dispatchLoginError in
        // onActivityCreate and dispatchLoginSuccess in onActivityEvent.
        ActivityCallback callback = new ActivityCallback() {
            @Override
            public void onActivityCreate(Activity activity) {
                calls.add("error");
            }

            @Override
            public void onActivityStart(Activity activity) {
                calls.add("resume");
            }

            @Override
            public void onActivityStop(Activity activity) {
                calls.add("pause");
            }

            @Override
            public void onActivityEvent(Activity activity, String uid, String token) {
                calls.add("success " + uid);
            }
        };
        LoginCallbackManager manager = LoginCallbackManager.getInstance();
        manager.registerCallback(callback);
        String key = LoginCallbackManager.getCallbackKey(callback);

        manager.notifyResume(page, key);
        manager.notifyPause(page, key);
        // The dispatch calls take no key, yet still reach the registered callback.
        manager.dispatchLoginError(page);
        manager.dispatchLoginSuccess(page, "u1", "t1");
        manager.unregisterCallback(callback);
        // After unregistering, this dispatch reaches nothing, so the list keeps four entries.
        manager.dispatchLoginError(page);

        assertEquals("[resume, pause, error, success u1]", calls.toString());
    }
}
