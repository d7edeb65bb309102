/*
 * Holds two server flags, both false by default, telling whether the Gt and St channel
 * initialisation is closed at start.
 */
package com.my.sdk.stpush.common.bean;

/**
 * Which push channels the server closes at start.
 */
public class PushControl {

    private boolean closeGtInit;
    private boolean closeStInit;

    public boolean isCloseGtInit() {
        return closeGtInit;
    }

    public void setCloseGtInit(boolean closeGtInit) {
        this.closeGtInit = closeGtInit;
    }

    public boolean isCloseStInit() {
        return closeStInit;
    }

    public void setCloseStInit(boolean closeStInit) {
        this.closeStInit = closeStInit;
    }
}
