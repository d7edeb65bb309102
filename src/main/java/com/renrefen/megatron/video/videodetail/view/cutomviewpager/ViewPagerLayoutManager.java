package com.renrefen.megatron.video.videodetail.view.cutomviewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 像 ViewPager 一样整页翻动的 LinearLayoutManager：停下时对齐到一页，并把选中页、离开页告诉 PageChangeListener。
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private PageChangeListener pageChangeListener;
    private RecyclerView recyclerView;
    /** 当前选中页，-1 表示还没有选中过 */
    private int currentPage = -1;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // 第一页出现时即为选中页
                    if (currentPage < 0 && pageChangeListener != null && getChildCount() == 1) {
                        selectPage(getPosition(view));
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageRelease(getPosition(view));
                    }
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
        view.removeOnChildAttachStateChangeListener(attachListener);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View snapView = snapHelper.findSnapView(this);
            if (snapView != null) {
                int position = getPosition(snapView);
                if (position != currentPage) {
                    selectPage(position);
                }
            }
        }
        if (pageChangeListener != null) {
            pageChangeListener.onScrollStateChanged(state);
        }
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * 把 position 作为选中页通知出去（不滚动）。
     */
    public void selectPage(int position) {
        currentPage = position;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * 直接跳到 position 这一页并选中它。
     */
    public void scrollToPage(int position) {
        scrollToPositionWithOffset(position, 0);
        selectPage(position);
    }
}
