package com.renrefen.megatron.main;

import static com.renrefen.megatron.global.AppTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.renrefen.megatron.R;
import com.renrefen.megatron.global.BaseApplication;
import com.renrefen.megatron.global.BaseApplicationLike;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.main.widget.MainTabBar;
import com.renrefen.megatron.music.view.MusicCategoryFragment;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tordavex.sdk.server.PatchServerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.backend.BackendServer;

/**
 * The program's start under Robolectric, as the README's start command runs it: the manifest's
 * BaseApplication (through TestBaseApplication, which starts the backend stand-in) hands over to
 * BaseApplicationLike, whose SdkInitializer runs every init, and MainActivity shows its tab bar.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Test
    public void startShowsTheMainScreenWithItsFiveTabsAndSwitchesOnATap() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertTrue(((TinkerApplication) RuntimeEnvironment.getApplication()).getApplicationLike() instanceof BaseApplicationLike);
        assertTrue(Fresco.hasBeenInitialized());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        MainTabBar tabBar = activity.findViewById(R.id.main_tab_bar);
        assertEquals(View.VISIBLE, tabBar.getVisibility());
        for (int tab = MainTabBar.TAB_RING; tab <= MainTabBar.TAB_MY; tab++) {
            assertTrue("tab " + tab, tabBar.isTabSelected(tab));
        }
        assertEquals(MainTabBar.TAB_RING, tabBar.getCurrentTab());

        activity.findViewById(R.id.tv_tab_music).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertEquals(MainTabBar.TAB_MUSIC, tabBar.getCurrentTab());
        Fragment shown = activity.getMusicFragment();
        assertTrue(shown instanceof MusicCategoryFragment && shown.isVisible());

        // The hot-fix check asked the patch server, which has no patch.
        idleUntil(() -> !BackendServer.received(PatchServerClient.SYNC_PATH).isEmpty());
        assertFalse(BackendServer.received(PatchServerClient.SYNC_PATH).isEmpty());

        // Back once shows the hint, a second back within two seconds moves the app to the back.
        SystemClock.sleep(2100);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
