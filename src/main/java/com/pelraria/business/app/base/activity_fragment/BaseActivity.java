/*
 * Base screen built on SwipeBackBySystemActivity that adds slide transitions, one reusable
 * progress dialog, a shared title bar, status bar styling and forwarding of permission results.
 * onCreate pushes the activity onto ActivityStack and styles the status bar from overridable
 * hooks; finish and onDestroy remove it again and dismiss the dialog. beforeInit looks up the
 * title bar views by id, and each title setter does nothing when its view is missing from the
 * layout. The reverseSlide flag is set by startActivityWithSlide and read by startActivity,
 * hideUntilReady and finish to choose animations.
 */
package com.pelraria.business.app.base.activity_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.gx.easttv.core.common.utils.ActivityUtils;
import com.gx.easttv.core.common.utils.AppManager;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.R;
import com.pelraria.business.app.click.ContentReadyHelper;
import com.pelraria.business.app.session.ActivityStack;
import com.pelraria.business.common.toast.ToastManager;
import com.pelraria.business.common.view.dialog.ProgressDialogFactory;
import com.pelraria.business.common.view.dialog.WProgressDialogWithNoBg;
import com.pelraria.business.permission.PermissionCallback;
import com.pelraria.business.permission.PermissionManager;
import com.pelraria.business.statistics.ActivityCodeMap;
import com.pelraria.lib.common.systembar.StatusBarHelper;
import com.pelraria.lib.common.systembar.StatusBarUtil;
import com.pelraria.lib.common.util.WindowUtils;

public abstract class BaseActivity<P extends LoadHintDelegate> extends SwipeBackBySystemActivity<P> {
    /**
     * One-shot flag: startActivity and hideUntilReady clear it after using it, while finish only
     * reads it.
     */
    public boolean reverseSlide = false;
    protected StatusBarHelper statusBar;
    private boolean destroyed = false;

    @Override
    public void startActivity(Intent intent) {
        // overridePendingTransition is called right after super.startActivity so it applies to
        // this launch; the reverse case uses the no-move enter animation and resets the flag, so
        // the next plain launch slides in again.
        super.startActivity(intent);
        if (reverseSlide) {
            overridePendingTransition(R.anim.slide_in_right_nomove, R.anim.slide_out_left);
            reverseSlide = false;
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
    
    /**
     * Created on the first showProgressDialog call and reused until dismissProgressDialog sets it
     * back to null.
     */
    private WProgressDialogWithNoBg progressDialog;

    /**
     * True from onResume until the next onPause.
     */
    public boolean resumed;

    public void showLoading() {
        // Passes false, so the user cannot cancel this dialog with the back key.
        showProgressDialog(false);
    }

    /**
     * 先隐藏内容视图，就绪后再显示
     */
    protected void hideUntilReady() {
        if (reverseSlide) {
            // The content view must already be set, because the first child of the content frame
            // is the view that is hidden and later shown again when ContentReadyHelper reports
            // ready.
            final View root = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
            root.setVisibility(View.GONE);
            new ContentReadyHelper(this).setOnReadyListener(new ContentReadyHelper.OnReadyListener() {
                @Override
                public void onReady() {
                    root.setVisibility(View.VISIBLE);
                }
            });
            reverseSlide = false;
        }
    }

    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The reference is cleared even when the dialog was not showing, so the next
            // showProgressDialog builds a new one; any exception from dismiss is swallowed.
            progressDialog = null;
        } catch (Exception e) {
           
        }
    }

    /***
     * 获取页面标识
     */
    protected String getPageKey() {
        // The lookup key passed to ActivityCodeMap is the simple class name.
        return ActivityCodeMap.getActivityCode(this, getClass().getSimpleName());
    }

    protected void reportPageLeave() {
        String pagekey = getPageKey();
        if (!TextUtils.isEmpty(pagekey) && !"null".equals(pagekey)) {

        }
        getPageStartTime();
    }

    /**
     * Set to the current time in onCreate and again on every onResume.
     */
    private long pageStartTime;

    protected long getPageStartTime() {
        return pageStartTime;
    }

