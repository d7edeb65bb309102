/*
 * Provides a fluent base for dialogs whose subclasses supply a content view, wrapped in an inner
 * vertical layout inside a window-sized outer layout. onCreate builds that hierarchy and computes
 * maxHeight from the screen and bar heights. onAttachedToWindow then calls setupViews, sizes the
 * inner layout from the width and height ratios, and plays the optional show animation before
 * scheduling any auto-dismiss. dismiss() can play an exit animation first. Touches and the back
 * key are blocked while either animation runs or while auto-dismiss is on, and a click that
 * reaches the outer layout counts as an outside touch.
 */
package com.renrefen.megatron.common.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gx.easttv.core.common.utils.ActivityUtils;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.app.base.animation.ViewAnimator;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.systembar.StatusBarUtil;

/**
 * 功能：基础弹窗
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected Context context;
    protected LinearLayout contentLayout;
    protected String logTag;
    protected LinearLayout innerLayout;
    protected View contentView;
    /**
     * 0 means wrap content, 1 means exactly maxHeight, and any other value scales maxHeight (see
     * onAttachedToWindow).
     */
    protected float heightRatio;
    /**
     * Fraction of the screen width given to the inner layout; 0 means wrap content.
     */
    protected float widthRatio = 1f;
    /**
     * Height available to content, computed in onCreate; only meaningful after the dialog has been
     * created.
     */
    protected float maxHeight;
    private long autoDismissDelay = 1500;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When true, every touch and the back key are ignored, and the dialog closes itself
     * autoDismissDelay ms after it appears.
     */
    private boolean autoDismiss;
    private boolean padStatusBar = true;
    private boolean padNavBar = false;
    private boolean animatingIn;//是否正在开场动画
    private boolean matchParent = true;
    private boolean animatingOut;//是否正在退场动画
    private boolean wrapContent;//是否按内容决定宽高
    /**
     * Mirrors the platform flag because the outer layout's click handler reads it to decide
     * whether to dismiss.
     */
    protected boolean canceledOnTouchOutside;
    private ViewAnimator showAnimator;
    private ViewAnimator dismissAnimator;
    /**
     * Read once in onCreate, so setGravity only takes effect if called before the first show.
     */
    private int gravity = Gravity.CENTER;


    public BaseDialog(Context context) {
        super(context);
        // initWindow calls requestWindowFeature, which Android requires before any content is set,
        // so it runs first.
        initWindow();
        this.context = context;
        this.logTag = getClass().getSimpleName();
        setCanceledOnTouchOutside(true);
        Log.d(logTag, "constructor");
    }

    public BaseDialog(Context context, boolean createForContent) {
        this(context);
        // createForContent makes onCreate size the root layout to its content and lets
        // showWithGravity position the window.
        this.wrapContent = createForContent;
    }

    public void showWithGravity(int gravity, int offsetX, int offsetY) {
        // Gravity and offsets apply only to wrap-content dialogs; otherwise this is a plain
        // show().
        if (wrapContent) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(gravity);
            params.x = offsetX;
            params.y = offsetY;
        }
        show();
    }

    public T setDismissAnimator(ViewAnimator animator) {
        this.dismissAnimator = animator;
        // The unchecked cast to T returns the concrete subclass so that setters can be chained.
        return (T) this;
    }

    public T setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return (T) this;
    }


    public T setGravity(int gravity) {
        this.gravity = gravity;
        return (T) this;
    }

    public T setAutoDismissDelay(long delayMillis) {
        this.autoDismissDelay = delayMillis;
        return (T) this;
    }

    public T setShowAnimator(ViewAnimator animator) {
        this.showAnimator = animator;
        return (T) this;
    }

    public T setPadStatusBar(boolean padStatus) {
        this.padStatusBar = padStatus;
        return (T) this;
    }

    public T setPadNavBar(boolean padNavBar) {
        this.padNavBar = padNavBar;
        return (T) this;
    }

    public T applyImmersive(View decorView) {
        if (decorView == null) return (T) this;
        if (supportsImmersive()) {
            // 粘性隐藏导航栏
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        return (T) this;
    }

    public T applyImmersiveSticky(View decorView) {
        if (decorView == null) return (T) this;
        if (supportsImmersive()) {
            // 隐藏各种上层界面使内容全屏
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        return (T) this;
    }

    public T setDimBehind(boolean needDim) {
        if (needDim) {
            // Uses getWindow() directly, relying on the window that a Dialog creates in its
            // constructor.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return (T) this;
    }

    public T setHeightRatio(float realHightRatio) {
        this.heightRatio = realHightRatio;
        return (T) this;
    }

    public T setWidthRatio(float realWidthRatio) {
        this.widthRatio = realWidthRatio;
        return (T) this;
    }

    public T setMatchParent(boolean match) {
        matchParent = match;
        return (T) this;
    }

    public abstract View createContentView();

    public abstract void setupViews();

    public void dismissDirectly() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        Log.d(logTag, "dismiss");
        // With an exit animator, the real dismiss waits until the animation ends or is cancelled,
        // and animatingOut blocks input in between.
        if (dismissAnimator != null) {
            dismissAnimator.setListener(new ViewAnimator.AnimationListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animatingOut = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animatingOut = false;
                    dismissDirectly();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animatingOut = false;
                    dismissDirectly();
                }
            }).play(innerLayout);
        } else {
            dismissDirectly();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true consumes the event without dispatching it, so the dialog ignores every
        // touch in these states.
        if (animatingIn || animatingOut || autoDismiss) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        if (!animatingOut && !animatingIn && !autoDismiss) {
            super.onBackPressed();
        }
    }

    protected int dpToPx(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 16 dp at density 3.0 gives 48.5, which truncates
        // to 48.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void show() {
        TrackMethodHook.onDialogShow(this);
        Log.d(logTag, "show");
        // 上下文不可用时不显示
        if (ActivityUtils.isActivityFinishing(getContext())) {
            return;
        }
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            LogUtils.logException(e);
            return;
        }
        // The full-screen size is applied after super.show(), and only when matchParent is true,
        // which is the default.
        if (!matchParent) return;
        if (getWindow() == null) return;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        if (attributes == null) return;
        // 修改布局尺寸铺满全屏(宽高)
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Clearing the decor view's padding lets the content reach the window edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
    }

    public void showWithAnimation(int animation) {
        getWindow().setWindowAnimations(animation);
        show();
    }

    public void showWithOffset(int offsetX, int offsetY) {
        showWithGravity(Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
    }

    public boolean supportsImmersive() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(logTag, "onAttachedToWindow");
        // setupViews runs on every attach, so subclass settings made there (animators, listeners,
        // texts) are in place before sizing and animating.
        setupViews();

        // Example: on a 1080-px-wide screen with widthRatio 0.8, the inner layout gets 864 px.
        int width = widthRatio == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (StatusBarUtil.getScreenWidth(context) * widthRatio);
        // maxHeight comes from onCreate, which runs before the window attaches. With maxHeight
        // 2268 and heightRatio 0.5 the height is 1134.
        int height = heightRatio == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (heightRatio == 1 ? maxHeight : maxHeight * heightRatio);
        // 更新内容布局尺寸
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        if (showAnimator != null) {
            showAnimator.setListener(new ViewAnimator.AnimationListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animatingIn = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animatingIn = false;
                    // Auto-dismiss is scheduled only after the entry animation finishes, not when
                    // it is cancelled.
                    scheduleAutoDismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animatingIn = false;
                }
            }).play(innerLayout);
        } else {
            ViewAnimator.resetView(innerLayout);
            scheduleAutoDismiss();
        }
    }

    private void scheduleAutoDismiss() {
        // A delay of 0 or less disables auto-dismiss even when autoDismiss is set.
        if (autoDismiss && autoDismissDelay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Goes through dismiss(), so any exit animation still plays.
                    dismiss();
                }
            }, autoDismissDelay);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "onCreate");
        // innerLayout is what the ratio sizing and both animators act on; contentLayout fills the
        // window and places innerLayout by gravity.
        innerLayout = new LinearLayout(context);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        contentView = createContentView();

        contentLayout = new LinearLayout(context);
        contentLayout.setGravity(gravity);
        int height = StatusBarUtil.getScreenHeight(context);
        int realHeight = StatusBarUtil.isFullScreen(context) ? StatusBarUtil.getRealScreenHeight(context) : height;
        // Example: a real height of 2340 with a 72-px status bar and padNavBar off leaves 2268.
        int maxHeightReal = realHeight - (padStatusBar ? StatusBarUtil.getStatusBarHeight(context) : 0) - (padNavBar ? StatusBarUtil.getNavigationBarHeight(context) : 0);
        maxHeight = maxHeightReal;
        innerLayout.addView(contentView);
        contentLayout.addView(innerLayout);
        // The hook runs after the hierarchy is assembled but before it is set as the dialog's
        // content.
        onContentCreated(contentView);
        if (wrapContent) {
            setContentView(contentLayout, new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(contentLayout, new ViewGroup.LayoutParams(StatusBarUtil.getScreenWidth(context),
                    (int) (maxHeightReal)));
        }
        // Clicks that reach contentLayout come from outside the content, because contentView is
        // made clickable below and consumes its own clicks.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                if (canceledOnTouchOutside) {
                    dismiss();
                }
            }
        });
        // Without this, taps on non-clickable parts of the content would fall through to
        // contentLayout and could close the dialog.
        contentView.setClickable(true);
    }

    public void onContentCreated(View contentView) {

    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(logTag, "onDetachedFromWindow");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(logTag, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(logTag, "onStop");
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background leaves only the laid-out content visible; dimming is on by
        // default and can be changed with setDimBehind.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }
}
