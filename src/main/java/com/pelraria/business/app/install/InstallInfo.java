package com.pelraria.business.app.install;

import android.content.Context;

import com.pelraria.business.PrefKeys;
import com.pelraria.business.app.channel.AppQidManager;
import com.pelraria.business.common.storage.prefs.CacheHelper;

/**
 * 安装信息：首次安装时间（毫秒，字符串）与启动渠道
 */
public class InstallInfo {

    private static final InstallInfo INSTANCE = new InstallInfo();
    private static final String STARTING_PROGRAM_KEY = "key_starting_program";

    private InstallInfo() {
    }

    public static InstallInfo getInstance() {
        return INSTANCE;
    }

    /**
     * 系统记录的首次安装时间，取不到时为本机保存的时间
     */
    public String getInstallTime(Context context) {
        try {
            long time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            if (time > 0) {
                return String.valueOf(time);
            }
        } catch (Exception ignored) {
        }
        return CacheHelper.getString(PrefKeys.INSTALL_DATE_KEY, String.valueOf(System.currentTimeMillis()));
    }

    public String getStartingProgram(Context context) {
        return CacheHelper.getString(STARTING_PROGRAM_KEY, AppQidManager.getQid());
    }

    /**
     * 保存安装时间和启动渠道（只在第一次保存）
     */
    public void record(Context context) {
        if (CacheHelper.getString(PrefKeys.INSTALL_DATE_KEY, "").isEmpty()) {
            CacheHelper.putString(PrefKeys.INSTALL_DATE_KEY, getInstallTime(context));
        }
        if (CacheHelper.getString(STARTING_PROGRAM_KEY, "").isEmpty()) {
            CacheHelper.putString(STARTING_PROGRAM_KEY, AppQidManager.getQid());
        }
    }
}
