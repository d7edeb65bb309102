/*
 * Collects a mobile number and an SMS code for phone binding and passes them to
 * WdPhoneBindPresenter. The SMS button is enabled once the number has at least 11 characters, and
 * the next button only when the number has exactly 11 and the code exactly 4. Tapping send locks
 * the number field until the countdown ends. The tag from EXTRA_TAG_KEY identifies the caller the
 * presenter reports to, and leaving through exitPage or back notifies that caller through
 * onPageExit.
 */
package com.renrefen.megatron.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.image.PageLifecycleHelper;
import com.renrefen.megatron.setting.presenter.WdPhoneBindPresenter;
import com.renrefen.megatron.widget.SmsTimerView;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 绑定手机号界面
 */
@RequiresPresenter(WdPhoneBindPresenter.class)
public class WdPhoneBindActivity extends BaseActivity<WdPhoneBindPresenter> {
    public static final String EXTRA_TAG_KEY = "EXTRA_TAG";

    private EditText mobileEdit;
    private SmsTimerView smsTimerView;
    private EditText verCodeEdit;
    private TextView nextView;

    /**
     * Stays null when the intent has no tag extra.
     */
    private String tag;

    private void setMobileEnabled(boolean isEnabled) {
        if (CommonUtils.isNull(mobileEdit)) {
            return;
        }
        mobileEdit.setEnabled(isEnabled);
    }

    private void updateSendSmsState() {
        if (CommonUtils.isNull(mobileEdit) || CommonUtils.isNull(smsTimerView)) {
            return;
        }
        String mobile = mobileEdit.getText().toString();
        // A number of 10 characters leaves the button disabled; a number of 11 or more enables it.
        if (CommonUtils.isNullOrEmptyString(mobile) || mobile.length() < 11) {
            smsTimerView.setEnabled(false);
        } else {
            smsTimerView.setEnabled(true);
        }
    }

    private void updateNextState() {
        String mobile = mobileEdit.getText().toString();
        String verCode = verCodeEdit.getText().toString();
        boolean enable = false;
        // An 11-character number with a 3-character or 5-character code leaves the button
        // disabled.
        if (!CommonUtils.isNullOrEmptyString(mobile)
                && mobile.length() == 11
                && !CommonUtils.isNullOrEmptyString(verCode)
                && verCode.length() == 4) {
            enable = true;
        }
        nextView.setEnabled(enable);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        setBackImage(R.drawable.ic_black_back);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        smsTimerView = (SmsTimerView) findViewById(R.id.stv);
        verCodeEdit = (EditText) findViewById(R.id.et_ver_code);
        nextView = (TextView) findViewById(R.id.tv_next);

        smsTimerView.setButtonBackground(R.color.white);
        smsTimerView.setButtonTextSize(15.0F);
        // Starts disabled until a long enough number is typed.
        smsTimerView.setEnabled(false);
    }


    /**
     * 设置验证码按钮是否可点击
     *
     * @param isEnabled 是否可以点击
     */
    public void setSmsButtonEnabled(boolean isEnabled) {
        if (CommonUtils.isNull(smsTimerView)) {
            return;
        }
        smsTimerView.setEnabled(isEnabled);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (!CommonUtils.isNull(intent)) {
            tag = intent.getStringExtra(EXTRA_TAG_KEY);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_phone_bind;
    }

    @Override
    protected void initEvents() {
        if (CommonUtils.isNull(smsTimerView) || CommonUtils.isNull(nextView)) {
            return;
        }

        // Changes to the code only affect the next button.
        verCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateNextState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // Changes to the number update the SMS button during the change and the next button after
        // it.
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateSendSmsState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNextState();
            }
        });

        smsTimerView.setSendSmsListener(new SmsTimerView.SendSmsListener() {
            @Override
            public boolean canSend() {
                // Locks the number so it cannot be edited while the countdown runs. The method
                // returns true without waiting for the request, so the timer starts whatever the
                // request's result.
                setMobileEnabled(false);
                // Trimmed for the SMS request, while the next button sends the number exactly as
                // typed.
                String mobile = mobileEdit.getText().toString().trim();
                getPresenter().sendVerifyCode(mobile);
                return true;
            }

            @Override
            public void onCountdownFinished() {
                // Unlocks the number field once the countdown has finished.
                setMobileEnabled(true);
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackMethodHook.onClick(view);
                // 提交绑定数据
                String mobile = mobileEdit.getText().toString();
                String verCode = verCodeEdit.getText().toString();
                getPresenter().bindPhone(mobile, verCode);
            }
        });
    }

    @Override
    public void exitPage() {
        // The caller is notified before the base class leaves the page.
        getPresenter().onPageExit();
        super.exitPage();
    }

    public String getBindTag() {
        return tag;
    }

    @Override
    public void onBackPressed() {
        getPresenter().onPageExit();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (!CommonUtils.isNull(smsTimerView)) {
            // Stops the countdown so the timer does not keep running after the page is gone.
            smsTimerView.cancelCountdown();
        }
        super.onDestroy();
        PageLifecycleHelper.onPageDestroy(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageLifecycleHelper.onPageResume(this);
    }
}
