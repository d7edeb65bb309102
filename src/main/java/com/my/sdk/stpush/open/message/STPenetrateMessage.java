/*
 * Holds a pass-through payload with its symbolId and a platform flag, and moves them across a
 * Parcel after the BaseMessage fields: the bytes first, then symbolId, then the flag as one byte.
 * The Parcel constructor reads them back in that same order.
 */
package com.my.sdk.stpush.open.message;

import android.os.Parcel;

/**
 * A pass-through (penetrate) message: the app's own payload bytes, the id it is reported with
 * (symbolId) and whether it came through a vendor (third) platform.
 */
public class STPenetrateMessage extends BaseMessage {

    private byte[] penetrate;
    private String symbolId;
    private boolean formThirdPlatform;

    public STPenetrateMessage() {
    }

    /**
     * createByteArray gives null back when a null array was written. The flag reads back as true
     * for any non-zero byte.
     */
    protected STPenetrateMessage(Parcel in) {
        super(in);
        penetrate = in.createByteArray();
        symbolId = in.readString();
        formThirdPlatform = in.readByte() != 0;
    }

    public byte[] getPenetrate() {
        return penetrate;
    }

    public void setPenetrate(byte[] penetrate) {
        this.penetrate = penetrate;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    public boolean isFormThirdPlatform() {
        return formThirdPlatform;
    }

    public void setFormThirdPlatform(boolean formThirdPlatform) {
        this.formThirdPlatform = formThirdPlatform;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByteArray(penetrate);
        dest.writeString(symbolId);
        // The boolean is written as a byte, 1 for true and 0 for false, which matches the != 0
        // test on read.
        dest.writeByte((byte) (formThirdPlatform ? 1 : 0));
    }

    @Override
    public String toString() {
        // The payload bytes are left out of the text; only the id fields and the flag are shown.
        return "STPenetrateMessage{messageId=" + getMessageId() + ", symbolId=" + symbolId
                + ", formThirdPlatform=" + formThirdPlatform + "}";
    }

    public static final Creator<STPenetrateMessage> CREATOR = new Creator<STPenetrateMessage>() {
        @Override
        public STPenetrateMessage createFromParcel(Parcel in) {
            return new STPenetrateMessage(in);
        }

        @Override
        public STPenetrateMessage[] newArray(int size) {
            return new STPenetrateMessage[size];
        }
    };
}
