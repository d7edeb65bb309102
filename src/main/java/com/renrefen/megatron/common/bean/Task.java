/*
 * Holds one task's data (ids, name, type, status, counts, reward values, dates and an icon path),
 * nearly all as strings, and carries it across Android Parcels. The Parcel constructor reads
 * twenty-five strings and then one boolean, in the same order writeToParcel writes them, and
 * CREATOR builds instances through that constructor. isMissionCompleted decides from a task's id,
 * reward amount and status whether it counts as completed.
 */
package com.renrefen.megatron.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

public class Task implements Parcelable {
    /**
     * Checked by isMissionCompleted: a null or empty value makes a task count as completed.
     */
    private String appMissionId;
    private String missionId;//任务id
    private String missionName;//任务名称
    private String missionDesc;//任务描述
    private String missionType;//任务类型
    /**
     * Compared with the string "0" in isMissionCompleted; only the status "0" can leave a task
     * counted as not completed.
     */
    private String missionStatus;//任务状态
    private String visiable;//是否标注可选状态
    /**
     * This count and the one below are kept as strings, so callers must parse them before
     * comparing or doing arithmetic.
     */
    private String finishTimes;//完成任务次数
    private String maxTimes;//当前任务的最大次数
    private String timeInterval;//定时任务
    private String rewardType;//奖励金额类型
    /**
     * A null or empty value makes isMissionCompleted return true.
     */
    private String rewardNum;//奖励金额数量
    private String isDouble;//是否可双倍
    private String rate;//金额加成比例
    /**
     * Stored as strings like the other counts; no method here compares usedDoubleTimes with
     * doubleTimes.
     */
    private String usedDoubleTimes;//双倍完成任务次数
    private String doubleTimes;//双倍完成任务总次数
    private String getReward;
    private String acceptType;
    private String guest;
    private String missionPeriod;
    private String startDate;
    private String endDate;
    private String completedTime;//完成任务需要的时间
    private String restTime;//剩余时间
    private String missionIcon;//任务图标路径

    /**
     * The only non-string field; it is written last with writeValue and read back last with
     * readValue.
     */
    private boolean extraRate;//附加奖励 true 表示活动中

    public Task() {
    }

    /**
     * Protected, so outside code gets instances from a Parcel through CREATOR. The reads must
     * match writeToParcel one for one, with extraRate last.
     */
    protected Task(Parcel in) {
        appMissionId = in.readString();
        missionId = in.readString();
        missionName = in.readString();
        missionDesc = in.readString();
        missionType = in.readString();
        missionStatus = in.readString();
        visiable = in.readString();
        finishTimes = in.readString();
        maxTimes = in.readString();
        timeInterval = in.readString();
        rewardType = in.readString();
        rewardNum = in.readString();
        isDouble = in.readString();
        rate = in.readString();
        usedDoubleTimes = in.readString();
        doubleTimes = in.readString();
        getReward = in.readString();
        acceptType = in.readString();
        guest = in.readString();
        missionPeriod = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        completedTime = in.readString();
        restTime = in.readString();
        missionIcon = in.readString();
        // Unboxes the Boolean that writeToParcel stored with writeValue; this works only while the
        // reads above stay in step with the writes.
        extraRate = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
    }

    public boolean isExtraRate() {
        return extraRate;
    }

    public void setExtraRate(boolean extraRate) {
        this.extraRate = extraRate;
    }

