/*
 * Adds the source, the web callback params and a click time to AdBase's fields.
 */
package com.fenvenex.xm.ad;

import com.fenvenex.xm.core.AdBase;

import org.json.JSONObject;

/**
 * An ad of XM's own DSP, reported by ad id rather than by report urls; its landing page may ask
 * for form tracking (see TrackingHelper).
 */
public class AdRecord extends AdBase {
    private String source;
    private String webCallbackParams;
    /**
     * Not read from JSON, so it is 0 until setClickTime is called.
     */
    private long clickTime;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Missing keys read as empty strings rather than null, so a JSON object without "source"
        // gives "".
        source = json.optString("source");
        webCallbackParams = json.optString("web_callback_params");
    }

    public String getSource() {
        return source;
    }

    public String getWebCallbackParams() {
        return webCallbackParams;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }
}
