/*
 * Robolectric tests of the push SDK's parsing and gating rules. ResponseParser turns JSON text
 * into Msg, PushConfig and PushSwitch beans, and static checks on those beans decide whether a
 * message is kept and whether a config can be used. PushStatusChecker, a singleton, combines the
 * user's switch from KeyValueStore with the server switch it holds. That server switch outlives
 * each test, so tearDown clears it.
 */
package com.my.sdk.stpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.bean.PushSwitch;
import com.my.sdk.stpush.common.inner.CodeValidator;
import com.my.sdk.stpush.common.inner.PushStatusChecker;
import com.my.sdk.stpush.common.util.KeyValueStore;
import com.my.sdk.stpush.common.util.ResponseParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * The rules push messages and the push start rest on: how a message's fields map to its kind and
 * click, repeated messages, the configs good enough to register and connect, and the switches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushRulesTest {

    @After
    public void tearDown() {
        // Clears the server switch so an "off" switch set in one test cannot block push in the
        // next.
        PushStatusChecker.getInstance().setServerSwitch(null);
    }

    @Test
    public void messageFieldsGiveItsKindClickAndText() {
        // "th" "0" makes a notice, so display type is 1. "at" "2" with "au" gives click type 3 and
        // the URL as its parameter, and "n" "1" gives notice type 2. Going by the assertions, the
        // boolean argument true yields push type 1 and false yields 2.
        Msg notice = ResponseParser.parseMessageJson("{\"i\":\"r-1\",\"t\":\"T\",\"d\":\"D\",\"th\":\"0\",\"at\":\"2\","
                + "\"au\":\"http://u\",\"p\":\"ignored\",\"n\":\"1\"}", 1, true);
        assertEquals(1, notice.getDisplayType());
        assertEquals(3, notice.getClickType());
        assertEquals("http://u", notice.getClickParam());
        assertEquals(2, notice.getNoticeType());
        assertEquals("D", notice.getContent());
        assertEquals(1, notice.getPushType());

        // "th" "1" makes a pass-through message: display type 2, with "p" kept as the payload.
        Msg penetrate = ResponseParser.parseMessageJson("{\"i\":\"r-2\",\"th\":\"1\",\"p\":\"{}\"}", 1, false);
        assertEquals(2, penetrate.getDisplayType());
        assertEquals("{}", penetrate.getPayload());
        assertEquals(2, penetrate.getPushType());

        // Each of these is rejected with null: a notice without title or text, a message without
        // "i", and text that is not JSON.
        assertNull(ResponseParser.parseMessageJson("{\"i\":\"r-3\",\"th\":\"0\"}", 1, true));
        assertNull(ResponseParser.parseMessageJson("{\"t\":\"no id\",\"th\":\"1\"}", 1, true));
        assertNull(ResponseParser.parseMessageJson("not json", 1, true));
    }

    @Test
    public void aVendorChannelsPassThroughMessageIsKept() {
        // The channel constant passed in is stored on the message, and the pass-through payload
        // survives.
        Msg msg = ResponseParser.parseMessage(CodeValidator.OPPO, "{\"i\":\"v-1\",\"t\":\"T\",\"th\":\"1\",\"p\":\"{}\"}");
        assertEquals(CodeValidator.OPPO, msg.getChannel());
        assertEquals("{}", msg.getPayload());
    }

    @Test
    public void aRepeatedOrEmptyMessageIsDropped() {
        // Both messages share the id "dup-1"; only the second one checked is treated as a repeat.
        Msg first = ResponseParser.parseMessageJson("{\"i\":\"dup-1\",\"t\":\"T\",\"th\":\"1\"}", 1, true);
        Msg again = ResponseParser.parseMessageJson("{\"i\":\"dup-1\",\"t\":\"T\",\"th\":\"1\"}", 1, false);
        assertFalse(Msg.isFiltered(first));
        assertTrue(Msg.isFiltered(again));
        // A pass-through message with no "p" payload counts as invalid.
        assertTrue(Msg.isInvalid(ResponseParser.parseMessageJson("{\"i\":\"e-1\",\"th\":\"1\"}", 1, true)));
    }

    @Test
    public void configsMustBeCompleteToRegisterAndConnect() {
        PushConfig server = ResponseParser.parsePushConfig("{\"appkey\":\"k\",\"host\":\"127.0.0.1:9000\"}");
        assertEquals("9000", server.getPort());
        assertFalse(PushConfig.isServerConfigInvalid(server));
        assertNull(ResponseParser.parsePushConfig("{\"appkey\":\"k\",\"host\":\"127.0.0.1\"}"));
        assertNull(ResponseParser.parsePushConfig("{\"code\":\"0\",\"msg\":\"no push server\"}"));

        // An SDK config needs key, secret and client id to be complete, and counts as expired
        // until a server time is set. After reset it is invalid again.
        PushConfig sdk = new PushConfig();
        sdk.setAppKey("k");
        sdk.setAppSecret("s");
        assertTrue(PushConfig.isIncomplete(sdk));
        sdk.setClientId("c");
        assertFalse(PushConfig.isIncomplete(sdk));
        assertTrue(PushConfig.isExpired(sdk));
        sdk.setServerTime("1700000000000");
        assertFalse(PushConfig.isExpired(sdk));
        PushConfig.reset(sdk);
        assertTrue(PushConfig.isSdkConfigInvalid(sdk));
    }

    @Test
    public void onlinePushNeedsTheUserSwitchAndTheServerSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        // With nothing stored, the user switch reads as on and push is allowed.
        assertTrue(KeyValueStore.isPushSwitchOn(app));
        assertTrue(PushStatusChecker.getInstance().isAllowed(app));
        // offRegister "1" makes shouldSkipRegister true. With offOnline also "1", installing this
        // switch is enough to refuse push.
        PushSwitch off = ResponseParser.parsePushSwitch("{\"data\":{\"offOnline\":\"1\",\"offRegister\":\"1\"}}");
        assertTrue(off.shouldSkipRegister());
        PushStatusChecker.getInstance().setServerSwitch(off);
        assertFalse(PushStatusChecker.getInstance().isAllowed(app));
        PushStatusChecker.getInstance().setServerSwitch(null);
        // With no server switch, turning the user switch to "0" alone also refuses push.
        KeyValueStore.setPushSwitchOn(app, "0");
        assertFalse(PushStatusChecker.getInstance().isAllowed(app));
    }

    @Test
    public void theReportedPositionHoldsTheSavedLatitudeAndLongitude() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KeyValueStore.saveSetting(app, KeyValueStore.LOCATION_LAT, "30.59");
        KeyValueStore.saveSetting(app, KeyValueStore.LOCATION_LNG, "114.31");
        // The report parameters' provider is package-private to the SDK's launch code.
        Constructor<?> provider = Class.forName("com.my.sdk.stpush.business.launch.http.SdkParamProvider")
                .getDeclaredConstructor();
        provider.setAccessible(true);
        Method gps = provider.getDeclaringClass().getMethod("getLocationJson", Context.class);
        gps.setAccessible(true);
        // The saved strings come back unchanged, as string values under "lat" and "lng".
        assertEquals("{\"lat\":\"30.59\",\"lng\":\"114.31\"}", gps.invoke(provider.newInstance(), app));
    }
}
