/*
 * Turns the video colour ring on and off through the cloud config served by BackendServer, and
 * checks the music tab's pager in MainActivity. While on, a third page sits between the two
 * categories, and its web view loads the configured URL. Its JsInterface call makes the pager stop
 * intercepting swipes and the tab report the video page as playing. When the switch is off again,
 * the pager goes back to two pages.
 */
package com.renrefen.megatron.music.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.renrefen.megatron.R;
import com.renrefen.megatron.global.CloudControlManager;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.music.adapter.MusicCategoryMediaSourcePageAdapter;
import com.renrefen.megatron.web.view.BridgeDWebView;
import com.renrefen.megatron.widget.CompatViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stub.backend.BackendServer;

/**
 * With the colour ring switched on in the cloud config, the music tab shows the video colour ring
 * page second, which loads the configured page, and the page's script can take the swipes.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoColorRingTest {

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // At most 250 rounds of 20 ms looper time plus 20 ms sleep; on timeout it returns and the
        // next assertion fails.
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void theSwitchedOnColourRingPageLoadsItsUrlAndItsScriptStopsThePagerSwipes() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tv_tab_music).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        MusicCategoryFragment tab = (MusicCategoryFragment) activity.getMusicFragment();
        CompatViewPager pager = tab.getView().findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter().getCount() == 2);

        // The assertion on the loaded URL expects {base} to come back as the server's base
        // address.
        BackendServer.setRoute("/config/setting-config", "{\"code\": \"0\", \"msg\": \"success\", \"data\": {\"isShowRbt\": \"1\","
                + " \"rbtUrl\": \"{base}/rbt/index.html\", \"myTabShow\": \"1\", \"taskTabShow\": \"1\"}}");
        // A network change refreshes the config; event 1001 then updates the tabs.
        idleUntil(() -> {
            CloudControlManager.refreshCloudControlConfig();
            return pager.getAdapter().getCount() == 3;
        });
        assertEquals("[热门, 视频彩铃, 提示音]", "[" + pager.getAdapter().getPageTitle(0) + ", "
                + pager.getAdapter().getPageTitle(1) + ", " + pager.getAdapter().getPageTitle(2) + "]");

        // Selecting the page makes the adapter create the fragment, and only then does its view
        // exist.
        pager.setCurrentItem(1);
        VideoColorRingFragment ring = (VideoColorRingFragment) ((MusicCategoryMediaSourcePageAdapter) pager.getAdapter()).getFragment(1);
        idleUntil(() -> ring.getView() != null);
        BridgeDWebView web = ring.getView().findViewById(R.id.web_view);
        assertEquals(BackendServer.start() + "/rbt/index.html", shadowOf(web.getWebView()).getLastLoadedUrl());

        // A JsInterface is built on the presenter and called as the page's script would call it,
        // with "1".
        ring.getPresenter().new JsInterface().abandonInterceptSliding("1");
        assertTrue(pager.getAbandonInterceptTouchEvent());
        assertTrue(tab.isVideoPagePlaying());

        // Switched off again, the page goes.
        BackendServer.setRoute("/config/setting-config", "{\"code\": \"0\", \"msg\": \"success\", \"data\": {\"isShowRbt\": \"0\"}}");
        idleUntil(() -> {
            CloudControlManager.refreshCloudControlConfig();
            return pager.getAdapter().getCount() == 2;
        });
        // The colour ring page has been removed, and the second category is back at index 1.
        assertEquals("提示音", pager.getAdapter().getPageTitle(1));
    }
}
