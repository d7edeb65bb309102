package com.my.sdk.stpush.support.hw;

/**
 * Holds placeholder constants.
 */
public final class HwPlaceholders {

    /**
     * The value is fixed text, not the resolved application ID.
     */
    public static final class HwPlaceholderKeys {

        /**
         * Placeholder for the application ID.
         */
        public static final String applicationIdPlaceholder = "dollar_openBracket_applicationId_closeBracket";

    }
}
