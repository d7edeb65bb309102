/*
 * Opens system settings screens for this app: the app-details page, and a vendor-specific
 * auto-start page chosen by the device manufacturer. openAutoStartSettings lowercases
 * Build.MANUFACTURER and maps known vendors to a hard-coded component, probing for installed
 * activities on vivo and oppo through the two private helpers. When no component is chosen it
 * falls back to the app-details page, and if starting throws it drops to the general settings
 * screen. openAppSettingsOrToast swallows failures and can show a caller-supplied toast instead.
 */
package com.renrefen.megatron.common.permission;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.renrefen.megatron.common.image.GsonUtils;
import com.pelraria.business.AppContext;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

/**
 * 权限相关设置页面的管理
 */
public class PermissionSettings {

    private static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 开启权限设置页面
     *
     * @param context Context
     */
    public static void openAppSettings(Context context) {
        // An empty toast text means that a failure shows nothing.
        openAppSettingsOrToast(context, "");
    }

    /**
     * 开启权限设置页面 带toast文案
     *
     * @param context   上下文
     * @param toastText toast文案
     */
    public static void openAppSettingsOrToast(Context context, String toastText) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI points the details screen at this app's own package.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            if (!(context instanceof Activity)) {//判断context是否为activity,不是的话，则设置flag
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // A null context also ends up here, because getPackageName throws inside the try.
            if (!CommonUtils.isNullOrEmptyString(toastText)) {//增加失败toast文案
                ToastUtils.show(toastText);
            }
            e.printStackTrace();
        }
    }

    /**
     * 跳转到自启动权限设置页面
     *
     * @param context 上下文
     */
    public static void openAutoStartSettings(Context context) {
        if (CommonUtils.isNull(context)) {
            // Falls back to the application context. If that is null too, there is nothing to
            // start from.
            context = AppContext.getContext();
        }
        if (CommonUtils.isNull(context)) {
            return;
        }
        String manufacturer = getManufacturer();
        if (CommonUtils.isEmptyString(manufacturer)) {
            return;
        }
        // Lowercasing lets the switch match regardless of the vendor's capitalisation; for
        // example, "Xiaomi" becomes "xiaomi".
        manufacturer = StringConvertUtils.toLowerCase(manufacturer);
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = null;
            switch (manufacturer) {
                case "vivo":
                    // The vivo and oppo cases probe for installed activities through the helpers
                    // below, while the other vendors use a fixed component.
                    componentName = getVivoAutoStartComponent(context);
                    break;
                case "oppo":
                    componentName = getOppoAutoStartComponent(context);
                    break;
                case "huawei":
                    componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                    break;
                case "xiaomi":
                    componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                    break;
                case "samsung":
                    componentName = new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");
                    break;
                case "letv":
                    intent.setAction("com.letv.android.permissionautoboot");
                    break;
                case "meizu":
                    // unflattenFromString expands a class name that starts with a dot by prefixing
                    // the package, giving com.meizu.safe.permission.PermissionMainActivity.
                    componentName = ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity");
                    break;
                case "ulong"://酷派
                    componentName = new ComponentName("com.yulong.android.coolsafe", "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity");
                    break;
                default:
                    break;
            }
            // On GINGERBREAD and later this becomes the app-details request. At FROYO or below,
            // the older InstalledAppDetails screen is targeted by class name instead.
            if (CommonUtils.isNull(componentName)) {//默认打开应用的详情页面
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                }
            }
            intent.setComponent(componentName);
            // Starting a vendor component that is not installed throws, which sends control to the
            // catch below.
            context.startActivity(intent);
        } catch (Exception e) {
            // Any exception above, including a missing vendor activity, falls back to the
            // top-level system settings screen.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 获取vivo的自启动权限界面 ComponentName
     *
     * @param context 上下文
     */
    private static ComponentName getVivoAutoStartComponent(Context context) {
        if (CommonUtils.isNull(context)) {
            return null;
        }
        // Prefers the permission-manager activity when GsonUtils reports it installed. Otherwise
        // it returns the iqoo component without checking it, so a missing one surfaces as the
        // start failure in openAutoStartSettings.
        if (GsonUtils.isActivityInstalled(context, "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity")) {
            return new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
        }
        return ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");
    }


    /**
     * 获取oppo的自启动权限界面 ComponentName
     *
     * @param context 上下文
     */
    private static ComponentName getOppoAutoStartComponent(Context context) {
        if (CommonUtils.isNull(context)) {
            return null;
        }
        // Candidates are checked in order: the coloros start-up list, then the color permission
        // manager, and finally the oppo safe component, which is returned unchecked.
        if (GsonUtils.isActivityInstalled(context, "com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")) {
            return new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
        }
        if (GsonUtils.isActivityInstalled(context, "com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity")) {
            return new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");
        }
        return ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
    }
}
