/*
 * Shows a full-screen, non-cancelable dialog containing an ad rendered into its material view, a
 * reward tip and an optional total-gold line. The caller sets the reward info and the close
 * listener, then calls showAd, which renders the AdSource if there is one and shows the dialog.
 * show starts a countdown on the close view; when it finishes, the dialog dismisses itself and
 * then notifies the listener.
 */
package com.fenvenex.shadow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvenex.shadow.mediation.display.BaseMaterialView;
import com.fenvenex.shadow.mediation.display.MediaParams;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.util.CenteredImageSpan;
import com.fenvenex.shadow.widget.CountdownCloseView;
import com.fenvenex.shadow.widget.CountdownListener;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * setStyle is a no-op in this implementation of RewardView, so style arguments have no effect.
 */
public class AdvFullScreenDialog extends Dialog implements RewardView {
    private Context context;
    private ViewGroup rootView;
    private TextView rewardTipView;
    private TextView goldTotalView;
    private CountdownCloseView closeView;
    protected BaseMaterialView materialView;

    private RewardInfo rewardInfo;

    private RewardCloseListener closeListener;
    private AdSource adLoader;
    private boolean firstFocus = true;

    public AdvFullScreenDialog(Context context) {
        // Along with the fullscreen theme, initWindow stretches the window to match the parent in
        // both directions.
        super(context, R.style.Dialog_Fullscreen);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initViews();
        initWindow();
        // With both flags off, back presses and outside touches are ignored; the countdown is the
        // only way the dialog closes.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initViews() {
        // getLayoutId runs during the constructor, so an override must not rely on subclass
        // fields, which are not yet assigned at that point.
        setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null));
        rootView = (ViewGroup) findViewById(R.id.root);
        rewardTipView = (TextView) findViewById(R.id.reward_tip);
        goldTotalView = (TextView) findViewById(R.id.total_golds_tip);
        closeView = (CountdownCloseView) findViewById(R.id.close);
        materialView = (BaseMaterialView) findViewById(R.id.adv_material_view);
    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams windowLp = window.getAttributes();
        windowLp.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowLp);
    }

    @Override
    public void setRewardInfo(RewardInfo info) {
        this.rewardInfo = info;

        String rewardTip = context.getString(R.string.gold_reward_tip, info.gold);
        rewardTipView.setText(rewardTip);

        // May hide the total line instead of filling it, depending on the amounts.
        showGoldCount(info.totalGold, info.totalYuan);
    }

    @Override
    public void setStyle(int rewardType, int style) {

    }

    @Override
    public void setCloseListener(RewardCloseListener listener) {
        closeListener = listener;
    }

    @Override
    public void showAd(AdSource adSource) {
        // A null source renders nothing, but the dialog is still shown and the countdown still
        // runs.
        this.adLoader = adSource;

        if (adLoader != null) {
            MediaParams params = new MediaParams();
            params.context = getContext();
            params.sizes = new int[]{1};
            adLoader.render(materialView, params, null);
        }
        show();
    }

    protected int getLayoutId() {
        return R.layout.adv_dialog_reward_fullscreen;
    }

    @Override
    public void show() {
        super.show();
        // Receives 3 whether or not an ad was rendered; onFinish dismisses the dialog before
        // calling onClose, so the listener runs after the dialog is gone.
        closeView.startCountdown(3, new CountdownListener(){
            @Override
            public void onFinish() {
                dismiss();
                if (closeListener != null) closeListener.onClose();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onTick(int leftTime) {
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 如果奖励金额不为0才显示"我的金币"
     * @param goldCount 金币数目
     * @param yuans 转换的人民币元数
     */
    private void showGoldCount(int goldCount, double yuans) {
        // Hidden for zero or negative gold, or when the amount would round to 0.00; for example,
        // 500 gold worth 0.004 is hidden, while 0.01 shows as ≈0.01元.
        if (goldCount <= 0 || yuans < 0.01) {
            goldTotalView.setVisibility(View.GONE);
            return;
        }

        Resources resources = context.getResources();
        SpannableStringBuilder builder = new SpannableStringBuilder("我的金币: ");
        Drawable drawable = resources.getDrawable(R.drawable.gold);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        int start = builder.length();
        // The three placeholder characters are covered by the image span below, so the gold icon
        // is drawn in their place.
        builder.append("img");
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        builder.setSpan(imageSpan, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        builder.append(" ");

        // Groups the digits by thousands, so 12345 becomes 12,345, using the default locale's
        // separator.
        String total = new DecimalFormat("#,###").format(goldCount);
        int start1 = builder.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(resources.getColor(android.R.color.white));
        builder.append(total);
        builder.setSpan(colorSpan, start1, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Locale.CHINA fixes the decimal point; 1.234 becomes ≈1.23元.
        String yuansStr = String.format(Locale.CHINA, "≈%.2f元", yuans);
        int start2 = builder.length();
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(0xFFFFCE26);
        builder.append(yuansStr);
        builder.setSpan(colorSpan2, start2, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        goldTotalView.setText(builder);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // firstFocus becomes false on the first focus gain and stays false after that.
        if (hasFocus && firstFocus) {
            firstFocus = false;
        }
    }
}
