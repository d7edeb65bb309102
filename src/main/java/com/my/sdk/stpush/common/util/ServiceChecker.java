/*
 * Answers whether a class can be loaded by name and whether a service class is declared in the
 * app's manifest, returning false instead of throwing on any failure. isServiceDeclared chains the
 * two checks: it loads the named class, then asks PackageManager whether an explicit Intent to
 * that class resolves to a service.
 */
package com.my.sdk.stpush.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.core_framework.log.LogUtils;

import java.util.List;

public class ServiceChecker {

    /**
     * check if ShareInstall SDK classes can be loaded
     *
     * @param context 上下文
     * @return 是否可加载
     */
    public static boolean isShareInstallInstalled(Context context) {
        // True if either of the two fixed class names can be loaded.
        return isClassAvailable(context, "com.sh.sdk.shareinstall.ShareInstall")
                || isClassAvailable(context, "com.sh.sdk.shareinstall.provider.ShareInstallProvider");
    }


    /**
     * 判断类加载
     *
     * @param context   上下文
     * @param className 类路径
     * @return 是否成功加载
     */
    public static boolean isClassAvailable(Context context, String className) {

        try {
            // The context is only checked for being non-empty; loading goes through Class.forName,
            // not through the context's class loader.
            if (ObjectUtils.isEmpty(context) || ObjectUtils.trimToEmptyNull(className)) {
                return false;
            }

            // Class.forName also initializes the class; missing classes and linkage errors are
            // caught below as Throwable and give false.
            Class<?> service = Class.forName(className);
            return !ObjectUtils.isEmpty(service);
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 判断服务是否注册在配置清单
     *
     * @param context 上下文
     * @param clz     服务类
     * @return 是否在清单
     */
    public static boolean isServiceRegistered(Context context, Class clz) {

        try {
            if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(clz)) {
                return false;
            }

            // An explicit Intent naming this class matches only a service component declared in
            // the manifest, so a non-empty result means the service is registered.
            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentServices(
                    new Intent(context, clz), 0);

            return !ObjectUtils.isEmpty(resolveInfoList);
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 判断服务(IntentService)是否注册在清单
     *
     * @param context      上下文
     * @param serviceClass 服务类路径
     * @return 是否在清单
     */
    public static boolean isServiceDeclared(Context context, String serviceClass) {
        if (ObjectUtils.trimToEmptyNull(serviceClass)) {
            return false;
        }

        try {
            Class<?> intentService = Class.forName(serviceClass);
            return isServiceRegistered(context, intentService);
        } catch (Exception e) {
            LogUtils.e("STLOG can't load IntentService = " + e);
        }

        return false;
    }
}
