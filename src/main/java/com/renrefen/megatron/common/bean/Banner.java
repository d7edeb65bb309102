/*
 * Ad banner data that adds placement, styling, link, push-jump and bubble-text fields on top of
 * its parent type's fields, and can be passed between components as a Parcel. The Parcel
 * constructor and writeToParcel each handle the parent part first and then the same seven fields
 * in the same order, so the two must always be changed together.
 */
package com.renrefen.megatron.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrefen.megatron.banner_push.bean.BannerPushJump;

import java.util.List;

/**
 * @describe 广告对象
 */
public class Banner extends Type {
    /**
     * 广告位置
     */
    private String location;
    /**
     * 父背景图地址
     */
    private String parentPicUrl;
    /**
     * 广告滚动时间
     */
    private String frequency;
    /**
     * 文字颜色
     */
    private String color;
    /**
     * 广告跳转地址
     */
    private String forwardUrl;
    /**
     * 推送跳转对象
     */
    private BannerPushJump bannerPushJump;

    /**
     * 运营端首页安装泡泡
     */
    private List<String> homeInstallBubble;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getParentPicUrl() {
        return parentPicUrl;
    }

    public void setParentPicUrl(String parentPicUrl) {
        this.parentPicUrl = parentPicUrl;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public BannerPushJump getBannerPushJump() {
        return bannerPushJump;
    }

    public void setBannerPushJump(BannerPushJump bannerPushJump) {
        this.bannerPushJump = bannerPushJump;
    }

    public List<String> getHomeInstallBubble() {
        return homeInstallBubble;
    }

    public void setHomeInstallBubble(List<String> homeInstallBubble) {
        this.homeInstallBubble = homeInstallBubble;
    }

    @Override
    public String toString() {
        // The debug text covers only this class's fields; the parent's fields are not included.
        return "Banner{" +
                "location='" + location + '\'' +
                ", parentPicUrl='" + parentPicUrl + '\'' +
                ", frequency='" + frequency + '\'' +
                ", color='" + color + '\'' +
                ", forwardUrl='" + forwardUrl + '\'' +
                ", bannerPushJump=" + bannerPushJump +
                ", homeInstallBubble=" + homeInstallBubble +
                '}';
    }

    public Banner() {
    }

    /**
     * The read order here (location, forwardUrl, parentPicUrl, color, frequency) differs from the
     * declaration order but must match writeToParcel exactly. super(in) consumes the parent's
     * fields first, so the stream position lines up.
     */
    public Banner(Parcel in) {
        super(in);
        location = in.readString();
        forwardUrl = in.readString();
        parentPicUrl = in.readString();
        color = in.readString();
        frequency = in.readString();
        // Uses BannerPushJump's class loader so the nested Parcelable's class can be resolved; a
        // null written on the other side reads back as null.
        bannerPushJump = in.readParcelable(BannerPushJump.class.getClassLoader());
        // readArrayList rebuilds the list that writeList wrote; a null list reads back as null.
        homeInstallBubble = in.readArrayList(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields must be written first, mirroring super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(location);
        dest.writeString(forwardUrl);
        dest.writeString(parentPicUrl);
        dest.writeString(color);
        dest.writeString(frequency);
        dest.writeParcelable(bannerPushJump, 1);
        dest.writeList(homeInstallBubble);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable factory used to recreate a Banner, rather than its parent type, from a Parcel.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

}
