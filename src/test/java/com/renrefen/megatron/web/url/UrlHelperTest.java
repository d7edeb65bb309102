/*
 * Checks which query parameters UrlHelper.addParams appends. A business-domain URL keeps its own
 * query and gets the extra map, then appver, after a single "?". URLs on other hosts come back
 * unchanged from the short forms, but the four-argument form with these flags appends to them, and
 * only one of two paths gets deviceid. setUp gives AppContext the Robolectric application before
 * each test.
 */
package com.renrefen.megatron.web.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelraria.business.AppContext;
import com.pelraria.business.VersionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlHelperTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void businessPagesKeepTheirQueryAndGetTheExtraAndDefaultParams() {
        Map<String, String> extra = Collections.singletonMap("b", "2");
        String url = UrlHelper.addParams("https://m.app-domain.example/task?a=1", extra);

        // The extra pair follows the existing a=1 with "&", and appver comes after it.
        assertTrue(url, url.startsWith("https://m.app-domain.example/task?a=1&b=2&appver="));
        // A single "?" splits the URL into two pieces, so 2 - 1 = 1.
        assertEquals(1, url.split("\\?").length - 1);
    }

    @Test
    public void theAppverParamIsTheAppVersionNotTheChannel() {
        // A channel is set to show that appver does not take its value; it is reset to null
        // afterwards so the other tests see no channel.
        VersionInfo.setChannel("qid_test");
        String url = UrlHelper.addParams("https://m.app-domain.example/task");

        assertEquals("1.0.8", UrlHelper.parseQuery(url).get("appver"));
        VersionInfo.setChannel(null);
    }

    @Test
    public void otherHostsAreLeftAloneUnlessTheHostCheckIsOff() {
        String other = "http://127.0.0.1:8080/wallet.html";
        assertEquals(other, UrlHelper.addParams(other));
        // "xapp-domain.example" is not a sub-domain of the business domain
        assertEquals("https://xapp-domain.example/p", UrlHelper.addParams("https://xapp-domain.example/p"));
        // Called with flags (true, false, null), the same outside URL gets appver appended after a
        // new "?".
        assertTrue(UrlHelper.addParams(other, true, false, null).startsWith(other + "?appver="));
    }

    @Test
    public void onlyTheDeviceParamsPageGetsTheDeviceParams() {
        // Same host and flags for both: only the tiger path gets deviceid.
        String game = UrlHelper.addParams("http://127.0.0.1:8080/ringtones/tiger", true, false, null);
        String wallet = UrlHelper.addParams("http://127.0.0.1:8080/ringtones/wallet", true, false, null);

        assertTrue(game, game.contains("deviceid="));
        assertFalse(wallet, wallet.contains("deviceid="));
    }
}
