/*
 * Stand-in for the China Telecom account SDK's (cn.com.chinatelecom) result callback: a JSON text.
 */
package cn.com.chinatelecom.account.sdk;

public interface ResultListener {

    void onResult(String result);
}
