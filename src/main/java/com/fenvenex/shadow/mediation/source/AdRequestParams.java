/*
 * Holds mutable options for one load request: size, orientation, a tag, a full-screen flag and
 * string extras. MaterialLoader copies these into each source's LoadRecord.
 */
package com.fenvenex.shadow.mediation.source;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AdRequestParams {
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = ORIENTATION_PORTRAIT << 1;

    private Map<String, String> extras = new HashMap<>();
    private int width;
    private int height;
    private int orientation;
    private String tag;
    /**
     * MaterialLoader treats 2 as realtime mode, which gives longer waits per source and a
     * timer-based timeout.
     */
    private int fullScreenFlag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFullScreenFlag(int flag) {
        this.fullScreenFlag = flag;
    }

    public int getFullScreenFlag() {
        return fullScreenFlag;
    }

    public void setOrientation(int orientation) {
        // Only 1 and 2 are accepted and any other value throws. The field stays 0 until it is set.
        if (orientation != ORIENTATION_PORTRAIT && orientation != ORIENTATION_LANDSCAPE) {
            throw new RuntimeException("error orientation");
        }
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void putExtra(String key, String value) {
        // A null or empty key is ignored. A repeated key overwrites the old value, and a null
        // value is stored as is.
        if (TextUtils.isEmpty(key)) return;
        extras.put(key, value);
    }

    public String getExtra(String key) {
        // The loader reads the gametype and vivostyle keys; vivostyle counts only when it equals
        // "1".
        if (TextUtils.isEmpty(key)) return null;
        return extras.get(key);
    }
}
