/*
 * Checks a manual update check against the stub backend, whose answer carries update type 0 and
 * version 1.0.8. The test polls until UpdateManager records that version, then idles the main
 * looper once more so anything posted after the answer runs. It expects the "latest version" toast
 * and no alert dialog.
 */
package com.pelraria.business.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pelraria.business.AppContext;
import com.pelraria.business.update.manager.UpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/**
 * The backend's encoded answer of update type 0 for the app's own version: a manual check says
 * "latest" and offers no dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NoUpdateAnswerTest {

    @Test
    public void typeZeroAnswerMeansAlreadyLatest() throws Exception {
        BackendServer.start();
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Mode 1 is the manual check; UpdateCheckTest passes 0 for an automatic one.
        UpdateManager.getInstance().checkUpdate(activity, 1);
        // Polls up to 200 times at 20 ms, idling the main looper each round, until the version
        // from the answer is recorded.
        for (int i = 0; i < 200 && !"1.0.8".equals(UpdateManager.getInstance().getVersionName()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle, because the toast may be posted after the version is stored.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1.0.8", UpdateManager.getInstance().getVersionName());
        assertEquals(0, UpdateManager.getInstance().getUpdateType());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
