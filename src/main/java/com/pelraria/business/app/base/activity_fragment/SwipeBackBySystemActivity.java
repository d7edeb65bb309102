/*
 * Base activity that runs a fixed setup sequence in onCreate and can wrap its layout in a
 * CustomSlidingPaneLayout, so swiping the page to the right closes it. onCreate sets the layout,
 * then calls beforeInit, loadData, initViews and initEvents in that order, so data loading starts
 * before views are set up. When needsSwipeLayout returns true, setContentView puts the inflated
 * layout on a white background over a blank view inside the sliding pane, and this class listens
 * to the pane to finish itself once it is slid far enough.
 */
package com.pelraria.business.app.base.activity_fragment;

import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gx.easttv.core.common.infrastructure.expansion._activity_fragment._BeamBaseActivity;
import com.pelraria.business.R;
import com.pelraria.lib.common.util.CommonUtils;

import java.lang.reflect.Field;

/**
 * <p>利用系统的PanelSlideListener</p>
 */
public abstract class SwipeBackBySystemActivity <P extends LoadHintDelegate>
        extends _BeamBaseActivity <P>
        implements SlidingPaneLayout.PanelSlideListener, CustomSlidingPaneLayout.SlidingLockListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != -1 && layoutId != 0) { //-1 或 0 表示不使用layout
            setContentView(getLayoutId());
        }
        beforeInit();
        loadData(savedInstanceState);
        initViews(savedInstanceState);
        initEvents();
    }

    protected void beforeInit() {}

    /**
     * 添加布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化布局
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * 加载数据
     */
    protected abstract void loadData(Bundle savedInstanceState);

    /**
     * 添加监听器
     */
    protected abstract void initEvents();

    @Override
    public void setContentView(int layoutResID) {
        if (needsSwipeLayout()) {
            // Inflated with a null parent, so the root's layout_ attributes are not applied before
            // wrapping.
            super.setContentView(wrapWithSwipeLayout(LayoutInflater.from(this).inflate(layoutResID, null)));
        } else {
            super.setContentView(layoutResID);
        }

    }

    /**
     * Returns false only for a null view; returns true both when visibility changes and when it
     * already matched.
     */
    public boolean setViewVisibility(View view, int visibility) {
        if (CommonUtils.isNull(view)) {
            return false;
        }
        if (view.getVisibility() == visibility) {
            return true;
        }
        view.setVisibility(visibility);
        return true;
    }

    protected boolean shouldFinishOnSwipe() {
        return true;
    }

    protected boolean needsSwipeLayout() {
        return false;
    }

    private View wrapWithSwipeLayout(View activityView) {
        CustomSlidingPaneLayout slidr = new CustomSlidingPaneLayout(this);
        slidr.setListener(this);
        try {
            // Sets SlidingPaneLayout's private overhang size to 0 through reflection; if the field
            // cannot be set, the error is printed and the default overhang stays.
            Field f_overHang = SlidingPaneLayout.class.getDeclaredField("mOverhangSize"); //屏蔽掉系统Overhand的设置
            f_overHang.setAccessible(true);
            f_overHang.set(slidr, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        slidr.setPanelSlideListener(this);
        // Transparent fade color, so sliding does not dim the view beneath.
        slidr.setSliderFadeColor(getResources().getColor(android.R.color.transparent));

        // wrap the view
        View content = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        content.setLayoutParams(params);
        // Index 0 is the blank pane revealed underneath; index 1 is the page that slides.
        slidr.addView(content, 0);
        // White background, so the page is not see-through while it covers the blank view.
        activityView.setBackgroundColor(getResources().getColor(android.R.color.white));
        slidr.addView(activityView, 1);
        return slidr;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // slideOffset is the fraction slid, so 0.34 finishes the activity while 0.33 does not.
        if (slideOffset > 1f / 3) {
            onPanelOpened(panel);
        }
    }

    @Override
    public void onPanelOpened(View panel) {
        finish();
        // No enter animation; the closing page exits with slide_out_right.
        overridePendingTransition(0, R.anim.slide_out_right);//关闭的效果
    }

    @Override
    public void onPanelClosed(View panel) {
    }

    /**
     * Always false, so this class never locks swiping.
     */
    @Override
    public boolean isLocked() {
        return false;
    }
}
