/*
 * Horizontal row of adapter-built titles with an indicator layered behind them, driven by pager
 * events. init rebuilds both from the adapter when the adapter is set or notifies, or the
 * navigator is attached, then requests layout; onLayout records each title's bounds as
 * PositionData and hands them to the indicator. Scroll events move the indicator and update the
 * current and next titles, and selection marks one title and, outside adjust mode, scrolls it
 * toward the centre. selectedIndex is shared by init, onLayout and onPageSelected so rebuilds keep
 * the current page.
 */
package com.pelraria.business.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.pelraria.business.magicindicator.IPagerNavigator;
import com.pelraria.business.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.pelraria.business.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.pelraria.business.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.pelraria.business.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用导航：一排标题（可横向滚动，adjustMode 时平分宽度）加一个指示物，跟随 ViewPager
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private final HorizontalScrollView scrollView;
    private final LinearLayout titleContainer;
    private final FrameLayout indicatorContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    /**
     * Last selected page; clamped into range on rebuild and used to place the indicator after
     * every layout.
     */
    private int selectedIndex;
    private final List<PositionData> positionDataList = new ArrayList<>();

    /**
     * Registered on the current adapter so adapter.notifyDataSetChanged rebuilds this navigator.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the content to at least the visible width, which lets
        // adjust-mode weights share that width.
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        indicatorContainer = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The indicator container is added before the title row, so the FrameLayout draws the
        // indicator under the titles; both share one origin, so title coordinates map directly
        // onto the indicator.
        content.addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * Moves the observer from the old adapter to the new one and rebuilds; passing null leaves an
     * empty navigator.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        init();
    }

    @Override
    public void notifyDataSetChanged() {
        init();
    }

    /**
     * Returns null for an out-of-range index or a child that is not a title view.
     */
    public IPagerTitleView getPagerTitleView(int index) {
        View child = titleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    public IPagerIndicator getPagerIndicator() {
        return indicator;
    }

    private void init() {
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        indicator = null;
        positionDataList.clear();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            // Titles that are not Views cannot be laid out and are skipped.
            if (!(titleView instanceof View)) {
                continue;
            }
            LinearLayout.LayoutParams params;
            // Adjust mode gives each title zero width and a weight so the row divides the
            // available width; otherwise titles take their measured width and the row may scroll.
            if (adjustMode) {
                params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, adapter.getTitleWeight(getContext(), i));
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            titleContainer.addView((View) titleView, params);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Keeps the selection valid after the count shrinks: with 3 titles a stored index of 5
        // becomes 2, and with none it becomes 0.
        if (selectedIndex >= count) {
            selectedIndex = Math.max(0, count - 1);
        }
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            IPagerTitleView titleView = getPagerTitleView(i);
            if (titleView == null) {
                continue;
            }
            if (i == selectedIndex) {
                titleView.onSelected(i, count);
            } else {
                titleView.onDeselected(i, count);
            }
        }
        // Position data only comes from onLayout, so the indicator is placed once that pass runs.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are re-read on every layout since title sizes can change; content bounds are set
        // equal to the outer bounds.
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = child.getLeft();
            data.mTop = child.getTop();
            data.mRight = child.getRight();
            data.mBottom = child.getBottom();
            data.mContentLeft = data.mLeft;
            data.mContentTop = data.mTop;
            data.mContentRight = data.mRight;
            data.mContentBottom = data.mBottom;
            positionDataList.add(data);
        }
        if (indicator != null) {
            // The indicator gets the fresh bounds first, then is snapped to the selected page with
            // zero offset.
            indicator.onPositionDataProvide(positionDataList);
            indicator.onPageScrolled(selectedIndex, 0, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // positionOffset is progress from position toward position + 1: at position 1 and offset
        // 0.3, title 1 leaves at 0.3 and title 2 enters at 0.3; a missing neighbour past the last
        // title is skipped.
        int count = adapter.getCount();
        IPagerTitleView current = getPagerTitleView(position);
        IPagerTitleView next = getPagerTitleView(position + 1);
        if (current != null) {
            current.onLeave(position, count, positionOffset, true);
        }
        if (next != null) {
            next.onEnter(position + 1, count, positionOffset, true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (adapter == null) {
            return;
        }
        // Stored so later rebuilds and layouts keep this page selected.
        selectedIndex = position;
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        int count = adapter.getCount();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            IPagerTitleView titleView = getPagerTitleView(i);
            if (titleView == null) {
                continue;
            }
            if (i == position) {
                titleView.onSelected(i, count);
            } else {
                titleView.onDeselected(i, count);
            }
        }
        View selected = titleContainer.getChildAt(position);
        if (selected != null && !adjustMode) {
            // Centres the selected title, clamped at zero: a 200px title at left 900 in a 1000px
            // navigator scrolls to 900 - 400 = 500. Skipped in adjust mode, where the row fills
            // the visible width.
            scrollView.smoothScrollTo(Math.max(0, selected.getLeft() - (getWidth() - selected.getWidth()) / 2), 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
