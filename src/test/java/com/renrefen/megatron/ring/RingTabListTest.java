package com.renrefen.megatron.ring;

import static com.renrefen.megatron.global.AppTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelraria.business.app.base.callback.ResultListener2;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.RingVideoEntity;
import com.renrefen.megatron.common.bean.RingVideoList;
import com.renrefen.megatron.login.view.LoginActivity;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.ring.adapter.RingFragmentPageAdapter;
import com.renrefen.megatron.ring.repository.RingRepository;
import com.renrefen.megatron.ring.view.VideoListFragment;
import com.renrefen.megatron.video.videoring.view.activity.RingVideoActivity;
import com.renrefen.megatron.video.videoring.view.fragment.RingVideoFragment;
import com.renrefen.megatron.video.videoring.view.widget.RingVideoPageView;
import com.renrefen.megatron.video.videoring.view.widget.RingVideoPlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

/**
 * The ring tab in the running app: its tabs are the backend's video categories, "推荐" is the ring
 * video pager playing its first video, "热门" lists that category's videos (asked for by category id,
 * first page) ending with the "no more" row, and a tapped video opens the ring video pager on it.
 * The opened pager plays its current page through the player, pauses and resumes with the screen,
 * asks for the next page, and sends logged-out users to login for a like or "set as video ringtone".
 */
@RunWith(RobolectricTestRunner.class)
public class RingTabListTest {

    @Test
    public void categoriesBecomeTabsAndACategoryListsItsVideos() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        assertEquals("热门", pager.getAdapter().getPageTitle(1));
        RingFragmentPageAdapter pages = (RingFragmentPageAdapter) pager.getAdapter();
        // "推荐" is the ring video pager inside the tab: it lists its category and plays the first
        assertTrue(pages.getItem(0) instanceof RingVideoFragment);
        RecyclerView recommended = pages.getItem(0).getView().findViewById(R.id.recyclerView);
        idleUntil(() -> recommended.getChildCount() > 0
                && ((RingVideoPlayView) recommended.getChildAt(0).findViewById(R.id.videoPlayView)).isPlaying());
        assertEquals("v1", ((RingVideoPageView) recommended.getChildAt(0)).getRingVideoEntity().getId());
        assertTrue(((RingVideoPlayView) recommended.getChildAt(0).findViewById(R.id.videoPlayView)).isPlaying());

        pager.setCurrentItem(1);
        VideoListFragment hot = (VideoListFragment) pages.getItem(1);
        RecyclerView list = hot.getView().findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);

        List<Map<String, String>> asked = BackendServer.received("/lzringtone/video/query/qvideorings");
        Map<String, String> first = null;
        for (Map<String, String> p : asked) {
            if ("c2".equals(p.get("colid"))) {
                first = p;
            }
        }
        assertNotNull("category c2 asked by id: " + asked, first);
        assertEquals("0", first.get("pagenum"));
        assertEquals("10", first.get("pagesize"));

        // three videos, two to a row, and the backend's total says this was the last page
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View lastRow = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, lastRow.findViewById(R.id.tv_no_more).getVisibility());

        View firstRow = list.findViewHolderForAdapterPosition(0).itemView;
        firstRow.findViewById(R.id.cell_right).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingVideoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c2", opened.getStringExtra(RingVideoActivity.RING_ID_KEY));
        List<?> forwarded = (List<?>) opened.getSerializableExtra(RingVideoActivity.VIDEO_LIST_KEY);
        // video mode: the pager starts at the tapped video (v2), the rest of the category pages in
        assertEquals(2, forwarded.size());
        assertEquals("v2", ((com.renrefen.megatron.common.bean.RingVideoEntity) forwarded.get(0)).getId());
        assertFalse(opened.getStringArrayListExtra(RingVideoActivity.ROWKEY_LIST_KEY).isEmpty());
    }
    @Test
    public void openedVideoPlaysPagesOnAndAsksForLoginToLikeOrSetRing() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        List<RingVideoEntity> videos = new ArrayList<>();
        RingRepository.INSTANCE.fetchVideoList("c2", 0, 10, "", new ResultListener2<RingVideoList>() {
            @Override
            public void onSuccess(RingVideoList list) {
                videos.addAll(list.getVideorings());
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        idleUntil(() -> videos.size() == 3);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the pager needs at least one video: an empty list opens nothing
        RingVideoActivity.start(host, new ArrayList<>(), null, "c2", "", "", "", "", RingVideoActivity.VIDEO_TYPE);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        RingVideoActivity.start(host, videos, videos.get(0), "c2", "", "", "", "", RingVideoActivity.VIDEO_TYPE);
        Intent intent = shadowOf(host).getNextStartedActivity();

        ActivityController<RingVideoActivity> controller = Robolectric.buildActivity(RingVideoActivity.class, intent).setup();
        RingVideoActivity activity = controller.get();
        RecyclerView pager = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> pager.getChildCount() > 0 && playView(pager).isPlaying());
        RingVideoPageView page = (RingVideoPageView) pager.getChildAt(0);
        assertEquals("v1", page.getRingVideoEntity().getId());
        assertTrue(page.isPlaying());
        assertTrue(playView(pager).isPlaying());
        // three videos or fewer: the next page of the category is asked for at once
        idleUntil(() -> hasPage("1"));
        assertTrue(hasPage("1"));

        controller.pause();
        assertFalse(playView(pager).isPlaying());
        controller.resume();
        idleUntil(() -> playView(pager).isPlaying());
        assertTrue(playView(pager).isPlaying());

        // logged out: a like and "set as video ringtone" open the login page, nothing is sent
        page.findViewById(R.id.zan_layout).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(BackendServer.received("/lzringtone/video/addLike").isEmpty());
        assertEquals("12", ((TextView) page.findViewById(R.id.tv_video_zan_num)).getText().toString());

        SystemClock.sleep(1000);
        page.findViewById(R.id.ll_set_ring).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", page.getSetRingState());

        controller.destroy();
        assertFalse(playView(pager).isPlaying());
    }

    private static RingVideoPlayView playView(RecyclerView pager) {
        return pager.getChildAt(0).findViewById(R.id.videoPlayView);
    }

    private static boolean hasPage(String pageNum) {
        for (Map<String, String> p : BackendServer.received("/lzringtone/video/query/qvideorings")) {
            if ("c2".equals(p.get("colid")) && pageNum.equals(p.get("pagenum"))) {
                return true;
            }
        }
        return false;
    }
}
