/*
 * Shows a two-column staggered feed of short-video entries driven by a VideoStreamPresenter.
 * Pull-to-refresh and load-more from the XRecyclerView go to the presenter, which calls back
 * showVideos, showVideosPaged, appendVideos, setHasMore and showEmpty to fill the videoList that
 * the adapter reads. The root view, presenter and event-bus subscription are built once in
 * onCreateView and reused when the view is recreated. Empty and no-network layouts take the list's
 * place, and tapping either one retries with a refresh. An AppEventBus event of type 10 scrolls a
 * given item to the top and publishes its resulting screen location as event 9.
 */
package com.renrefen.megatron.video.videostream.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrefen.megatron.R;
import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.megatron.video.videostream.contract.LoadController;
import com.renrefen.megatron.video.videostream.contract.VideoStreamContract;
import com.renrefen.megatron.video.videostream.report.ShowStatReporter;
import com.renrefen.megatron.video.videostream.presenter.VideoStreamPresenter;
import com.renrefen.megatron.video.videostream.view.adapter.VideoStreamAdapter;
import com.renrefen.megatron.video.videostream.view.holder.callback.AdapterCallback;
import com.renrefen.megatron.video.videostream.view.decoration.GridSpacingItemDecoration;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.business.common.view.xrecycleview.XRecyclerView;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.business.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SmallVideoStreamFragment extends Fragment implements View.OnClickListener,
        LoadController, VideoStreamContract.StreamView, Observer {
    protected Activity activity;
    private XRecyclerView recyclerView;
    private VideoStreamAdapter adapter;
    /**
     * The adapter is handed this same list in initView, so it must be changed in place with
     * clear/addAll and never reassigned, or the adapter would keep showing the old list.
     */
    private List<DouYinVideoEntity> videoList = new ArrayList<>();
    private VideoStreamPresenter presenter;
    private LinearLayout noCommentLayout;      //无评论
    private LinearLayout notNetworkLayout;      //无网络
    /**
     * Set only on the first onCreateView and cleared by the first loadFromCache that gets hasMore,
     * so the automatic load-more fires at most once per fragment instance.
     */
    private boolean pendingLoad;
    /**
     * Becomes true in showVideos. Until then each delayed setHasMore falls back to
     * presenter.loadFromCache.
     */
    private boolean dataLoaded;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Filled by the adapter through adapterCallback. scrollToItem reads the entry at the requested
     * index and adds one to get the layout position of the view to find.
     */
    private int[] itemPositions;

    /**
     * onRefresh is wired to refresh and onLoadMore to load more.
     */
    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {

        @Override
        public void onRefresh() {
            presenter.refresh();
        }

        @Override
        public void onLoadMore() {
            presenter.loadMore();
        }
    };

    /**
     * Each time scrolling comes to rest, an upload of show statistics is scheduled, so items that
     * scrolled into view are reported.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ShowStatReporter.scheduleUpload();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    private AdapterCallback adapterCallback = new AdapterCallback() {
        @Override
        public void scrollToItem(final int position) {
            SmallVideoStreamFragment.this.scrollToItem(position);
        }

        @Override
        public void setItemPositions(int[] itemPositions) {
            SmallVideoStreamFragment.this.itemPositions = itemPositions;
        }
    };

    protected View rootView;

    /* 从新列表中移除rowkey已存在于旧列表中的条目 */
    private void removeExisting(List<DouYinVideoEntity> oList, List<DouYinVideoEntity> nList) {
        List<DouYinVideoEntity> needRemove = new ArrayList<>();
        for (DouYinVideoEntity entity1 : nList) {
            for (DouYinVideoEntity entity2 : oList) {
                String rowKey1 = entity1.getRowkey();
                if (!TextUtils.isEmpty(rowKey1) && rowKey1.equals(entity2.getRowkey())) {
                    needRemove.add(entity1);
                    break;
                }
            }
        }

        nList.removeAll(needRemove);
    }

    /**
     * Returns without effect until the adapter has supplied itemPositions. The Handler is bound to
     * the calling thread's Looper, and the 300 ms delay lets pending layout settle before views
     * are looked up. Only positions 0 to 3 are handled.
     */
    private void scrollToItem(final int position) {
        if (itemPositions == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position < 4){
                    View positionView = layoutManager.findViewByPosition(itemPositions[position] + 1);
                    //获取与该view的顶部的偏移量
                    if (positionView != null){
                        // top is the view's offset inside the RecyclerView, so scrolling by it
                        // brings the view to the list's top. Subtracting it from the on-screen y,
                        // read before the animated scroll moves anything, gives the y the view
                        // will end up at. Example: top 400 and screen y 600 send 200.
                        int top = positionView.getTop();
                        int[] loc = new int[2];
                        positionView.getLocationOnScreen(loc);

                        //   RecyclerView滑动到顶部
                        recyclerView.smoothScrollBy(0, top);
                        loc[1] -= top;
                        AppEventBus.getInstance().notifyEventWithData(9, loc);
                    }
                }
            }
        }, 300);
    }

    /**
     * Delegates to presenter.loadFromCache. setHasMore uses it as its fallback while no full list
     * has arrived.
     */
    private void requestData(boolean hasMore) {
        presenter.loadFromCache(hasMore);
    }

    public static SmallVideoStreamFragment newInstance() {
        return new SmallVideoStreamFragment();
    }

    /**
     * The count is passed as a String, so the pattern must use a string placeholder such as %s. A
     * numeric one like %d would throw IllegalFormatConversionException. The app name is prefixed
     * to the formatted text.
     */
    public String buildUpdateTip(final int count) {
        String format = ResUtils.getStringById(R.string.ss_pattern_update);
        return ResUtils.getStringById(R.string.app_name) + String.format(format,
                count + "");
    }

    @Override
    public void loadMore() {
    }

    /**
     * Replaces the whole list and ends the refresh header with a tip carrying videos.size(). The
     * stat upload is posted to the view's queue so it runs after the data change has been handled,
     * and dataLoaded stops setHasMore from loading the cache again.
     */
    @Override
    public void showVideos(final List<DouYinVideoEntity> videos) {
        recyclerView.setVisibility(View.VISIBLE);
        noCommentLayout.setVisibility(View.GONE);
        notNetworkLayout.setVisibility(View.GONE);

        recyclerView.setRefreshCompleteHeaderNotifyText(buildUpdateTip(videos.size()));
        recyclerView.refreshComplete();
        videoList.clear();
        videoList.addAll(videos);
        adapter.notifyDataSetChanged();
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                ShowStatReporter.scheduleUpload();
            }
        });

        dataLoaded = true;
    }

    /**
     * A null result shows the empty layout when it came from the cache and the no-network layout
     * otherwise. A non-null but empty list shows an empty grid instead of either placeholder.
     */
    @Override
    public void showVideosPaged(List<DouYinVideoEntity> result, boolean cache) {
        if (result == null) {
            if (cache) {
                recyclerView.setVisibility(View.GONE);
                noCommentLayout.setVisibility(View.VISIBLE);
                notNetworkLayout.setVisibility(View.GONE);
            } else {// 请求网络请求，无结果
                recyclerView.setVisibility(View.GONE);
                noCommentLayout.setVisibility(View.GONE);
                notNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noCommentLayout.setVisibility(View.GONE);
            notNetworkLayout.setVisibility(View.GONE);

            videoList.clear();
            videoList.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Triggers a load-more only once, when the presenter reports more data and the first-creation
     * flag is still set.
     */
    @Override
    public void loadFromCache(boolean hasMore) {
        if (hasMore && pendingLoad) {
            loadMoreVideos();
            pendingLoad = false;
        }
    }

    /**
     * Unsubscribing here means later type-10 events no longer reach update, so item scrolling
     * stops after a refresh.
     */
    @Override
    public void refresh() {
        AppEventBus.getInstance().deleteObserver(this);
    }

    @Override
    public void showError(final String errMsg) {
    }

    /**
     * Ends the load-more footer, drops incoming entries whose rowkey is already shown, and appends
     * the rest. Note that this removes entries from the caller's list. Example: prevSize 10 and 6
     * incoming with 2 duplicates gives notifyItemRangeInserted(10, 4). If every entry was a
     * duplicate, nothing is notified. The cast needs the default SimpleItemAnimator-based
     * animator.
     */
    @Override
    public void appendVideos(List<DouYinVideoEntity> videos) {
        recyclerView.loadMoreComplete();

        int prevSize = videoList.size();
        removeExisting(videoList, videos);
        videoList.addAll(videos);

        if (videoList.size() > prevSize) {
            adapter.notifyItemRangeInserted(prevSize, videoList.size() - prevSize);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    /**
     * After 500 ms this ends the refresh and, if showVideos has not yet delivered, asks the
     * presenter for cached data. It then always sets the header text to the network-error string.
     * The null check guards against running before initView assigned the list.
     */
    @Override
    public void setHasMore(final boolean hasMore) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.refreshComplete();
                    if (!dataLoaded) {
                        requestData(hasMore);
                    }
                    recyclerView.setRefreshCompleteHeaderNotifyText(ResUtils.getStringById(R.string.common_net_error));
                }
            }
        }, 500);
    }

    @Override
    public void showEmpty() {
        if (recyclerView != null) {
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * Both placeholder layouts act as a retry button. They restore the list, hide both
     * placeholders and start a refresh.
     */
    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        switch (v.getId()) {
            case R.id.ll_not_network:
            case R.id.ll_no_comment:
                recyclerView.setVisibility(View.VISIBLE);
                notNetworkLayout.setVisibility(View.GONE);
                noCommentLayout.setVisibility(View.GONE);
                refreshVideos();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while activity is still null, before the first onCreateView. Posting to the
     * decor view defers the refresh until current UI work is done.
     */
    public void refreshVideos() {
        if (activity != null) {
            activity.getWindow().getDecorView()
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView != null) {
                                recyclerView.refresh();
                            }
                        }
                    });
        }
    }

    /**
     * Works like refreshVideos but starts a load-more. loadFromCache calls it for the one
     * automatic load after creation.
     */
    public void loadMoreVideos() {
        if (activity != null) {
            activity.getWindow().getDecorView()
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView != null) {
                                recyclerView.loadMore();
                            }
                        }
                    });
        }
    }

    private void initView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
        noCommentLayout = (LinearLayout) view.findViewById(R.id.ll_no_comment);
        notNetworkLayout = (LinearLayout) view.findViewById(R.id.ll_not_network);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //防止item之间交换
        layoutManager.setGapStrategy(0);

        recyclerView.setLayoutManager(layoutManager);
        // The span count 2 must match the layout manager's two columns, or the column test in the
        // decoration picks the wrong edges. The 1 dp gap is converted to pixels.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(  2, DensityUtils.dp2px(1)));
        recyclerView.setLoadingListener(loadingListener);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLimitNumberToCallLoadMore(3);
        adapter = new VideoStreamAdapter(activity, videoList, adapterCallback);
        // Stable ids must be switched on before setAdapter. RecyclerView throws
        // IllegalStateException if this is set once observers are registered, and the adapter's
        // getItemId must return a stable id per entry.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        noCommentLayout.setOnClickListener(this);
        notNetworkLayout.setOnClickListener(this);
    }

    /**
     * The first call inflates the view, wires it up, creates the presenter and subscribes to the
     * event bus. Later calls reuse the cached rootView, first detaching it from its old parent,
     * since adding a view that still has a parent throws IllegalStateException.
     */
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            activity = getActivity();
            rootView = inflater.inflate(R.layout.fragment_smallvideo, container , false);
            initView(rootView);
            presenter = new VideoStreamPresenter(activity, SmallVideoStreamFragment.this);
            pendingLoad = true;
            AppEventBus.getInstance().addObserver(this);
        } else {
            //移除已当前View
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * This and the next three lifecycle overrides only forward visibility changes to
     * TrackMethodHook after calling super.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TrackMethodHook.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackMethodHook.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackMethodHook.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        TrackMethodHook.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Reacts only to AppEvent type 10 carrying an Integer, which is passed to scrollToItem as the
     * item index. Any other event is ignored.
     */
    @Override
    public void update(Observable observable, Object arg) {
        if (arg instanceof AppEvent && ((AppEvent) arg).getType() == 10) {
            Object data = ((AppEvent) arg).getData();
            if (data instanceof Integer) {
                scrollToItem((Integer) data);
            }
        }
    }
}
