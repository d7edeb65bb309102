/*
 * Sends statistics dots without waiting on the outcome. reportDot and reportDotStatus fill the
 * missing status and status code with "" and pass on to reportDotFull. reportDotFull builds a
 * sorted parameter map from the IMEI, package name, app key, dot id and optional fields plus
 * cached common params, then posts it. The response body and any error are ignored.
 */
package com.sh.sdk.shareinstall.autologin.business;

import android.content.Context;
import android.text.TextUtils;

import com.sh.sdk.shareinstall.autologin.business.cache.CacheHelper;
import com.sh.sdk.shareinstall.autologin.business.http.HttpHelper;
import com.sh.sdk.shareinstall.autologin.business.util.ValueUtil;
import com.sh.sdk.shareinstall.support.net.api.SupportHttpResultListener;

import java.util.Map;
import java.util.TreeMap;

public class StatDotReporter {

    public static void reportDot(Context context, String operator, String dot_id) {
        reportDotStatus(context, operator, dot_id, "");
    }

    public static void reportDotStatus(Context context, String operator, String dot_id, String status) {
        reportDotFull(context, operator, dot_id, status, "");
    }

    /* 上报统计点请求 */
    public static void reportDotFull(Context context, String operator, String dot_id, String status, String status_msg) {
        // Nothing is sent without a context or a dot id.
        if (ValueUtil.isNull(context) || TextUtils.isEmpty(dot_id)) {
            return;
        }

        // Operator codes "2" and "3" are swapped before sending, while others such as "1" or ""
        // pass unchanged. For example, a token success on "2" is reported as operators=3.
        if ("2".equals(operator)) {
            operator = "3";
        } else if ("3".equals(operator)) {
            operator = "2";
        }

        TreeMap<String, String> params = new TreeMap<>();
        params.put("imei", CacheHelper.getImei(context));
        params.put("softname", context.getPackageName());
        params.put("softtype", "si");
        params.put("sdktypeid", "sisdk");
        params.put("appkey", CacheHelper.getAppKey(context));
        params.put("hostpackage", context.getPackageName());
        params.put("dotid", dot_id);

        // Optional fields are left out when empty, so reportDot sends neither status nor
        // statuscode.
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }

        if (!TextUtils.isEmpty(operator)) {
            params.put("operators", operator);
        }

        if (!TextUtils.isEmpty(status_msg)) {
            params.put("statuscode", status_msg);
        }

        // Common params are added last, so any key they share with the fields above overwrites
        // that field.
        Map<String, String> shareParams = CacheHelper.getCommonParams();
        if (shareParams != null && !shareParams.isEmpty()) {
            params.putAll(shareParams);
        }

        // Both callbacks discard the result, so a failed upload is neither retried nor passed back
        // to the caller.
        HttpHelper.post("https://statlog.sdk-vendor.example/sdk_log/dot", params, new SupportHttpResultListener() {
            @Override
            public void onCallBackJsonData(Object jsonData) {
                String json = "";
                if (jsonData != null) {
                    json = (String) jsonData;
                }
                parseResponse(json);
            }

            @Override
            public void onError(int resultCode, String resultMsg) {

            }

            public void parseResponse(String response) {
            }
        }, true);
    }
}
