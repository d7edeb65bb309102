package com.renrefen.megatron.ring;

import static com.renrefen.megatron.global.AppTests.idleUntil;
import static com.renrefen.megatron.global.AppTests.requestPhoneLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.business.smartrefresh.layout.SmartRefreshLayout;
import com.pelraria.business.smartrefresh.layout.constant.RefreshState;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.RingVideoEntity;
import com.renrefen.megatron.common.bean.RingVideoList;
import com.renrefen.megatron.common.dialog.RingAdDialog;
import com.renrefen.megatron.common.dialog.RingPermissionDialog;
import com.renrefen.megatron.login.view.LoginActivity;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.ring.adapter.RingFragmentPageAdapter;
import com.renrefen.megatron.ring.repository.RingRepository;
import com.renrefen.megatron.ring.view.SubVideoListActivity;
import com.renrefen.megatron.ring.view.VideoListFragment;
import com.renrefen.megatron.ringset.RingSetTest;
import com.renrefen.megatron.utils.DailyFlagStore;
import com.renrefen.megatron.video.videoring.view.activity.RingVideoActivity;
import com.renrefen.megatron.video.videoring.view.fragment.RingVideoFragment;
import com.renrefen.megatron.video.videoring.view.widget.RingVideoPageView;
import com.renrefen.megatron.video.videoring.view.widget.RingVideoPlayView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

/**
 * The ring tab in the running app: its tabs are the backend's video categories, "推荐" is the ring
 * video pager playing its first video (its next page, past the backend's videos, repeats none),
 * "热门" lists that category's videos (asked for by category id, first page) ending with the "no
 * more" row, a tapped video opens the ring video pager on it, and a category of the "分类" grid opens
 * its list, which loads and loads again on a pull. The opened pager plays its current page through
 * the player, pauses and resumes with the screen, asks for the next page, sends logged-out users to
 * login for a like or "set as video ringtone", and for a logged-in user sets the video as ringtone
 * once the overlay permission is granted, after the reward ad of the day.
 */
@RunWith(RobolectricTestRunner.class)
public class RingTabListTest {

    /** The other tests start logged out, on the ring tab. */
    @After
    public void logOut() {
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void categoriesBecomeTabsAndACategoryListsItsVideos() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        // an activity missing from the manifest can't be started, as on a device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        assertEquals("热门", pager.getAdapter().getPageTitle(1));
        assertEquals("分类", pager.getAdapter().getPageTitle(2));
        RingFragmentPageAdapter pages = (RingFragmentPageAdapter) pager.getAdapter();
        // "推荐" is the ring video pager inside the tab: it lists its category and plays the first
        assertTrue(pages.getItem(0) instanceof RingVideoFragment);
        RecyclerView recommended = pages.getItem(0).getView().findViewById(R.id.recyclerView);
        idleUntil(() -> recommended.getChildCount() > 0
                && ((RingVideoPlayView) recommended.getChildAt(0).findViewById(R.id.videoPlayView)).isPlaying());
        assertEquals("v1", ((RingVideoPageView) recommended.getChildAt(0)).getRingVideoEntity().getId());
        assertTrue(((RingVideoPlayView) recommended.getChildAt(0).findViewById(R.id.videoPlayView)).isPlaying());
        // three videos: the next page (2) is asked for at once, and past the videos it adds only the end page
        idleUntil(() -> asked("c1", "2") > 0 && recommended.getAdapter().getItemCount() > 3);
        assertEquals(4, recommended.getAdapter().getItemCount());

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
        // its pages stop listening, so the next tests' ring pager alone answers "set as ringtone"
        main.destroy();
    }
    @Test
    public void openedVideoPlaysPagesOnAndAsksForLoginToLikeOrSetRing() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        List<RingVideoEntity> videos = new ArrayList<>();
        RingRepository.INSTANCE.fetchVideoList("c2", 0, 10, "", new ResultListener<RingVideoList>() {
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
        idleUntil(() -> asked("c2", "1") > 0);
        assertTrue(asked("c2", "1") > 0);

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

        // logged in: the first set of the day offers the reward ad; closed, nothing is set
        requestPhoneLogin(activity);
        idleUntil(() -> AccountManager.getInstance(activity).isLogin());
        SystemClock.sleep(600);
        page.findViewById(R.id.ll_set_ring).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof RingAdDialog);
        assertEquals("看视频", ((TextView) ad.findViewById(R.id.bt_look)).getText().toString());
        ad.findViewById(R.id.iv_close).performClick();
        assertFalse(ad.isShowing());

        // ad seen today: the permission dialog waits for the overlay permission; back from granting
        // it, the video is downloaded and set by itself
        DailyFlagStore.markShownToday("v1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Robolectric.setupContentProvider(RingSetTest.MediaStoreProvider.class, "media");
        ShadowSettings.setCanDrawOverlays(false);
        SystemClock.sleep(600);
        page.findViewById(R.id.ll_set_ring).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RingPermissionDialog);
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission.isShowing());
        assertTrue(BackendServer.received("/media/v1.mp4").isEmpty());
        ShadowSettings.setCanDrawOverlays(true);
        permission.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        idleUntil(() -> "设置视频铃声成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设置视频铃声成功", ShadowToast.getTextOfLatestToast());
        assertFalse(permission.isShowing());

