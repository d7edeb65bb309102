package com.pelraria.business.app.loadhintimplconfig;

import com.pelraria.business.app.loadhintimpl.config.LoadHintConfig;

/**
 * 按页面类型生成加载提示配置：1 网页（透明背景），2 列表，3 视频（黑色背景、白字由页面决定），其他为默认
 */
public class ConfigFactory {

    private ConfigFactory() {
    }

    public static LoadHintConfig create(int type) {
        LoadHintConfig config = new LoadHintConfig(type);
        switch (type) {
            case 1:
                config.setBackgroundColor(0x00000000);
                break;
            case 3:
                config.setBackgroundColor(0xFF000000).setEmptyText("暂无视频");
                break;
            default:
                break;
        }
        return config;
    }

    /**
     * 同 create
     */
    public static LoadHintConfig getConfig(int type) {
        return create(type);
    }
}
