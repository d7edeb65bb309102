package com.renrefen.megatron.updateapp;

/**
 * AppUpdater 的另一个名字（设置页用）
 */
public class UpdateAppManager extends AppUpdater {

    private UpdateAppManager() {
    }
}