    public boolean isActivityDead() {
        if (isFinishing()) {
            return true;
        }
        // isDestroyed exists only from API 17, so older versions rely on isFinishing alone.
        if (Build.VERSION.SDK_INT >= 17) {
            if (isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    protected boolean shouldSetStatusBarColor() {
        return true;
    }

    public Integer getStatusBarColor() {
        // -1 is the value that applyStatusBarWithDefault replaces with the default color resource.
        int color = -1;
        return color;
    }

    protected boolean isLightStatusBar() {
        return true;
    }

    protected void applyStatusBar() {
        // Called once from onCreate; subclasses change the result by overriding the color,
        // immersion and light-bar hooks rather than this method.
        applyStatusBarWithDefault(getStatusBarColor(), shouldSetStatusBarColor(), isLightStatusBar());
    }

    protected boolean isTransparentStatusBar() {
        return false;
    }

    protected String getPageName() {
        return "null";
    }

    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * Checked before Glide work; it is true once onDestroy has set destroyed, or when
     * ActivityUtils reports the activity destroyed.
     */
    public boolean isGlideUnsafe() {
        return destroyed || ActivityUtils.isActivityDestroyed(this);
    }

    protected Activity activity;

    @Override
    protected void beforeInit() {

        // Each lookup may return null when a layout has no title bar, which is why every later use
        // of these fields checks for null.
        titleBar = (ConstraintLayout) findView(R.id.title_bar);
        backImage = (ImageView) findView(R.id.iv_title_back);
        backText = (TextView) findView(R.id.tv_title_back_content);
        titleText = (TextView) findView(R.id.tv_title_content);
        optionsText = (TextView) findView(R.id.tv_title_options);
        titleLine = findView(R.id.title_bar_line);

        // The title and options start hidden and become visible only when one of the setters below
        // gives them content.
        if (titleText != null) {
            titleText.setVisibility(View.GONE);
        }

        if (optionsText != null) {
            optionsText.setVisibility(View.GONE);
        }

        if (backImage != null) {
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackMethodHook.onClick(v);
                    // Both back controls go through exitPage, which ignores further taps once the
                    // activity is finishing.
                    exitPage();
                }
            });
        }

        if (backText != null) {
            backText.setVisibility(View.GONE);
            backText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackMethodHook.onClick(v);
                    exitPage();
                }
            });
        }

        if (optionsText != null) {
            optionsText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TrackMethodHook.onClick(v);
                    onOptionsClick();
                }
            });
        }
    }

    /**
     * Empty by default; override it to handle taps on the options text.
     */
    protected void onOptionsClick() {
    }


    @SuppressLint("NewApi")
    public void clearTitleBarBackground() {
        if (titleBar != null) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // For screens that finish on swipe, the window is made translucent before super.onCreate
        // runs.
        if (shouldFinishOnSwipe()) {
            WindowUtils.setTranslucent(this, true);
        }
        activity = BaseActivity.this;
        super.onCreate(savedInstanceState);
        pageStartTime = System.currentTimeMillis();
        destroyed = false;
        // This pairs with ActivityStack.remove, which both finish and onDestroy call, so one
        // activity can be removed twice.
        ActivityStack.push(this);
        if (isTransparentStatusBar()) {
            StatusBarUtil.setTransparent(this, true);
        }
        applyStatusBar();
    }

    public void startActivityWithSlide(Intent intent, boolean reverseSlide) {
        this.reverseSlide = reverseSlide;
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        dismissProgressDialog();
        ActivityStack.remove(this);
        // statusBar exists only if applyStatusBarColor got past its enabled and null-color checks.
        if (statusBar != null) {
            statusBar.destroy();
        }
        if (!isGlideUnsafe()) {
            RequestManager manager = Glide.with(BaseActivity.this);
            if (manager != null) {
                manager.pauseRequests();
            }
        }
        super.onDestroy();
    }

    protected void setStatusBarColor(Integer statusBarColor) {
        applyStatusBarColor(statusBarColor, shouldSetStatusBarColor(), isLightStatusBar());
    }

    private PermissionCallback mPermissionCallback;

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, not only when the screen is leaving for good.
        reportPageLeave();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The callback is single-use: it is cleared after one result, so setPermissionCallback
        // must be called again before each request.
        if (mPermissionCallback != null) {
            PermissionManager.getInstance().onRequestPermissionResult(grantResults, mPermissionCallback);
            mPermissionCallback = null;
        }

    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        mPermissionCallback = permissionCallback;
    }

    @Override
    protected void onResume() {
        super.onResume();
        destroyed = false;
        pageStartTime = System.currentTimeMillis();
        resumed = true;
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * @param statusColor    状态栏颜色
     */
    public void applyStatusBarWithDefault(Integer statusColor, boolean isImmersion, boolean lStatusElement) {
        if (!isStatusBarEnabled()) {
            return;
        }
        // Example: getStatusBarColor returns -1 by default, so the check below swaps in this
        // color_fcffffff resource color before delegating.
        int defaultColor = getResources().getColor(R.color.color_fcffffff);
        Integer sColor = defaultColor;
        if (sColor == null) {
            sColor = defaultColor;
        }
        if (statusColor == 0 || statusColor.intValue() == -1) {
            statusColor = sColor;
        }
        applyStatusBarColor(statusColor, isImmersion, lStatusElement);
    }

    public void setTitleLineVisible(boolean visible) {
        if (titleLine != null) {
            titleLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置状态栏
     *
     * @param statusColor    状态栏颜色
     */
    public void applyStatusBarColor(Integer statusColor, boolean isImmersion, boolean lStatusElement) {
        if (!isStatusBarEnabled()) {
            return;
        }
        // A null color leaves the status bar untouched.
        if (statusColor == null) {
            return;
        }

        // The helper is created once and reused, so later calls only change its settings.
        if (statusBar == null) {
            statusBar = StatusBarHelper.with(this);
        }

        // Without bar params nothing is applied, and the method returns before any setting
        // changes.
        if (statusBar.getBarParams() == null) {
            return;
        }

        statusBar.setImmersive(isImmersion);
        // The color is applied only when the hook allows it, but immersion, light icons,
        // fitsSystemWindows and the keyboard setting are always applied.
        if (shouldSetStatusBarColor()) {
            statusBar.setStatusBarColor(statusColor);
        }
        statusBar.setLightStatusBar(lStatusElement).setFitsSystemWindows(true).setKeyboardEnabled(false).apply();
    }

    public void showProgressDialog(boolean cancelable) {

        // No dialog is shown for a finishing or destroyed activity, because a dialog cannot be
        // shown over a dead window.
        if (isActivityDead()) {
            return;
        }
        try {
            if (progressDialog == null) {
                progressDialog = ProgressDialogFactory.create(BaseActivity.this);
            }
            // cancelable is applied on every call, so a dialog that is already showing follows the
            // latest argument.
            progressDialog.setCancelable(cancelable);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
           
        }
    }

    private TextView titleText;

    private TextView backText;


    private ImageView backImage;

    private TextView optionsText;

    private ConstraintLayout titleBar;

    private View titleLine;

    public void setBackVisible(boolean visible) {
        if (backText != null) {
            // INVISIBLE keeps the layout space of the back controls, unlike the GONE that
            // beforeInit uses for the back text.
            backText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (backImage != null) {
            backImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /***
     *背景色
     */
    public void setTitleBarBackgroundColor(int backgroundColor) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(backgroundColor);
        }
    }


    /***
     * 页面名称
     */
    public void setTitleRes(int title) {
        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(title));
        }
    }

    /***标题栏文字
     */
    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    /***标题文字颜色
     */
    public void setTitleTextColor(@ColorInt int colorId) {
        // Expects a resolved color int, not a color resource id.
        if (titleText != null) {
            titleText.setTextColor(colorId);
        }
    }


    @Override
    public void finish() {
        // The dialog, the stack entry and any toast are cleared before super.finish; the exit
        // animation must follow super.finish to take effect.
        dismissProgressDialog();
        ActivityStack.remove(this);
        ToastManager.cancel();
        super.finish();
        if (reverseSlide) {
            // In the reverse case both directions use the no-move animation, so the screen closes
            // without sliding; reverseSlide is not reset here.
            overridePendingTransition(R.anim.slide_in_right_nomove, R.anim.slide_in_right_nomove);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /***
     * 标题栏文字
     */
    public void setOptionsText(String optionsName) {
        if (optionsText != null) {
            optionsText.setVisibility(View.VISIBLE);
            optionsText.setText(optionsName);
        }
    }

    /***
     * 标题栏文字颜色
     */
    public void setOptionsTextColor(int color) {
        if (optionsText != null) {
            optionsText.setTextColor(color);
        }
    }


    /***
     * 退出页面
     */
    public void exitPage() {
        // Guards against a second finish from repeated back taps; the activity is also removed
        // from AppManager's list.
        if (isFinishing()) {
            return;
        }
        AppManager.getInstance().removeActivity(this);
        finish();
    }

    /***
     * 设置选项按钮背景
     */
    public void setOptionsBackground(int drawableId) {

        if (optionsText != null) {
            optionsText.setVisibility(View.VISIBLE);
            optionsText.setBackground(getResources().getDrawable(drawableId));
        }
    }

    /***
     * 返回按钮
     */
    public void setBackImage(int backimage) {

        if (backImage != null) {
            backImage.setVisibility(View.VISIBLE);
            backImage.setImageResource(backimage);
        }
    }

    /***
     * 返回按钮文字
     */
    public void setBackTextRes(int backTextRes) {
        if (backText != null) {
            backText.setVisibility(View.VISIBLE);
            backText.setText(getResources().getString(backTextRes));
        }
    }

    /***
     * 标题栏文字
     */
    public void setOptionsTextRes(int optionsRes) {

        if (optionsText != null) {
            optionsText.setVisibility(View.VISIBLE);
            optionsText.setText(getResources().getString(optionsRes));
        }
    }

    /***
     * 返回按钮文字
     */
    public void setBackText(String backtext) {
        if (backText != null) {
            backText.setVisibility(View.VISIBLE);
            backText.setText(backtext);
        }
    }

    @Override
    public Resources getResources() {
        try {
            Resources resources = super.getResources();
            // Any font scale other than 1 is replaced, so text ignores the system font size; for
            // example, a scale of 1.3 leads to a new Configuration with every field at its
            // default, which is passed to updateConfiguration.
            if (resources.getConfiguration().fontScale != 1) {
                //非默认值
                Configuration configuration = new Configuration();
                configuration.setToDefaults();//设置默认
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
            return resources;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an exception is thrown, the superclass resources are returned without any change.
        return super.getResources();
    }

}
