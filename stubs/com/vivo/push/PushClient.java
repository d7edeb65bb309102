// Stand-in for the vivo push SDK's client, which no registry serves: push is "not available", so
// there is no registration id.
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static final PushClient instance = new PushClient();

    public static PushClient getInstance(Context context) {
        return instance;
    }

    public String getRegId() {
        return "";
    }
}
