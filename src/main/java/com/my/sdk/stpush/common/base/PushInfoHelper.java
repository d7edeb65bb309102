package com.my.sdk.stpush.common.base;

import android.content.Context;

import com.my.sdk.core.http.Params;
import com.my.sdk.core_framework.utils.HashUtils;
import com.my.sdk.stpush.common.util.KeyValueStore;
import com.my.sdk.stpush.global.StPushSdk;
import com.my.sdk.stpush.support.utils.ManifestUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Base of the push API helpers: a reusable parameter builder, the request signature and the
 * brand/client-type names the server uses.
 */
public class PushInfoHelper {

    protected final Params.Builder httpConfig = Params.newBuilder();

    /** @return a new helper of the class */
    protected static <T extends PushInfoHelper> T obtain(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("can't create " + clazz, e);
        }
    }

    /** @return a fresh random nonce for the "ts" field */
    public static String getNonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Signs the params: MD5 of "k1=v1&k2=v2..." in key order followed by the app secret (the
     * STPUSH_APP_SECRET meta-data). Blank values are left out; no params give "".
     */
    public static String sign(Map<String, String> values) {
        if (values == null || values.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(values).entrySet()) {
            if (entry.getValue() == null || entry.getValue().length() == 0) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        Context context = StPushSdk.startServices().getContext();
        String secret = context == null ? "" : ManifestUtils.getMetaData(context, "STPUSH_APP_SECRET");
        return HashUtils.hash(sb.toString() + secret);
    }

    /** @return the brand as the server names it: lower case, no spaces */
    public static String normalizeBrand(String brand) {
        return brand == null ? "" : brand.trim().toLowerCase().replace(" ", "");
    }

    /** @return the client type of a vendor code (see CodeValidator), "" for an unknown one */
    public static String clientTypeOf(int brandCode) {
        switch (brandCode) {
            case 100: return "huawei";
            case 101: return "xiaomi";
            case 102: return "oppo";
            case 103: return "meizu";
            case 104: return "vivo";
            default: return "";
        }
    }

    /** @return the last latitude the location helper saved, "" when none */
    public static String getLocationLat(Context context) {
        if (context == null) return "";
        return KeyValueStore.getSetting(context, KeyValueStore.LOCATION_LAT);
    }

    /** @return the last longitude the location helper saved, "" when none */
    public static String getLocationLng(Context context) {
        if (context == null) return "";
        return KeyValueStore.getSetting(context, KeyValueStore.LOCATION_LNG);
    }
}
