/*
 * Pull-to-refresh header that plays a frame animation from the drawable of one inflated image view
 * while the layout refreshes. onStateChanged starts the frames and sets the parent layout's
 * rebound to 600 ms on Refreshing, then back to 300 ms on None. onFinish stops the frames and
 * rewinds them to the first one. onMeasure keeps the vertical padding and the tallest child height
 * in fields across passes, so the header pads itself when measured freely and drops the padding
 * when given an exact height.
 */
package com.pelraria.business.smartrefresh.load;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.pelraria.business.R;
import com.pelraria.business.smartrefresh.layout.SmartRefreshLayout;
import com.pelraria.business.smartrefresh.layout.api.RefreshHeader;
import com.pelraria.business.smartrefresh.layout.api.RefreshKernel;
import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;
import com.pelraria.business.smartrefresh.layout.constant.RefreshState;
import com.pelraria.business.smartrefresh.layout.constant.SpinnerStyle;
import com.pelraria.business.smartrefresh.layout.internal.InternalAbstract;
import com.pelraria.lib.common.util.CommonUtils;

public class MusicRefreshHeader extends InternalAbstract implements RefreshHeader {
    private ImageView iconView;
    private AnimationDrawable animationDrawable;
    protected RefreshKernel kernel;
    protected int backgroundColor;
    protected int finishDuration = 0;
    /**
     * These are placeholders; the first measure pass overwrites both with the view's real padding
     * or a 20 dp default.
     */
    protected int paddingTop = 20;
    protected int paddingBottom = 20;
    /**
     * Holds the tallest measured child height in pixels; 0 means none has been recorded yet, which
     * makes onMeasure redo its padding setup.
     */
    protected int childHeight = 0;

    public MusicRefreshHeader(Context context) {
        this(context, null);
    }

    public MusicRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mSpinnerStyle = SpinnerStyle.Translate;

        View.inflate(context, R.layout.view_music_refresh_header, this);
        iconView = (ImageView) findViewById(R.id.iv_music_refreshing);

        findAnimationDrawable();
    }

    private void findAnimationDrawable() {
        Drawable drawable = iconView.getDrawable();
        // Any other drawable type, or no drawable, leaves animationDrawable null, and
        // startAnimation and stopAnimation then return at once.
        if (drawable instanceof AnimationDrawable) {
            this.animationDrawable = (AnimationDrawable) drawable;
        }
    }

    private void startAnimation() {
        if (CommonUtils.isNull(animationDrawable)) return;
        // Returns without calling start again if the frames are already running.
        if (animationDrawable.isRunning()) return;
        animationDrawable.start();
    }

    private void stopAnimation() {
        if (CommonUtils.isNull(animationDrawable)) return;
        animationDrawable.stop();
        // Selecting frame 0 after stopping leaves the icon on its first frame, ready for the next
        // refresh.
        animationDrawable.selectDrawable(0);
    }

    private void setReboundDuration(int duration) {
        ViewParent parent = MusicRefreshHeader.this.getParent();
        if (CommonUtils.isNull(parent)) return;
        // Only a direct SmartRefreshLayout parent receives the duration; no parent, or any other
        // type, leaves the rebound speed unchanged.
        if (!(parent instanceof SmartRefreshLayout)) return;
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) parent;
        smartRefreshLayout.setReboundDuration(duration);
    }

    @Override
    @NonNull
    public View getView() {
        return super.getView();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Returns finishDuration to the layout, 0 unless setFinishDuration changed it.
        stopAnimation();
        return finishDuration;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        this.kernel = kernel;
        this.kernel.requestDrawBackgroundFor(this, backgroundColor);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        onStartAnimator(layout, height, maxDragHeight);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case Refreshing:
                setReboundDuration(600);
                startAnimation();
                break;
            case None:
                setReboundDuration(300);
                break;
            default:
                break;
        }
    }

    /**
     * Both setters return this so they can be chained, for example
     * setFinishDuration(500).setSpinnerStyle(style).
     */
    public MusicRefreshHeader setFinishDuration(int delay) {
        this.finishDuration = delay;
        return this;
    }

    public MusicRefreshHeader setSpinnerStyle(SpinnerStyle spinnerStyle) {
        this.mSpinnerStyle = spinnerStyle;
        return this;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On the first pass, a zero top or bottom padding is replaced by dp2px(20) while left and
        // right stay as they were. Padding that is already set is kept, and clip-to-padding is
        // turned off so children may draw into the padding area.
        if (childHeight == 0) {//避免重复计算
            paddingTop = getPaddingTop();
            paddingBottom = getPaddingBottom();//获取默认上下边距
            if (paddingTop == 0 || paddingBottom == 0) {//未设置上下边距时使用默认值
                int paddingLeft = getPaddingLeft();//只为左右size保持原样
                int paddingRight = getPaddingRight();
                paddingTop = paddingTop == 0 ? com.pelraria.business.utils.DensityUtils.dp2px(20) : paddingTop;
                paddingBottom = paddingBottom == 0 ? com.pelraria.business.utils.DensityUtils.dp2px(20) : paddingBottom;
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);//设置上下
            }
            setClipToPadding(false);
        }

        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // An exact height no smaller than the tallest child drops all vertical padding so the
        // child fits the given height; a smaller exact height takes the other branch.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            if (measuredHeight < childHeight) {//高度不足以放下子View
                int preferredChildHeight = (measuredHeight - childHeight) / 2;//给上下边距相等空隙
                setPadding(getPaddingLeft(), preferredChildHeight, getPaddingRight(), preferredChildHeight);
            } else {
                setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
            }
        } else {//正常情况
            // For AT_MOST or UNSPECIFIED heights the stored top and bottom padding, for example 20
            // dp each, are put back, so the header wraps its child plus that space.
            setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The tallest child is recorded once, after the children are measured; if every child
        // measures 0 tall, the field stays 0 and the next pass repeats the setup above.
        if (childHeight == 0) {
            for (int i = 0; i < getChildCount(); i++) {//记录子View中最大的高度
                int measuredHeight1 = getChildAt(i).getMeasuredHeight();
                if (childHeight < measuredHeight1) {
                    childHeight = measuredHeight1;
                }
            }
        }

    }
}
