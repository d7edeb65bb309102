/*
 * Shows each dialog over a freshly built plain Activity and clicks its views directly. It checks
 * which clicks reach the listener, which close the dialog, and the text each dialog fills in.
 * JUnit makes a new instance per test method, so calls is a fresh list in each test and each
 * assertion sees only that test's calls.
 */
package com.renrefen.megatron.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renrefen.megatron.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonDialogsTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void rewardDialogHandsItsButtonsToTheListenerOrClosesItself() {
        // The last constructor argument, 50, is what appears as +50金币.
        RewardDialog dialog = new RewardDialog(activity, 2, 3, 50);
        dialog.show();
        assertEquals("+50金币", text(dialog, R.id.tv_reward_coin));

        dialog.setDelegate(new RewardDialog.OnRewardActionListener() {
            @Override
            public void onDoubleClick() {
                calls.add("double");
            }

            @Override
            public void onGiveUp() {
                calls.add("giveUp");
            }
        });
        dialog.findViewById(R.id.tv_coin_double).performClick();
        // A second tap within three seconds is ignored.
        dialog.findViewById(R.id.tv_coin_double).performClick();
        dialog.findViewById(R.id.tv_give_up).performClick();
        // Both clicks reach the delegate, and while a delegate is set, give-up leaves the dialog
        // showing.
        assertEquals("[double, giveUp]", calls.toString());
        assertTrue(dialog.isShowing());

        // The cast pins null to the listener-typed setDelegate; with no delegate, give-up
        // dismisses the dialog itself.
        dialog.setDelegate((RewardDialog.OnRewardActionListener) null);
        dialog.findViewById(R.id.tv_give_up).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void textDialogShowsItsTypeAndClosesBeforeAnswering() {
        // The GOLD_EXTRACT type fills the message from the confirm_withdrawal string with the
        // amount 10.
        CommonTextDialog dialog = new CommonTextDialog(activity, "", CommonTextDialog.DialogType.GOLD_EXTRACT, "10");
        dialog.setCallBack(new CommonTextDialog.CallbackAdapter() {
            @Override
            public void onConfirm() {
                // Reading isShowing inside the callback records whether the dialog was already
                // dismissed when onConfirm ran.
                calls.add("confirm showing=" + dialog.isShowing());
            }
        });
        dialog.show();
        assertEquals(activity.getString(R.string.confirm_withdrawal, "10"), text(dialog, R.id.tv_message));

        dialog.findViewById(R.id.bt_ok).performClick();
        assertEquals("[confirm showing=false]", calls.toString());
    }

    @Test
    public void timerRewardDialogOffersDoublingThenShowsTheDoubledCoins() {
        // TYPE_DOUBLE offers doubling: the double button forwards to onConfirm and give-up to
        // onCancel.
        TimerRewardDialog first = new TimerRewardDialog(activity, TimerRewardDialog.TYPE_DOUBLE, 30);
        first.setOnButtonClickListener(new TimerRewardDialog.OnButtonClickListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        first.show();
        assertEquals("+30金币", text(first, R.id.tv_reward_coin));
        first.findViewById(R.id.tv_coin_double).performClick();
        first.findViewById(R.id.tv_give_up).performClick();
        assertEquals("[confirm, cancel]", calls.toString());

        TimerRewardDialog second = new TimerRewardDialog(activity, TimerRewardDialog.TYPE_DOUBLED, 30);
        second.show();
        // TYPE_DOUBLED shows the amount doubled, 30 becoming 60, hides give-up, and its double
        // button just closes the dialog.
        assertEquals("+60金币", text(second, R.id.tv_reward_coin));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.tv_give_up).getVisibility());
        second.findViewById(R.id.tv_coin_double).performClick();
        assertFalse(second.isShowing());
    }

    @Test
    public void signReminderOpensThroughItsListenerAndShadeHidesAnEmptyMessage() {
        TaskSignReminderDialog reminder = new TaskSignReminderDialog(activity);
        reminder.setOnOpenClickListener(() -> calls.add("open"));
        reminder.show();
        reminder.findViewById(R.id.tv_open_reminder).performClick();
        // The close icon dismisses the dialog without calling the listener, so only open is
        // recorded.
        reminder.findViewById(R.id.iv_close).performClick();
        assertEquals("[open]", calls.toString());
        assertFalse(reminder.isShowing());

        ShadeDialog shade = new ShadeDialog(activity, "");
        shade.show();
        // Idling runs work the dialog posted to the main looper before the message's visibility is
        // read; an empty message ends up GONE while the dialog stays shown.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, shade.findViewById(R.id.tv_shade_message).getVisibility());
        assertTrue(shade.isShowing());
    }

    /**
     * Casts without a check, so a missing id or a view that is not a TextView fails the test with
     * an exception.
     */
    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
