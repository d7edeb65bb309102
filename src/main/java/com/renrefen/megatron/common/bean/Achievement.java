/*
 * Parcelable record for one achievement, holding five text fields and two int counters, so it can
 * be passed between Android components through a Parcel.
 */
package com.renrefen.megatron.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Achievement implements Parcelable {
    private String id; //成就ID
    private String type; //成就类型
    private String imgUrl; //成就图片
    private String desc; //成就名称
    private String reward; //成就奖励
    private int category;
    private int finishNum;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(int finishNum) {
        this.finishNum = finishNum;
    }

    public Achievement() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: five strings, then
     * category, then finishNum. Reordering one side alone shifts every later value into the wrong
     * field.
     */
    protected Achievement(Parcel in) {
        id = in.readString();
        type = in.readString();
        imgUrl = in.readString();
        desc = in.readString();
        reward = in.readString();
        category = in.readInt();
        finishNum = in.readInt();
    }

    /**
     * Lets Android rebuild Achievement instances and typed arrays from a Parcel; the Parcelable
     * contract requires a static field named CREATOR.
     */
    public static final Creator<Achievement> CREATOR = new Creator<Achievement>() {
        @Override
        public Achievement createFromParcel(Parcel in) {
            return new Achievement(in);
        }

        @Override
        public Achievement[] newArray(int size) {
            return new Achievement[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.imgUrl);
        dest.writeString(this.desc);
        dest.writeString(this.reward);
        dest.writeInt(this.category);
        dest.writeInt(this.finishNum);
    }
}
