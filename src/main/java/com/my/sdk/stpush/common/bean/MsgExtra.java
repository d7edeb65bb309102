/*
 * Two flags, notification and local, that travel inside a Msg parcel; both default to false.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息附加信息: whether it is shown as a notification and whether it was made on the device.
 */
public class MsgExtra implements Parcelable {

    private boolean notification;
    private boolean local;

    public MsgExtra() {
    }

    protected MsgExtra(Parcel in) {
        // Each boolean is one byte, with non-zero meaning true, read in the order writeToParcel
        // writes them: notification, then local.
        notification = in.readByte() != 0;
        local = in.readByte() != 0;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 or 0 per flag; changing the order or adding a field must be matched in the
        // parcel constructor, or the flags swap.
        dest.writeByte((byte) (notification ? 1 : 0));
        dest.writeByte((byte) (local ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgExtra> CREATOR = new Creator<MsgExtra>() {
        @Override
        public MsgExtra createFromParcel(Parcel in) {
            return new MsgExtra(in);
        }

        @Override
        public MsgExtra[] newArray(int size) {
            return new MsgExtra[size];
        }
    };
}
