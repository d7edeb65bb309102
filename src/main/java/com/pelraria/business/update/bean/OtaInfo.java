/*
 * Getter-only holder of version fields, all of them Strings, so update_type must be compared as
 * text, e.g. "2" rather than the number 2. Fields missing from the response stay null.
 */
package com.pelraria.business.update.bean;

/**
 * 新版本信息（检查更新接口 data 字段，Gson 按字段名解析）
 */
public class OtaInfo {
    /** 1 常规升级，2 强制升级，3 静默升级 */
    private String update_type;
    private String versionName;
    private String description;
    private String downloadUrl;
    private String title;
    private String imgUrl;

    public String getUpdate_type() {
        return update_type;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
