package com.pelraria.business.app.widget.progressbar;

/**
 * 网页加载进度的显示（进度条）
 */
public interface ProgressProxy {
    /** 显示进度条 */
    void show();

    /** 进度 0~100 */
    void setProgress(int progress);

    /** 隐藏进度条 */
    void hide();
}
