/*
 * Parcelable holder for statistics parameters that travels with a display item. It carries no
 * fields: writeToParcel writes nothing and the Parcel constructor reads nothing, so every round
 * trip yields a fresh empty instance.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 统计参数 carried with a display item (parcelled with it).
 */
public class StatisticsLog implements Parcelable {

    public StatisticsLog() {
    }

    /**
     * Reads nothing from the parcel, which matches writeToParcel writing nothing; adding a field
     * means updating both in the same order.
     */
    protected StatisticsLog(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StatisticsLog> CREATOR = new Creator<StatisticsLog>() {
        @Override
        public StatisticsLog createFromParcel(Parcel in) {
            return new StatisticsLog(in);
        }

        @Override
        public StatisticsLog[] newArray(int size) {
            return new StatisticsLog[size];
        }
    };
}
