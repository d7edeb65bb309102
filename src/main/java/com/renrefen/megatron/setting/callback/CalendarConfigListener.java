/*
 * Receives the outcome of loading calendar configs, a list or nothing; both hooks default to doing
 * nothing.
 */
package com.renrefen.megatron.setting.callback;

import com.renrefen.megatron.common.bean.CalendarConfig;

import java.util.ArrayList;

public abstract class CalendarConfigListener {

    /**
     * 读取到日历提醒列表
     */
    public void onLoaded(ArrayList<CalendarConfig> list) {
    }

    /**
     * 无配置列表
     */
    public void onEmpty() {
    }

}
