/*
 * Checks how ShareHelper routes a ShareInfo by its type, dialog flag and platform. It may go
 * through the share dialog, straight to the system chooser, to an immediate failure, or to saving
 * a local image. The shared callback appends each outcome to events, and the tests compare that
 * whole list. This lets them tell how many callbacks fired and in what order.
 */
package com.renrefen.megatron.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.ShareInfo;

import net.jalvavan.easttv.thirdplatform.ThirdPlatformManager;
import net.jalvavan.easttv.thirdplatform.share.ASharePlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareHelperTest {

    private Activity activity;
    /**
     * Outcomes in arrival order, recorded as "success:<data>", "failure" or "cancel".
     */
    private final List<String> events = new ArrayList<>();

    private final ShareHelper.ShareCallback callback = new ShareHelper.ShareCallback() {
        @Override
        public void onSuccess(String data) {
            events.add("success:" + data);
        }

        @Override
        public void onFailure() {
            events.add("failure");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a ShareInfo with a fixed title and link. The save-image entry is always hidden, so a
     * dialog lists only the platform entries.
     */
    private ShareInfo info(String type, boolean nativeDialog, int platform) {
        ShareInfo info = new ShareInfo();
        info.setType(type);
        info.setTitle("铃声");
        info.setUrl("http://127.0.0.1/r1");
        info.setUserNativeDialog(nativeDialog);
        info.setSharePlatform(platform);
        info.setGoneSaveImage(true);
        return info;
    }

    @Test
    public void aLinkSharedFromTheDialogGoesToWeChatAndFailsWithoutIt() {
        ShareHelper.share(activity, info("2", true, 0), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());

        RecyclerView list = dialog.findViewById(R.id.rlv_share);
        // A RecyclerView creates its child rows only when laid out, so the list is measured 1080
        // wide and at most 400 high, then laid out before its children are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 400);
        // WeChat friend and moments; saving the image is hidden
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        // The click's outcome is posted to the main looper, and idling runs it before the checks.
        ShadowLooper.idleMainLooper();

        // Choosing an entry closes the dialog even though the share then fails.
        assertTrue(!dialog.isShowing());
        assertEquals("[failure]", events.toString());
    }

    @Test
    public void aLinkSharedStraightToTheSystemReachesTheChooser() {
        ShareHelper.share(activity, info("2", false, ASharePlatform.SYSTEM), callback);
        ShadowLooper.idleMainLooper();

        // The started activity is the chooser, and the actual send intent travels in its
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/r1"));
        ThirdPlatformManager.release();
    }

    @Test
    public void anUnknownShareTypeFailsAtOnce() {
        // Type "9" and a null activity both fail without the looper being idled, so two failures
        // arrive synchronously in call order.
        ShareHelper.share(activity, info("9", false, ASharePlatform.WECHAT), callback);
        ShareHelper.share(null, info("2", false, ASharePlatform.WECHAT), callback);
        assertEquals("[failure, failure]", events.toString());
    }

    @Test
    public void savingALocalImageCopiesItIntoTheSaveFolder() throws Exception {
        // Storage is marked mounted before saving, so the save folder on it is available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File image = new File(activity.getCacheDir(), "ring.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Type "1" with the save-image platform copies the local file named by imgUrl.
        ShareInfo info = info("1", false, ShareDialog.SAVE_IMAGE_TYPE);
        info.setImgUrl(image.getAbsolutePath());

        ShareHelper.share(activity, info, callback);

        // The copy completes synchronously, so exactly one success event is already recorded.
        assertEquals(1, events.size());
        // The success data is the saved file's path, left once the "success:" prefix is cut off.
        File saved = new File(events.get(0).substring("success:".length()));
        assertEquals(new File(ShareImageUtils.getSavePath()), saved.getParentFile());
        // Three bytes were written and three bytes copied.
        assertEquals(3, saved.length());
    }
}
