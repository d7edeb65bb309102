// Stand-in for the OPPO (HeyTap) push SDK's callback interface (shrunk name com.heytap.msp.push.a.a),
// which no registry serves. Nothing calls it here: the stand-in client never registers.
package com.heytap.msp.push.a;

public interface a {

    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);
}
