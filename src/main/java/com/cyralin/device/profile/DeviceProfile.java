/*
 * Singleton holding a JSON snapshot that refresh rebuilds from Build fields and DeviceInfo;
 * readers get whichever complete object was last published through the volatile field.
 */
package com.cyralin.device.profile;

import android.content.Context;
import android.os.Build;

import com.cyralin.device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备概况 JSON：品牌、型号、系统版本、设备 id 和屏幕；refresh 之后才有内容。
 */
public class DeviceProfile {

    private static DeviceProfile instance;
    private volatile JSONObject json;

    private DeviceProfile(Context context) {
    }

    public static synchronized DeviceProfile getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceProfile(context);
        }
        return instance;
    }

    /** Null until the first refresh. */
    public JSONObject getJson() {
        return json;
    }

    public void refresh() {
        // The new object is built separately and swapped in only after every put succeeds, so a
        // JSONException keeps the previous snapshot, or null.
        JSONObject o = new JSONObject();
        try {
            o.put("brand", Build.BRAND);
            o.put("model", Build.MODEL);
            o.put("os", Build.VERSION.RELEASE);
            o.put("sdk", Build.VERSION.SDK_INT);
            o.put("deviceId", DeviceInfo.getDeviceId());
            o.put("display", DeviceInfo.getDisplayInfo());
        } catch (JSONException e) {
            return;
        }
        json = o;
    }
}
