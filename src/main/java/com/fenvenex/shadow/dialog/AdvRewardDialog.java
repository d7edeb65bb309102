/*
 * A full-screen, non-cancelable reward dialog showing the reward text and an icon, optionally an
 * ad inside a material view, plus a rotating background and a star that scales in. Call setStyle
 * before showAd, because addMaterialView reads materialStyle to pick the material view class.
 * showAd renders the ad, shows the dialog and starts the animations once the view is attached.
 * With an ad, the OK button is hidden and the countdown receives 3; without one, the close view is
 * hidden and the countdown receives 0. Every close path dismisses first and then calls onClose.
 */
package com.fenvenex.shadow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenex.shadow.dialog.style.RewardDialogMaterialView;
import com.fenvenex.shadow.dialog.style.RewardDialogMaterialView2;
import com.fenvenex.shadow.mediation.display.MediaParams;
import com.fenvenex.shadow.mediation.display.MediaView;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.util.DensityUtil;
import com.fenvenex.shadow.widget.CountdownCloseView;
import com.fenvenex.shadow.widget.CountdownListener;

public class AdvRewardDialog extends Dialog implements RewardView {
    private Context context;
    private View backAnimView;
    private View starView;
    private TextView contentView; // 内容
    private ImageView iconView; // 大图标
    private CountdownCloseView closeView; // 关闭
    private View okButton; // "确定"按钮

    /**
     * Created by addMaterialView only when an ad is shown; it stays null otherwise.
     */
    protected DialogMaterialView materialView;

    /**
     * Set by setStyle; a materialStyle of 1 selects RewardDialogMaterialView, and any other value
     * selects RewardDialogMaterialView2.
     */
    protected int rewardType;
    protected int materialStyle;

    private RewardCloseListener closeListener;
    private AdSource adLoader;
    private boolean firstFocus = true;

    public AdvRewardDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initViews();
        initWindow();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initViews() {
        setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null));
        backAnimView = findViewById(R.id.back_anim_view);
        starView = findViewById(R.id.skinning_star_view);
        contentView = (TextView) findViewById(R.id.reward_content_view);
        closeView = (CountdownCloseView) findViewById(R.id.close);
        iconView = (ImageView) findViewById(R.id.reward_icon_view);
        okButton = findViewById(R.id.ok_button);
        // The OK button is the close path when no ad is shown; showAd hides it when there is an
        // ad.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeListener != null) closeListener.onClose();
            }
        });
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
        String text = context.getString(R.string.gold_reward_tip, info.gold);
        SpannableString content = new SpannableString(text);
        // The span starts at character 4, so the formatted tip must be at least four characters
        // long or setSpan throws; those first four characters keep the view's own color.
        content.setSpan(new ForegroundColorSpan(0xFFFFCE26), 4, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.setText(content);

        // A resource ID of 0 leaves the icon defined by the layout.
        if (info.iconResId != 0) {
            iconView.setImageResource(info.iconResId);
        }
    }

    protected int getLayoutId() {
        return R.layout.adv_dialog_reward;
    }

    @Override
    public void setStyle(int rewardType, int style) {
        this.rewardType = rewardType;
        this.materialStyle = style;
    }

    @Override
    public void setCloseListener(RewardCloseListener listener) {
        closeListener = listener;
    }

    @Override
    public void showAd(AdSource adSource) {
        this.adLoader = adSource;

        if (adLoader != null) {
            // With an ad, closing is left to the countdown.
            okButton.setVisibility(View.GONE);

            // Must run before render, because this is where materialView is created.
            addMaterialView();

            MediaParams params = new MediaParams();
            params.context = getContext();
            params.sizes = new int[]{1, 16, 8};
            params.ratio = 7f;
            adLoader.render(materialView, params, null);
        } else {
            // Without an ad, only the OK button remains to close the dialog.
            closeView.setVisibility(View.GONE);
        }

        show();

        // Posting defers the animations until show has attached the view, so the pivots relative
        // to the view resolve against its laid-out size.
        backAnimView.post(new Runnable() {
            @Override
            public void run() {
                startAnimations();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // 0 when there is no ad, 3 when there is one.
        int countDownType = adLoader == null ? 0 : 3;
        closeView.startCountdown(countDownType, new CountdownListener(){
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
        // The rotation repeats indefinitely, so it is cleared here before the window goes away.
        if (backAnimView.getAnimation() != null) {
            backAnimView.clearAnimation();
        }
        if (starView.getAnimation() != null) {
            starView.clearAnimation();
        }

        super.dismiss();
        onDismissed();
    }

    private void onDismissed() {

    }

    private void startAnimations() {
        // A full turn about the view's centre every 7000 ms at constant speed, repeating
        // indefinitely.
        Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotate.setDuration(7000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        backAnimView.startAnimation(rotate);

        // Grows from nothing to full size about the centre over 600 ms after a 300 ms delay; an
        // overshoot tension of 2 briefly takes it past full size.
        Animation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale.setDuration(600);
        scale.setStartOffset(300);
        scale.setInterpolator(new OvershootInterpolator(2));
        starView.startAnimation(scale);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && firstFocus) {
            firstFocus = false;
        }
    }

    /**
     * Any exception from parseColor, whether from null or from text such as not-a-color, returns
     * defaultColor.
     */
    private int parseColorOrDefault(String colorString, int defaultColor) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception ignored) {
        }
        return defaultColor;
    }

    protected void addMaterialView() {

        // This wrapper hosts the MediaView created below and is handed to bindMediaView.
        FrameLayout animAroundLayout = (FrameLayout) View.inflate(context, R.layout.adv_anim_around, null);

        // The local context is the dialog's getContext and shadows the field used for the inflate
        // above.
        Context context = getContext();
        // 21 dp is converted to pixels and used as the left and right padding of the container.
        int paddingHorizontal = DensityUtil.dp2px(getContext(), 21);

        if (materialStyle == 1) {
            materialView = new RewardDialogMaterialView(context);
        } else {
            materialView = new RewardDialogMaterialView2(context);
        }
        ViewGroup container = (ViewGroup) findViewById(R.id.adv_material_view_container);
        container.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        // Each call adds another material view to the container; showAd makes one call per ad
        // shown.
        container.addView(materialView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //add media
        MediaView mediaView = new MediaView(context);
        animAroundLayout.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Places the wrapper inside the material view's media container and records mediaView as
        // its media host.
        materialView.bindMediaView(animAroundLayout, mediaView);
    }
}
