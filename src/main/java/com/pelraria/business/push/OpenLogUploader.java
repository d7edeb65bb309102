/*
 * Sends one open event with the device parameters plus the current epoch milliseconds as opentime;
 * nothing is cached or retried.
 */
package com.pelraria.business.push;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.channel.DeviceInfo;
import com.pelraria.business.http.ApiRouter;
import com.pelraria.business.http.ResponseCallback;

import java.util.Map;

/**
 * 打开应用（回到前台）日志
 */
public class OpenLogUploader {

    private OpenLogUploader() {
    }

    public static void reportOpen() {
        Map<String, String> params = DeviceInfo.buildParamMap();
        params.put("opentime", String.valueOf(System.currentTimeMillis()));
        // Both callbacks are empty, so a failed report is simply lost.
        ApiRouter.getInstance().request(ApiUrls.OPEN_LOG_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }
}
