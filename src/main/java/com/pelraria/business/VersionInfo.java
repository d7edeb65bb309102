/*
 * Caches version and channel strings in static fields, filling the version code and channel lazily
 * from the installed app's version name through AppContext's context. Setters overwrite the cache,
 * and a value set to empty is rebuilt on the next get, which needs AppContext.setContext to have
 * run.
 */
package com.pelraria.business;

import com.gx.easttv.core.common.utils.parse.UpdateTypeParser;
import com.gx.easttv.core.common.utils.AppInfoUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

public class VersionInfo {

    private static final String smallVersionKey = "smallVersion";

    private static String smallVersion;

    private static String versionCode;

    private static String channel;

    public static String getSmallVersion() {
        return smallVersion;
    }

    public static void setSmallVersion(String smallVersion) {
        VersionInfo.smallVersion = smallVersion;
    }

    public static String getVersionCode() {
        if (CommonUtils.isCharSequenceEmpty(versionCode)) {
            String version = AppInfoUtils.getVersionName(AppContext.getContext());
            StringBuilder builder = new StringBuilder();
            // each dot-separated part of the version name becomes two digits
            for (String s : StringConvertUtils.split(version, ".")) {
                // Each part is zero-padded to at least two digits and the pieces are joined, so
                // version name 1.2.10 gives 01, 02 and 10 and the code 010210. A part of 100 or
                // more keeps all its digits.
                builder.append(String.format("%1$02d", UpdateTypeParser.parseInt(s, 0)));
            }
            versionCode = builder.toString();
        }
        return versionCode;
    }

    public static void setVersionCode(String versionCode) {
        VersionInfo.versionCode = versionCode;
    }

    public static String getChannel() {
        if (CommonUtils.isCharSequenceEmpty(channel)) {
            channel = AppInfoUtils.getVersionName(AppContext.getContext());
        }
        return channel;
    }

    public static void setChannel(String channel) {
        VersionInfo.channel = channel;
    }


}
