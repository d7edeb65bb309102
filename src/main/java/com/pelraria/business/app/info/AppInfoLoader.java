package com.pelraria.business.app.info;

import android.content.Context;

import com.pelraria.business.AppContext;
import com.pelraria.business.VersionInfo;
import com.pelraria.business.app.channel.AppQidManager;
import com.pelraria.business.app.channel.ChannelInfo;

/**
 * 启动后在后台读取版本号与渠道，放进 VersionInfo
 */
public class AppInfoLoader {

    private AppInfoLoader() {
    }

    public static void load() {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        VersionInfo.setVersionCode(String.valueOf(ChannelInfo.getVersionCode(context)));
        VersionInfo.setChannel(AppQidManager.getQid());
    }
}
