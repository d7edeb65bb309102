// Stand-in for the OPPO (HeyTap) push SDK's client (shrunk name com.heytap.msp.push.a_2), which no
// registry serves: push is "not available" on this device, so nothing registers.
package com.heytap.msp.push;

import android.content.Context;

import java.util.ArrayList;

public class a_2 {

    /** init */
    public static void a(Context context, boolean debug) {
    }

    /** isSupportPush: not available. */
    public static boolean c() {
        return false;
    }

    /** register: not available, so the callback is not called. */
    public static void a(Context context, String appKey, String appSecret, com.heytap.msp.push.a.a callback) {
    }

    /** getRegisterID: none. */
    public static String d() {
        return "";
    }

    /** unRegister */
    public static void f() {
    }

    /** resumePush */
    public static void i() {
    }

    /** pausePush */
    public static void h() {
    }

    /** setPushTime */
    public static void a(ArrayList<Integer> weekDays, int startHour, int startMinute, int endHour, int endMinute) {
    }
}
