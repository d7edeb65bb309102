/*
 * Holds one ad image read from the server's JSON and serves it through AdImage.
 */
package com.fenvenex.xm;

import org.json.JSONObject;

/**
 * One image material of an ad, as the ad server sends it: {"url", "w", "h"}.
 */
public class AdMaterial implements AdImage {
    private String url;
    private int width;
    private int height;

    public AdMaterial(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    /**
     * Missing keys give an empty url and a width or height of 0, so {"url":"a"} gives ("a", 0, 0);
     * a value that is not a number also reads as 0.
     */
    public static AdMaterial fromJson(JSONObject json) {
        return new AdMaterial(json.optString("url"), json.optInt("w"), json.optInt("h"));
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
