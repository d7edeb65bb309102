/*
 * Shows the about page. It has links to the privacy policy and the service agreement, which
 * AboutUsPresenter opens, and a control that copies the shown WeChat number to the clipboard.
 * loadData looks up the views and initEvents attaches the listeners; the copy control goes through
 * WechatCopyListener to copyWechatNo.
 */
package com.renrefen.megatron.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.megatron.R;
import com.renrefen.megatron.setting.presenter.AboutUsPresenter;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.util.ClipboardUtils;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 关于我们
 */
@RequiresPresenter(AboutUsPresenter.class)
public class AboutUsActivity extends BaseActivity<AboutUsPresenter> implements View.OnClickListener {

    protected TextView protocolView;
    protected TextView policyView;
    protected TextView copyView, wechatNoView;

    @Override
    protected void loadData(Bundle savedInstanceState) {
        setBackImage(R.drawable.ic_black_back);
        setTitle(getResources().getString(R.string.setting_about_us));

        copyView = findViewById(R.id.tv_copy1);
        wechatNoView = findViewById(R.id.tv_wechat_no);
        policyView = findViewById(R.id.tv_policy);
        protocolView = findViewById(R.id.tv_protocol);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initEvents() {
        // If either link view is missing, the method returns before any listener is set, so the
        // copy control gets none either.
        if (CommonUtils.isNull(policyView) || CommonUtils.isNull(protocolView)) {
            return;
        }
        copyView.setOnClickListener(new WechatCopyListener(this));

        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded with the tracker before the presenter action runs.
                TrackMethodHook.onClick(v);
                 getPresenter().openPrivacyPolicy();
            }
        });

        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                getPresenter().openServiceAgreement();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only records the click; none of the listeners attached in initEvents is this activity.
        TrackMethodHook.onClick(v);
    }

    final void copyWechatNo(View view) {
        CharSequence content = wechatNoView.getText();
        // Does nothing when the number text is empty; otherwise it copies the text and confirms
        // with a toast.
        if (CommonUtils.isCharSequenceEmpty(content)) {
            return;
        }
        ClipboardUtils.copyText(this, content.toString());
        ToastUtils.show("微信公众号复制成功");
    }

}
