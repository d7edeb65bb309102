package com.fenvenex.shadow.mediation;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenvenex.shadow.mediation.api.DisplayCallback;
import com.fenvenex.shadow.mediation.source.AdRequestParams;

/**
 * Display ad. <br>
 * 广告显示接口。
 */
public interface AdDisplayer {
    /**
     * Show the ad.<br>
     * 显示广告
     *
     * @param activity The activity which to show this ad.<br>activity。
     * @param parent   The Container to add the ad view within.<br>广告视图的容器。
     * @param params   The parameters to load ad.<br>请求广告的参数。
     * @param callback The listener to receiver ad events of displaying.<br>广告事件的监听器。
     */
    void show(Activity activity, ViewGroup parent, AdRequestParams params, DisplayCallback callback);
}
