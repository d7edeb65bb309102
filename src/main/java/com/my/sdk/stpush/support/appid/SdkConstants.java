/*
 * Holds a fixed application-id token string inside a nested constant holder class.
 */
package com.my.sdk.stpush.support.appid;

public final class SdkConstants {

    public static final class AppIdToken {
        public static final String APPLICATION_ID_TOKEN = "dollar_openBracket_applicationId_closeBracket";
    }

}
