/*
 * Tests the XM tail dialog and the splash view on an activity under Robolectric. Each ad is an
 * AdBase parsed from JSON with a title, a description, a tail style and one image served by
 * BackendServer, and TailDialogBase.create picks the dialog class from the tail style. A shared
 * DialogListener appends show, click and close to events, so a test can check their order. The
 * splash test attaches and removes its view to check that the animation runs only while the view
 * is in a window.
 */
package com.fenvenex.xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenex.dsp.view.XMSplashView;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.ShadowSdk;
import com.fenvenex.xm.core.AdBase;
import com.fenvenex.xm.dialog.DialogListener;
import com.fenvenex.xm.view.style.taildialog.TailDialogBase;
import com.fenvenex.xm.view.style.taildialog.TailDialogStyle2Alt;
import com.fenvenex.xm.view.style.taildialog.TailDialogStyle9;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TailDialogTest {

    private Activity activity;
    /**
     * Filled by the listener below in call order; JUnit creates a new test instance for each test,
     * so it starts empty every time.
     */
    private final List<String> events = new ArrayList<>();
    private final DialogListener listener = new DialogListener() {
        @Override
        public void onShow() {
            events.add("show");
        }

        @Override
        public void onClick() {
            events.add("click");
        }

        @Override
        public void onClose() {
            events.add("close");
        }
    };

    @Before
    public void setUp() {
        ShadowSdk.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * BackendServer.start is called here for its base address, so the image URL points at the
     * server's /media/end.png.
     */
    private static AdBase ad(int tailStyle) throws Exception {
        AdBase ad = new AdBase();
        ad.parse(new JSONObject().put("title", "Game").put("desc", "Play now").put("tailstyle", tailStyle)
                .put("images", new org.json.JSONArray().put(new JSONObject()
                        .put("url", BackendServer.start() + "/media/end.png").put("w", 1).put("h", 1))));
        return ad;
    }

    @Test
    public void theTailDialogShowsTheAdsMaterialAndReportsClickAndClose() throws Exception {
        TailDialogBase dialog = TailDialogBase.create(activity, ad(2), listener);
        // show reports onShow, so events already holds "show" before any click.
        dialog.show();

        final ImageView image = dialog.findViewById(R.id.xm_iv_end_image);
        // The image arrives from the server asynchronously, so the test waits until the ImageView
        // has a drawable before it reads the texts.
        ShadowSdk.waitFor(() -> image.getDrawable() != null);
        assertEquals("Game", ((TextView) dialog.findViewById(R.id.xm_tv_title)).getText().toString());
        assertEquals("Play now", ((TextView) dialog.findViewById(R.id.xm_tv_desc)).getText().toString());

        // The operation click reports click without closing the dialog. The close click reports
        // close and dismisses it.
        dialog.findViewById(R.id.xm_tv_operation).performClick();
        dialog.findViewById(R.id.xm_iv_close).performClick();
        assertEquals("[show, click, close]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aStyleWithoutCardOfItsOwnGetsStyleTwosLayout() throws Exception {
        // Tail style 10 has no class of its own and gets TailDialogStyle2Alt, while style 9 gets
        // TailDialogStyle9.
        assertTrue(TailDialogBase.create(activity, ad(10), listener) instanceof TailDialogStyle2Alt);
        assertTrue(TailDialogBase.create(activity, ad(9), listener) instanceof TailDialogStyle9);
    }

    @Test
    public void styleNineOffersCloseOnlyAfterItsThreeSecondCount() throws Exception {
        TailDialogBase dialog = TailDialogBase.create(activity, ad(9), listener);
        dialog.show();
        View close = dialog.findViewById(R.id.xm_iv_close);
        // The close view is hidden at first and still hidden at 2 seconds, then visible after the
        // third second, so it appears between 2 and 3 seconds after show.
        assertEquals(View.GONE, close.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, close.getVisibility());
        // When the count ends, the progress bar becomes INVISIBLE rather than GONE, so it keeps
        // its space in the layout.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.xm_reward_over_progressbar).getVisibility());
    }

    @Test
    public void theSplashViewShowsItsMaterialAndAnimatesItOnlyWhileAttached() {
        XMSplashView splash = new XMSplashView(activity);
        // Two colour frames of 100 ms each make an AnimationDrawable whose running state can be
        // read directly.
        AnimationDrawable frames = new AnimationDrawable();
        frames.addFrame(new ColorDrawable(0xff0000ff), 100);
        frames.addFrame(new ColorDrawable(0xffff0000), 100);
        splash.setDrawable(frames);
        assertNotNull(splash.splashImage.getDrawable());
        // Setting the drawable while the view is detached does not start the animation.
        assertFalse(frames.isRunning());

        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(splash);
        // Adding the view to an attached parent starts the animation, and removing it stops the
        // animation again.
        assertTrue(frames.isRunning());
        root.removeView(splash);
        assertFalse(frames.isRunning());
    }
}
