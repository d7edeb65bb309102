/*
 * Syncs the logged-in user's push tags from the server to the push SDK at most once per calendar
 * day. refreshTags applies the daily gate. fetchTags posts the user's registration date and parses
 * the decoded reply. applyTags sends the tags to STPushManager only when they differ from the last
 * set cached in CacheHelper.
 */
package com.renrefen.megatron.push;

import android.content.Context;

import com.google.gson.Gson;
import com.pelraria.lib.common.util.StringConvertUtils;
import com.my.sdk.stpush.STPushManager;
import com.my.sdk.stpush.open.Tag;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.pelraria.business.crypto.RequestCodec;
import com.pelraria.business.http.HttpRequests;
import com.pelraria.business.http.ResponseCallback;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 标签管理
 * <p></p>
 */

public class PushTagManager
{
    /**
     * 刷新标签值
     */
    public static void refreshTags(Context context)
    {
        if (CommonUtils.isNull(context)) return;

        long lastGetTagTime = CacheHelper.getLong("last_get_push_tags_time", 0);
        // A stored value of 0 means tags were never fetched. Example: a time stored earlier today
        // returns at once, while one from yesterday fetches again.
        if (0 != lastGetTagTime && DateUtils.isToday(lastGetTagTime))
            return;

        // 每天一次
        CacheHelper.putLong("last_get_push_tags_time", System.currentTimeMillis());
        // The timestamp is stored before the request is made, so a failed or rejected fetch is not
        // retried until the next day.
        fetchTags(context);
    }

    /**
     * 获取标签数据
     */
    public static void fetchTags(final Context context) {
        if (CommonUtils.isNull(context)) return;
        // Nothing is sent for a logged-out user or an empty registration date. That date is the
        // only request parameter.
        final AccountManager instance = AccountManager.getInstance(context);

        /**
         * 判断用户是否登陆
         */

        if (!instance.isLogin()) return;

        String regDate = instance.getRegDate();
        if (CommonUtils.isNullOrEmptyString(regDate)) return;
        Map<String, String> params = new HashMap<>();
        params.put("userCreateTime", regDate);

        HttpRequests.postGameLog(ApiUrls.PUSH_TAGS_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (CommonUtils.isNullOrEmptyString(response)) return;
                String decryptResponse = RequestCodec.decodeResponse(response);
                try {
                    JSONObject root = new JSONObject(decryptResponse);
                    // The body is decoded first. A code other than "0", a missing or empty data
                    // array, or any parse exception ends handling without a report. A network
                    // failure is also ignored.
                    String code = root.optString("code");
                    if (!StringConvertUtils.equals(code, "0")) {
                        return;
                    }
                    JSONArray array = root.getJSONArray("data");
                    if (array == null || 0 >= array.length()) return;
                    ArrayList<String> tags = new ArrayList<>();
                    // Empty entries are dropped. If every entry is empty, applyTags receives an
                    // empty list and does nothing.
                    for (int i = 0; i < array.length(); i++) {
                        String tempTag = array.getString(i);
                        if (CommonUtils.isNullOrEmptyString(tempTag))
                            continue;
                        tags.add(tempTag);
                    }
                    applyTags(context, tags);

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * 设置标签
     */
    private static void applyTags(Context ctx, ArrayList<String> tagList)
    {
        if (CommonUtils.isNull(ctx) || CommonUtils.isCollectionEmpty(tagList))
            return;
        String jsonValue = new Gson().toJson(tagList);
        // The lists are compared as JSON text, so order matters: [a,b] arriving after [b,a] is
        // sent again. The cache is written before setTag is called.
        if (StringConvertUtils.equals(jsonValue, CacheHelper.getString("cache_cloud_push_tags", "")))
            return;
        // 非相同标签执行
        CacheHelper.putString("cache_cloud_push_tags", jsonValue);
        // One Tag per string, in list order.
        Tag[] tags = new Tag[tagList.size()];
        for (int i =0; i < tagList.size();i++){
            String tagStr = tagList.get(i);
            Tag tag = new Tag();
            tag.setName(tagStr);
            tags[i] = tag;
        }
        STPushManager.getInstance().setTag(ctx, tags);
    }
}
