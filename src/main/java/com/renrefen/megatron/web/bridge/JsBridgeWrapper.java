/*
 * Subclass of JsBridge that fixes the JavaScript interface name and offers a listener base class.
 */
package com.renrefen.megatron.web.bridge;

import android.content.Context;

public class JsBridgeWrapper extends JsBridge {
    public static final String JS_INTERFACE_NAME = "MegatronJsNative";

    public JsBridgeWrapper(Context context) {
        super(context);
    }

    /**
     * Leaves onResultReceived empty so subclasses override only what they need.
     */
    public static abstract class EmptyJsBridgeListener implements PageController {

        @Override
        public void onResultReceived(String type, String result) {
            // Stub method
        }
    }
}
