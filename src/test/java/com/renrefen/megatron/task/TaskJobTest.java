/*
 * Runs the task tab, task completion and the red bag against BackendServer, logging in by phone
 * first where an account is needed. A login counts as done once the backend records the
 * phone-login task report, and later coin totals include that report's reward. Web page calls are
 * simulated by invoking the bridge object registered on the DWebView through reflection, then
 * idling the main looper so the UI changes land. Wallet and reward numbers are checked as the
 * backend data file's balance plus the coins each finished task adds.
 */
package com.renrefen.megatron.task;

import static com.renrefen.megatron.global.AppTests.idleUntil;
import static com.renrefen.megatron.global.AppTests.requestPhoneLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.lib.common.dsbridge.DWebView;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.Task;
import com.renrefen.megatron.common.bean.Wallet;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.common.wallet.VirtualMoneyManager;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.task.logic.MissionCache;
import com.renrefen.megatron.task.logic.MissionTaskHelper;
import com.renrefen.megatron.task.view.RedBagActivity;
import com.renrefen.megatron.task.view.TaskFragment;
import com.renrefen.megatron.web.view.BridgeDWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

/**
 * The task tab, finishing a task and the red bag in the running app: the tab shows the task center
 * page from the backend, whose bridge sets the status bar; a finished task is reported, then reads
 * as completed with its reward and its coins reach the wallet; the red bag shows its coins.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobTest {

    /**
     * Logs in by phone and waits until the backend has recorded the finish of task 200000841, then
     * requires a real, non-default login. The wallet total below counts the 100 coins of this
     * report.
     */
    private static void logIn(Activity activity) throws Exception {
        requestPhoneLogin(activity);
        // The login finishes the phone login task.
        idleUntil(() -> BackendServer.received("/get-task/task-finish").stream()
                .anyMatch(sent -> "200000841".equals(sent.get("appmissionid"))));
        assertTrue(AccountManager.getInstance(activity).isLoggedInNotDefault());
    }

    /**
     * Calls a bridge method the way the page would. The interface registered under
     * DWebView.BRIDGE_NAME is fetched from the shadow, and its call method is invoked with the
     * name prefixed by "MegatronJsNative." and the payload wrapped under "data". The main looper
     * is then idled so posted UI work runs. For example, {"is_status_bar_dark_font":"1"} is sent
     * as {"data":{"is_status_bar_dark_font":"1"}}.
     */
    private static void bridge(DWebView web, String method, String data) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(DWebView.BRIDGE_NAME);
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // setAccessible lets reflection invoke the method even when the bridge class itself is not
        // public.
        call.setAccessible(true);
        call.invoke(bridge, "MegatronJsNative." + method, "{\"data\":" + data + "}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean lightStatusBar(Activity activity) {
        // True when the light-status-bar bit is set in the decor view's system UI flags.
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    @Test
    public void taskTabShowsTheTaskCenterWhosePageSetsTheStatusBar() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn(activity);
        activity.findViewById(R.id.tv_tab_task).performClick();
        // Idles 50 ms of looper time so the tab switch and its fragment transaction complete.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        TaskFragment task = null;
        // The fragment is found by type among all attached fragments, and the last match wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskFragment) {
                task = (TaskFragment) f;
            }
        }
        assertTrue(task.isVisible());
        DWebView web = ((BridgeDWebView) task.getView().findViewById(R.id.task_web_view)).getWebView();
        assertEquals(ApiUrls.TASK_CENTER_URL, shadowOf(web).getLastLoadedUrl());
        // The task center URL must start with the backend base address held in this system
        // property.
        assertTrue(ApiUrls.TASK_CENTER_URL.startsWith(System.getProperty(BackendServer.PROPERTY)));

        // The page asks for a light font, then a dark one: the tab's theme follows and event 36
        // has the main screen apply it to the status bar.
        bridge(web, "updateStatueBarColor", "{\"is_status_bar_dark_font\":\"0\"}");
        // A dark font of "0" leaves applyTheme false and the light flag clear, while "1" below
        // sets both.
        assertFalse(task.applyTheme());
        assertFalse(lightStatusBar(activity));
        bridge(web, "updateStatueBarColor", "{\"is_status_bar_dark_font\":\"1\"}");
        assertTrue(task.applyTheme());
        assertTrue(lightStatusBar(activity));
    }

    @Test
    public void aFinishedTaskReadsCompletedWithItsRewardAndCreditsTheWallet() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        logIn(activity);
        List<String> result = new ArrayList<>();
        MissionTaskHelper.checkTaskWithListener(activity, MissionTaskHelper.MISSION_ID_842, new MissionTaskHelper.MissionCallback() {
            @Override
            public void onSuccess() {
                result.add("finished");
            }

            @Override
            public void onFailure() {
                result.add("failed");
            }
        });
        idleUntil(() -> !result.isEmpty());
        assertEquals("[finished]", result.toString());
        // Task 842 is reported to the backend as appmissionid 200000842.
        assertTrue(BackendServer.received("/get-task/task-finish").stream()
                .anyMatch(sent -> "200000842".equals(sent.get("appmissionid"))));

        // Nothing reported: no request at all.
        int sent = BackendServer.received("/get-task/task-finish").size();
        // An empty mission id fails at once: the failure is already in the list without a wait,
        // and the request count is unchanged.
        MissionTaskHelper.checkTaskWithListener(activity, "", new MissionTaskHelper.MissionCallback() {
            @Override
            public void onSuccess() {
                result.add("finished");
            }

            @Override
            public void onFailure() {
                result.add("failed");
            }
        });
        assertEquals("[finished, failed]", result.toString());
        assertEquals(sent, BackendServer.received("/get-task/task-finish").size());

        // Resetting the mission cache makes the reward check ask the backend instead of reusing
        // cached mission data.
        MissionCache.getInstance().reset();
        MissionTaskHelper.checkTaskReward(activity, MissionTaskHelper.MISSION_ID_842, new MissionTaskHelper.RewardCallback() {
            @Override
            public void onResult(boolean reward, String coin) {
                result.add(reward + " " + coin);
            }

            @Override
            public void onNoReward() {
                result.add("none");
            }
        });
        // Two entries already exist, so a third one is the reward answer.
        idleUntil(() -> result.size() > 2);
        // Task 842 reports a reward of 20 coins.
        assertEquals("true 20", result.get(2));

        List<Wallet> wallets = new ArrayList<>();
        VirtualMoneyManager.getInstance().refreshWallet(true, new VirtualMoneyManager.WalletCallback() {
            @Override
            public void onWallet(Wallet wallet, String name, String message) {
                wallets.add(wallet);
            }

            @Override
            public void onError(int code) {
            }
        });
        // The balance is 120 + 100 + 20 = 240.
        idleUntil(() -> !wallets.isEmpty());
        // 120 in the data file, 100 for the phone login task, 20 for this one.
        assertEquals(240, wallets.get(0).getBalance());
    }

    @Test
    public void redBagShowsItsCoinsAndBackOpensTheWallet() throws Exception {
        Task task = new Task();
        task.setRewardNum("20000");
        // openRedBag starts the activity from the application, so the intent is read from the
        // application's shadow.
        ActivityNavigator.openRedBag(RuntimeEnvironment.getApplication(), task);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RedBagActivity redBag = Robolectric.buildActivity(RedBagActivity.class, intent).setup().get();
        TextView reward = redBag.findViewById(R.id.tv_new_reward);
        // Waits for both the unclaimed-coin request and a filled reward text. The text is (10000 +
        // 20000) / 10000 = 3.00 yuan.
        idleUntil(() -> !BackendServer.received("/wallet/unclaimed-coin").isEmpty() && reward.getText().length() > 0);
        // 10000 unclaimed from the backend and the task's 20000, at 10000 coins a yuan.
        assertEquals("3.00", reward.getText().toString());

        // The back key is consumed: it returns true, finishes the red bag and opens the wallet
        // page.
        assertTrue(redBag.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(redBag.isFinishing());
        Intent wallet = shadowOf(redBag).getNextStartedActivity();
        // The wallet URL may sit in the intent's URI or in its extras, so either place is
        // accepted.
        assertTrue(wallet.toUri(0).contains(ApiUrls.WALLET_URL) || String.valueOf(wallet.getExtras()).contains(ApiUrls.WALLET_URL));
    }
}
