/*
 * Stand-in for the China Telecom account SDK's (cn.com.chinatelecom) authorisation page. The
 * carrier SDK is not available here, so the page is never opened and a() gives null.
 */
package cn.com.chinatelecom.account.sdk.ui;

import android.app.Activity;

public class AuthActivity extends Activity {

    /** The page now showing, if any. */
    public static AuthActivity a() {
        return null;
    }
}