        // the same video again is already the video ringtone: nothing is downloaded again
        SystemClock.sleep(600);
        page.findViewById(R.id.ll_set_ring).performClick();
        idleUntil(() -> "已设置过的视频铃声".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已设置过的视频铃声", ShadowToast.getTextOfLatestToast());
        assertEquals(1, BackendServer.received("/media/v1.mp4").size());

        // asked for the permissions it holds, the page shows the dialog without the "grant them" toast
        activity.showPermissionDialog(videos.get(0));
        idleUntil(() -> ShadowDialog.getLatestDialog() != permission);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RingPermissionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已设置过的视频铃声", ShadowToast.getTextOfLatestToast());

        controller.destroy();
        assertFalse(playView(pager).isPlaying());
    }

    @Test
    public void aCategoryOfTheGridListsItsVideosAndAPullLoadsThemAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(2);
        RingFragmentPageAdapter pages = (RingFragmentPageAdapter) pager.getAdapter();
        idleUntil(() -> pages.getItem(2).getView() != null);
        RecyclerView grid = pages.getItem(2).getView().findViewById(R.id.rlv_ring_category);
        idleUntil(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubVideoListActivity.class.getName(), opened.getComponent().getClassName());

        SubVideoListActivity list = Robolectric.buildActivity(SubVideoListActivity.class, opened).setup().get();
        assertEquals("搞笑", ((TextView) list.findViewById(R.id.tv_title_content)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = list.findViewById(R.id.refresh_layout);
        // the first page of the category, three videos two to a row and the "no more" row
        idleUntil(() -> rows.getAdapter().getItemCount() == 3 && refresh.getState() == RefreshState.None);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(1, asked("c4", "0"));

        // a pull down asks for the first page again
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 1100; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1100, 0));
        idleUntil(() -> asked("c4", "0") == 2 && refresh.getState() == RefreshState.None);
        assertEquals(2, asked("c4", "0"));
        assertEquals(3, rows.getAdapter().getItemCount());
        main.destroy();
    }

    private static RingVideoPlayView playView(RecyclerView pager) {
        return pager.getChildAt(0).findViewById(R.id.videoPlayView);
    }

    /** How many times this page of the category was asked for. */
    private static int asked(String colid, String pageNum) {
        int n = 0;
        for (Map<String, String> p : BackendServer.received("/lzringtone/video/query/qvideorings")) {
            if (colid.equals(p.get("colid")) && pageNum.equals(p.get("pagenum"))) {
                n++;
            }
        }
        return n;
    }
}
