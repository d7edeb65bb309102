/*
 * Parses a request description sent from a web page, given as a String, JSONObject or JSONArray,
 * into a config. The config holds the URL, method, flags, encryption code, parameters, retry count
 * and timeout. parseConfig validates first and fills fields afterwards, so input that fails
 * validation comes back as a config with every field at its default. Null is reserved for input
 * that cannot be read at all. Flags are true only when the JSON value's text is exactly "1", so a
 * missing key gives false. The other static helpers parse JSON text and return null instead of
 * throwing.
 */
package com.renrefen.megatron.web.bridge;

import android.support.annotation.StringDef;

import com.pelraria.lib.common.util.StringConvertUtils;
import com.gx.easttv.core.common.utils.parse.UpdateTypeParser;
import com.my.sdk.stpush.common.inner.Constants;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSRequestConfig {
    //post请求
    public static final String METHOD_POST = "post";

    //get请求
    public static final String METHOD_GET = "get";

    //访问网络的请求
    @StringDef({METHOD_GET, METHOD_POST})
    public @interface ARequestMethod {
    }

    //请求的url
    @ARequestMethod
    private String url;

    //请求的方式 method = post / get
    private String method;

    //是否不需要拼接公共参数 isNotNeedCommonParams = 1
    private boolean notNeedCommonParams;

    //是否检查网络状态 isCheckOnline = 1
    private boolean checkOnline;

    //是否在错误时自动跳转登录页面 isAutoJumpLogin = 1
    private boolean autoJumpLogin;

    //网络请求参数加密方式
    @ANetParamEncrypt
    private int encryptType;

    //是否直接上传JSON格式的数据 isUploadJsonDirect = 1
    private boolean uploadJsonDirect;

    //自定义的JSON格式请求参数
    /**
     * post请求：如果不是JSON直传，表明appendParamMap的参数需要自行拼接公共加密参数、应用时token等信息
     * JSON直传字符串格式示例如下：
     * {
     * "sign": "",
     * "app_ver": "3.1.1",
     * "uid": 1234567,
     * "types": ["gold", "money", "ea", "...", "..."],
     * "customKey1": "customValue1",
     * "customKey2": "customValue2",
     * "...": "..."
     * "customKey200": "customValue200"
     * }
     * <p>
     * 注意：1、如果JSON直传，表明JSON格式的参数同样需要自行拼接公共加密参数、应用时token等信息；
     */
    private String paramJsonStr;

    //自定义键值对参数
    private Map<String, String> paramMap;

    //请求失败后的重试次数（当请求失败后，自动重新发送同一个请求）
    private int retryCount;

    //超时时长
    private int timeOut;

    /**
     * Returns null for null input, for a type other than String, JSONObject or JSONArray, for
     * empty text, or for text that is not a JSON object. That includes JSONArray text, which the
     * JSONObject constructor rejects.
     */
    public static JSRequestConfig parseConfig(Object target) {
        if (CommonUtils.isNull(target)) {
            return null;
        }

        String jsonStr = toJsonString(target);

        //格式非法
        if (CommonUtils.isEmptyString(jsonStr)) {
            return null;
        }

        // Created before validation so the early returns below hand back this empty config, with
        // null url and method, rather than null.
        JSRequestConfig requestConfig = new JSRequestConfig();

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String mUrl = jsonObject.optString("url");
            String mMethod = jsonObject.optString("method");

            //url为空 或 method为空
            if (CommonUtils.isEmptyString(mUrl) || CommonUtils.isEmptyString(mMethod)) {
                return requestConfig;
            }

            //url不合法，不是以"http"、"https"起头
            if (!StringConvertUtils.startsWithAny(mUrl, Constants.HTTP, Constants.HTTPS)) {
                return requestConfig;
            }

            //method不合法，不是"post"、"get"
            if (!isValidMethod(mMethod)) {
                return requestConfig;
            }

            // Fields are set only after all three checks pass, so a config with a non-null url
            // always has a valid method.
            requestConfig.setUrl(mUrl);

            //设置请求方式
            applyMethod(requestConfig, mMethod);

            //是否不需要拼接公共参数 isNotNeedCommonParams = 1
            requestConfig.setNotNeedCommonParams(StringConvertUtils.equals("1", jsonObject.optString("isNotNeedCommonParams")));

            //是否检查网络状态 isCheckOnline = 1
            requestConfig.setCheckOnline(StringConvertUtils.equals("1", jsonObject.optString("isCheckOnline")));

            //是否在错误时自动跳转登录页面 isAutoJumpLogin = 1
            requestConfig.setAutoJumpLogin(StringConvertUtils.equals("1", jsonObject.optString("isAutoJumpLogin")));

            //encryptType = 0
            requestConfig.setEncryptType(parseEncryptType(jsonObject.optString("encryptType")));

            //是否直接上传参数 isUploadJsonDirect = 1
            requestConfig.setUploadJsonDirect(StringConvertUtils.equals("1", jsonObject.optString("isUploadJsonDirect")));

            //"param": {"key1": "0", "key2": "", "key3": "", ...}
            JSONObject jsonParamObject = jsonObject.optJSONObject("param");

            // param is optional. Its values are read with optString, so a number becomes its text:
            // {"page":2} stores "2". A LinkedHashMap keeps the order in which the key iterator
            // yields entries.
            if (!CommonUtils.isNull(jsonParamObject)) {
                LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();

                for (Iterator<String> iterator = jsonParamObject.keys(); iterator.hasNext(); ) {
                    final String key = iterator.next();

                    // Empty keys are dropped, so {"":"x"} adds nothing.
                    if (CommonUtils.isEmptyString(key)) {
                        continue;
                    }

                    paramMap.put(key, jsonParamObject.optString(key));
                }

                // A param object with no usable keys leaves paramMap null rather than empty.
                if (!CommonUtils.isMapEmpty(paramMap)) {
                    requestConfig.setParamMap(paramMap);
                }
            }

            //retryCount
            int retryCount = UpdateTypeParser.toInt(jsonObject.optString("retryCount"));
            // Clamped to 0..3, so "5" becomes 3 and "-2" becomes 0.
            retryCount = Math.min(3, Math.max(0, retryCount));
            requestConfig.setRetryCount(retryCount <= 0 ? 0 : retryCount);

            //timeOut
            int timeOut = UpdateTypeParser.toInt(jsonObject.optString("timeOut"));
            // Clamped to 0..60000, and a result of 0 is replaced by 1000. For example, "90000"
            // gives 60000 and "0" gives 1000.
            timeOut = Math.min(60 * 1000, Math.max(0, timeOut));
            requestConfig.setTimeOut(timeOut <= 0 ? 1000 : timeOut);

        } catch (JSONException e) {
            return null;
        }

        return requestConfig;
    }

    /**
     * Lower-cases the name, so "POST" is stored as "post". Null, empty or invalid methods leave
     * the field unchanged.
     */
    private static void applyMethod(JSRequestConfig requestConfig, String method) {
        if (CommonUtils.isNull(requestConfig) || CommonUtils.isEmptyString(method)) {
            return;
        }

        if (!isValidMethod(method)) {
            return;
        }

        method = StringConvertUtils.lowerCase(method);

        switch (method) {
            case JSRequestConfig.METHOD_POST:
                requestConfig.setMethod(METHOD_POST);
                break;
            case JSRequestConfig.METHOD_GET:
                requestConfig.setMethod(METHOD_GET);
                break;
            default:
                break;
        }
    }

    /**
     * Converts only String, JSONObject and JSONArray; any other type gives null, which parseConfig
     * treats as unusable input.
     */
    private static String toJsonString(Object target) {
        if (CommonUtils.isNull(target)) {
            return null;
        }

        if (target instanceof String) {
            return (String) target;
        }

        if (target instanceof JSONObject) {
            return ((JSONObject) target).toString();
        }

        if (target instanceof JSONArray) {
            return ((JSONArray) target).toString();
        }

        return null;
    }

    /**
     * Returns null for empty text or any parse failure instead of throwing.
     */
    public static JSONObject parseJsonObject(String jsonObjectStr) {
        if (CommonUtils.isEmptyString(jsonObjectStr)) {
            return null;
        }

        try {
            return new JSONObject(jsonObjectStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same contract as parseJsonObject, for array text.
     */
    public static JSONArray parseJsonArray(String jsonArrayStr) {
        if (CommonUtils.isEmptyString(jsonArrayStr)) {
            return null;
        }

        try {
            return new JSONArray(jsonArrayStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares the text with each enum code. "1" gives 1 (JAVA) and "2" gives 2 (PHP). Anything
     * else, including "3" for GAME_LOG or a missing value, gives NONE's -1.
     */
    private static int parseEncryptType(String encryptTypeStr) {
        TNetParamEncrypt paramEncrypt = TNetParamEncrypt.NONE;

        if (StringConvertUtils.equals(encryptTypeStr, TNetParamEncrypt.JAVA.getEncryptType() + "")) {
            paramEncrypt = TNetParamEncrypt.JAVA;
        } else if (StringConvertUtils.equals(encryptTypeStr, TNetParamEncrypt.PHP.getEncryptType() + "")) {
            paramEncrypt = TNetParamEncrypt.PHP;
        }

        return paramEncrypt.getEncryptType();
    }

    /**
     * Case-insensitive, so "GET" and "Post" both count as valid.
     */
    private static boolean isValidMethod(String method) {
        return StringConvertUtils.equalsIgnoreCase(method, JSRequestConfig.METHOD_POST)
                || StringConvertUtils.equalsIgnoreCase(method, JSRequestConfig.METHOD_GET);
    }

    public String getUrl() {
        return url;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public void setCheckOnline(boolean checkOnline) {
        this.checkOnline = checkOnline;
    }

    public String getMethod() {
        return method;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setAutoJumpLogin(boolean autoJumpLogin) {
        this.autoJumpLogin = autoJumpLogin;
    }

    public boolean isCheckOnline() {
        return checkOnline;
    }

    public void setUploadJsonDirect(boolean uploadJsonDirect) {
        this.uploadJsonDirect = uploadJsonDirect;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setParamJsonStr(String paramJsonStr) {
        this.paramJsonStr = paramJsonStr;
    }

    public boolean isAutoJumpLogin() {
        return autoJumpLogin;
    }

    public void setNotNeedCommonParams(boolean notNeedCommonParams) {
        this.notNeedCommonParams = notNeedCommonParams;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public boolean isUploadJsonDirect() {
        return uploadJsonDirect;
    }

    public String getParamJsonStr() {
        return paramJsonStr;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public boolean isNotNeedCommonParams() {
        return notNeedCommonParams;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeOut() {
        return timeOut;
    }

    /**
     * Case-insensitive, so a method stored through the setter as "GET" also matches, although
     * parseConfig always stores it lower-cased.
     */
    public boolean isGetMethod() {
        return StringConvertUtils.equalsIgnoreCase(method, JSRequestConfig.METHOD_GET);
    }

    @Override
    public String toString() {
        return "JSRequestConfig{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", isNotNeedCommonParams=" + notNeedCommonParams +
                ", isCheckOnline=" + checkOnline +
                ", isAutoJumpLogin=" + autoJumpLogin +
                ", encryptType=" + encryptType +
                ", isUploadJsonDirect=" + uploadJsonDirect +
                ", paramJsonStr='" + paramJsonStr + '\'' +
                ", paramMap=" + paramMap +
                ", retryCount=" + retryCount +
                ", timeOut=" + timeOut +
                '}';
    }
}
