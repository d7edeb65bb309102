/*
 * Static SDK-level check telling whether TextureView can be used on the running device.
 */
package com.fenvenex.dsp.newvideo;

import android.os.Build;

public class DeviceCapabilities {

    /**
     * TextureView needs API 14 and a hardware accelerated window, which every device from
     * API 14 on gives an app by default.
     */
    public static boolean isTextureViewSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
