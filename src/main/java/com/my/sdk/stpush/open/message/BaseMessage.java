/*
 * Parcelable base of every message handed to the app, holding the message id and client id. The
 * Parcel constructor reads the two strings in the same order that writeToParcel writes them.
 * Subclasses adding fields must call super in both places and then read and write their own fields
 * after these two.
 */
package com.my.sdk.stpush.open.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What every message handed to the app's {@code STIntentService} carries: its id and client id.
 */
public abstract class BaseMessage implements Parcelable {

    private String messageId;
    private String clientId;

    protected BaseMessage() {
    }

    /**
     * Reads messageId then clientId, matching the order in writeToParcel; swapping either side
     * swaps the two values.
     */
    protected BaseMessage(Parcel in) {
        messageId = in.readString();
        clientId = in.readString();
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(clientId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Uses the runtime subclass's simple name, so each message type prints under its own name.
        return getClass().getSimpleName() + "{messageId=" + messageId + ", clientId=" + clientId + "}";
    }
}
