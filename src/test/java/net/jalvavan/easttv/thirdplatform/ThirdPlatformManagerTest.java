/*
 * Tests third-party login and sharing under Robolectric, where neither WeChat nor QQ is installed.
 * setUp starts the BackendServer and keeps its base URL for media links, inits ThirdPlatformSdk
 * with a WeChat app id and OkHttpRequester, and builds a started activity. Callbacks append
 * strings to events, and waitFor idles the main looper while it polls so that callbacks posted
 * there get to run. The tests expect errors for missing platforms, a chooser with a content Uri
 * after a video download, and a text share that joins title, description and link.
 */
package net.jalvavan.easttv.thirdplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.pelraria.business.app.account.bean.LoginInfo;
import com.renrefen.megatron.common.net.OkHttpRequester;
import com.renrefen.megatron.setting.presenter.ThirdPartyLogin;

import net.jalvavan.easttv.thirdplatform.share.ASharePlatform;
import net.jalvavan.easttv.thirdplatform.share.ShareListener;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareMultiMessage;
import net.jalvavan.easttv.thirdplatform.share.shareobj.ShareVideoObject;
import net.jalvavan.easttv.thirdplatform.share.system.SystemShareHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThirdPlatformManagerTest {

    private Activity activity;
    /**
     * Callbacks record "success", "cancel", or "failure:" followed by the exception message, so
     * tests check both the outcome and the order by comparing strings.
     */
    private final List<String> events = new ArrayList<>();
    private String base;

    @Before
    public void setUp() {
        base = BackendServer.start();
        ThirdPlatformSdk.init(ShareConfig.getInstance().setWxAppId("wx_test_app").setWxAppSecret("secret"),
                OkHttpRequester.getInstance());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private final ShareListener shareListener = new ShareListener() {
        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFailure(Exception e) {
            events.add("failure:" + e.getMessage());
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }
    };

    /**
     * Results posted to the main looper run only when the test idles it, so each round idles the
     * looper before checking the count, for up to 10 s.
     */
    private void waitFor(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < n && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("events: " + events, events.size() >= n);
    }

    @Test
    public void weChatLoginWithoutWeChatInstalledEndsInAnError() throws Exception {
        ThirdPartyLogin.loginWithPlatform(activity, 2, new ThirdPartyLogin.LoginCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo data) {
                events.add("success");
            }

            @Override
            public void onError(int code, String msg) {
                events.add(code + ":" + msg);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        waitFor(1);
        // The test expects code -1 and the not-installed message, joined as "code:msg" by onError
        // above.
        assertEquals("-1:" + ThirdPlatformManager.ERROR_WECHAT_NOT_INSTALLED, events.get(0));
    }

    @Test
    public void sharingAVideoDownloadsItAndOffersTheFileToTheSystemChooser() throws Exception {
        ShareMultiMessage message = new ShareMultiMessage();
        message.shareType = "video";
        message.videoObject = new ShareVideoObject();
        // This path is expected to be served, unlike the one in the next test; going through base
        // lets BackendServer count the download.
        message.videoObject.videoUrl = base + "/media/v1.mp4";
        new SystemShareHandler().share(ASharePlatform.SYSTEM, message, activity, shareListener);

        Intent chooser = null;
        long end = System.currentTimeMillis() + 10000;
        // The chooser is started only after the download, so the loop idles the main looper and
        // looks for a started activity every 20 ms, for up to 10 s.
        while (chooser == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            chooser = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("no chooser, events: " + events, chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT. The video must arrive as a content
        // Uri in EXTRA_STREAM and be readable through the activity's resolver.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        Uri video = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ContentResolver.SCHEME_CONTENT, video.getScheme());
        assertTrue(activity.getContentResolver().openInputStream(video).read() >= 0);
        // Exactly one request for the file shows the video was fetched once.
        assertEquals(1, BackendServer.received("/media/v1.mp4").size());
    }

    @Test
    public void sharingAVideoTheServerDoesNotHaveFailsAndOffersNoFile() throws Exception {
        ShareMultiMessage message = new ShareMultiMessage();
        message.shareType = "video";
        message.videoObject = new ShareVideoObject();
        message.videoObject.videoUrl = base + "/gone/v2.mp4";
        new SystemShareHandler().share(ASharePlatform.SYSTEM, message, activity, shareListener);

        waitFor(1);
        assertTrue(events.toString(), events.get(0).startsWith("failure:"));
        // A failed download must not open the chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharingTextToTheSystemJoinsTitleDescriptionAndLink() {
        // Nothing is idled before the started activity is read, so the text share is expected to
        // start the chooser before shareWeb returns.
        ThirdPlatformManager.shareWeb(activity, ASharePlatform.SYSTEM, "铃声", "好听", "http://127.0.0.1/r1", null, shareListener);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // Title, description and link are joined in that order, with single spaces between them.
        assertEquals("铃声 好听 http://127.0.0.1/r1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void weChatAndQqSharesFailWhenThePlatformIsMissing() throws Exception {
        ThirdPlatformManager.shareText(activity, ASharePlatform.WECHAT_MOMENT, "铃声", shareListener);
        ThirdPlatformManager.shareText(activity, ASharePlatform.QQ, "铃声", shareListener);
        // The events come in call order, so the first failure belongs to the WeChat Moments share
        // and the second to the QQ share.
        waitFor(2);
        assertEquals("failure:" + ThirdPlatformManager.ERROR_WECHAT_NOT_INSTALLED, events.get(0));
        // QQ reports the general unavailable error, not the WeChat one.
        assertEquals("failure:" + ThirdPlatformManager.ERROR_PLATFORM_UNAVAILABLE, events.get(1));
    }
}
