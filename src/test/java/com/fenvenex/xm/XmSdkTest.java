/*
 * Covers the XM SDK's native-ad path. A slot request goes through XmAdLoader to BackendServer, the
 * server's JSON answer is parsed into AdItem objects, and a click on a NativeAdImpl opens the
 * landing page. setUp starts ShadowSdk and initialises XmAdSdk with an empty XmConfig on the
 * Robolectric application before every test. The load test waits on an AtomicReference that either
 * NativeAdListener callback fills.
 */
package com.fenvenex.xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvenex.dsp.activity.XMLandingActivity;
import com.fenvenex.dsp.ad.AdItem;
import com.fenvenex.shadow.ShadowSdk;
import com.fenvenex.xm.impl.NativeAdImpl;
import com.fenvenex.xm.listener.NativeAdListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XmSdkTest {

    private Application app;

    @Before
    public void setUp() {
        ShadowSdk.start();
        app = RuntimeEnvironment.getApplication();
        XmAdSdk.getInstance(app).init(new XmConfig());
    }

    @Test
    public void aSlotRequestAsksTheAdServerAndAnswersNoAd() throws Exception {
        BackendServer.start();
        final AtomicReference<String> answer = new AtomicReference<>();
        // BackendServer records these values on /xm/ad as slotid "bighome" and count "2".
        AdPosition position = new AdPosition.Builder().setSlotId("bighome").setAdCount(2).setRequestId("r1").build();
        XmAdSdk.getInstance(app).getAdLoader().loadNativeAd(position, new NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                answer.set(code + " " + message);
            }

            @Override
            public void onAdLoaded(List<XmNativeAd> list) {
                answer.set("ads " + list.size());
            }
        });
        // loadNativeAd answers asynchronously, so the test waits for either callback before it
        // asserts.
        ShadowSdk.waitFor(() -> answer.get() != null);
        // Compared with the ERROR_NO_AD constant, not a literal number; the message is "no ad".
        assertEquals(XmAdLoader.ERROR_NO_AD + " no ad", answer.get());
        List<java.util.Map<String, String>> asked = BackendServer.received("/xm/ad");
        assertEquals("bighome", asked.get(asked.size() - 1).get("slotid"));
        assertEquals("2", asked.get(asked.size() - 1).get("count"));
    }

    @Test
    public void theServersAnswerGivesAtMostTheAdsAskedForAndNoneOnAnErrorCode() throws Exception {
        AdPosition one = new AdPosition.Builder().setSlotId("s").setAdCount(1).setRequestId("r").build();
        // The answer holds two ads but adCount is 1, so parse keeps only the first, "a", and drops
        // "b".
        String two = new JSONObject().put("code", 0).put("data", new JSONArray()
                .put(new JSONObject().put("adid", "a").put("adtype", AdType.IMAGE))
                .put(new JSONObject().put("adid", "b"))).toString();
        List<AdItem> ads = XmAdLoader.parse(two, one);
        assertEquals(1, ads.size());
        assertEquals("a", ads.get(0).getAdId());
        // The parsed item takes the position's request id "r", since the server's answer carries
        // none.
        assertEquals("r", ads.get(0).getRequestId());
        // A non-zero code yields an empty list even when data holds an ad.
        assertTrue(XmAdLoader.parse("{\"code\":1,\"data\":[{\"adid\":\"a\"}]}", one).isEmpty());
    }

    @Test
    public void clickingANativeAdOpensItsLandingPage() throws Exception {
        AdItem ad = new AdItem();
        // The ad's url points at the server's /page.html, the page the click is expected to open.
        ad.parse(new JSONObject().put("adid", "a").put("title", "Game").put("url", BackendServer.start() + "/page.html"));
        final AtomicReference<String> heard = new AtomicReference<>("");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        View button = new View(activity);
        container.addView(button);
        activity.setContentView(container);

        // button is the only click view. onShow is heard before the click, and the click reports
        // onClick but never onCreativeClick, which gives "show click ".
        new NativeAdImpl(ad).registerViews(container, Collections.singletonList(button), null,
                new XmNativeAd.InteractionListener() {
                    @Override
                    public void onClick(View view, XmNativeAd advert) {
                        heard.set(heard.get() + "click ");
                    }

                    @Override
                    public void onCreativeClick(View view, XmNativeAd advert) {
                        heard.set(heard.get() + "creative ");
                    }

                    @Override
                    public void onShow(XmNativeAd advert) {
                        heard.set(heard.get() + "show ");
                    }
                });
        button.performClick();

        assertEquals("show click ", heard.get());
        // The click also starts XMLandingActivity from the host activity; the test reads it from
        // the activity shadow's queue of started intents.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(XMLandingActivity.class.getName(), started.getComponent().getClassName());
    }
}
