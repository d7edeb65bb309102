/*
 * Stand-in for the China Telecom account SDK's (cn.com.chinatelecom) authorisation page layout.
 */
package cn.com.chinatelecom.account.sdk;

public class AuthPageConfig {

    public static class Builder {

        public AuthPageConfig build() {
            return new AuthPageConfig();
        }
    }
}
