/*
 * Stand-in for the China Telecom account SDK's (cn.com.chinatelecom) view settings of its
 * authorisation page.
 */
package cn.com.chinatelecom.account.sdk;

public class AuthViewConfig {

    public static class Builder {

        public AuthViewConfig build() {
            return new AuthViewConfig();
        }
    }
}
