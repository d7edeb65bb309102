/*
 * Searches rings by keyword, one page at a time. Both public entry points go through request,
 * which builds the query map, posts it to the search URL and converts a code "0" response into a
 * MusicMediaSource list. Any other outcome reaches the listener as a message through
 * CallbackHelper.
 */
package com.renrefen.megatron.search.api;

import com.renrefen.megatron.common.bean.MusicMediaSource;
import com.renrefen.megatron.common.image.ServerBeanConverter;
import com.renrefen.megatron.common.net.RequestHelper;
import com.renrefen.megatron.common.net.ResultCallback;
import com.renrefen.megatron.common.serverbean.ServerMusicMediaSource;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.base.callback.CallbackHelper;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 铃声搜索接口（按关键词分页搜索）.
 */
public class SearchApi {

    public static final int PAGE_SIZE = 20;

    /**
     * 搜索第一页，供搜索页直接展示结果.
     */
    public static void fetchSearchResults(String keyword, final ResultListener<ArrayList<MusicMediaSource>> listener) {
        // Fixed first page: empty type, page 1, 20 items.
        request("", 1, PAGE_SIZE, keyword, listener);
    }

    /**
     * 分页搜索；只有 code 为 "0" 时回调列表（可能为空），否则回调服务端的 msg.
     */
    public static void search(String type, int page, int pageSize, String keyword, final ResultListener<List<MusicMediaSource>> listener) {
        request(type, page, pageSize, keyword, listener);
    }

    /**
     * The bound ? super ArrayList lets one method serve both the ArrayList listener of
     * fetchSearchResults and the List listener of search.
     */
    private static void request(String type, int page, int pageSize, String keyword,
                                final ResultListener<? super ArrayList<MusicMediaSource>> listener) {
        Map<String, String> params = new HashMap<>();
        // A null keyword or type is sent as an empty string. Page numbers go as decimal text, for
        // example page 2 becomes "2".
        params.put("skw", keyword == null ? "" : keyword);
        params.put("type", type == null ? "" : type);
        params.put("pagenum", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        RequestHelper.request(ApiUrls.RING_SEARCH_URL, params, new ResultCallback<ServerMusicMediaSource>() {
            @Override
            public void onSuccess(ServerMusicMediaSource response) {
                if (CommonUtils.isNull(response) || !StringConvertUtils.isEquals("0", response.getCode())) {
                    // A null response reports a null message; otherwise the server's msg is passed
                    // on.
                    onError(CommonUtils.isNull(response) ? null : response.getMsg());
                    return;
                }
                // Success goes straight to the listener, and only when it is non-null, while
                // errors go through CallbackHelper.dispatchMessage.
                if (!CommonUtils.isNull(listener)) {
                    listener.onSuccess(ServerBeanConverter.convertMusicMediaSources(response));
                }
            }

            @Override
            public void onError(String message) {
                CallbackHelper.dispatchMessage(listener, message);
            }
        });
    }
}
