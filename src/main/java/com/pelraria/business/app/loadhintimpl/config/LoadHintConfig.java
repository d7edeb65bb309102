package com.pelraria.business.app.loadhintimpl.config;

/**
 * 加载提示（加载中、空、出错、无网络）的文案与背景
 */
public class LoadHintConfig {

    private int type;
    private String loadingText = "加载中…";
    private String emptyText = "暂无内容";
    private String errorText = "加载失败，点击重试";
    private String networkErrorText = "网络不给力，点击重试";
    private int backgroundColor = 0xFFFFFFFF;

    public LoadHintConfig(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public LoadHintConfig setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        return this;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public LoadHintConfig setEmptyText(String emptyText) {
        this.emptyText = emptyText;
        return this;
    }

    public String getErrorText() {
        return errorText;
    }

    public LoadHintConfig setErrorText(String errorText) {
        this.errorText = errorText;
        return this;
    }

    public String getNetworkErrorText() {
        return networkErrorText;
    }

    public LoadHintConfig setNetworkErrorText(String networkErrorText) {
        this.networkErrorText = networkErrorText;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public LoadHintConfig setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }
}
