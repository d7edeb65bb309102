/*
 * Receives system memory callbacks and only logs the low-memory notice and each trim level;
 * configuration changes are ignored.
 */
package com.tellelix.tracker.processor;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.tellelix.tracker.utils.LogUtil;

public class MemoryTrim implements ComponentCallbacks2 {
    public  void onLowMemory() {
        LogUtil.i("MemoryTrim","onLowMemory");
    }
    public void onTrimMemory(int level) {
        LogUtil.i("MemoryTrim","level = "+level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

}
