/*
 * Process-wide singleton holding one flag that playback code reads to learn whether a dialog is
 * up.
 */
package com.renrefen.megatron.common.callback;

/**
 * 用户界面状态：设置铃声等弹窗显示期间视频不自动播放。
 */
public class UserManager {

    private static volatile UserManager instance;
    /**
     * Volatile, so a write from one thread is seen by the next isPlaybackBlocked call on any other
     * thread.
     */
    private volatile boolean dialogShowing;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public void setDialogShowing(boolean showing) {
        this.dialogShowing = showing;
    }

    /**
     * Returns exactly the last value passed to setDialogShowing, and false until one is set.
     */
    public boolean isPlaybackBlocked() {
        return dialogShowing;
    }
}
