// Stand-in for the Shumei anti-fraud SDK class com.ishumei.smantifraud.SmAntiFraud (not served by any registry): keeps the options, collects nothing and has no device id ("").
package com.ishumei.smantifraud;

import android.content.Context;

public class SmAntiFraud {

    private static SmOption option;

    public static class SmOption {
        private String organization;
        private String channel;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public String getOrganization() {
            return organization;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getChannel() {
            return channel;
        }
    }

    /**
     * Only keeps the option; the context is ignored and nothing starts collecting, unlike the SDK.
     */
    public static synchronized void create(Context context, SmOption smOption) {
        option = smOption;
    }

    /** The Shumei device id; not available here, so always "". */
    public static String getDeviceId() {
        return "";
    }
}
