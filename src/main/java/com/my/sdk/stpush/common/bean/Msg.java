/*
 * Holds one push message with the server's fields, alias getters for other names of the same
 * fields, and Parcelable support so it can travel in intents such as the notification broadcasts.
 * Static helpers screen messages before use: isInvalid rejects those without an id or text,
 * isFiltered drops an id already seen in this process, and toString renders a JSON summary. Every
 * alias reads the same field as its plain getter, so setting one changes both.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 一条推送消息, as parsed from the server's "i/t/d/p/th/at/au/n/ci" fields.
 * showType (read as displayType): 1 notification, 2 penetrate (pass-through); actionType (read as
 * clickType) with payload (read as clickParam) says what a click does; notifyType (read as
 * noticeType): 1 standard, 2 custom view; source (read as pushType): 1 online, 2 offline.
 */
public class Msg implements Parcelable {

    /**
     * Bounds seenIds; at this size the oldest remembered id is dropped before a new one is added.
     */
    private static final int MAX_SEEN = 1000;
    /**
     * Insertion-ordered and shared by all threads; every access is inside synchronized(seenIds).
     */
    private static final Set<String> seenIds = new LinkedHashSet<>();

    private String key;
    private String msgId;
    private int notifyId;
    private int source;
    private int channel;
    private String cid;
    private int showType;
    private String payload;
    private int notifyType;
    private int actionType;
    private String title;
    private String description;
    private String downloadUrl;
    private String time;
    private String code;
    private String sn;
    private MsgExtra extra;

    public Msg() {
        // A new message is stamped with the current time in milliseconds as text; the parcel
        // constructor replaces it with the value that was sent.
        time = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on
     * only one side shifts every later read.
     */
    protected Msg(Parcel in) {
        key = in.readString();
        msgId = in.readString();
        notifyId = in.readInt();
        source = in.readInt();
        channel = in.readInt();
        cid = in.readString();
        showType = in.readInt();
        payload = in.readString();
        notifyType = in.readInt();
        actionType = in.readInt();
        title = in.readString();
        description = in.readString();
        downloadUrl = in.readString();
        time = in.readString();
        code = in.readString();
        sn = in.readString();
        extra = in.readParcelable(MsgExtra.class.getClassLoader());
    }

    /** @return a key of its own for a new message */
    public static String generateKey(Msg msg) {
        return UUID.randomUUID().toString();
    }

    /**
     * @return true for a message whose id came before (the server may send it online and again
     * offline); the first time an id is seen it is remembered and passes
     */
    public static boolean isFiltered(Msg msg) {
        // Null or blank ids count as filtered, so they are never remembered.
        if (msg == null || msg.msgId == null || msg.msgId.trim().length() == 0) return true;
        synchronized (seenIds) {
            if (seenIds.contains(msg.msgId)) return true;
            // Example: with 1000 ids stored, a new id evicts the first one inserted, which would
            // then pass once more if it came again.
            if (seenIds.size() >= MAX_SEEN) {
                seenIds.remove(seenIds.iterator().next());
            }
            seenIds.add(msg.msgId);
            return false;
        }
    }

    /** @return true when the message has no id or nothing to show */
    public static boolean isInvalid(Msg msg) {
        // Same id rule as isFiltered: a null or blank id fails first.
        if (msg == null || msg.msgId == null || msg.msgId.trim().length() == 0) return true;
        // An id with a blank title and a blank description is invalid; either one with text makes
        // it valid.
        return isBlank(msg.title) && isBlank(msg.description);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /** The message id. */
    public String getId() {
        // Same field as getMsgId; DownloadManager turns it into its map keys and the apk file
        // name.
        return msgId;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /** The source: 1 online, 2 offline. */
    public int getPushType() {
        return source;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /** The show type: 0 nothing, 1 notification, 2 penetrate. */
    public int getDisplayType() {
        return showType;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /** The payload, which a click's action uses (url, action, intent uri). */
    public String getClickParam() {
        return payload;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    /** The notify type: 1 standard, 2 custom view. */
    public int getNoticeType() {
        return notifyType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * The action type: 1 open the app, 2 open an H5 page inside, 3/6 open a url, 4 start an
     * activity by action, 5 open an intent uri, 7 download.
     */
    public int getClickType() {
        return actionType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The description, shown as the notification's text. */
    public String getContent() {
        return description;
    }

    /** The download url of a download message: its payload unless set. */
    public String getDownloadUrl() {
        // Example: with downloadUrl null and payload P the result is P; after setDownloadUrl(U) it
        // is U, even when U is empty.
        return downloadUrl != null ? downloadUrl : payload;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public MsgExtra getExtra() {
        return extra;
    }

    public void setExtra(MsgExtra extra) {
        this.extra = extra;
    }

    /**
     * The write order is the contract with Msg(Parcel): strings and ints alternate exactly as they
     * are read there, with extra last through its own CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(msgId);
        dest.writeInt(notifyId);
        dest.writeInt(source);
        dest.writeInt(channel);
        dest.writeString(cid);
        dest.writeInt(showType);
        dest.writeString(payload);
        dest.writeInt(notifyType);
        dest.writeInt(actionType);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(downloadUrl);
        dest.writeString(time);
        dest.writeString(code);
        dest.writeString(sn);
        // writeParcelable also stores the class name, and a null extra is written as null and read
        // back as null.
        dest.writeParcelable(extra, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this creator to rebuild a Msg from a parcel, for example when
     * NotificationReceiver reads the message extra.
     */
    public static final Creator<Msg> CREATOR = new Creator<Msg>() {
        @Override
        public Msg createFromParcel(Parcel in) {
            return new Msg(in);
        }

        @Override
        public Msg[] newArray(int size) {
            return new Msg[size];
        }
    };

    /** @return the message as JSON text */
    @Override
    public String toString() {
        // Only id, title, description, payload, the type fields, cid, sn and code are written;
        // key, notifyId, channel, downloadUrl, time and extra are left out, and JSONObject drops a
        // key whose value is null.
        JSONObject json = new JSONObject();
        try {
            json.put("i", msgId).put("t", title).put("d", description).put("p", payload)
                    .put("showType", showType).put("actionType", actionType).put("notifyType", notifyType)
                    .put("source", source).put("ci", cid).put("sn", sn).put("code", code);
        } catch (JSONException ignored) {
            // all values are plain
        }
        return json.toString();
    }
}
