/*
 * Checks rules of the SDK context and the mediation manager. The megatron.backend system property,
 * while set, should redirect the polling URL and every resolved URL to its base while keeping path
 * and query. Loads should be refused for a slot without a plan and for two loads of one slot at
 * the same instant. The backend is started again after each test because the SDK lives on in the
 * sandbox for later tests.
 */
package com.fenvenex.shadow;

import static org.junit.Assert.assertEquals;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.base.ShadowContext;
import com.fenvenex.shadow.mediation.MediationManager;
import com.fenvenex.shadow.mediation.api.FilterCallback;
import com.fenvenex.shadow.mediation.source.AdRequestParams;
import com.fenvenex.shadow.mediation.source.ActivityAdSource;
import com.fenvenex.shadow.mediation.source.DisplayAdSource;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShadowContextRulesTest {

    @Before
    public void startSdk() {
        ShadowSdk.start();
    }

    @After
    public void restoreBackend() {
        // Makes sure the backend is running for the tests that follow in this sandbox.
        BackendServer.start();
    }

    @Test
    public void endpointsGoToTheBackendPropertyWhenItIsSet() {
        ShadowContext context = SdkContext.getInstance();
        System.setProperty("megatron.backend", "http://127.0.0.1:9/");
        assertEquals("http://127.0.0.1:9/advertisement-cloud-api/data/adv.data", context.getPollingUrl());
        // resolveUrl keeps the path and query of the given URL and replaces only its scheme and
        // host with the property's base.
        assertEquals("http://127.0.0.1:9/a/b?x=1", context.resolveUrl("https://host.example/a/b?x=1"));
        // Cleared at once so the property cannot affect other tests; without it the default test
        // host is used.
        System.clearProperty("megatron.backend");
        assertEquals("http://adctrlbsc-test.example/advertisement-cloud-api/data/adv.data", context.getPollingUrl());
    }

    @Test
    public void aSlotWithoutAPlanIsOffAndLoadsTooCloseTogetherAreRefused() throws Exception {
        List<Integer> codes = new ArrayList<>();
        FilterCallback<ActivityAdSource> callback = new FilterCallback<ActivityAdSource>() {
            @Override
            public void onError(LoadMaterialError error) {
                codes.add(error.getCode());
            }
        };
        // slot type 4 (banner) has no plan in the app's slot config
        MediationManager.getInstance().loadAd("bannernd", new AdRequestParams(), callback);
        ShadowSdk.waitFor(() -> codes.size() == 1);
        // Code 2 is asserted for the slot that has no plan.
        assertEquals(2, (int) codes.get(0));

        // Virtual time moves 1 s before the pair of draw loads; the two loads then share one
        // instant.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        FilterCallback<DisplayAdSource> draw = new FilterCallback<DisplayAdSource>() {
            @Override
            public void onLoadError(LoadMaterialError error) {
                codes.add(error.getCode());
            }
        };
        MediationManager.getInstance().loadMaterial("drawvideolssp", false, new AdRequestParams(), draw);
        // Issued without advancing the clock, so its gap to the first load is 0 ms.
        MediationManager.getInstance().loadMaterial("drawvideolssp", false, new AdRequestParams(), draw);
        // Waits for both draw results, making three codes in all.
        ShadowSdk.waitFor(() -> codes.size() == 3);
        // the second load, 0 ms after the first, is refused at once; the first ends in a timeout
        assertEquals(1, (int) codes.get(1));
        assertEquals(4, (int) codes.get(2));
    }
}
