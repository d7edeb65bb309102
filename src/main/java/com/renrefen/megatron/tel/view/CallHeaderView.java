/*
 * Shows one call's header, with CallHeaderPresenter doing the lookups and the timing.
 * setPhoneNumber resets the texts and stores phoneNum as the current call's key. showCallInfo and
 * updateCallTime drop results whose number differs from that key, so late replies for an earlier
 * number are ignored. startTimer does nothing until a non-empty number has been set.
 */
package com.renrefen.megatron.tel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.megatron.R;
import com.renrefen.megatron.tel.lookup.bean.CallInfo;
import com.renrefen.megatron.tel.presenter.CallHeaderPresenter;
import com.pelraria.business.app.base.view.LinearLayoutWrapper;

/**
 * 来电头部：联系人名称、号码、归属地和通话时长
 */
@RequiresPresenter(CallHeaderPresenter.class)
public class CallHeaderView extends LinearLayoutWrapper<CallHeaderPresenter> {
    private TextView nameView;
    private TextView numberView;
    private TextView locationView;
    private TextView timeView;
    private String phoneNum;

    public CallHeaderView(Context context) {
        super(context);
    }

    public CallHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CallHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initWidgets() {
        setOrientation(VERTICAL);
        layoutInflater.inflate(R.layout.view_call_header, this);
        nameView = findView(R.id.tv_call_name);
        numberView = findView(R.id.tv_call_number);
        locationView = findView(R.id.tv_call_location);
        timeView = findView(R.id.tv_call_time);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    /**
     * 展示来电号码，并查询联系人和归属地
     */
    public void setPhoneNumber(String phoneNum) {
        this.phoneNum = phoneNum;
        // The number is formatted only for display; lookups and the timer key on the raw value.
        numberView.setText(getPresenter().formatPhoneNumber(phoneNum));
        // Clearing first means a reused header never shows the previous caller's name, location or
        // time while the new lookups run.
        nameView.setText("");
        locationView.setText("");
        timeView.setText("");
        // An empty number still shows a blank header but starts no presenter work.
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        getPresenter().startCall(getContext(), phoneNum);
        getPresenter().loadPhoneInfo(phoneNum);
    }

    /**
     * 通话接通后开始计时
     */
    public void startTimer() {
        if (!TextUtils.isEmpty(phoneNum)) {
            getPresenter().startTimer(phoneNum);
        }
    }

    public void stopTimer() {
        getPresenter().stopTimer(phoneNum);
    }

    public void showCallInfo(CallInfo callInfo) {
        if (callInfo == null || !TextUtils.equals(callInfo.getNumber(), phoneNum)) {
            return;
        }
        // A null name, meaning the number is not a contact, leaves the name line empty.
        nameView.setText(callInfo.getName());
    }

    public void showLocation(String city, String type) {
        StringBuilder location = new StringBuilder();
        if (!TextUtils.isEmpty(city)) {
            location.append(city);
        }
        if (!TextUtils.isEmpty(type)) {
            // A space is added only between two parts: city X and type Y give "X Y", type alone
            // gives "Y", and both empty clear the line.
            location.append(location.length() > 0 ? " " : "").append(type);
        }
        locationView.setText(location);
    }

    public void updateCallTime(String callId, String time) {
        if (TextUtils.equals(callId, phoneNum)) {
            // Ticks for any other call id are dropped, so a timer left over from an earlier number
            // cannot write here.
            timeView.setText(time);
        }
    }
}
