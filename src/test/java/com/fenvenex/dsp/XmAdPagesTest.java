/*
 * Robolectric tests that drive the reward-video page and the landing page for an AdItem whose
 * media, landing and report URLs all point at the local BackendServer. Each test builds an ad with
 * ad(), hands it to a page through a static slot (XMRewardVideoActivity.setPendingVideo,
 * DrawAdSource.show or AdHelper.openLanding), and only then builds the activity. The main looper's
 * clock is advanced by hand to pass playback and countdown time. EventReporter callbacks append
 * short tokens to the shared events list, so assertions compare its toString in order. Reports
 * that reach the server are read back with BackendServer.received.
 */
package com.fenvenex.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvenex.dsp.activity.XMLandingActivity;
import com.fenvenex.dsp.activity.XMRewardVideoActivity;
import com.fenvenex.dsp.ad.AdHelper;
import com.fenvenex.dsp.ad.AdItem;
import com.fenvenex.dsp.newvideo.nativevideo.NativeVideoView;
import com.fenvenex.dsp.reward.RewardVideoAd;
import com.fenvenex.shadow.ShadowSdk;
import com.fenvenex.shadow.branch.source.xm.DrawAdSource;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.StateFlag;
import com.fenvenex.xm.XmRewardAd;
import com.fenvenex.xm.report.EventReporter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XmAdPagesTest {

    /**
     * Server root returned by BackendServer.start in setUp; every URL in ad() is built on it, so
     * ad() can only be called after setUp.
     */
    private String base;
    /**
     * JUnit creates a fresh test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Records each reporter callback as a token. onClose adds its mode number, so a close after
     * the tail card reads "close1" and a close after giving up reads "close0".
     */
    private final EventReporter.Callback callback = new EventReporter.Callback() {
        @Override
        public void onShow() {
            events.add("show");
        }

        @Override
        public void onClick() {
            events.add("click");
        }

        @Override
        public void onClose(int mode) {
            events.add("close" + mode);
        }

        @Override
        public void onVideoComplete() {
            events.add("complete");
        }

        @Override
        public void onReward() {
            events.add("reward");
        }

        @Override
        public void onSkip() {
            events.add("skip");
        }
    };

    /**
     * Order matters: the SDK shadow starts first, then the server whose address ad() needs, then
     * AdHelper on the application context.
     */
    @Before
    public void setUp() {
        ShadowSdk.start();
        base = BackendServer.start();
        AdHelper.init(RuntimeEnvironment.getApplication());
    }

    /**
     * The impression URL ends in the reward time, so each test waits on its own path: ad(3)
     * reports to /apppubliclogs/imp3. The landing_close URL carries {PROGRESS}, which the landing
     * test reads back as the query value ms.
     */
    private AdItem ad(int rewardTime) throws Exception {
        AdItem ad = new AdItem();
        ad.parse(new JSONObject().put("adid", "a1").put("title", "Game").put("desc", "Play now")
                .put("video", base + "/media/reward.mp4").put("url", base + "/landing.html")
                .put("rewardtime", rewardTime).put("tailstyle", 2)
                .put("adm", base + "/apppubliclogs/union")
                .put("imp", new JSONArray().put(base + "/apppubliclogs/imp" + rewardTime))
                .put("landingtrack", 1)
                .put("tracking", new JSONObject().put("landing_close", new JSONArray().put(base + "/apppubliclogs/landing?ms={PROGRESS}"))));
        return ad;
    }

    /** Starts the reward page on the ad and lets its video surface come up, as on a device. */
    private ActivityController<XMRewardVideoActivity> play(AdItem ad, int videoMillis) {
        // The reporter is bound to the shared callback, so the page's show, reward, complete, skip
        // and close calls land in events.
        XMRewardVideoActivity.setPendingVideo(new RewardVideoAd(ad, new EventReporter(ad, callback), null));
        return open(ad, videoMillis);
    }

    /**
     * Used directly when DrawAdSource.show has already filled the page's slot; play fills it first
     * and then calls this.
     */
    private ActivityController<XMRewardVideoActivity> open(AdItem ad, int videoMillis) {
        // Registers a media length for the ad's video URL, so ShadowMediaPlayer reports a video of
        // videoMillis; 5000 gives a five-second video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.getVideoUrl()),
                new ShadowMediaPlayer.MediaInfo(videoMillis, 0));
        ActivityController<XMRewardVideoActivity> controller = Robolectric.buildActivity(XMRewardVideoActivity.class).setup();
        ViewGroup container = controller.get().findViewById(R.id.xm_video_container);
        // The page is expected to put its NativeVideoView as the first child of
        // xm_video_container; the cast fails otherwise.
        NativeVideoView video = (NativeVideoView) container.getChildAt(0);
        // Nothing else in the test raises the surface callback, so the view is handed a texture of
        // 720 by 1280 directly.
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // Runs the tasks that were posted, so playback start and the "show" event are done before
        // the controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void theRewardPagePlaysTheVideoCountsDownAndReportsRewardAndClose() throws Exception {
        // Reward after 3 s of a 5 s video: the trace below passes the reward at 3 s and the end at
        // 5 s.
        ActivityController<XMRewardVideoActivity> controller = play(ad(3), 5000);
        XMRewardVideoActivity activity = controller.get();
        View close = activity.findViewById(R.id.xm_iv_close);
        assertEquals("[show]", events.toString());
        // The impression is sent off the main thread, so the test polls the server instead of
        // asserting at once.
        ShadowSdk.waitFor(() -> !BackendServer.received("/apppubliclogs/imp3").isEmpty());

        TextView remaining = activity.findViewById(R.id.tv_remain_time);
        // The countdown starts at the ad's rewardtime and is shown with the 秒 suffix.
        assertEquals("3秒", remaining.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        // At 1.5 s the countdown has dropped one step, to 2, and the close view stays hidden until
        // the reward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("2秒", remaining.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        // At 3.5 s the reward point has passed: the countdown reads 0, the reward is reported
        // exactly once and the close view appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0秒", remaining.getText().toString());
        assertEquals("[show, reward]", events.toString());
        assertEquals(View.VISIBLE, close.getVisibility());

        // at its end the video gives way to the ad's tail card; closing that closes the page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 5.5 s in total is past the 5 s video, so completion follows the reward in the event
        // list.
        assertEquals("[show, reward, complete]", events.toString());
        // The tail card is the most recent dialog; its own close view ends the page with close
        // mode 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.xm_iv_close).performClick();
        assertEquals("[show, reward, complete, close1]", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingBeforeTheRewardAsksAndGivingUpClosesWithoutReward() throws Exception {
        // A 20 s video with the reward at 10 s, so nothing is rewarded when the close view is
        // clicked at once.
        XMRewardVideoActivity activity = play(ad(10), 20000).get();
        // the close view shows only after the reward; here the user reaches it early
        activity.findViewById(R.id.xm_iv_close).performClick();
        // The early close opens a confirmation dialog; giving up reports close mode 0 with no
        // reward or complete events before it.
        ShadowDialog.getLatestDialog().findViewById(R.id.xm_tv_give_up).performClick();
        assertEquals("[show, close0]", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theXmRewardSourceCountsAWatchedVideoAsRewardedAndAGivenUpOneNot() throws Exception {
        // DrawAdSource.show needs a host activity to start the reward page from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> rewarded = new ArrayList<>();
        // Collects flag.isSuccess() from each onComplete, in the order the two ads finish.
        RewardVideoListener listener = new RewardVideoListener() {
            @Override
            public void onComplete(StateFlag flag) {
                rewarded.add(flag.isSuccess());
            }
        };
        AdItem watched = ad(1);
        // show is expected to hand the ad to the reward page's slot, which is why open is used
        // here and play is not.
        new DrawAdSource(new XmRewardAd(watched), null).show(host, listener);
        open(watched, 1500);
        // Two seconds covers both the 1 s reward and the 1.5 s video end, so the tail card is up
        // and its close finishes a rewarded ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.xm_iv_close).performClick();

        AdItem givenUp = ad(10);
        new DrawAdSource(new XmRewardAd(givenUp), null).show(host, listener);
        // The second ad is closed before its 10 s reward and then given up, so the listener must
        // see false after the earlier true.
        open(givenUp, 20000).get().findViewById(R.id.xm_iv_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xm_tv_give_up).performClick();
        assertEquals("[true, false]", rewarded.toString());
    }

    @Test
    public void theRewardPageClosesAtOnceWithoutAnAd() {
        // With no ad handed over, the page is expected to finish during setup.
        XMRewardVideoActivity activity = Robolectric.buildActivity(XMRewardVideoActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLandingPageOpensTheAdsPage() throws Exception {
        AdItem ad = ad(0);
        // openLanding returns true when it starts the landing page for an ad that has a landing
        // URL; the page built next reads that ad.
        assertTrue(AdHelper.openLanding(RuntimeEnvironment.getApplication(), ad));
        XMLandingActivity activity = Robolectric.buildActivity(XMLandingActivity.class).setup().get();

        ViewGroup container = activity.findViewById(R.id.xm_web_container);
        // The page is expected to place its WebView as the first child of xm_web_container.
        WebView web = (WebView) container.getChildAt(0);
        assertEquals(base + "/landing.html", shadowOf(web).getLastLoadedUrl());
        // The title bar shows the ad's title, "Game" from ad().
        assertEquals("Game", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theLandingPageReportsTheTimeInFrontButNotInTheBackground() throws Exception {
        assertTrue(AdHelper.openLanding(RuntimeEnvironment.getApplication(), ad(0)));
        ActivityController<XMLandingActivity> page = Robolectric.buildActivity(XMLandingActivity.class).setup();
        // Time counts as 1 s in front, then 5 s stopped in the background, then 2 s in front
        // again: 3 s of front time in total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        page.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.pause().stop().destroy();

        ShadowSdk.waitFor(() -> !BackendServer.received("/apppubliclogs/landing").isEmpty());
        // The reported ms is the value that replaced {PROGRESS} in the landing_close URL.
        long ms = Long.parseLong(BackendServer.received("/apppubliclogs/landing").get(0).get("ms"));
        // Counting the background time as well would give 8000. The range from 3000 up to 4999
        // accepts the 3 s of front time with some slack.
        assertTrue("ms=" + ms, ms >= 3000 && ms < 5000);
    }

    @Test
    public void theLandingPageClosesAtOnceWithoutAnAd() {
        // an ad handed over by another test of this sandbox may still wait in the slot
        XMLandingActivity.setPendingAd(null);
        XMLandingActivity activity = Robolectric.buildActivity(XMLandingActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAdWithoutLandingUrlOpensNoPage() throws Exception {
        AdItem ad = new AdItem();
        ad.parse(new JSONObject().put("title", "No page"));
        // A landing URL is required: an ad parsed from a title alone makes openLanding return
        // false, and no activity is started.
        assertFalse(AdHelper.openLanding(RuntimeEnvironment.getApplication(), ad));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
