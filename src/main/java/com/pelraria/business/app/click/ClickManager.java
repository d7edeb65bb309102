/*
 * Reuses ClickHelper's init logic under its own singleton, so initializing one does not mark the
 * other as initialized.
 */
package com.pelraria.business.app.click;

/**
 * 点击相关模块的启动入口：记下 Application，只初始化一次（与 {@link ClickHelper} 各自一个实例）
 */
public class ClickManager extends ClickHelper {

    private static final ClickManager INSTANCE = new ClickManager();

    private ClickManager() {
    }

    public static ClickManager getInstance() {
        return INSTANCE;
    }
}
