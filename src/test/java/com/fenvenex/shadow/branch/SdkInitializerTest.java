/*
 * Checks that the loaders registered by SdkInitializer for three platforms all run and report. The
 * test replaces the polled plans with one slot of its own whose plan has one item per platform,
 * loads that slot, and waits until the load fails and a load_end report has arrived from each
 * platform. The plans taken before the swap are written back afterwards, so later tests in the
 * sandbox see the polled configuration again.
 */
package com.fenvenex.shadow.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenvenex.shadow.ShadowSdk;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.MediationManager;
import com.fenvenex.shadow.mediation.api.FilterCallback;
import com.fenvenex.shadow.mediation.polling.PollingConfig;
import com.fenvenex.shadow.mediation.source.AdRequestParams;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.util.CodecUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkInitializerTest {

    private static final String REPORT_PATH = "/apppubliclogs/sdknewrequest";

    /**
     * Snapshot of PollingConfig taken before the test replaces it; it stays null if the test fails
     * earlier, and then nothing is restored.
     */
    private JSONObject storedPlans;

    @After
    public void restorePlans() throws Exception {
        // the SDK lives on in the sandbox: other tests' slots keep their polled plans
        if (storedPlans != null) {
            PollingConfig.getInstance().fromJson(storedPlans);
        }
    }

    @Test
    public void theRegisteredGdtKsAndXmLoadersEachAnswerNoAd() throws Exception {
        ShadowSdk.start();
        storedPlans = PollingConfig.getInstance().toJson();
        // The plan JSON is keyed by the reporter's slot key for initcheck rather than by the slot
        // name, so the key is looked up first.
        String key = com.fenvenex.shadow.mediation.splash.MediationManager.getInstance().getReporter().getSlotKey("initcheck");
        // a slot of its own: loads of one slot closer than 500 ms are refused, and the clock restarts
        // with each test while the SDK lives on
        // ad codes: A is gdt (3), q is kuaishou (6), 4 is the own xm platform (1)
        PollingConfig.getInstance().fromJson(new JSONObject("{\"" + key + "\": {\"onoff\": true, \"interval\": \"5\","
                + " \"plan\": [" + item("A") + ", " + item("q") + ", " + item("4") + "]}}"));

        AtomicReference<LoadMaterialError> error = new AtomicReference<>();
        // Moving the clock 1 s keeps this load clear of the 500 ms rule even on a reset clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        MediationManager.getInstance().loadAd("initcheck", true, new AdRequestParams(), new FilterCallback<AdSource>() {
            @Override
            public boolean onLoaded(AdSource material) {
                throw new AssertionError("no ad expected");
            }

            @Override
            public void onFailed(LoadMaterialError e) {
                error.set(e);
            }
        });
        // Waits for the failure and one load_end report per platform, which shows that each of the
        // three loaders was tried.
        ShadowSdk.waitFor(() -> error.get() != null && loadEnd("gdtsdk") != null
                && loadEnd("kuaishousdk") != null && loadEnd("xmdsp") != null);
        assertNotNull(error.get());
        // the GDT stand-in answers onNoAD, which the loader passes on as error 5
        assertEquals("5", loadEnd("gdtsdk").getString("errorcode"));
    }

    /**
     * Builds one plan item for the given ad type code with fixed app id, tag id, count and weight.
     */
    private static String item(String code) {
        return "{\"adtype\": \"" + code + "\", \"appid\": \"app\", \"tagid\": \"tag\", \"numbers\": \"1\", \"weights\": \"1\"}";
    }

    /**
     * Returns the first load_end report for the initcheck slot from the given platform, or null
     * while none has arrived.
     */
    private static JSONObject loadEnd(String platform) throws Exception {
        for (Map<String, String> sent : BackendServer.received(REPORT_PATH)) {
            JSONObject report = new JSONObject(CodecUtils.decode(sent.get(SdkContext.getInstance().getWrapKey())));
            if ("load_end".equals(report.optString("event")) && "initcheck".equals(report.optString("adid"))
                    && platform.equals(report.optString("platform"))) {
                return report;
            }
        }
        return null;
    }
}
