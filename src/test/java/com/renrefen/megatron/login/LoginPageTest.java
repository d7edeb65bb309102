/*
 * Drives LoginActivity, built with a tag extra, through its three login buttons. After the main
 * looper is drained, it checks toasts, started intents and whether the page is finishing. One test
 * also calls LoginManager directly. That call shows the difference between the fallback that opens
 * the login page and the avoid-password check, which reports failure to its callback.
 */
package com.renrefen.megatron.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelraria.business.app.account.bean.AccountInfo;
import com.renrefen.megatron.R;
import com.renrefen.megatron.login.auth.LoginManager;
import com.renrefen.megatron.login.view.LoginActivity;
import com.renrefen.megatron.login.view.MobileLoginActivity;
import com.sh.sdk.shareinstall.autologin.AutoLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The login page of the running app: no carrier answers here, so one-key login falls back (to the
 * page itself with a toast, or to opening it); WeChat is not installed; the phone link hands the
 * caller's tag on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    /**
     * setup takes the activity through create, start and resume before any click. The tag goes in
     * under LoginActivity.EXTRA_TAG.
     */
    private static LoginActivity open(String tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(LoginActivity.EXTRA_TAG, tag);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void oneKeyLoginWithNoCarrierFallsBackToTheLoginPage() {
        LoginActivity page = open("k1");
        page.findViewById(R.id.tv_one_key_login).performClick();
        // The one-key path posts its outcome to the main looper. Without this idle, neither the
        // toast nor any started activity would exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AutoLoginManager.getInstance().isPreGetNumberSuccess());
        assertEquals("一键登录失败，请选择其他登录方式", ShadowToast.getTextOfLatestToast());
        // A null next activity shows that the fallback stayed on this page and did not open
        // another.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());

        // A one-element array lets the anonymous callback record its outcome. It stays null while
        // no callback has fired.
        final String[] failure = new String[1];
        LoginManager.ResultCallback<AccountInfo> callback = new LoginManager.ResultCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo result) {
                failure[0] = "success";
            }

            @Override
            public void onFailure(String error) {
                failure[0] = "failure";
            }
        };
        LoginManager.getInstance().loginOneKey(page, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // This time the fallback opens LoginActivity instead of showing a toast.
        // getNextStartedActivity also takes that intent off the queue, so the later null check
        // sees only what comes after it.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // when the login page is opened instead, the caller is not told; asked without that fallback, it is
        assertNull(failure[0]);
        // Called with false, checkAvoidPwdLogin reports to the callback with no looper idle and
        // starts no activity.
        LoginManager.getInstance().checkAvoidPwdLogin(page, false, callback);
        assertEquals("failure", failure[0]);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void weChatIsNotInstalledAndThePhoneLinkOpensPhoneLoginWithTheTag() {
        LoginActivity page = open("k2");
        page.findViewById(R.id.tv_wechat_login).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // Unlike the WeChat button, this link finishes the page once it has started
        // MobileLoginActivity.
        page.findViewById(R.id.tv_mobile_login).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MobileLoginActivity.class.getName(), next.getComponent().getClassName());
        // The tag given to open arrives unchanged under the key EXTRA_TAG.
        assertEquals("k2", next.getStringExtra("EXTRA_TAG"));
        assertTrue(next.getBooleanExtra("IS_SHOW_PROTOCOL", false));
        assertTrue(page.isFinishing());
    }
}
