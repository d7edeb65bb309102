/*
 * Drives the in-app web page activity end to end through its JavaScript bridge. Pages are opened
 * through ActivityNavigator's intents, and `call` feeds a bridge method name and JSON data into
 * the bridge entry, returning its synchronous code. `answer` then parses the asynchronous reply
 * out of the last script the WebView evaluated. `ask` chains the two and waits, and `logIn` flips
 * the account state between steps so one page can be checked both logged out and logged in.
 */
package com.renrefen.megatron.web.view;

import static com.renrefen.megatron.global.AppTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.channel.DeviceInfo;
import com.pelraria.business.smartrefresh.layout.SmartRefreshLayout;
import com.pelraria.lib.common.dsbridge.DWebView;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.common.login.LoginCallbackManager;
import com.renrefen.megatron.login.view.LoginActivity;
import com.renrefen.megatron.share.ShareDialog;
import com.renrefen.megatron.share.ShareImageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.backend.BackendServer;
import stub.calendar.CalendarProvider;

/**
 * The web pages as the app opens them (ActivityNavigator's intents, the pages served by the
 * backend stand-in). Robolectric's WebView runs no script: each page call is handed in through the
 * DWebView's "_dsbridge" entry as the WebView hands it in, and the answer is read from the
 * callback script the bridge sends back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebNewsSimpleActivityTest {

    /**
     * The navigator only starts an intent on the shadow application, so the intent is taken back
     * from it and built into a fully set-up activity; the caller gets the activity in its resumed
     * state.
     */
    private static WebNewsSimpleActivity open(String title, String url) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.openWebNewsWithTitle(app, title, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WebNewsSimpleActivity.class, intent).setup().get();
    }

    private static DWebView web(WebNewsSimpleActivity activity) {
        return activity.webView.getWebView();
    }

    /** Hands a page call in as the page's window._dsbridge.call does, with the callback "cb". */
    private static String call(DWebView web, String method, String data) throws Exception {
        // Evaluating an empty script clears the last evaluated JavaScript, so `answer` returns
        // null until this call's own reply arrives instead of seeing the previous call's callback.
        web.evaluateJavascript("", null);
        Object entry = shadowOf(web).getJavascriptInterface(DWebView.BRIDGE_NAME);
        // The bridge entry is reached by reflection because the test only holds it as the object
        // registered under BRIDGE_NAME; the method is prefixed with the native namespace and the
        // data is wrapped with the "cb" callback stub.
        Method call = entry.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(entry, "MegatronJsNative." + method,
                "{\"data\":" + data + ",\"_dscbstub\":\"cb\"}");
    }

    /** The answer the bridge sent to the page's callback, or null while none came. */
    private static JSONObject answer(DWebView web) throws Exception {
        String script = shadowOf(web).getLastEvaluatedJavascript();
        if (script == null || !script.startsWith("cb(")) {
            return null;
        }
        // The reply script has the form cb(<json>);delete window.cb; so the JSON lies between
        // index 3 and that suffix, and its "data" field is itself a JSON string, which is parsed a
        // second time.
        JSONObject reply = new JSONObject(script.substring(3, script.indexOf(");delete window.cb;")));
        return new JSONObject(reply.getString("data"));
    }

    private static JSONObject ask(DWebView web, String method, String data) throws Exception {
        // A synchronous {"code":0} means the bridge accepted the method, while an unknown one
        // returns {"code":-1}. The real result comes only through the callback, so the main looper
        // is idled until one appears.
        assertEquals("{\"code\":0}", call(web, method, data));
        idleUntil(() -> answer(web) != null);
        return answer(web);
    }

    /** Logged in as the stand-in's user is (usertype 18), not on the default platform 0. */
    private static void logIn(boolean in) {
        AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        // Logging out first makes every call start from the same state, so logIn(true) never
        // stacks on a previous account.
        accounts.logout();
        if (in) {
            AccountInfo account = new AccountInfo(Collections.singletonMap(18, new LoginInfo()), true, 18);
            account.setAccid("10001");
            accounts.saveAccount(account, null);
        }
    }

    @Test
    public void theWalletPageLoadsFromTheBackendAndItsScriptGetsTheUserInfoOnceLoggedIn() throws Exception {
        logIn(false);
        WebNewsSimpleActivity activity = open("我的钱包", ApiUrls.WALLET_URL);
        // BackendServer.start() returns the local server's base URL, so the wallet URL resolves to
        // the page the local backend serves.
        assertEquals(BackendServer.start() + "/ringtones/wallet/index.html", shadowOf(web(activity)).getLastLoadedUrl());

        // Logged out, getUserInfo answers with status -10001 rather than failing the call.
        assertEquals(-10001, ask(web(activity), "getUserInfo", "{}").getInt("status"));
        assertEquals("{\"code\":-1}", call(web(activity), "noSuchCall", "{}"));

        logIn(true);
        JSONObject info = ask(web(activity), "getUserInfo", "{}");
        assertEquals(1, info.getInt("status"));
        JSONObject user = info.getJSONObject("data");
        assertEquals("10001", user.getString("accid"));
        assertEquals("铃声用户", user.getString("nick_name"));
        assertEquals(BackendServer.start() + "/media/avatar.png", user.getString("avatar_url"));
        assertEquals(DeviceInfo.getMuid(), user.getString("muid"));
        // The user info is fetched from the backend rather than read only from the saved account,
        // which is why the request shows up among the server's received calls.
        assertFalse(BackendServer.received("/lzlsmould_ucenter/login/getUserInfo").isEmpty());

        assertEquals(1, ask(web(activity), "finishPage", "{}").getInt("status"));
        // finishPage answers first and finishes the activity through the main looper, so the
        // looper is idled before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** The titles of the events in the calendar. */
    private static List<String> eventTitles(CalendarProvider calendar) {
        // Collects titles in the order the calendar provider returns its event rows, which the
        // assertions below rely on.
        List<String> titles = new ArrayList<>();
        for (ContentValues event : calendar.rows("events")) {
            titles.add(event.getAsString("title"));
        }
        return titles;
    }

    @Test
    public void theTaskCenterPageTurnsTheSignReminderOnAndOffAndAddsCalendarEvents() throws Exception {
        // Registering the calendar provider under the "com.android.calendar" authority makes the
        // page's calendar writes land in rows the test can read back.
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        logIn(false);
        WebNewsSimpleActivity activity = open("任务中心", ApiUrls.TASK_CENTER_URL);
        DWebView web = web(activity);
        // All three sign-reminder calls answer -10001 while logged out, before any permission or
        // dialog is involved.
        assertEquals(-10001, ask(web, "isSignRemindOpen", "{}").getInt("status"));
        assertEquals(-10001, ask(web, "closeSignRemind", "{}").getInt("status"));
        assertEquals(-10001, ask(web, "getSignRemindStatusWithDialog", "{}").getInt("status"));
        // the backend stand-in's cloud config is not in review (isExamine "0")
        assertEquals(0, ask(web, "getApprovalStatus", "{}").getInt("status"));

        logIn(true);
        // Calendar permissions are granted only after login, so the logged-out checks above never
        // reach the calendar.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        assertEquals(0, ask(web, "isSignRemindOpen", "{}").getInt("status"));
        assertEquals("{\"code\":0}", call(web, "openSignRemind", "{}"));
        // openSignRemind answers only after its dialog is confirmed; clicking the open button is
        // what produces the status 1 reply.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_reminder).performClick();
        idleUntil(() -> answer(web) != null);
        assertEquals(1, answer(web).getInt("status"));
        // the backend stand-in's daily sign reminder goes into the calendar
        idleUntil(() -> eventTitles(calendar).contains("每日签到"));
        assertEquals(Collections.singletonList("每日签到"), eventTitles(calendar));
        assertEquals(1, ask(web, "isSignRemindOpen", "{}").getInt("status"));

        // Closing the reminder deletes its calendar event as well as turning the flag off.
        assertEquals(1, ask(web, "closeSignRemind", "{}").getInt("status"));
        assertTrue(eventTitles(calendar).isEmpty());
        assertEquals(0, ask(web, "isSignRemindOpen", "{}").getInt("status"));

        // asked with the sign-reminder dialog, the user closes it: the reminder stays off
        assertEquals("{\"code\":0}", call(web, "getSignRemindStatusWithDialog", "{}"));
        // The dialog is shown through the main looper, so it must be idled before the latest
        // dialog can be found and its close button clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        idleUntil(() -> answer(web) != null);
        assertEquals(0, answer(web).getInt("status"));

        // Both events start now and end on a day given as yyyyMMdd; the second event's "20300102"
        // becomes the daily rule's UNTIL=20300102T093000.
        long start = System.currentTimeMillis();
        assertEquals(1, ask(web, "addCalendarEventWithPermissions", "[{\"title\":\"签到领金币\",\"desc\":\"第2天\","
                + "\"dtStart\":" + start + ",\"dtEnd\":\"20300101\"},{\"title\":\"看视频领金币\",\"desc\":\"第3天\","
                + "\"dtStart\":" + start + ",\"dtEnd\":\"20300102\"}]").getInt("status"));
        assertEquals(Arrays.asList("签到领金币", "看视频领金币"), eventTitles(calendar));
        assertEquals("FREQ=DAILY;WKST=SU;UNTIL=20300102T093000", calendar.rows("events").get(1).getAsString("rrule"));
    }

    @Test
    public void thePageOpensTheLoginScreenAndHearsOfTheLogin() throws Exception {
        // The page is opened logged out, so toLoginPage has to start the login screen.
        logIn(false);
        WebNewsSimpleActivity activity = open("我的钱包", ApiUrls.WALLET_URL);
        assertEquals("{\"code\":0}", call(web(activity), "toLoginPage", "{}"));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // No reply is sent when the login screen opens; the page waits for the login outcome.
        assertNull(answer(web(activity)));

        // The login screen logs the user in and reports to the key it was opened with.
        logIn(true);
        // The tag extra in the login intent is the key the page's callback was registered under,
        // so reporting success with it is what delivers status 1 to the page.
        LoginCallbackManager.getInstance().notifyLoginSuccess(activity, login.getStringExtra(LoginActivity.EXTRA_TAG), "10001", "t");
        idleUntil(() -> answer(web(activity)) != null);
        assertEquals(1, answer(web(activity)).getInt("status"));
    }

    @Test
    public void aTaskFinishedOnTheTaskCenterPageReachesTheServerAndItsAnswerGoesBack() throws Exception {
        WebNewsSimpleActivity activity = open("任务中心", ApiUrls.TASK_CENTER_URL);
        // requestServer forwards the param map to the given URL and passes the server's own JSON
        // back, so its "code" is the backend's string "0", not a bridge status.
        JSONObject reply = ask(web(activity), "requestServer", "{\"url\":\"" + ApiUrls.TASK_FINISH_URL
                + "\",\"method\":\"post\",\"param\":{\"appmissionid\":\"200000840\"}}");
        assertEquals("0", reply.getString("code"));
        assertEquals("200000840", BackendServer.received("/get-task/task-finish").get(0).get("appmissionid"));

        // A URL that is not one the bridge will request is answered with status -40000 and nothing
        // is sent.
        assertEquals(-40000, ask(web(activity), "requestServer", "{\"url\":\"ftp://x\",\"method\":\"post\"}").getInt("status"));

        // A page link opens in a new web page, with the title bar the page asked for.
        assertEquals(1, ask(web(activity), "onOpenNewPage", "{\"page_url\":\"" + ApiUrls.MEDAL_URL
                + "\",\"page_title\":\"勋章\",\"show_title_layout\":\"1\"}").getInt("status"));
        // onOpenNewPage starts another web activity rather than navigating this one, and
        // "show_title_layout":"1" becomes a true boolean extra.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApiUrls.MEDAL_URL, next.getStringExtra(WebNewsSimpleActivity.URL_KEY));
        assertTrue(next.getBooleanExtra(WebNewsSimpleActivity.SHOW_TITLE_LAYOUT_KEY, false));
    }

    @Test
    public void theInvitePageSharesThroughTheShareSdkAndHearsTheOutcome() throws Exception {
        // Storage permissions are granted up front because saving the shared image writes to
        // external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebNewsSimpleActivity activity = open("邀请好友", ApiUrls.INVITE_URL);
        // WeChat is not installed here: the share SDK fails and the page hears so.
        JSONObject reply = ask(web(activity), "shareNetPicUrlSimple", "{\"shareType\":\"2\",\"shareTitle\":\"邀请\","
                + "\"shareUrl\":\"" + ApiUrls.INVITE_URL + "\",\"sharePlatform\":\"0\"}");
        // Status -10000 is the share-failure answer the page gets when the share SDK reports an
        // error.
        assertEquals(-10000, reply.getInt("status"));

        // A base64 image is decoded into a file; "save image" in the share dialog saves it, and the
        // page hears so.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The four base64 characters "AQID" decode to three bytes, which the file length check at
        // the end expects.
        assertEquals("{\"code\":0}", call(web(activity), "sharePicBase64Simple", "{\"shareType\":\"1\","
                + "\"isUserNativeDialog\":\"1\",\"shareImgUrl\":\"data:image/png;base64,AQID\"}"));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // The share dialog's list only creates its item views once it is measured and laid out, so
        // without these steps getChildAt(0) would find no child to click.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rlv_share);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 400);
        list.getChildAt(0).performClick();
        idleUntil(() -> answer(web(activity)) != null);
        assertEquals(1, answer(web(activity)).getInt("status"));
        // Only files ending in .png are counted, so other files in the save folder do not affect
        // the count of one.
        File[] saved = new File(ShareImageUtils.getSavePath()).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertEquals(3, saved[0].length());
    }

    @Test
    public void thePageSetsItsTitleBarAndRefreshAndBlocksBackUntilItGoesBack() throws Exception {
        // An empty title opens the page with its title bar hidden until the page asks for it.
        WebNewsSimpleActivity activity = open("", ApiUrls.WALLET_URL);
        View titleLayout = activity.findViewById(R.id.ll_title);
        assertEquals(View.GONE, titleLayout.getVisibility());

        assertEquals(1, ask(web(activity), "updatePageTitle", "{\"page_title\":\"钱包\"}").getInt("status"));
        assertEquals(1, ask(web(activity), "updateTitleVisibility", "{\"isShow\":\"1\"}").getInt("status"));
        assertEquals(View.VISIBLE, titleLayout.getVisibility());
        assertEquals("钱包", ((TextView) activity.findViewById(R.id.tv_title_content)).getText().toString());

        // The refresh layout's enableRefresh flag is private, so it is read by reflection to see
        // the bridge call take effect.
        Field enableRefresh = SmartRefreshLayout.class.getDeclaredField("enableRefresh");
        enableRefresh.setAccessible(true);
        SmartRefreshLayout refresh = activity.findViewById(R.id.srl);
        assertFalse(enableRefresh.getBoolean(refresh));
        assertEquals(1, ask(web(activity), "nativeRefreshEnable", "{\"refresh_enable\":\"1\"}").getInt("status"));
        assertTrue(enableRefresh.getBoolean(refresh));

        // While back is forbidden, the system back press is swallowed and the activity stays open;
        // the flag is cleared again before the page's own goBack.
        ask(web(activity), "forceForbidBack", "{\"is_force_forbid_back\":\"1\"}");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ask(web(activity), "forceForbidBack", "{\"is_force_forbid_back\":\"0\"}");
        // The page's back without web history leaves the page.
        assertEquals(1, ask(web(activity), "goBack", "{}").getInt("status"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theColorRingPageClosesItselfThroughItsOwnInterface() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // openWebSetColorRing returns true when it started the color-ring activity, whose intent
        // is then built into a set-up activity.
        assertTrue(ActivityNavigator.openWebSetColorRing(app, BackendServer.start() + "/ringtones/colorring/index.html"));
        WebSetColorRingActivity activity = Robolectric.buildActivity(WebSetColorRingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        DWebView web = activity.webView.getWebView();
        assertEquals(BackendServer.start() + "/ringtones/colorring/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_title).getVisibility());

        activity.onBackPressed();
        // Without a cloud switch to protocol 1 the page handles back itself.
        assertEquals(WebSetColorRingActivity.GO_BACK_SCRIPT, shadowOf(web).getLastEvaluatedJavascript());
        assertFalse(activity.isFinishing());

        // The page's own interface is registered on the WebView under JS_INTERFACE_NAME; calling
        // closeWindow on it finishes the activity without any looper idling.
        Object kuyin = shadowOf(web).getJavascriptInterface(WebSetColorRingActivity.JS_INTERFACE_NAME);
        kuyin.getClass().getMethod("closeWindow").invoke(kuyin);
        assertTrue(activity.isFinishing());
    }
}
