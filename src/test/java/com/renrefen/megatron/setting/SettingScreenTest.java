/*
 * Drives the settings activity through Robolectric against the stub backend. Before each test,
 * setUp logs in as a guest, waits for the login callback, builds the activity, and waits until the
 * backend has recorded the user-info request, so every test starts on a loaded, logged-in page.
 * Tests then click rows, answer dialogs through ShadowDialog, and wait with idleUntil for a toast,
 * a started activity or a recorded request before asserting. BackendServer.received returns the
 * requests recorded for a path, so tests compare counts taken beforehand or read the last entry
 * rather than assuming the list starts empty.
 */
package com.renrefen.megatron.setting;

import static com.renrefen.megatron.global.AppTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.statistics.ActivityCodeMap;
import com.renrefen.megatron.R;
import com.renrefen.megatron.login.auth.LoginManager;
import com.renrefen.megatron.setting.calendar.CalendarReminderManager;
import com.renrefen.megatron.setting.view.AboutUsActivity;
import com.renrefen.megatron.setting.view.SettingActivity;
import com.renrefen.megatron.setting.view.WdPhoneBindActivity;
import com.renrefen.megatron.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

/**
 * The settings screen of the running app, for a guest logged in on the device: its title bar,
 * binding a phone, clearing the cache, checking for an update, about us, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    /**
     * A new activity is built by setUp before each test method, so one test finishing it does not
     * affect the next.
     */
    private SettingActivity settings;

    /**
     * Acts on whichever dialog was shown last, so it must be called right after the click that
     * opens the dialog; the dialog's layout must contain bt_ok.
     */
    private static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_ok).performClick();
    }

    @Before
    public void setUp() throws Exception {
        // A one-element array lets the anonymous callback set a flag that the idleUntil lambda can
        // read, since captured locals must be effectively final.
        final boolean[] done = new boolean[1];
        LoginManager.getInstance().loginAsGuest(RuntimeEnvironment.getApplication(), new LoginManager.ResultCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo result) {
                done[0] = true;
            }

            // A failed login leaves done[0] false, so the wait below never sees success and setUp
            // does not go on to build the page.
            @Override
            public void onFailure(String error) {
            }
        });
        idleUntil(() -> done[0]);
        // Built only after the guest login succeeded, so the activity reads a logged-in account
        // when it is created.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Waiting for this request means the page's own account fetch has gone out before the test
        // starts; the phone-binding test compares the row before and after a reload.
        idleUntil(() -> !BackendServer.received("/lzlsmould_ucenter/login/getUserInfo").isEmpty());
    }

    @Test
    public void aGuestBindsAPhoneFromTheSettings() throws Exception {
        // Before binding, the guest's phone row shows the bind_failed string.
        TextView phoneRow = settings.findViewById(R.id.tv_phone_bind_value);
        assertEquals(settings.getString(R.string.bind_failed), phoneRow.getText().toString());
        settings.findViewById(R.id.rl_phone_bind).performClick();
        // The click may start the bind page later, so the loop only peeks without consuming;
        // getNextStartedActivity then takes the intent.
        idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(WdPhoneBindActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric does not launch started activities itself, so the bind page is built by hand
        // from the captured intent.
        WdPhoneBindActivity bind = Robolectric.buildActivity(WdPhoneBindActivity.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.et_mobile)).setText("13900000000");
        ((ViewGroup) bind.findViewById(R.id.stv)).getChildAt(0).performClick();
        // The first child of the stv group is clicked to request a code; the toast marks the
        // backend's answer.
        idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        View nextButton = bind.findViewById(R.id.tv_next);
        // Next stays disabled with an empty code field; typing four digits enables it.
        assertFalse(nextButton.isEnabled());
        ((EditText) bind.findViewById(R.id.et_ver_code)).setText("1234");
        assertTrue(nextButton.isEnabled());
        nextButton.performClick();
        idleUntil(bind::isFinishing);
        assertTrue(bind.isFinishing());
        // Only the newest bindingMobile request is checked, since earlier ones may already be
        // recorded.
        List<Map<String, String>> bound = BackendServer.received("/lzlsmould_ucenter/login/bindingMobile");
        assertEquals("13900000000", bound.get(bound.size() - 1).get("mobile"));

        // the settings page reloads the account and shows the phone as bound
        idleUntil(() -> settings.getString(R.string.bind_success).equals(phoneRow.getText().toString()));
        assertEquals(settings.getString(R.string.bind_success), phoneRow.getText().toString());
    }

    @Test
    public void titleClearCacheCheckForUpdateAndAboutUs() throws Exception {
        TextView title = settings.findViewById(R.id.tv_title_content);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("设置", title.getText().toString());
        // the manifest's version, the one the backend's update answer holds for current
        assertEquals("v1.0.8", ((TextView) settings.findViewById(R.id.tv_version_code)).getText().toString());
        // the statistics asset gives the page its code
        assertEquals("1004", ActivityCodeMap.getActivityCode(settings, "SettingActivity"));

        // Clearing asks first: the click shows a dialog, its OK button clears, and a toast
        // follows.
        settings.findViewById(R.id.tv_clear_cache).performClick();
        confirmLatestDialog();
        idleUntil(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

        // The check sends /config/new-version; the stub's answer matches the installed version, so
        // the page shows the up-to-date toast.
        settings.findViewById(R.id.rl_check_for_updates).performClick();
        idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertFalse(BackendServer.received("/config/new-version").isEmpty());

        settings.findViewById(R.id.rl_about_us).performClick();
        // Read without waiting: the about-us intent is started directly by the click.
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        aboutUs.findViewById(R.id.tv_policy).performClick();
        // The policy row opens a page whose "URL" extra carries ApiUrls.POLICY_URL.
        assertEquals(ApiUrls.POLICY_URL, shadowOf(aboutUs).getNextStartedActivity().getStringExtra("URL"));
        // no account number on the page: copying it does nothing
        aboutUs.findViewById(R.id.tv_copy1).performClick();
        // The latest toast is still the one from the update check, which shows the copy produced
        // no toast.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(settings.getString(R.string.setting_about_us),
                ((TextView) aboutUs.findViewById(R.id.tv_title_content)).getText().toString());

        // the title bar's back arrow closes the page
        settings.findViewById(R.id.iv_title_back).performClick();
        // Finishing here does not affect the other tests, which get a fresh activity from setUp.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theSignReminderSwitchOpensAndClosesTheCalendarReminder() throws Exception {
        // Both calendar permissions are granted up front so switching on is not held by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_sign_reminder).getVisibility());
        SwitchButton sign = settings.findViewById(R.id.switch_sign);
        assertFalse(sign.isChecked());
        sign.performClick();
        assertTrue(sign.isChecked());
        // The reminder is open right after the click; the calendar config request is only waited
        // for afterwards.
        assertTrue(CalendarReminderManager.isReminderOpen(settings));
        idleUntil(() -> !BackendServer.received("/config/get-calendar-config").isEmpty());
        assertFalse(BackendServer.received("/config/get-calendar-config").isEmpty());

        // switching off asks first: "keep it on" leaves it on, "close" turns it off
        sign.performClick();
        // Idling lets the confirmation dialog show before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // tv_confirm keeps the reminder on, and tv_cancel in the second round turns it off.
        assertTrue(sign.isChecked());
        sign.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(sign.isChecked());
        assertFalse(CalendarReminderManager.isReminderOpen(settings));
    }

    @Test
    public void logOutAsksFirstThenLeavesTheAccountAndHidesTheButton() throws Exception {
        // Earlier tests may already have recorded exit requests, so the count is taken first and
        // compared as exits + 1 at the end.
        int exits = BackendServer.received("/lzlsmould_ucenter/login/exit").size();
        View exit = settings.findViewById(R.id.tv_exit_login);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        // bt_close dismisses the dialog without logging out.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_close).performClick();
        assertTrue(AccountManager.getInstance(settings).isLogin());

        exit.performClick();
        confirmLatestDialog();
        idleUntil(() -> "已退出登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountManager.getInstance(settings).isLogin());
        // Logging out keeps the settings page open and only hides the exit button.
        assertFalse(settings.isFinishing());
        assertEquals(View.GONE, exit.getVisibility());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals(exits + 1, BackendServer.received("/lzlsmould_ucenter/login/exit").size());
    }
}
