/*
 * A base BaseInfo in which every getter is final: getDefaultCode returns "0" and all the others
 * return null. A subclass therefore cannot change any of these answers and can only add members of
 * its own.
 */
package com.fenvenex.shadow.base;

public abstract class DefaultBaseInfo implements BaseInfo {

    @Override
    public final String getChannel() {
        return null;
    }

    @Override
    public final String getVersion() {
        return null;
    }

    @Override
    public final String getUserId() {
        return null;
    }

    @Override
    public final String getDeviceId() {
        return null;
    }

    @Override
    public final String getDefaultCode() {
        return "0";
    }

    @Override
    public final String getExtra() {
        return null;
    }

    @Override
    public final String getToken() {
        return null;
    }

    @Override
    public final String getRegion() {
        return null;
    }

    @Override
    public final String getTag() {
        return null;
    }

    @Override
    public final String getSource() {
        return null;
    }
}
