package com.renrefen.megatron.video;

import static com.renrefen.megatron.global.AppTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.pelraria.business.common.view.xrecycleview.XRecyclerView;
import com.renrefen.megatron.R;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.small.video.switcher.SmallVideoManager;
import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.megatron.video.videodetail.report.PlayReport;
import com.renrefen.megatron.video.videodetail.util.DouYinJsonParser;
import com.renrefen.megatron.video.videodetail.view.activity.DouYinVideoActivity;
import com.renrefen.megatron.video.videodetail.view.fragment.DouYinVideoFragment;
import com.renrefen.megatron.video.videodetail.view.widget.DouYinVideoPageView;
import com.renrefen.megatron.video.videodetail.view.widget.DouYinVideoPlayView;
import com.renrefen.megatron.video.videodetail.view.widget.RewardVideoPageView;
import com.renrefen.megatron.video.videostream.view.fragment.SmallVideoStreamFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileReader;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;


import stub.backend.BackendServer;

/**
 * The small video stream in the running app: a refresh asks the stream server for the first page
 * and shows its videos in the grid; the "小视频" tab pages through the stream full screen, playing
 * the selected video, with the load hint on an error answer; the video page opened with a list
 * plays it from the given position.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoStreamTest {

    private static final String STREAM = "/generalflowvideo/video.gp";
    private static final String ERROR_HINT = "加载失败，点击重试";

    /** The small video stream page, shown in a plain activity. */
    private static SmallVideoStreamFragment openStream() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SmallVideoStreamFragment fragment = SmallVideoStreamFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void refreshListsTheStreamServersVideos() throws Exception {
        SmallVideoStreamFragment fragment = openStream();
        RecyclerView grid = fragment.getView().findViewById(R.id.recyclerView);

        int asked = BackendServer.received("/generalflowvideo/video.gp").size();
        fragment.refreshVideos();
        idleUntil(() -> BackendServer.received("/generalflowvideo/video.gp").size() > asked
                && fragment.getView().findViewById(R.id.ll_not_network).getVisibility() != View.VISIBLE
                && grid.getAdapter().getItemCount() >= 3);

        assertEquals(asked + 1, BackendServer.received("/generalflowvideo/video.gp").size());
        // two videos under the pull-to-refresh header, and neither empty state shown
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertFalse(fragment.getView().findViewById(R.id.ll_no_comment).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPullDownAtTheTopStartedOnAVideoRowRefreshes() throws Exception {
        SmallVideoStreamFragment fragment = openStream();
        XRecyclerView grid = fragment.getView().findViewById(R.id.recyclerView);
        fragment.refreshVideos();
        idleUntil(() -> grid.getChildCount() >= 3 && !grid.isRefreshing());

        // once the update tip has folded away, the finger goes down on a (clickable) video row
        // and drags down past the header height
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, grid.getHeaderView().getHeight());
        View row = grid.getChildAt(1);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y + 40 * i, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 200, 0));
        assertTrue(grid.isRefreshing());
    }

    @Test
    public void refreshAnsweredWithoutAListEndsTheRefresh() throws Exception {
        String page = JsonParser.parseReader(new FileReader("stubs/stub/backend/backend-data.json"))
                .getAsJsonObject().getAsJsonObject("routes").get(STREAM).toString();
        SmallVideoStreamFragment fragment = openStream();
        XRecyclerView grid = fragment.getView().findViewById(R.id.recyclerView);
        BackendServer.setRoute(STREAM, "{\"status\": \"0\"}");
        try {
            int asked = BackendServer.received(STREAM).size();
            fragment.refreshVideos();
            // the answer has no "data": it counts as an empty page, and the refresh ends 500 ms on
            for (int i = 0; i < 250 && (BackendServer.received(STREAM).size() == asked || grid.isRefreshing()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            assertEquals(asked + 1, BackendServer.received(STREAM).size());
            assertFalse(grid.isRefreshing());
        } finally {
            BackendServer.setRoute(STREAM, page);
        }
    }

    @Test
    public void videoTabShowsTheHintOnAnErrorThenPlaysTheStreamPageByPage() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        String page = JsonParser.parseReader(new FileReader("stubs/stub/backend/backend-data.json"))
                .getAsJsonObject().getAsJsonObject("routes").get(STREAM).toString();
        BackendServer.setRoute(STREAM, "{\"status\": \"1\"}");
        int asked = BackendServer.received(STREAM).size();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();

        Thread.sleep(550); // the tab bar drops taps within 500 ms of the last
        activity.findViewById(R.id.tv_tab_video).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the tab bar switches 20 ms after a tap
        assertTrue(idleUntil(() -> !shown(screen, ERROR_HINT).isEmpty()));
        assertEquals(asked + 1, BackendServer.received(STREAM).size());
        // the hint stands on the video page, not over the tab bar
        assertEquals(1, shown(SmallVideoManager.getInstance().getCurrentFragment().getView(), ERROR_HINT).size());

        // the data file's answer again: a tap on the hint loads the stream and plays its first video
        BackendServer.setRoute(STREAM, page);
        shown(screen, ERROR_HINT).get(0).performClick();
        RecyclerView pager = SmallVideoManager.getInstance().getCurrentFragment().getView().findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> playingAt(pager, 0)));
        assertEquals("海边的浪花", title(pager));
        assertTrue(shown(screen, ERROR_HINT).isEmpty());
        // two videos left: the next page is asked for at once
        assertTrue(idleUntil(() -> BackendServer.received(STREAM).size() == asked + 3));

        // a swipe up plays the second video and stops the first
        DouYinVideoPageView first = (DouYinVideoPageView) pager.getChildAt(0);
        swipeUp(pager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page settles
        assertTrue(idleUntil(() -> playingAt(pager, 1)));
        assertEquals("雨后的山谷", title(pager));
        assertFalse(first.isPlaying());
    }

    @Test
    public void videoPageOpenedWithTwoVideosAtPositionOnePlaysTheSecond() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        String base = BackendServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DouYinVideoActivity.class);
        ArrayList<DouYinVideoEntity> videos = new ArrayList<>(DouYinJsonParser.parseJson(
                "[{\"rowkey\": \"d1\", \"title\": \"第一条\", \"videojs\": [{\"src\": \"" + base + "/media/d1.mp4\"}]},"
                + " {\"rowkey\": \"d2\", \"title\": \"第二条\", \"videojs\": [{\"src\": \"" + base + "/media/d2.mp4\"}]}]"));
        intent.putExtra("video_list", (Serializable) videos);
        intent.putExtra(DouYinVideoFragment.POSITION_KEY, 1);
        DouYinVideoActivity activity = Robolectric.buildActivity(DouYinVideoActivity.class, intent).setup().get();

        RecyclerView pager = activity.findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> playingAt(pager, 1)));
        assertEquals("第二条", title(pager));
        assertEquals(2, pager.getAdapter().getItemCount());

        // a click report names the page's video and the source it was played from
        RewardVideoPageView page = (RewardVideoPageView) pager.getChildAt(0);
        PlayReport report = new PlayReport();
        report.addRecord(videos.get(1), 3000);
        page.bindData(videos.get(1), report, "", 1);
        page.play("up");
        page.reportClick();
        assertTrue(idleUntil(() -> !BackendServer.received("/NewsLog/dydata").isEmpty()));
        Map<String, String> sent = BackendServer.received("/NewsLog/dydata").get(0);
        assertEquals("d2", sent.get("rowkey"));
        assertEquals("up", sent.get("pagesource"));
    }

    /** The views on screen that show text. */
    private static ArrayList<View> shown(View screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** The pager shows the page at position alone, and that page plays through its player. */
    private static boolean playingAt(RecyclerView pager, int position) {
        if (pager.getChildCount() != 1 || pager.getChildAdapterPosition(pager.getChildAt(0)) != position) {
            return false;
        }
        DouYinVideoPageView page = (DouYinVideoPageView) pager.getChildAt(0);
        return page.isPlaying() && ((DouYinVideoPlayView) page.findViewById(R.id.videoPlayView)).isPlaying();
    }

    private static String title(RecyclerView pager) {
        return ((TextView) pager.getChildAt(0).findViewById(R.id.tv_video_title)).getText().toString();
    }

    /** A slow drag from near the bottom to near the top, as a finger moves to the next page. */
    private static void swipeUp(View pager) {
        long t = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f;
        int h = pager.getHeight();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 0.9f, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, h * 0.8f, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, h * 0.5f, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, h * 0.1f, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, h * 0.1f, 0));
    }
}
