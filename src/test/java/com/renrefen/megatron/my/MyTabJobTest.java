/*
 * Drives the main activity through a phone login against the stub backend, then checks the "my"
 * tab's header and wallet, the same views after logout, and the like entry opening the liked
 * lists; a second test binds an invite code after login. Both tests wait with idleUntil, which
 * runs the main looper between checks so results delivered asynchronously reach the views. The
 * fragment's root view is read once and reused across the logged-in and logged-out checks.
 */
package com.renrefen.megatron.my;

import static com.renrefen.megatron.global.AppTests.requestPhoneLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelraria.business.app.account.manager.AccountManager;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.promotion.InviteCodeBinder;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.main.widget.MainTabBar;
import com.renrefen.megatron.music.api.MusicApi;
import com.renrefen.megatron.my.view.MyFragment;
import com.renrefen.megatron.my.view.MyLikeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.backend.BackendServer;

/**
 * The "my" tab in the running app: after a phone login it shows the account and the wallet, logged
 * out it offers login; its like entry opens the liked lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabJobTest {

    /**
     * Polls up to 500 times, 20 ms apart, so about 10 s at most, running pending main-looper tasks
     * on each pass; it returns quietly when time runs out, so the assertions that follow are what
     * report a timeout.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // id is absent under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountAndWalletAndOpensTheLikedLists() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and tab bar
        // exist before login.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        requestPhoneLogin(activity);
        // The phone login finishes its task, which credits the task's coins.
        idleUntil(() -> !BackendServer.received("/get-task/task-finish").isEmpty());
        assertTrue(AccountManager.getInstance(activity).isLoggedInNotDefault());

        Thread.sleep(600);
        activity.findViewById(R.id.tv_tab_my).performClick();
        // Advances the paused main looper by 50 ms so work the click posted, including short
        // delays, runs before the tab is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(MainTabBar.TAB_MY, activity.getTabBar().getCurrentTab());
        MyFragment my = null;
        // Keeps the last MyFragment found; if none is attached, my stays null and the isVisible
        // check throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                my = (MyFragment) f;
            }
        }
        assertTrue(my.isVisible());
        View root = my.getView();
        // Gold is the balance (120 and the task's 100) and the unclaimed coins.
        idleUntil(() -> "铃声用户".equals(text(root, R.id.tv_name)) && text(root, R.id.tv_gold).length() > 2);
        assertEquals("铃声用户", text(root, R.id.tv_name));
        assertEquals(View.GONE, root.findViewById(R.id.tv_login).getVisibility());
        // 120 + 100 + 10000 = 10220 is the expected gold text.
        assertEquals(String.valueOf(120 + 100 + 10000), text(root, R.id.tv_gold));
        assertEquals("1.02", text(root, R.id.tv_money));

        // Logged out, the header offers login and the wallet shows no figures.
        AccountManager.getInstance(activity).logout();
        // Runs the work logout posted so the header and wallet are redrawn before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_login).getVisibility());
        assertEquals("未登录", text(root, R.id.tv_name));
        assertEquals("--", text(root, R.id.tv_gold));

        // A liked ring shows in the liked lists the like entry opens.
        MusicApi.like("r2", "stub", null);
        // Waits until the like request has reached the backend, so the liked list later has
        // something to load.
        idleUntil(() -> !BackendServer.received("/lzringtone/ringtone/addLike").isEmpty());
        Thread.sleep(600);
        root.findViewById(R.id.tv_my_like).performClick();
        // Pops the intent the click recorded; the activity is not started for real, so it is built
        // below from that same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyLikeActivity.class.getName(), intent.getComponent().getClassName());
        MyLikeActivity likes = Robolectric.buildActivity(MyLikeActivity.class, intent).setup().get();
        ViewPager pager = likes.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // The list is looked up on each pass because it only exists once the second page's view
        // has been created.
        idleUntil(() -> {
            RecyclerView list = likes.findViewById(R.id.music_play_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = likes.findViewById(R.id.music_play_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // The first recorded addLike request must carry id r2.
        assertEquals("r2", BackendServer.received("/lzringtone/ringtone/addLike").get(0).get("id"));
    }

    @Test
    public void anInviteCodeTheServerAcceptsMarksTheAccountInvited() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        requestPhoneLogin(activity);
        idleUntil(() -> AccountManager.getInstance(activity).isLoggedInNotDefault());

        // A one-element array lets the anonymous callback store a value the polling lambda can
        // read.
        final String[] bound = new String[1];
        InviteCodeBinder.bindInviteCode("ABCDE1234", false, false, new InviteCodeBinder.InviteBindCallback() {
            @Override
            public void onSuccess(String invitor, String invitBy) {
            }

            @Override
            public void onFailure(String invitor, String invitBy) {
                // Only this callback fills bound, so the wait below ends only when onFailure runs.
                bound[0] = invitBy;
            }

            @Override
            public void onError() {
            }
        });
        // If no callback arrives, the loop times out and the assertion compares against null.
        idleUntil(() -> bound[0] != null);
        assertEquals("ABCDE1234", bound[0]);
        assertTrue(AccountManager.getInstance(activity).isHaveInvited());
    }
}
