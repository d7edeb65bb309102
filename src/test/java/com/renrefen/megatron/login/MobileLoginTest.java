/*
 * Walks a logged-out user from MainActivity's my tab through LoginActivity into
 * MobileLoginActivity, building each screen by hand from the intent the previous one started. It
 * then types into the phone and code fields and waits on the main looper through idleUntil for
 * toasts and for finishing. It also checks the form fields that BackendServer recorded. The
 * MainActivity built at the start stays alive, so its tab bar can be checked once the login lands.
 */
package com.renrefen.megatron.login;

import static com.renrefen.megatron.global.AppTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelraria.business.app.account.manager.AccountManager;
import com.renrefen.megatron.R;
import com.renrefen.megatron.login.view.LoginActivity;
import com.renrefen.megatron.login.view.MobileLoginActivity;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.main.widget.MainTabBar;
import com.renrefen.megatron.widget.SmsTimerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

/**
 * Login by phone and SMS code in the running app, reached from the "my" tab through the login page:
 * the send button wakes at 11 digits, asks the backend for a code, a wrong code keeps the page open
 * and empties the cells, the right code logs in and the "my" tab opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest {

    /**
     * Returns the form fields of the latest request BackendServer recorded on the path. If none
     * arrived, list.get(-1) throws.
     */
    private static Map<String, String> last(String path) {
        List<Map<String, String>> list = BackendServer.received(path);
        return list.get(list.size() - 1);
    }

    @Test
    public void smsCodeFromTheBackendLogsInAndAWrongOneDoesNot() throws Exception {
        // Logged out, the "my" tab opens the login page, whose phone link hands its tag on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits 600 ms of real time before the first tap, as tapTab in MainScreenJobsTest does
        // with 550 ms before each tap.
        Thread.sleep(600);
        main.findViewById(R.id.tv_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        login.get().findViewById(R.id.tv_mobile_login).performClick();
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        // The login page goes through pause, stop and destroy, as leaving it would, before the
        // phone page is built from its intent.
        login.pause().stop().destroy();
        MobileLoginActivity activity = Robolectric.buildActivity(MobileLoginActivity.class, next).setup().get();
        EditText mobile = activity.findViewById(R.id.et_mobile);
        SmsTimerView timer = activity.findViewById(R.id.stv);
        EditText code = activity.findViewById(R.id.vcet_code);

        mobile.setText("1380000");
        // The send button is the timer view's first child. Seven digits leave it disabled, and
        // eleven enable it.
        assertFalse(((ViewGroup) timer).getChildAt(0).isEnabled());
        mobile.setText("13800000000");
        assertTrue(((ViewGroup) timer).getChildAt(0).isEnabled());
        ((ViewGroup) timer).getChildAt(0).performClick();
        // The code request goes over the network, so this polls until the toast appears instead of
        // idling once.
        idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000000", last("/lzlsmould_ucenter/login/verificationCode").get("mobile"));
        assertTrue(timer.isCounting());

        // Typing the fourth character is what submits the code; no button is clicked.
        code.setText("0000");
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The wrong code empties the field, so the next setText starts from an empty field.
        assertEquals("", code.getText().toString());
        assertFalse(activity.isFinishing());

        code.setText("1234");
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The phone number is now held in the account store, read through AccountManager.
        assertEquals("13800000000", AccountManager.getInstance(activity).getMobile());
        assertEquals("1234", last("/lzlsmould_ucenter/login/mobileLogin").get("code"));
        // the "my" tab heard of the login and opened
        assertEquals(MainTabBar.TAB_MY, main.getTabBar().getCurrentTab());
    }
}
