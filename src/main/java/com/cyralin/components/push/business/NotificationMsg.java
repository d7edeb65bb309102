/*
 * Holds one push notification's text, link, image paths, raw payload and ids, and carries it
 * between components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR rebuilds instances through that constructor, so these
 * three must always change together. The accessors let callers fill or read any field.
 * PushMessageHelper stores the same fields as JSON, except symbolId.
 */
package com.cyralin.components.push.business;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationMsg implements Parcelable {
    protected String id;                //消息标识
    private String businessId;          //消息唯一标识
    protected String type;              //消息类型
    protected String title;             //通知楼层标题
    protected String content;           //通知内容
    protected String ticker;  //通知栏摘要
    protected String url;               //消息跳转
    protected String picUrl;            //图片链接
    protected String createTime;        //创建时间
    protected String bigBitmapLocalPath;   //通知楼层大图
    protected String smallBitmapLocalPath; //通知楼层小图
    protected String originData;        //原数据
    /**
     * Carried by the Parcel form only; PushMessageHelper's JSON form leaves it out, so a message
     * saved and loaded there comes back with symbolId null.
     */
    private String symbolId;

    public NotificationMsg() {
    }

    /**
     * The read order is not the declaration order: createTime and originData come before url and
     * picUrl, matching writeToParcel. Reordering one side alone shifts every later field, so that,
     * for example, url would receive the originData string.
     */
    public NotificationMsg(Parcel in) {
        id = in.readString();
        businessId = in.readString();
        type = in.readString();
        title = in.readString();
        content = in.readString();
        ticker = in.readString();
        createTime = in.readString();
        originData = in.readString();
        url = in.readString();
        picUrl = in.readString();
        bigBitmapLocalPath = in.readString();
        smallBitmapLocalPath = in.readString();
        symbolId = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because every field is a String and none is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so unset fields round-trip as null rather than as empty
        // strings.
        dest.writeString(id);
        dest.writeString(businessId);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(ticker);
        dest.writeString(createTime);
        dest.writeString(originData);
        dest.writeString(url);
        dest.writeString(picUrl);
        dest.writeString(bigBitmapLocalPath);
        dest.writeString(smallBitmapLocalPath);
        dest.writeString(symbolId);
    }

    /**
     * Android requires this public static CREATOR for a Parcelable type, and
     * PushMessageHelper.fromBytes takes it to rebuild a message from bytes.
     */
    public static final Creator<NotificationMsg> CREATOR = new Creator<NotificationMsg>() {

        @Override
        public NotificationMsg createFromParcel(Parcel source) {
            return new NotificationMsg(source);
        }

        @Override
        public NotificationMsg[] newArray(int size) {
            // The array is filled with nulls; the caller fills the slots.
            return new NotificationMsg[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOriginData() {
        return originData;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getBigBitmapLocalPath() {
        return bigBitmapLocalPath;
    }

    public void setBigBitmapLocalPath(String bigBitmapLocalPath) {
        this.bigBitmapLocalPath = bigBitmapLocalPath;
    }

    public String getSmallBitmapLocalPath() {
        return smallBitmapLocalPath;
    }

    public void setSmallBitmapLocalPath(String smallBitmapLocalPath) {
        this.smallBitmapLocalPath = smallBitmapLocalPath;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

}
