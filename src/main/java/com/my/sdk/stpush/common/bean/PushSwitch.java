/*
 * Holds three server switches, all false by default, so online push, vendor push and registration
 * stay on until the server sets a flag.
 */
package com.my.sdk.stpush.common.bean;

/**
 * Switches the server sets: online (socket) push off, vendor push off, registration off.
 */
public class PushSwitch {

    private boolean offOnline;
    private boolean offVendor;
    private boolean offRegister;

    /** @return true when the server asks not to register for a client id */
    public boolean shouldSkipRegister() {
        // Reads the same field as isOffRegister; the two always agree.
        return offRegister;
    }

    public boolean isOffOnline() {
        return offOnline;
    }

    public void setOffOnline(boolean offOnline) {
        this.offOnline = offOnline;
    }

    public boolean isOffVendor() {
        return offVendor;
    }

    public void setOffVendor(boolean offVendor) {
        this.offVendor = offVendor;
    }

    public boolean isOffRegister() {
        return offRegister;
    }

    public void setOffRegister(boolean offRegister) {
        this.offRegister = offRegister;
    }
}
