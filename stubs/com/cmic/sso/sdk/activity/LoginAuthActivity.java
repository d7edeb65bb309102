/*
 * Stand-in for the China Mobile one-key login SDK's (com.cmic.sso) authorisation page. The carrier
 * SDK is not available here, so the page is never opened.
 */
package com.cmic.sso.sdk.activity;

import android.app.Activity;

/**
 * Has no layout or logic, unlike the SDK's page, which shows the login form.
 */
public class LoginAuthActivity extends Activity {
}
