/*
 * Adapts the request-delegate interface onto RequestHelper. Each post call is forwarded with a
 * String-typed ResultCallback, and its success or error is relayed to the supplied
 * ResponseCallback as onSuccess or onFailure. A null supplied callback makes the result be dropped
 * on both paths.
 */
package com.renrefen.megatron.common.net;

import com.pelraria.business.http.delegate.RequestDelegate;
import com.pelraria.business.http.ResponseCallback;
import com.pelraria.business.utils.NumberFormatUtils;

import java.util.Map;

public class NetBridge implements RequestDelegate {
    @Override
    public void postPayload(String url, String payload, final ResponseCallback callback) {
        // Because this anonymous ResultCallback is typed String, RequestHelper's parseBody hands
        // back the decoded reply text as is rather than a Gson-parsed object.
        RequestHelper.postPayload(url, payload, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (NumberFormatUtils.isNull(callback)) return;
                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorMsg) {
                if (NumberFormatUtils.isNull(callback)) return;
                callback.onFailure(errorMsg);
            }
        });
    }

    @Override
    public void postGameLog(String url, Map<String, String> params, final ResponseCallback callback) {
        // Same relay as postPayload; RequestHelper has already unwrapped the reply through its
        // GAME_LOG branch before it arrives here.
        RequestHelper.postGameLog(url, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (NumberFormatUtils.isNull(callback)) return;
                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorMsg) {
                if (NumberFormatUtils.isNull(callback)) return;
                callback.onFailure(errorMsg);
            }
        });
    }
}
