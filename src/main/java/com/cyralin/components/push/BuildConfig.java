package com.cyralin.components.push;

/**
 * Push组件构建信息
 */
public final class BuildConfig {
    /**
     * Build-time constants for this component; logEnabled follows debug, so release builds keep
     * logging off.
     */
    public static final String packageName = "com.cyralin.components.push";
    public static final String buildType = "release";
    public static final String channel = "";
    public static final int versionCode = 2;
    public static final String versionName = "1.0.1";
    public static final boolean debug = false;
    public static final boolean logEnabled = debug;
}
