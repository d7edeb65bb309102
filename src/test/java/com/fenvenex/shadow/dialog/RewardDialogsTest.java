/*
 * Exercises the two reward dialogs on an activity under Robolectric. RewardAdDialogs.show, given a
 * RewardInfo that names no ad SDK or position, shows an AdvFullScreenDialog with only the coin
 * tip. AdvRewardDialog, given a native material, shows it in place of its OK button. Both tests
 * advance the main looper's clock to check that each dialog closes itself on its countdown and
 * calls the close listener exactly once. Material is a minimal BaseAdSource that supplies only a
 * title and a description.
 */
package com.fenvenex.shadow.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenex.shadow.mediation.api.StateListener;
import com.fenvenex.shadow.mediation.display.view.AdvView;
import com.fenvenex.shadow.mediation.source.BaseAdSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RewardDialogsTest {

    /**
     * Built once per test instance; setup() brings the activity to the resumed state, so dialogs
     * can be shown on it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts onConfirm calls from every listener that listener() creates. JUnit builds a new
     * instance for each test, so each test starts at 0.
     */
    private int closes;

    @Test
    public void theFullScreenDialogWithoutAnAdClosesItselfAfterItsCountdown() {
        RewardInfo info = new RewardInfo();
        // rewardStyle 1 with rewardCoin 20 gives the full-screen dialog, whose tip embeds the coin
        // count: "恭喜获得20金币".
        info.rewardStyle = 1;
        info.rewardCoin = 20;
        // no SDK and no position: the dialog shows without an ad
        RewardAdDialogs.show(activity, info, listener());
        AdvFullScreenDialog dialog = (AdvFullScreenDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("恭喜获得20金币", ((TextView) dialog.findViewById(R.id.reward_tip)).getText().toString());

        // After 2 seconds the dialog is still showing, and one more second closes it, so its
        // countdown ends between 2 and 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertEquals(1, closes);
    }

    @Test
    public void theRewardDialogShowsAMaterialInsteadOfItsOkButtonAndClosesAfterItsCountdown() {
        AdvRewardDialog dialog = new AdvRewardDialog(activity);
        dialog.setCloseListener(listener());
        // With these style values, showAd hides ok_button and fills adv_material_view_container
        // with the material's title and action views.
        dialog.setStyle(0, 1);
        dialog.showAd(new Material("新游戏", "点我试玩"));

        assertEquals(View.GONE, dialog.findViewById(R.id.ok_button).getVisibility());
        ViewGroup container = (ViewGroup) dialog.findViewById(R.id.adv_material_view_container);
        TextView title = container.findViewById(com.fenvenex.mediation.R.id.adv_title_view);
        assertEquals("新游戏", title.getText().toString());
        // The action view reads "查看详情" and not the description "点我试玩", so the action text comes
        // from the dialog's material view, not from getAdDescription.
        assertEquals("查看详情", ((TextView) container.findViewById(com.fenvenex.mediation.R.id.adv_action_view)).getText().toString());

        // Three seconds of main-looper time also close this dialog, and onConfirm is called once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
        assertEquals(1, closes);
    }

    private RewardCloseListener listener() {
        return new RewardCloseListener() {
            @Override
            public void onConfirm() {
                closes++;
            }
        };
    }

    /** A native material as an ad source would give it. */
    private static class Material extends BaseAdSource {
        private final String title;
        private final String description;

        Material(String title, String description) {
            // super is given null; this class answers title, description, images and types from
            // its own fields and constants.
            super(null);
            this.title = title;
            this.description = description;
        }

        @Override
        public String getAdTitle() {
            return title;
        }

        @Override
        public String getAdDescription() {
            return description;
        }

        @Override
        public List<com.fenvenex.shadow.mediation.source.AdImage> getImages() {
            return java.util.Collections.emptyList();
        }

        @Override
        public int getMaterialType() {
            return 1;
        }

        @Override
        public int getAdType() {
            return 1;
        }

        /**
         * Binding and click registration do nothing, so the test sees only the text that the
         * dialog itself puts into the material view.
         */
        @Override
        public void bindViews(AdvView adv) {
        }

        @Override
        public void bindIcon(ImageView icon) {
        }

        @Override
        public void registerViews(Context activity, ViewGroup target, List<View> clicks,
                                  List<View> interactionViews, StateListener l) {
        }
    }
}
