package com.pelraria.business.app.session;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.channel.DeviceInfo;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.pelraria.business.http.ApiRouter;
import com.pelraria.business.http.ResponseCallback;

/**
 * 启动时查询用户来源数据，结果保存在 CacheHelper 的 KEY_USER_DATA 下
 */
public class SourceTracker {

    public static final String KEY_USER_DATA = "key_user_source_data";

    private SourceTracker() {
    }

    public static void fetchUserData() {
        ApiRouter.getInstance().request(ApiUrls.USER_DATA_QUERY_URL, DeviceInfo.buildParamMap(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (response != null && !response.isEmpty()) {
                    CacheHelper.putString(KEY_USER_DATA, response);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }
}
