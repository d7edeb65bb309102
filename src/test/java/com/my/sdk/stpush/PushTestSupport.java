/*
 * Each push test calls resetSdk first, so the SDK singletons are rebuilt for that test's
 * Application; the test then uses the service helpers to run what the SDK asked the system to
 * start. Starts of the push service are executed at once, and every other start is parked in a
 * shared list. Lookups remove the first match from that list, so each recorded start is handed out
 * only once. Waiting idles the main looper between checks, which lets posted work and callbacks
 * run.
 */
package com.my.sdk.stpush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.my.sdk.stpush.business.STPushService;
import com.my.sdk.stpush.common.inner.PushStatusChecker;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the push tests share: a fresh SDK per test (its singletons keep the first test's
 * Application otherwise), running the push service as the system would, and waiting on the
 * main looper.
 */
final class PushTestSupport {

    /**
     * Every class listed must have a static field named instance; otherwise getDeclaredField
     * throws and the test fails in setup.
     */
    private static final String[] SINGLETONS = {
            "com.cyralin.components.push.core.PushManager",
            "com.my.sdk.stpush.STPushManager",
            "com.my.sdk.stpush.global.StPushSdk",
            "com.my.sdk.stpush.global.StPushConfig2",
            "com.my.sdk.stpush.global.ActivityLifecycleMonitor",
            "com.my.sdk.stpush.business.ServiceManager",
            "com.my.sdk.stpush.common.inner.PushConfig2",
            "com.my.sdk.stpush.common.inner.PushMessageQueue",
            "com.my.sdk.stpush.common.inner.register.PushConfigRegister",
            "com.my.sdk.stpush.common.inner.register.PushSwitchManager",
            "com.my.sdk.stpush.common.inner.register.ThirdTokenManager",
            "com.my.sdk.stpush.common.socket.SocketManager",
    };

    private PushTestSupport() {
    }

    static void resetSdk() throws Exception {
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // PushStatusChecker's instance is kept, and only its server switch is cleared.
        PushStatusChecker.getInstance().setServerSwitch(null);
        // Parked starts are dropped so a lookup cannot return an intent from an earlier test.
        otherStarts.clear();
    }

    /** Starts of other services seen while running the push service's. */
    private static final List<Intent> otherStarts = new ArrayList<>();

    /** Runs each start of the push service that was asked for, in order, as the system would. */
    static void runStartedPushServices(Application app) {
        ShadowApplication shadow = shadowOf(app);
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && STPushService.class.getName().equals(intent.getComponent().getClassName())) {
                // Each start runs on a newly built service with flags 0 and start id 1. The main
                // looper is then idled so the work it posted runs before the next start is taken.
                Robolectric.buildService(STPushService.class, intent).create().startCommand(0, 1);
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                // The loop consumes the shadow's queue, so starts of other services are parked
                // here for nextStartedService.
                otherStarts.add(intent);
            }
        }
    }

    /** @return the first start of the service of that class asked for so far; null when none */
    static Intent nextStartedService(Application app, String className) {
        // Running the push service can produce further starts, and these are parked before the
        // search begins.
        runStartedPushServices(app);
        for (Intent intent : otherStarts) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                // The match is removed and the method returns at once, so a given start is
                // returned only once.
                otherStarts.remove(intent);
                return intent;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static boolean await(Callable<Boolean> condition) throws Exception {
        // The deadline is 10000 ms from now. Each round idles the looper, checks the condition,
        // then sleeps 20 ms so background threads can progress, and a timeout returns false
        // instead of throwing.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
