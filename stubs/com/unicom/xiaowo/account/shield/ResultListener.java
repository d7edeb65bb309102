/*
 * Stand-in for the China Unicom account SDK's (com.unicom.xiaowo) result callback: a JSON text.
 */
package com.unicom.xiaowo.account.shield;

public interface ResultListener {

    void onResult(String result);
}
