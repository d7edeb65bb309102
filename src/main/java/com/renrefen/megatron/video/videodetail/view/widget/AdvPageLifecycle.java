/*
 * Callbacks an ad page receives as the pager shows or hides it and as its host resumes, pauses or
 * is destroyed.
 */
package com.renrefen.megatron.video.videodetail.view.widget;

/**
 * 翻页里广告页的生命周期：页面显示/隐藏，宿主恢复/暂停/销毁。
 */
public interface AdvPageLifecycle {

    void onShow(String section);

    boolean isShowing();

    void onHide();

    void onResume();

    void onPause();

    void onDestroy();
}
