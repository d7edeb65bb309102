/*
 * Lazily created singleton that reads the application resources' DisplayMetrics in start and
 * caches the size string and density. The getters call start only while density is still 0.
 */
package com.cyralin.device.display;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕信息："宽x高" 像素与 densityDpi。
 */
public class DisplayInfo {

    private static DisplayInfo instance;
    private final Context context;
    private String displayInfo = "null";
    private int density;

    private DisplayInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DisplayInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayInfo(context);
        }
        return instance;
    }

    public void start() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        displayInfo = metrics.widthPixels + "x" + metrics.heightPixels;
        density = metrics.densityDpi;
    }

    public void stop() {
    }

    public String getDisplayInfo() {
        // After the first read the values stay cached, and they change only when start is called
        // again.
        if (density == 0) {
            start();
        }
        return displayInfo;
    }

    public int getDensity() {
        if (density == 0) {
            start();
        }
        return density;
    }
}
