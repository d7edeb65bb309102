/*
 * Stand-in for the China Mobile one-key login SDK's (com.cmic.sso) result callback.
 */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {

    void onGetTokenComplete(int requestCode, JSONObject result);
}
