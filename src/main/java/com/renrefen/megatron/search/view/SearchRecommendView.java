/*
 * Presenter-backed frame view that shows the hot-search list. It inflates its layout into itself,
 * builds a RecyclerView whose adapter holds the same list instance as hotSearches, asks the
 * presenter to create its load-hint manager, and forwards row clicks to a single
 * OnHotSearchClickListener set by the host. Data arrives through setHotSearchList, which refills
 * that shared list in place.
 */
package com.renrefen.megatron.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.HotSearch;
import com.renrefen.megatron.search.adapter.SearchRecommendAdapter;
import com.renrefen.megatron.search.presenter.SearchRecommendPresenter;
import com.pelraria.business.app.base.view.FrameLayoutWrapper;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.ArrayList;

@RequiresPresenter(SearchRecommendPresenter.class)
public class SearchRecommendView extends FrameLayoutWrapper<SearchRecommendPresenter> {
    private RecyclerView recyclerView;
    private SearchRecommendAdapter adapter;

    private ArrayList<HotSearch> hotSearches;
    private OnHotSearchClickListener hotSearchClickListener;

    public SearchRecommendView(Context context) {
        super(context);
    }

    public SearchRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public SearchRecommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initWidgets() {
        layoutInflater.inflate(R.layout.view_search_recommend, this);
        recyclerView = findView(R.id.rlv_search_hot);

        // The adapter is given this very list, so setHotSearchList can change it in place and
        // notifying the adapter is enough to redraw.
        hotSearches = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SearchRecommendAdapter(hotSearches);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        getPresenter().createLoadHintManager();
    }

    @Override
    protected void initListeners() {
        // The row callback checks position against hotSearches, which is also the adapter's list,
        // and does nothing when no listener is set or the item is null.
        adapter.a((BaseQuickAdapter.c) (quickAdapter, view, position) -> {
            if (CommonUtils.isNull(hotSearchClickListener) || position < 0 || position >= hotSearches.size()) return;

            final HotSearch item = hotSearches.get(position);
            if (CommonUtils.isNull(item)) return;

			hotSearchClickListener.onHotSearchClick(item);
        });
    }

    public void setHotSearchList(ArrayList<HotSearch> data) {
        // Clears first, so null or empty data leaves an empty list; otherwise the new contents
        // replace the old entries.
        hotSearches.clear();

        if (!CommonUtils.isCollectionEmpty(data)) hotSearches.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only one listener is held; a later call replaces it, and null turns row clicks off.
     */
    public void setOnHotSearchClickListener(OnHotSearchClickListener listener) {
        this.hotSearchClickListener = listener;
    }

    public interface OnHotSearchClickListener {
        void onHotSearchClick(HotSearch item);
    }
}
