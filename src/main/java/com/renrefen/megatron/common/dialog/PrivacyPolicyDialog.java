/*
 * Centered, non-cancellable consent dialog for the service agreement and privacy policy. The
 * constructor inflates the layout onto a white rounded background, registers this dialog as click
 * listener for four texts and fixes the width at 300 dp. The two agreement texts open web pages
 * through ActivityNavigator while the dialog stays on screen; agree and disagree are passed to the
 * OnAgreementListener. No code here dismisses the dialog, and back or outside touch cannot cancel
 * it, so the listener decides whether it closes.
 */
package com.renrefen.megatron.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.util.ClickFilter;
import com.pelraria.lib.common.util.DrawableUtils;

/**
 * 隐私政策弹框
 *
 */

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept from the constructor for reading the title strings and opening the two web pages.
     */
    private Context context;

    private TextView serviceAgreementText;
    private TextView privacyPolicyText;
    private TextView disagreeText;
    private TextView agreeText;

    private OnAgreementListener listener;

    public PrivacyPolicyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_agreement, null);
        view.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(context.getResources().getColor(R.color.white), DensityUtils.dp2px(12)));
        // Content must be set before the findViewById calls below, which look inside it.
        setContentView(view);
        serviceAgreementText = findViewById(R.id.tv_service_agreement);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);
        disagreeText = findViewById(R.id.tv_disagree);
        agreeText = findViewById(R.id.tv_agree);

        serviceAgreementText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        disagreeText.setOnClickListener(this);
        agreeText.setOnClickListener(this);

        setupWindow();
        // Back press and outside touch are both disabled, so leaving goes through the agree or
        // disagree listener callbacks.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setupWindow() {
        Window w = getWindow();
        w.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = w.getAttributes();
        // 300 dp converted to pixels for the device density; the height is left as it was.
        params.width = DensityUtils.dp2px(300);

        w.setAttributes(params);
    }

    public void setListener(OnAgreementListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        // When ClickFilter.isIntervalPassed() is false the click is ignored, so a fast double tap
        // cannot open a page twice.
        if (!ClickFilter.isIntervalPassed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_service_agreement:
                // Both links call the same navigator with the same three true flags; only the
                // title string and URL differ.
                ActivityNavigator.openWebNewsWithOptions(context,
                        context.getString(R.string.service_agreement_title), ApiUrls.SERVICE_URL, true,
                        true, true);
                break;
            case R.id.tv_privacy_policy:
                ActivityNavigator.openWebNewsWithOptions(context,
                        context.getString(R.string.privacy_policy_title), ApiUrls.POLICY_URL, true,
                        true, true);
                break;
            case R.id.tv_disagree:
                // Without a listener the agree and disagree texts do nothing, and the dialog stays
                // open.
                if (listener != null) {
                    listener.onDisagree();
                }
                break;
            case R.id.tv_agree:
                if (listener != null) {
                    listener.onAgree();
                }
                break;
        }
    }

    @Override
    public void show() {
        TrackMethodHook.onDialogShow(this);
        super.show();
    }

    /**
     * Receives the user's choice; called once per accepted click, and never from the two agreement
     * links.
     */
    public interface OnAgreementListener {

        void onAgree();

        void onDisagree();
    }
}
