/*
 * Builds request payloads from a string map: a JSON object string, or a URL-encoded query string
 * made from the map returned by EncryptHelper.encodeParams. Both return null for a null map; the
 * query form also returns null for an empty map.
 */
package com.tellelix.tracker.utils;

import android.text.TextUtils;

import com.tellelix.tracker.encrypt.EncryptHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamUtil {
    public static String getParamJsonString(Map<String, String> params){
        if(params == null) return null;

        Set<String> keySet = params.keySet();
        List<String> paramNames = new ArrayList<>(keySet);

        JSONObject json = new JSONObject();
        for(String paramName : paramNames){
            String paramValue = params.get(paramName);
            try {
                // Null or empty values become the literal string "null" rather than being skipped,
                // so every key appears in the JSON.
                if(TextUtils.isEmpty(paramValue)){
                    paramValue = "null";
                }
                json.put(paramName, paramValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // These two fields are added after the caller's entries, so they replace any caller value
        // under the same keys.
        try {
            json.put("language", "zh-cn");
            json.put("device_pixel_ratio", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public static String getParamString(Map<String, String> params){
        if(params == null || params.size() == 0) return null;
        params = EncryptHelper.encodeParams(params);
        Set<String> keySet = params.keySet();
        List<String> paramNames = new ArrayList<>(keySet);
        StringBuilder builder = new StringBuilder();

        for(String paramName : paramNames){
            String paramValue = params.get(paramName);
            // Unlike the JSON form, empty values are dropped here; if all are empty the result is
            // "", not null.
            if(TextUtils.isEmpty(paramValue)) continue;

            try {
                // Key and value are each encoded as UTF-8, e.g. key a with value "b c" appends
                // "a=b+c&".
                builder.append(URLEncoder.encode(paramName,"UTF-8")).append("=").append(URLEncoder.encode(paramValue,"UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // strip the trailing "&"
        if(builder.length() > 0){
            builder.deleteCharAt(builder.length()-1);
        }
        return builder.toString();
    }
}
