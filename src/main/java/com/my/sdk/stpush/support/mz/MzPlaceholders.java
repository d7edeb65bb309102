package com.my.sdk.stpush.support.mz;

/**
 * Holds placeholder constants.
 */
public final class MzPlaceholders {

    /**
     * The value is fixed text, not the resolved application ID.
     */
    public static final class MzPlaceholderKeys {

        /**
         * Placeholder for the application ID.
         */
        public static final String applicationIdPlaceholder = "dollar_openBracket_applicationId_closeBracket";

    }
}
