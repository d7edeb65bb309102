/*
 * Collects eight push-tracking fields through chained setters and sends them in one request to
 * ApiUrls.PUSH_LOG_URL. Each field starts as the string "null". A setter given null or an empty
 * string keeps the current value, so fields that were never set are still sent with that text.
 * report ignores the outcome of the request.
 */
package com.pelraria.business.push;

import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.http.ApiRouter;
import com.pelraria.business.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送打点数据接口
 */
public class PushStatistics {
    /**
     * 打点类型值：000
     */
    public static final String VALUE_NONE = "000";
    /**
     * 打点类型值：0
     */
    public static final String VALUE_ZERO = "0";
    /**
     * 打点类型值：1
     */
    public static final String VALUE_ONE = "1";
    /**
     * 打点类型值：2
     */
    public static final String VALUE_TWO = "2";

    /**
     * The text "null" is what the server receives for any field that was never set.
     */
    private String isPush = "null";
    private String platform = "null";
    private String pushTime = "null";
    private String pushId = "null";
    private String pushTag = "null";
    private String pushUrl = "null";
    private String pushUrlType = "null";
    private String pushType = "null";

    /**
     * 是否是推送打点，为空时保持原值
     * @param isPush 是否推送
     */
    public PushStatistics setIsPush(String isPush) {
        // TextUtils.isEmpty treats null and "" alike, so neither can clear a field once it is set.
        if(!TextUtils.isEmpty(isPush)) {
            this.isPush = isPush;
        }
        // Returns this so calls can be chained, for example
        // setIsPush(VALUE_ONE).setPlatform(p).report().
        return this;
    }

    /**
     * 执行打点
     */
    public void report() {
        // The map keys are the lowercase parameter names sent to the endpoint; a new map is built
        // on each call, so report can be called again after fields change.
        Map<String, String> map = new HashMap<>();
        map.put("ispush", isPush);
        map.put("platform", platform);
        map.put("pushtime", pushTime);
        map.put("pushid", pushId);
        map.put("pushtag", pushTag);
        map.put("pushurl", pushUrl);
        map.put("pushurltype", pushUrlType);
        map.put("pushtype", pushType);
        // Success and failure are both ignored, so a failed report is neither retried nor logged
        // here.
        ApiRouter.getInstance().request(ApiUrls.PUSH_LOG_URL, map, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * 推送平台
     * @param platform 平台
     */
    public PushStatistics setPlatform(String platform) {
        // Same rule as setIsPush: empty input leaves the previous value.
        if(!TextUtils.isEmpty(platform)) {
            this.platform = platform;
        }
        return this;
    }

    /**
     * 推送时间
     * @param pushTime 时间
     */
    public PushStatistics setPushTime(String pushTime) {
        if(!TextUtils.isEmpty(pushTime)) {
            this.pushTime = pushTime;
        }
        return this;
    }

    /**
     * 推送id
     * @param pushId 推送id
     */
    public PushStatistics setPushId(String pushId) {
        if(!TextUtils.isEmpty(pushId)) {
            this.pushId = pushId;
        }
        return this;
    }

    /**
     * 推送时传入的tag
     * @param pushTag tag
     */
    public PushStatistics setPushTag(String pushTag) {
        if(!TextUtils.isEmpty(pushTag)) {
            this.pushTag = pushTag;
        }
        return this;
    }

    /**
     * 推送时传入的url
     * @param pushUrl url
     */
    public PushStatistics setPushUrl(String pushUrl) {
        if(!TextUtils.isEmpty(pushUrl)) {
            this.pushUrl = pushUrl;
        }
        return this;
    }

    /**
     * 推送时传入的url类型
     * @param pushUrlType url类型
     */
    public PushStatistics setPushUrlType(String pushUrlType) {
        if(!TextUtils.isEmpty(pushUrlType)) {
            this.pushUrlType = pushUrlType;
        }
        return this;
    }

    /**
     * 推送打点的类型
     * @param pushType 类型
     */
    public PushStatistics setPushType(String pushType) {
        if(!TextUtils.isEmpty(pushType)) {
            this.pushType = pushType;
        }
        return this;
    }
}
