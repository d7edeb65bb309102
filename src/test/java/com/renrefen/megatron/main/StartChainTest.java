/*
 * Follows the launch from the package manager's launch intent through WelcomeActivity to
 * MainActivity, building each screen with Robolectric from the intent the previous one started.
 * The privacy choice is kept between launches, so the order matters: a refusal first, then a
 * launch that asks and is agreed to, then one that does not ask. The test advances main looper
 * time by hand to get past the splash wait, while real time passes for the back-key window.
 * Background requests are confirmed through BackendServer.
 */
package com.renrefen.megatron.main;

import static com.renrefen.megatron.global.AppTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.dialog.PrivacyPolicyDialog;
import com.renrefen.megatron.global.BaseApplication;
import com.renrefen.megatron.global.BaseApplicationLike;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.main.widget.MainTabBar;
import com.renrefen.megatron.music.view.MusicCategoryFragment;
import com.renrefen.megatron.startup.WelcomeActivity;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tordavex.sdk.server.PatchServerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.backend.BackendServer;

/**
 * The program's start under Robolectric, as the README's start command runs it: the manifest's
 * BaseApplication (through TestBaseApplication, which starts the backend stand-in) hands over to
 * BaseApplicationLike, whose SdkInitializer runs every init; the launcher, WelcomeActivity, asks for
 * the privacy policy on first start, asks for the open ad config and, with no ad, goes on to
 * MainActivity after a second, which shows its tab bar.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /** Starts the launcher; once its splash second is over, says which screen it started. */
    private static Intent startLauncher(Intent launch, boolean asked) {
        // Counts the dialogs shown so far, so that only this launch's dialog is counted.
        int dialogs = ShadowDialog.getShownDialogs().size();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        if (asked) {
            // When asked is true, the latest dialog is cast to PrivacyPolicyDialog. The cast fails
            // if this launch showed some other dialog.
            PrivacyPolicyDialog dialog = (PrivacyPolicyDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.tv_agree).performClick();
            assertFalse(dialog.isShowing());
        }
        // One more dialog when asked and none otherwise, which shows that a later launch does not
        // bring up the privacy dialog again.
        assertEquals(dialogs + (asked ? 1 : 0), ShadowDialog.getShownDialogs().size());
        // 900 ms of looper time is not enough to move on, while 200 ms more, 1100 ms in all, is.
        // The splash wait therefore lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(welcome.isFinishing());
        // The intent is read only after the activity is finishing, so the caller gets the screen
        // it handed over to.
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void startShowsTheMainScreenWithItsFiveTabsAndSwitchesOnATap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // RuntimeEnvironment's application is the TestBaseApplication that Robolectric picked,
        // which is a BaseApplication.
        assertTrue(app instanceof BaseApplication);
        // The application hands its work to an ApplicationLike through TinkerApplication, and that
        // delegate must be BaseApplicationLike.
        assertTrue(((TinkerApplication) app).getApplicationLike() instanceof BaseApplicationLike);
        // Fresco must already be initialised by the application start, before any screen is built.
        assertTrue(Fresco.hasBeenInitialized());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        // First start: the privacy dialog; disagree closes the app.
        WelcomeActivity refused = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals("不同意", ((TextView) privacy.findViewById(R.id.tv_disagree)).getText().toString());
        assertEquals("同意", ((TextView) privacy.findViewById(R.id.tv_agree)).getText().toString());
        // Disagreeing finishes the welcome screen without starting any other screen.
        privacy.findViewById(R.id.tv_disagree).performClick();
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());
        // Asked again next time; agree goes on, the open ad config is asked for and, with no ad,
        // the main screen follows after a second. The start after that doesn't ask again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(MainActivity.class.getName(), startLauncher(launch, true).getComponent().getClassName());
        // The open ad config request is checked only after the main screen has followed it.
        assertTrue(idleUntil(() -> !BackendServer.received("/config/open-ad-config").isEmpty()));
        Intent main = startLauncher(launch, false);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity activity = controller.get();
        MainTabBar tabBar = activity.findViewById(R.id.main_tab_bar);
        assertEquals(View.VISIBLE, tabBar.getVisibility());
        // Tab ids run as consecutive ints from TAB_RING to TAB_MY, so the loop visits every tab,
        // and the message names the one that failed.
        for (int tab = MainTabBar.TAB_RING; tab <= MainTabBar.TAB_MY; tab++) {
            assertTrue("tab " + tab, tabBar.isTabVisible(tab));
        }
        // A fresh main screen has the ring tab selected.
        assertEquals(MainTabBar.TAB_RING, tabBar.getCurrentTab());

        activity.findViewById(R.id.tv_tab_music).performClick();
        // 50 ms of looper time lets the tab switch commit before the current tab and fragment are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(MainTabBar.TAB_MUSIC, tabBar.getCurrentTab());
        Fragment shown = activity.getMusicFragment();
        assertTrue(shown instanceof MusicCategoryFragment && shown.isVisible());

        // The hot-fix check asked the patch server, which has no patch.
        idleUntil(() -> !BackendServer.received(PatchServerClient.SYNC_PATH).isEmpty());
        assertFalse(BackendServer.received(PatchServerClient.SYNC_PATH).isEmpty());

        // Back once shows the hint, a second back within two seconds moves the app to the back.
        SystemClock.sleep(2100);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The first back press is handled but only shows the hint, and the activity keeps running.
        assertFalse(activity.isFinishing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
