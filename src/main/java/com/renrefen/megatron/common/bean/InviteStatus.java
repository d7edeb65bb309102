/*
 * Parcelable holder for four invite-related strings, two flags and two account ids, so they can be
 * passed between components.
 */
package com.renrefen.megatron.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteStatus implements Parcelable {
    private String isImei;
    private String isBand;

    private String inviteAccid;
    private String inviterAccid;

    public String getIsImei() {
        return isImei;
    }

    /**
     * The parameter name differs from the field, but this sets isImei; setIsBand below follows the
     * same pattern.
     */
    public void setIsImei(String kuaIsImei) {
        this.isImei = kuaIsImei;
    }

    public String getIsBand() {
        return isBand;
    }

    public void setIsBand(String kuaIsBand) {
        this.isBand = kuaIsBand;
    }

    public String getInviteAccid() {
        return inviteAccid;
    }

    public void setInviteAccid(String inviteAccid) {
        this.inviteAccid = inviteAccid;
    }

    public String getInviterAccid() {
        return inviterAccid;
    }

    public void setInviterAccid(String inviterAccid) {
        this.inviterAccid = inviterAccid;
    }

    public InviteStatus() {
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them; changing one order
     * without the other swaps values between fields.
     */
    protected InviteStatus(Parcel in) {
        isImei = in.readString();
        isBand = in.readString();
        inviteAccid =  in.readString();
        inviterAccid =  in.readString();
    }

    /**
     * Required Parcelable factory that builds instances and arrays from a Parcel.
     */
    public static final Creator<InviteStatus> CREATOR = new Creator<InviteStatus>() {
        @Override
        public InviteStatus createFromParcel(Parcel in) {
            return new InviteStatus(in);
        }

        @Override
        public InviteStatus[] newArray(int size) {
            return new InviteStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isImei);
        dest.writeString(this.isBand);
        dest.writeString(this.inviteAccid);
        dest.writeString(this.inviterAccid);
    }
}
