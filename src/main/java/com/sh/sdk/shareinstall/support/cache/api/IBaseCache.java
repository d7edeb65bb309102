/*
 * Supplies the common request parameters, device id and app key that a cache registration exposes
 * to the SDK.
 */
package com.sh.sdk.shareinstall.support.cache.api;

import android.content.Context;

import java.util.Map;

/**
 * SDK 的公共参数缓存
 */
public interface IBaseCache {

    Map<String, String> getCommonParamsMap();

    String getTrueImei(Context context);

    String getAppKey(Context context);
}
