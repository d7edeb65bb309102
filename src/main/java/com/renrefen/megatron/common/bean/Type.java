/*
 * Extends SuperType with display fields (two platform ids, two picture URLs, a resource id, an
 * index, a statistics object, a cache flag and a child list) and carries them across Android
 * Parcels. The Parcel constructor calls super(in) before reading its own fields, and writeToParcel
 * calls the superclass first before appending, so both sides keep the same order. CREATOR returns
 * Type instances built from that constructor.
 */
package com.renrefen.megatron.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.my.sdk.stpush.common.bean.StatisticsLog;

import java.util.ArrayList;

public class Type extends SuperType {

    protected String pidBuy;                    //购买跳转平台
    protected String pidShare;                  //分享跳转平台
    protected String picUrl;
    protected String whitePicUrl;
    protected int resId;
    protected int index;//占位数值
    protected String indexStr;
    protected StatisticsLog statisticsLog;//统计参数
    protected boolean isFromCache = false;//是否是离线缓存
    /**
     * Starts empty and may be replaced by the setter or by readArrayList. Each element is rebuilt
     * through the CREATOR of its own recorded class.
     */
    protected ArrayList<? extends Type> subTypeList = new ArrayList<>();

    public Type() {
    }

    public Type(Parcel in) {
        // Must come first because the superclass fields sit at the front of the parcel.
        super(in);
        pidBuy = in.readString();
        pidShare = in.readString();
        picUrl = in.readString();
        whitePicUrl = in.readString();
        // index, indexStr and resId are read in this order to match writeToParcel, not in
        // declaration order.
        index = in.readInt();
        indexStr = in.readString();
        resId = in.readInt();
        subTypeList = in.readArrayList(Type.class.getClassLoader());
        // A statisticsLog written as null comes back as null.
        statisticsLog = (StatisticsLog) in.readParcelable(StatisticsLog.class.getClassLoader());
        isFromCache = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the SuperType fields first, matching super(in) in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(pidBuy);
        dest.writeString(pidShare);
        dest.writeString(picUrl);
        dest.writeString(whitePicUrl);
        dest.writeInt(index);
        dest.writeString(indexStr);
        dest.writeInt(resId);
        dest.writeList(subTypeList);
        // The flag is passed on to StatisticsLog's own writeToParcel.
        dest.writeParcelable(statisticsLog, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeValue(isFromCache);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Type> CREATOR = new Creator<Type>() {
        @Override
        public Type createFromParcel(Parcel source) {
            return new Type(source);
        }

        @Override
        public Type[] newArray(int size) {
            return new Type[size];
        }
    };

    public String getPidBuy() {
        return pidBuy;
    }

    public void setPidBuy(String pidBuy) {
        this.pidBuy = pidBuy;
    }

    public String getPidShare() {
        return pidShare;
    }

    public void setPidShare(String pidShare) {
        this.pidShare = pidShare;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getWhitePicUrl() {
        return whitePicUrl;
    }

    public void setWhitePicUrl(String whitePicUrl) {
        this.whitePicUrl = whitePicUrl;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getIndexStr() {
        return indexStr;
    }

    public void setIndexStr(String indexStr) {
        this.indexStr = indexStr;
    }

    public StatisticsLog getStatisticsLog() {
        return statisticsLog;
    }

    public void setStatisticsLog(StatisticsLog statisticsLog) {
        this.statisticsLog = statisticsLog;
    }

    public boolean isFromCache() {
        return isFromCache;
    }

    public void setFromCache(boolean fromCache) {
        isFromCache = fromCache;
    }

    public ArrayList<? extends Type> getSubTypeList() {
        return subTypeList;
    }

    public void setSubTypeList(ArrayList<? extends Type> subTypeList) {
        this.subTypeList = subTypeList;
    }

    @Override
    public String toString() {
        // Prints this class's fields except subTypeList, then appends SuperType's text.
        return "Type{" +
                "pidBuy='" + pidBuy + '\'' +
                ", pidShare='" + pidShare + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", whitePicUrl='" + whitePicUrl + '\'' +
                ", resId=" + resId +
                ", index=" + index +
                ", indexStr='" + indexStr + '\'' +
                ", statisticsLog=" + statisticsLog +
                ", isFromCache=" + isFromCache +
                "} " + super.toString();
    }

}
