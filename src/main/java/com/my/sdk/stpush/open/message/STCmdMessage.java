/*
 * Carries a command result across a Parcel. BaseMessage writes its own fields first, then sn, code
 * and values follow in that fixed order, and the Parcel constructor reads them back in the same
 * order. The alias and tag result classes extend it without adding fields.
 */
package com.my.sdk.stpush.open.message;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * The result of a command (alias, tags): its serial number, code (0 success) and, for queries,
 * the values the server holds.
 */
public class STCmdMessage extends BaseMessage {

    private String sn;
    private int code;
    private ArrayList<String> values;

    public STCmdMessage() {
    }

    /**
     * Reads must mirror writeToParcel exactly. createStringArrayList gives null back when a null
     * list was written, so values can be null after unparceling.
     */
    protected STCmdMessage(Parcel in) {
        super(in);
        sn = in.readString();
        code = in.readInt();
        values = in.createStringArrayList();
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sn);
        dest.writeInt(code);
        dest.writeStringList(values);
    }

    @Override
    public String toString() {
        // getSimpleName reports the runtime class, so a BindAliasCmdMessage prints under its own
        // name rather than STCmdMessage.
        return getClass().getSimpleName() + "{sn=" + sn + ", code=" + code + ", values=" + values + "}";
    }

    /**
     * Always builds a plain STCmdMessage, whatever subclass was written.
     */
    public static final Creator<STCmdMessage> CREATOR = new Creator<STCmdMessage>() {
        @Override
        public STCmdMessage createFromParcel(Parcel in) {
            return new STCmdMessage(in);
        }

        @Override
        public STCmdMessage[] newArray(int size) {
            return new STCmdMessage[size];
        }
    };
}
