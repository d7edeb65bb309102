/*
 * Robolectric tests check the sync requests that the patch client sends to a local stub backend.
 * Each test counts the requests on the sync path before acting, so only new ones are examined.
 * Every test starts from a fresh client singleton, cleared by reflection, with network permissions
 * granted and a new application-like wrapper built over the test application. The check starts
 * only after the main looper goes idle, so tests run runMainLooperUntilIdle and then poll the
 * backend with waitForChecks.
 */
package com.tordavex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pelraria.business.app.channel.ChannelInfo;
import com.renrefen.megatron.global.TinkerHelper;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tordavex.sdk.server.PatchServerClient;
import com.tordavex.sdk.server.utils.PatchFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TordaVexPatchCheckTest {

    private Application app;
    private DefaultApplicationLike like;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        Field instance = TordaVex.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = (Application) RuntimeEnvironment.getApplication();
        // The test application is granted the internet and network-state permissions.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        like = new DefaultApplicationLike(app, 15, false, 0, 0, new Intent());
    }

    @After
    public void clearBackendProperty() {
        // The backend property is removed after each test so that its value cannot carry into the
        // next one.
        System.clearProperty(PatchServerClient.BACKEND_PROPERTY);
    }

    @Test
    public void theHotFixCheckOnStartAsksThePatchServerWhichAnswersNoPatch() throws Exception {
        // This is the baseline count, so that requests from earlier tests are ignored.
        int before = BackendServer.received(PatchServerClient.SYNC_PATH).size();
        TinkerHelper.initTinker(like, app);
        runMainLooperUntilIdle();

        List<Map<String, String>> checks = waitForChecks(before + 1);
        Map<String, String> check = checks.get(checks.size() - 1);
        assertEquals("YOUR_TORDAVEX_APP_KEY", check.get("appKey"));
        assertEquals("2020-07-24-1820", check.get("RELEASE_TIME"));
        assertEquals(ChannelInfo.getChannel(app), check.get("APK_CHANNEL"));
        assertEquals("0", check.get("currentPatchVersion"));
        // "no patch": nothing downloaded, no patch version recorded
        Thread.sleep(200);
        assertNull(TordaVex.getInstance().getPatchVersion());
        // The patch directory must stay empty.
        assertEquals(0, PatchFileUtil.getPatchDirectory(app).list().length);
    }

    @Test
    public void packagesOfAnIgnoredChannelNeverAskForPatches() throws Exception {
        int before = BackendServer.received(PatchServerClient.SYNC_PATH).size();
        TordaVex.init(like).setAppChannel("googleplay").fetchPatchUpdate(true);
        runMainLooperUntilIdle();
        // No request is awaited here, so a fixed pause gives a request time to appear before the
        // unchanged count is asserted.
        Thread.sleep(500);
        assertEquals(before, BackendServer.received(PatchServerClient.SYNC_PATH).size());
        // The channel on the shared instance is cleared again after the check.
        TordaVex.getInstance().setAppChannel("");
    }

    @Test
    public void aCheckAskedFromAWorkerThreadRunsOnTheMainLooper() throws Exception {
        int before = BackendServer.received(PatchServerClient.SYNC_PATH).size();
        final TordaVex tordaVex = TordaVex.init(like);
        // A throwable on the worker thread would not fail the test by itself, so it is captured
        // here and asserted after join.
        final Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    tordaVex.fetchPatchUpdate(true).fetchDynamicConfig(null, true);
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }
        });
        worker.start();
        worker.join();
        assertNull(failure[0]);
        runMainLooperUntilIdle();
        // Two requests are expected on the sync path: one from fetchPatchUpdate and one from
        // fetchDynamicConfig.
        waitForChecks(before + 2);
    }

    /** The check waits for the main looper to go idle, which Robolectric reports only after a message. */
    private static void runMainLooperUntilIdle() {
        // The empty runnable exists only so that idle() has a message to run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Map<String, String>> waitForChecks(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Unlike waitFor in the auto-login tests, this loop does not pump the main looper. It
        // polls every 50 ms for up to ten seconds.
        while (BackendServer.received(PatchServerClient.SYNC_PATH).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        List<Map<String, String>> checks = BackendServer.received(PatchServerClient.SYNC_PATH);
        assertTrue("no patch check reached the server", checks.size() >= count);
        // The full list is returned so that callers can read the newest request from its end.
        return checks;
    }
}
