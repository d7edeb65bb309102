/*
 * Two global volatile flags decide whether a new prompt may appear. ready turns on once, and
 * guideShown is set and cleared from outside this class.
 */
package com.pelraria.business.utils;

/**
 * 启动阶段的提示框开关：启动完成（markReady）且当前没有引导/升级框显示时，才允许弹出新的提示
 */
public class StartupGate {

    /** 有引导或升级框正在显示 */
    public static volatile boolean guideShown = false;

    /**
     * Only markReady sets this and nothing here clears it, so once true it stays true for the
     * process.
     */
    private static volatile boolean ready = false;

    private StartupGate() {
    }

    public static void markReady() {
        ready = true;
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * 启动完成且没有其他提示框
     */
    public static boolean isReadyStrict() {
        // Unlike isReady, this also returns false while guideShown is true.
        return ready && !guideShown;
    }
}
