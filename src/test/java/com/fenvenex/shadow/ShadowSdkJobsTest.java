/*
 * End-to-end tests of the started SDK against the local backend: the plan poll and its wrapped
 * parameters, a feed load, a reward video load, per-source load reports and a splash display.
 * Loads are started through MediationManager or RewardVideoLoader and awaited with
 * ShadowSdk.waitFor. Where a timeout must pass, the wait check itself advances Robolectric's
 * system clock by 500 ms per check instead of sleeping. Reports are read back from the report
 * endpoint by decoding each request's wrapped field with CodecUtils and matching on event and slot
 * id.
 */
package com.fenvenex.shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.branch.RewardVideoLoader;
import com.fenvenex.shadow.mediation.MediationManager;
import com.fenvenex.shadow.mediation.api.FilterCallback;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.api.ShowCallback;
import com.fenvenex.shadow.mediation.source.AdRequestParams;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.StateFlag;
import com.fenvenex.shadow.util.CodecUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShadowSdkJobsTest {

    /**
     * Backend paths whose received requests the tests inspect.
     */
    private static final String PLAN_PATH = ShadowSdk.PLAN_PATH;
    private static final String AREA_PATH = "/app-fix/adv/areaCode.data";
    private static final String REPORT_PATH = "/apppubliclogs/sdknewrequest";

    @Before
    public void startSdk() {
        ShadowSdk.start();
    }

    @Test
    public void theStartedSdkAsksTheConfigServerForTheAdPlan() throws Exception {
        assertNotNull(SdkContext.getInstance());
        ShadowSdk.waitFor(() -> !BackendServer.received(PLAN_PATH).isEmpty());

        // The area "ext" is asked for first; both requests carry their params wrapped in one field.
        assertFalse(BackendServer.received(AREA_PATH).isEmpty());
        // Each received request is a map of form fields; the parameters sit under the single wrap
        // key, and CodecUtils.decode turns that field back into JSON text.
        Map<String, String> sent = BackendServer.received(PLAN_PATH).get(0);
        JSONObject params = new JSONObject(CodecUtils.decode(sent.get(SdkContext.getInstance().getWrapKey())));
        assertEquals("Android", params.getString("os"));
        assertTrue(params.has("ext"));
    }

    @Test
    public void aFeedLoadEndsInNoAdThroughItsCallback() throws Exception {
        AtomicReference<LoadMaterialError> error = load("bighome");
        ShadowSdk.waitFor(() -> error.get() != null);
        // The plan's only source (toutiao, whose SDK is absent) gives nothing: the load times out.
        assertEquals(4, error.get().getCode());
    }

    @Test
    public void aRewardVideoRequestEndsOnTheListenersError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<RewardVideoError> error = new AtomicReference<>();
        // The clock moves 3 s on before loading, so this load is not refused for following another
        // load too closely.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        RewardVideoLoader.loadRewardVideo(activity, "rewardvideotask", new RewardVideoListener() {
            @Override
            public void onError(RewardVideoError e) {
                error.set(e);
            }

            @Override
            public void onComplete(StateFlag flag) {
                throw new AssertionError("no video expected");
            }
        });
        // A reward load waits 3.5 s for its source before it gives up.
        ShadowSdk.waitFor(() -> {
            // Each check advances virtual time by 0.5 s, so the 3.5 s wait passes after about
            // seven checks; real time passing does not move this clock.
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            return error.get() != null;
        });
        // A timed-out reward load is expected to arrive as code -1 with the message timeout.
        assertEquals(-1, error.get().getCode());
        assertEquals("timeout", error.get().getMessage());
    }

    @Test
    public void eachSourceLoadIsReportedToTheReportServer() throws Exception {
        // The returned error is ignored; only the reports matter here.
        load("finalchoiceimagels");
        // Waits for both load_start and load_end, which arrive as separate requests, before
        // reading the end report.
        ShadowSdk.waitFor(() -> loadReport("load_end", "finalchoiceimagels") != null
                && loadReport("load_start", "finalchoiceimagels") != null);
        JSONObject end = loadReport("load_end", "finalchoiceimagels");
        assertEquals("7", end.getString("errorcode"));
        // The end report names the source's platform and carries its error code.
        assertEquals("toutiaosdk", end.getString("platform"));
    }

    /**
     * Starts a load that must fail: onLoaded throws, so any delivered ad fails the test, and the
     * returned reference stays null until onFailed runs.
     */
    private static AtomicReference<LoadMaterialError> load(String slot) {
        AtomicReference<LoadMaterialError> error = new AtomicReference<>();
        // Loads closer than 500 ms to the previous one are refused; the clock starts near 0.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        MediationManager.getInstance().loadAd(slot, true, new AdRequestParams(), new FilterCallback<AdSource>() {
            @Override
            public boolean onLoaded(AdSource material) {
                throw new AssertionError("no ad expected");
            }

            @Override
            public void onFailed(LoadMaterialError e) {
                error.set(e);
            }
        });
        return error;
    }

    /**
     * Returns the first report sent to the report path whose decoded event and adid match, or null
     * while none has arrived, which lets waitFor poll it.
     */
    private static JSONObject loadReport(String event, String slot) throws Exception {
        for (Map<String, String> sent : BackendServer.received(REPORT_PATH)) {
            JSONObject report = new JSONObject(CodecUtils.decode(sent.get(SdkContext.getInstance().getWrapKey())));
            if (event.equals(report.optString("event")) && slot.equals(report.optString("adid"))) {
                return report;
            }
        }
        return null;
    }

    @Test
    public void aSplashWhoseSourceCannotShowEndsInATimeout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> end = new AtomicReference<>();
        // open is the splash slot's name; each ending callback overwrites end, while click, skip
        // and dismiss are ignored.
        MediationManager.getInstance().getDisplayer("open").show(activity, new FrameLayout(activity),
                new AdRequestParams(), new ShowCallback() {
                    public void onAdShow() {
                        end.set("show");
                    }

                    public void onAdClicked() {
                    }

                    public void onAdSkipped() {
                    }

                    public void onAdDismissed() {
                    }

                    public void onNoAd() {
                        end.set("no ad");
                    }

                    public void onTimeout() {
                        end.set("timeout");
                    }
                });
        // The splash plan's toutiao source has no display strategy; the load gives up after 1.5 s.
        ShadowSdk.waitFor(() -> {
            // Virtual time moves 0.5 s per check, so the 1.5 s limit passes within a few checks.
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            return end.get() != null;
        });
        assertEquals("timeout", end.get());
    }
}
