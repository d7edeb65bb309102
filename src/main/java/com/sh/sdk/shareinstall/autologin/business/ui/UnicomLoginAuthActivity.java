/*
 * Builds its authorization screen in code: the stored token text, a login button and an other-way
 * link. Confirm and back both go to the callback held in AuthConfigStore, tagged with operator
 * "3". The other-way link instead posts code 1 on NotifyCenter and closes the page. A static
 * reference to the live page lets other code reach it while it exists.
 */
package com.sh.sdk.shareinstall.autologin.business.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sh.sdk.shareinstall.autologin.bean.NotifyMsgModel;
import com.sh.sdk.shareinstall.autologin.business.AuthConfigStore;
import com.sh.sdk.shareinstall.autologin.business.NotifyCenter;
import com.sh.sdk.shareinstall.autologin.business.callback.AuthResultCallback;

/**
 * 联通一键登录授权页：显示预取到的号码，确认登录、其他方式登录、返回取消
 */
public class UnicomLoginAuthActivity extends Activity {

    /**
     * Passed to every AuthResultCallback call from this page; it matches type 3 in
     * AvoidPwdLoginListener.
     */
    private static final String OPERATOR = "3";
    private static UnicomLoginAuthActivity instance;

    /**
     * Returns null before the first onCreate and after the current page is destroyed.
     */
    public static UnicomLoginAuthActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the view is built, so getInstance sees the page as soon as it is created.
        instance = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView number = new TextView(this);
        // Whatever AuthConfigStore holds is shown as plain text; no masking is done here.
        number.setText(AuthConfigStore.getInstance().getToken());
        root.addView(number);
        Button login = new Button(this);
        login.setText("本机号码一键登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a callback set after the page opened is still used.
                // Without one, the click does nothing and the page stays open.
                AuthResultCallback callback = AuthConfigStore.getInstance().getCallback();
                if (callback != null) {
                    callback.onAuthResult(OPERATOR);
                }
            }
        });
        root.addView(login);
        TextView other = new TextView(this);
        other.setText("其他方式登录");
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page closes itself here, whereas the login button leaves the page open for
                // whoever handles the callback.
                NotifyCenter.getInstance().post(new NotifyMsgModel(1, null));
                finish();
            }
        });
        root.addView(other);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        AuthResultCallback callback = AuthConfigStore.getInstance().getCallback();
        if (callback != null) {
            // Cancel is reported before super.onBackPressed closes the page.
            callback.onAuthCancel(OPERATOR);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Checked because a newer page may already have replaced the reference; clearing it then
        // would hide the live page.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
