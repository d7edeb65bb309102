/*
 * Wraps outgoing parameters by turning them into JSON text, encoding it with the inherited encode
 * and storing the result under one fixed request key. Responses are unwrapped by reading a fixed
 * response key and passing it to the inherited decode. The original response text is returned
 * whenever the body isn't JSON, the key is missing, or decoding yields nothing.
 */
package com.tellelix.tracker.encrypt;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptHelper extends Base64ReBuild {
    // 传递到服务端参数的key
    private static final String KEY_REQUEST_KEY = "rOSwHu";
    // 服务端返回结果的key
    private static final String KEY_RESPONSE_KEY = "RQXGIr";

    /**
     * 编码传递到服务端的参数
     *
     * @param params 待请求服务端的参数
     * @return 以 KEY_REQUEST_KEY 保存编码结果的参数
     */
    public static Map<String, String> encodeParams(Map<String, String> params) {
        Map<String, String> defaultMap = new HashMap<String, String>();
        // Builds JSON from every map entry, so the single encoded value covers all parameters.
        JSONObject mainObject = new JSONObject(params);
        String encodeString = encode(mainObject.toString(), 1);
        defaultMap.put(KEY_REQUEST_KEY, encodeString);
        return defaultMap;
    }

    /**
     * 编码传递到服务端的参数
     *
     * @param data 待请求服务端的参数
     * @return 以 KEY_REQUEST_KEY 保存编码结果的参数
     */
    public static JSONObject encodeParams(JSONObject data) {
        Map<String, String> defaultMap = new HashMap<String, String>();
        String encodeString = encode(data.toString(), 1);
        JSONObject mainObject = new JSONObject();
        try {
            // A JSONException is only printed, and the object is still returned, possibly empty.
            mainObject.put(KEY_REQUEST_KEY, encodeString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObject;
    }

    /**
     * 解码服务端返回的数据，无法解码时返回原数据
     *
     * @param resultData 服务端返回的数据
     * @return 解码后的数据或原数据
     */

    public static String decodeResult(String resultData) {
        String result = resultData;
        String encodeString = null;
        try {
            JSONObject object = new JSONObject(resultData);
            // optString gives an empty string for a missing key, which the next check treats like
            // a parse failure.
            encodeString = object.optString(KEY_RESPONSE_KEY);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        if (TextUtils.isEmpty(encodeString)) {
            return result;
        }
        try {
            // If decode throws an IOException, it is ignored and result keeps the original text.
            result = decode(encodeString);
        } catch (IOException e) {
        }
        if (TextUtils.isEmpty(result)) {
            return resultData;
        }
        return result;
    }
}
