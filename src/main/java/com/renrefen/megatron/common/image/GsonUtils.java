/*
 * Converts objects to and from JSON with Gson and checks whether a given activity component
 * resolves on the device. Each conversion builds a fresh Gson instance, and nothing is shared
 * between calls. Conversion failures are printed and turned into a null string or an empty list
 * rather than thrown.
 */
package com.renrefen.megatron.common.image;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrefen.megatron.common.bean.CalendarConfig;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <gson工具类>
 * <p>
 *
 */
public class GsonUtils {

    /**
     * 将泛型T对象转换成JSON串
     *
     * @param t 泛型T对象
     * @return 返回转换后的JSON串
     */
    public static String toJsonOrNull(Object t) {
        // Stays null when Gson throws, so callers must expect null as well as a JSON string.
        String jsonStr = null;
        try {
            jsonStr = new Gson().toJson(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 将JSON字符串转换成日历配置表对象
     *
     * @param jsonStr 日历配置表JSON串
     * @return 返回的日历配置表JSON串转换后的类
     */
    public static List<CalendarConfig> parseCalendarConfigs(String jsonStr) {
        // Null or empty input returns this empty list. If fromJson throws, the assignment below
        // never happens, so this same empty list is returned.
        List<CalendarConfig> calendarConfigs = new ArrayList<>();
        if (CommonUtils.isNullOrEmptyString(jsonStr))
            return calendarConfigs;
        try {
            // The anonymous TypeToken subclass keeps the generic ArrayList<CalendarConfig> type,
            // which a plain class literal would lose to erasure.
            calendarConfigs = new Gson().fromJson(jsonStr, new TypeToken<ArrayList<CalendarConfig>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return calendarConfigs;
    }

    /**
     * 判断是否安装该程序
     *
     * @param context     当前上下文
     * @param packageName 包名
     * @param className   activity相对路径名
     * @return 是否安装
     */
    public static boolean isActivityInstalled(Context context, String packageName,
                                              String className) {
        // A null context or package manager yields false instead of an exception.
        if (CommonUtils.isNull(context)) return false;
        PackageManager packageManager = context.getPackageManager();
        if (CommonUtils.isNull(packageManager)) return false;
        Intent intent = new Intent();
        // An explicit package and class name means the query can only match that one component.
        intent.setClassName(packageName, className);
        // This is true only when the returned list is non-null and not empty.
        List<?> activities = packageManager.queryIntentActivities(intent, 0);
        return !CommonUtils.isNull(activities) && !activities.isEmpty();
    }
}
