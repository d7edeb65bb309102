/*
 * Provides start, called before each SDK test, and waitFor, the polling helper the tests share.
 * start always makes sure the backend is running, initializes the SDK only while MediationManager
 * has no instance, and then blocks until the first plan poll has reached the backend. waitFor
 * drains the main looper between checks so that callbacks posted to the main thread can run.
 */
package com.fenvenex.shadow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fenvenex.shadow.branch.SdkInitializer;
import com.fenvenex.shadow.mediation.MediationManager;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stub.backend.BackendServer;

/**
 * Starts the ad SDK once per test sandbox (its managers are process singletons) against the
 * backend stand-in, through SdkInitializer as the app does.
 */
public final class ShadowSdk {

    public static final String PLAN_PATH = "/advertisement-cloud-api/data/adv.data";

    private ShadowSdk() {
    }

    public static void start() {
        BackendServer.start();
        // A non-null manager means an earlier test in this sandbox already initialized the SDK, so
        // initialization is skipped.
        if (MediationManager.getInstance() != null) {
            return;
        }
        SdkInitializer.init((Application) RuntimeEnvironment.getApplication());
        // The first poll of the ad plan starts at once; let it finish within this test.
        try {
            waitFor(() -> !BackendServer.received(PLAN_PATH).isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception e) {
            // Wraps checked exceptions from the check or the sleep; a timeout AssertionError
            // passes through unwrapped.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until check holds, for up to 10 s.
     */
    public static void waitFor(Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling before each sleep lets callbacks queued on the main thread run, which a plain
            // sleep on the test thread would never do.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
