/*
 * Fetches hot search keywords with an empty parameter map. A successful server response is
 * converted into HotSearch beans, and every outcome reaches the listener through CallbackHelper. A
 * null response and a code other than "0" both go through onError, the first with a null message.
 */
package com.renrefen.megatron.search.api;

import com.renrefen.megatron.common.bean.HotSearch;
import com.renrefen.megatron.common.image.ServerBeanConverter;
import com.renrefen.megatron.common.net.RequestHelper;
import com.renrefen.megatron.common.net.ResultCallback;
import com.renrefen.megatron.common.serverbean.ServerSearchInfo;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.base.callback.CallbackHelper;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 热搜词接口.
 */
public class HotSearchApi {

    /**
     * 获取热搜词；只有 code 为 "0" 时回调列表，否则回调服务端的 msg.
     */
    public static void fetchHotSearches(final ResultListener<List<HotSearch>> listener) {
        RequestHelper.request(ApiUrls.RING_KEYWORD_URL, new HashMap<String, String>(), new ResultCallback<ServerSearchInfo>() {
            @Override
            public void onSuccess(ServerSearchInfo response) {
                // Error path example: a response with code "1" and msg "busy" reaches the listener
                // as the message "busy".
                if (CommonUtils.isNull(response) || !StringConvertUtils.isEquals("0", response.code)) {
                    onError(CommonUtils.isNull(response) ? null : response.msg);
                    return;
                }
                // The converter's result is cast to List<HotSearch> without a check before
                // dispatch.
                CallbackHelper.dispatchResult(listener, (List<HotSearch>) ServerBeanConverter.convertHotSearches(response));
            }

            @Override
            public void onError(String message) {
                CallbackHelper.dispatchMessage(listener, message);
            }
        });
    }
}
