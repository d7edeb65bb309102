/*
 * Instantiates a push manager from a fully qualified class name through reflection and its public
 * no-argument constructor. It returns null rather than throwing when the context or name is
 * missing, the class is absent, or instantiation or the cast fails.
 */
package com.my.sdk.stpush.support;

import android.content.Context;

import com.my.sdk.core_framework.utils.EmptyUtils;
import com.my.sdk.stpush.support.control.IGTPushManager;

/**
 * 按类名反射加载推送管理类
 */
public class PushManagerLoader {
    /**
     * 加载第三方管理类，失败时返回null
     */
    public static IGTPushManager loadManager(Context context, String path) {
        if (EmptyUtils.isEmpty(context) || EmptyUtils.trimToEmptyNull(path)) {
            return null;
        }
        try {
            Class clazz = Class.forName(path);
            if (EmptyUtils.isEmpty(clazz)) {
                return null;
            }
            // A class that does not implement IGTPushManager throws ClassCastException here, which
            // the catch turns into a null result.
            IGTPushManager manager = (IGTPushManager) clazz.newInstance();
            if (EmptyUtils.isEmpty(manager)) {
                return null;
            }
            return manager;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
