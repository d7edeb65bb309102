/*
 * Holds a notification's title and content and moves them across a Parcel. BaseMessage writes its
 * own fields first, then title and content follow in that order, and the Parcel constructor reads
 * them back in the same order.
 */
package com.my.sdk.stpush.open.message;

import android.os.Parcel;

/**
 * A notification that arrived or was clicked: its title and content.
 */
public class STNotificationMessage extends BaseMessage {

    private String title;
    private String content;

    public STNotificationMessage() {
    }

    /**
     * Must read the fields in the order writeToParcel writes them. Swapping the two readString
     * calls would silently swap title and content.
     */
    protected STNotificationMessage(Parcel in) {
        super(in);
        title = in.readString();
        content = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public String toString() {
        // Includes the message id from BaseMessage alongside this class's own fields.
        return "STNotificationMessage{messageId=" + getMessageId() + ", title=" + title + ", content=" + content + "}";
    }

    public static final Creator<STNotificationMessage> CREATOR = new Creator<STNotificationMessage>() {
        @Override
        public STNotificationMessage createFromParcel(Parcel in) {
            return new STNotificationMessage(in);
        }

        @Override
        public STNotificationMessage[] newArray(int size) {
            return new STNotificationMessage[size];
        }
    };
}