    /**
     * Required by Parcelable: createFromParcel hands the Parcel to the protected constructor and
     * newArray supplies typed arrays.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    public String getAcceptType() {
        return acceptType;
    }

    public void setAcceptType(String acceptType) {
        this.acceptType = acceptType;
    }

    public String getMissionType() {
        return missionType;
    }

    public void setMissionType(String missionType) {
        this.missionType = missionType;
    }

    public String getVisiable() {
        return visiable;
    }

    public void setVisiable(String visiable) {
        this.visiable = visiable;
    }

    public String getMissionId() {
        return missionId;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public String getMissionName() {
        return missionName;
    }

    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }

    public String getMissionStatus() {
        return missionStatus;
    }

    public void setMissionStatus(String missionStatus) {
        this.missionStatus = missionStatus;
    }

    public String getFinishTimes() {
        return finishTimes;
    }

    public void setFinishTimes(String finishTimes) {
        this.finishTimes = finishTimes;
    }

    public String getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(String maxTimes) {
        this.maxTimes = maxTimes;
    }

    public String getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(String rewardNum) {
        this.rewardNum = rewardNum;
    }

    public String getMissionDesc() {
        return missionDesc;
    }

    public void setMissionDesc(String missionDesc) {
        this.missionDesc = missionDesc;
    }

    public String getIsDouble() {
        return isDouble;
    }

    public void setIsDouble(String isDouble) {
        this.isDouble = isDouble;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getUsedDoubleTimes() {
        return usedDoubleTimes;
    }

    public void setUsedDoubleTimes(String usedDoubleTimes) {
        this.usedDoubleTimes = usedDoubleTimes;
    }

    /**
     * 双倍完成任务总次数
     */
    public String getDoubleTimes() {
        return doubleTimes;
    }

    /**
     * 双倍完成任务总次数
     */
    public void setDoubleTimes(String doubleTimes) {
        this.doubleTimes = doubleTimes;
    }

    public String getGetReward() {
        return getReward;
    }

    public void setGetReward(String getReward) {
        this.getReward = getReward;
    }

    public String getAppMissionId() {
        return appMissionId;
    }

    public void setAppMissionId(String appMissionId) {
        this.appMissionId = appMissionId;
    }

    public String getGuest() {

        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public String getMissionPeriod() {
        return missionPeriod;
    }

    public void setMissionPeriod(String missionPeriod) {
        this.missionPeriod = missionPeriod;
    }

    public String getStartDate() {

        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
    }

    public String getRestTime() {
        return restTime;
    }

    public void setRestTime(String restTime) {
        this.restTime = restTime;
    }

    public String getMissionIcon() {
        return missionIcon;
    }

    public void setMissionIcon(String missionIcon) {
        this.missionIcon = missionIcon;
    }

    /**
     * 判断任务是否已完成
     *
     * @param task 任务
     *
     * @return true：任务已完成   false：任务未完成
     */
    public boolean isMissionCompleted(Task task) {
        // Reads only the argument, not this instance's fields. It returns true when CommonUtils
        // finds the task null or its appMissionId or rewardNum null or empty, or when the status
        // is not equal to "0". Example: appMissionId "a1", rewardNum "10" and status "0" give
        // false; the same task with status "1", or with an empty rewardNum, gives true.
        return CommonUtils.isNull(task) ||
               CommonUtils.isNullOrEmptyString(task.getAppMissionId()) ||
               CommonUtils.isNullOrEmptyString(task.getRewardNum()) ||
               !StringConvertUtils.isEqual("0", task.getMissionStatus());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the constructor's read order; a new field must go at the same
        // position in both methods.
        dest.writeString(appMissionId);
        dest.writeString(missionId);
        dest.writeString(missionName);
        dest.writeString(missionDesc);
        dest.writeString(missionType);
        dest.writeString(missionStatus);
        dest.writeString(visiable);
        dest.writeString(finishTimes);
        dest.writeString(maxTimes);
        dest.writeString(timeInterval);
        dest.writeString(rewardType);
        dest.writeString(rewardNum);
        dest.writeString(isDouble);
        dest.writeString(rate);
        dest.writeString(usedDoubleTimes);
        dest.writeString(doubleTimes);
        dest.writeString(getReward);
        dest.writeString(acceptType);
        dest.writeString(guest);
        dest.writeString(missionPeriod);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(completedTime);
        dest.writeString(restTime);
        dest.writeString(missionIcon);
        // writeValue tags the boolean so the constructor can read it back with readValue.
        dest.writeValue(extraRate);
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

}
