/*
 * Runs each platform's material loader, and the Kuaishou reward-video source, under Robolectric
 * against BackendServer, and checks the code and message each one reports for a slot that gets no
 * ad. setUp starts ShadowSdk, BackendServer and XmAdSdk again before every test. The load helper
 * turns the asynchronous MaterialCallback into one string that a test can compare. The reward test
 * replaces the Kuaishou ad with an in-test object, so it can call the interaction listener it
 * captures just as the ad would.
 */
package com.fenvenex.shadow.branch.source;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fenvenex.shadow.ShadowSdk;
import com.fenvenex.shadow.branch.source.gdt.GdtRewardVideoLoader;
import com.fenvenex.shadow.branch.source.ks.KsRewardVideoAdLoader;
import com.fenvenex.shadow.branch.source.ks.KsRewardVideoAdSource;
import com.fenvenex.shadow.branch.source.xm.FullscreenAdLoader;
import com.fenvenex.shadow.branch.source.xm.SplashAdLoader;
import com.fenvenex.shadow.mediation.api.MaterialCallback;
import com.fenvenex.shadow.mediation.api.MaterialLoader;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.LoadRecord;
import com.fenvenex.shadow.mediation.source.StateFlag;
import com.fenvenex.xm.XmAdSdk;
import com.fenvenex.xm.XmConfig;
import com.kwad.sdk.export.i.KsRewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SourceLoadersTest {

    @Before
    public void setUp() {
        ShadowSdk.start();
        BackendServer.start();
        XmAdSdk.getInstance(RuntimeEnvironment.getApplication()).init(new XmConfig());
    }

    @SuppressWarnings("unchecked")
    private static String load(MaterialLoader loader, String id) throws Exception {
        // The same id goes into slotId, positionId and posId, so whichever of the three fields a
        // loader reads, it sees the same slot.
        LoadRecord record = new LoadRecord();
        record.slotId = id;
        record.positionId = id;
        record.posId = id;
        record.appId = "app";
        record.adCount = 1;
        // Holds the single answer. onSuccess writes "ads N", with 0 when the list is null, and
        // onError writes "code message". A result therefore compares as one string such as "5004
        // no ad".
        final AtomicReference<String> answer = new AtomicReference<>();
        loader.load(RuntimeEnvironment.getApplication(), record, new MaterialCallback<Object>() {
            @Override
            public void onSuccess(List<Object> material) {
                answer.set("ads " + (material == null ? 0 : material.size()));
            }

            @Override
            public void onError(LoadMaterialError error) {
                answer.set(error.getCode() + " " + error.getMessage());
            }
        });
        // The loaders answer asynchronously, so the helper waits until either callback has set the
        // answer; returning earlier would give null.
        ShadowSdk.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void eachPlatformsLoaderAnswersItsSlotWithNoAd() throws Exception {
        // Each platform reports no ad with its own code: 5004 for GDT, 40003 for Kuaishou, and 204
        // for both XM loaders.
        assertEquals("5004 no ad", load(new GdtRewardVideoLoader(), "102"));
        assertEquals("40003 no ad", load(new KsRewardVideoAdLoader(), "103"));
        assertEquals("204 no ad", load(new FullscreenAdLoader(), "popluckcoin"));
        assertEquals("204 no ad", load(new SplashAdLoader(), "rewardvideotask"));
        // The last request BackendServer saw on /xm/ad carries the splash loader's id as slotid,
        // so the XM loaders pass the record's id through to the server.
        List<java.util.Map<String, String>> asked = BackendServer.received("/xm/ad");
        assertEquals("rewardvideotask", asked.get(asked.size() - 1).get("slotid"));
    }

    @Test
    public void aKuaishouRewardVideoIsRewardedOnlyAfterTheSdkGrantsTheReward() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> rewarded = new ArrayList<>();
        RewardVideoListener listener = new RewardVideoListener() {
            @Override
            public void onComplete(StateFlag flag) {
                rewarded.add(flag.isSuccess());
            }
        };
        // Captures the listener that the source registers on the ad, so the test can call its
        // methods directly.
        final AtomicReference<KsRewardVideoAd.RewardAdInteractionListener> sdk = new AtomicReference<>();
        KsRewardVideoAd ad = new KsRewardVideoAd() {
            @Override
            public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
                sdk.set(l);
            }

            @Override
            public void showRewardVideoAd(Activity activity, VideoPlayConfig config) {
            }
        };
        KsRewardVideoAdSource source = new KsRewardVideoAdSource(ad);
        source.show(host, listener);
        // The first show followed by b() alone reports a failed flag. The second show, with c()
        // called before b(), reports a successful one, which gives [false, true].
        sdk.get().b();
        source.show(host, listener);
        sdk.get().c();
        sdk.get().b();
        assertEquals("[false, true]", rewarded.toString());
    }

    @Test
    public void aKuaishouSlotWithoutANumericIdIsAConfigError() throws Exception {
        // The Kuaishou loader answers a non-numeric slot id with code 90001, not the no-ad code
        // 40003 that the numeric id "103" gets.
        assertEquals("90001 广告位配置错误", load(new KsRewardVideoAdLoader(), "rewardvideotask"));
    }
}
