/*
 * Parcelable model of one task within a stage: ids, a coin amount, a description, a lock flag, a
 * received marker and progress counts. It can be built field by field, through the ten-argument
 * constructor, or rebuilt from a Parcel. The Parcel constructor and writeToParcel must list all
 * ten fields in the same order.
 */
package com.renrefen.megatron.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 阶段任务实体
 */

public class StageTask implements Parcelable {

    private String id;// 任务id
    private String stageId; //关联的任务ID
    private String coin;//任务金币

    private String dec;//任务描述
    private boolean isLock;//是否锁定 -- true:锁定

    private String is_receive;//是否领取--1:已领取

    /**
     * The four progress fields below are public and also have getters and setters, so they can be
     * changed directly without going through the setters.
     */
    public String childTaskDec;

    public int stageNum;

    public int num;

    public boolean isFinish;

    public String getChildTaskDec() {
        return childTaskDec;
    }

    public void setChildTaskDec(String childTaskDec) {
        this.childTaskDec = childTaskDec;
    }

    public int getStageNum() {
        return stageNum;
    }

    public void setStageNum(int stageNum) {
        this.stageNum = stageNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public StageTask() {
    }

    /**
     * The read order mirrors writeToParcel: four strings, the lock flag, is_receive, childTaskDec,
     * two ints, then the finish flag. A mismatch shifts values into the wrong fields.
     */
    protected StageTask(Parcel in) {
        id = in.readString();
        stageId = in.readString();
        coin = in.readString();
        dec = in.readString();
        // writeToParcel stores this flag as a boxed Boolean through writeValue, so it is read with
        // readValue and unboxed by the cast.
        isLock = (boolean) in.readValue(getClass().getClassLoader());
        is_receive = in.readString();
        childTaskDec = in.readString();
        stageNum = in.readInt();
        num = in.readInt();
        isFinish = (boolean) in.readValue(getClass().getClassLoader());
    }

    /**
     * Required Parcelable factory for rebuilding instances and arrays.
     */
    public static final Creator<StageTask> CREATOR = new Creator<StageTask>() {
        @Override
        public StageTask createFromParcel(Parcel in) {
            return new StageTask(in);
        }

        @Override
        public StageTask[] newArray(int size) {
            return new StageTask[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public String getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(String is_Receive) {
        this.is_receive = is_Receive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(stageId);
        dest.writeString(coin);
        dest.writeString(dec);
        // writeValue tags the value with its type, and readValue in the Parcel constructor relies
        // on that tag.
        dest.writeValue(isLock);
        dest.writeString(is_receive);
        dest.writeString(childTaskDec);
        dest.writeInt(stageNum);
        dest.writeInt(num);
        dest.writeValue(isFinish);
    }

    /**
     * Parameter names differ from the fields: stage_id fills id, stage_task_id fills stageId,
     * totalNum fills stageNum and finishNum fills num. For example, new StageTask("7", "2", "50",
     * ..., 10, 3, false) gives id "7", stageId "2", stageNum 10 and num 3.
     */
    public StageTask(String stage_id, String stage_task_id, String coinNum, String str, boolean lock, String is_receive,
                     String taskDec, int totalNum, int finishNum, boolean isFinish) {
        this.id = stage_id;
        this.stageId = stage_task_id;
        this.coin = coinNum;
        this.dec = str;
        this.isLock = lock;
        this.is_receive = is_receive;
        this.childTaskDec = taskDec;
        this.stageNum = totalNum;
        this.num = finishNum;
        this.isFinish = isFinish;
    }

    @Override
    public String toString() {
        return "StageTask{" +
                "id='" + id + '\'' +
                ", stageId='" + stageId + '\'' +
                ", coin='" + coin + '\'' +
                ", dec='" + dec + '\'' +
                ", isLock=" + isLock +
                ", is_receive='" + is_receive + '\'' +
                ", childTaskDec='" + childTaskDec + '\'' +
                ", stageNum=" + stageNum +
                ", num=" + num +
                ", isFinish=" + isFinish +
                '}';
    }
}
