/*
 * Carries the settings SystemDownloader copies onto a DownloadManager request: URL, title,
 * description, network and roaming limits, media scanning and Downloads UI visibility, plus a
 * context and a retry count. Builder mutates one instance created in its constructor, and build
 * returns that same object, so builder calls made after build still change it. create gives a
 * ready config for a URL with scanning on and Wi-Fi or mobile networks allowed.
 */
package com.renrefen.megatron.common.system_download;

import android.app.DownloadManager;
import android.content.Context;

import com.pelraria.lib.common.util.CommonUtils;

public class SystemFileDownloadConfig {

    public static class Builder {

        /**
         * The instance under construction, which every builder setter writes straight into.
         */
        SystemFileDownloadConfig config;

        public Builder(Context context){
            // Stores the application context rather than the one passed in, so the argument must
            // be non-null. setContext later stores whatever it is given, unchanged.
            config = new SystemFileDownloadConfig(context.getApplicationContext());
        }

        public Builder setRetryCount(int retryCount) {
            config.retryCount = retryCount;
            return this;
        }

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            config.setTitle(title);
            return this;
        }

        public Builder setVisibleInDownloadsUi(boolean visibleInDownloadsUi) {
            config.setVisibleInDownloadsUi(visibleInDownloadsUi);
            return this;
        }

        public SystemFileDownloadConfig build() {
            return config;
        }

        public Builder setAllowedNetworkTypes(int allowedNetworkTypes) {
            config.allowedNetworkTypes = allowedNetworkTypes;
            return this;
        }

        public Builder setDescription(String description) {
            config.setDescription(description);
            return this;
        }

        public Builder setAllowScanning(boolean allowScanning) {
            config.allowScanning = allowScanning;
            return this;
        }

        public Builder setUrl(String url) {
            config.setUrl(url);
            return this;
        }

        public Builder setAllowedOverRoaming(boolean allowedOverRoaming) {
            config.allowedOverRoaming = allowedOverRoaming;
            return this;
        }
    }

    private String title;
    /**
     * Downloads show in the system Downloads UI unless this is turned off.
     */
    private boolean visibleInDownloadsUi = true;
    private String description;
    private String url;
    private boolean allowScanning;
    private boolean allowedOverRoaming;
    private int retryCount;
    private Context context;
    /**
     * Stays -1 unless a builder or create sets it, and it is passed to the request's
     * setAllowedNetworkTypes as is.
     */
    private int allowedNetworkTypes = -1;

    private SystemFileDownloadConfig(Context context){
        this.context = context;
    }

    public static SystemFileDownloadConfig create(Context context, String url){
        // Returns null for a null context or an empty URL. The downloader methods also return
        // early on a null config.
        if (CommonUtils.isNull(context) || CommonUtils.isNullOrEmptyString(url)){
            return null;
        }
        return new SystemFileDownloadConfig.Builder(context)
                .setUrl(url)
                .setAllowScanning(true)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .build();
    }

    public String getTitle() {
        return title;
    }

    public void setRetryCount(int retryCount){
        this.retryCount = retryCount;
    }

    public void setContext(Context context){
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisibleInDownloadsUi(boolean visibleInDownloadsUi) {
        this.visibleInDownloadsUi = visibleInDownloadsUi;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAllowScanning(boolean allowScanning) {
        this.allowScanning = allowScanning;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAllowedOverRoaming(boolean allowedOverRoaming) {
        this.allowedOverRoaming = allowedOverRoaming;
    }

    public boolean getVisibleInDownloadsUi() {
        return visibleInDownloadsUi;
    }

    public int getRetryCount(){
        return retryCount;
    }

    public boolean getAllowScanning() {
        return allowScanning;
    }

    public boolean getAllowedOverRoaming() {
        return allowedOverRoaming;
    }

    public Context getContext(){
        return context;
    }

    public int getAllowedNetworkTypes() {
        return allowedNetworkTypes;
    }
}
