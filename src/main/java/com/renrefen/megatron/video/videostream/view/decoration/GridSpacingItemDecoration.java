/*
 * Splits the gap between the columns of a staggered grid into half-spacing on each item's inner
 * sides, so neighbouring columns meet with the full spacing and the outer edges get none. The cast
 * means it works only with StaggeredGridLayoutManager.
 */
package com.renrefen.megatron.video.videostream.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount; //列数
    private int spacing; //间距

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // 当前item所在的列（从1开始）
        int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() + 1;
        // With spanCount 2, column 2 gives 2 % 2 == 0 and gets only a left half. Column 1 gives 1
        // % 2 == 1, skips the left half and gets only a right half. Middle columns of wider grids
        // get both halves.
        if (column % spanCount == 0){// 最右一列
            outRect.left =  spacing / 2;
        } else {
            if (column % spanCount != 1) {
                outRect.left =  spacing / 2;
            }
            outRect.right = spacing / 2;
        }
    }

}
