/*
 * Hosts the music tab: a search bar, a top-right banner, and a pager of category pages with an
 * indicator. It also coordinates one shared MusicPlayer with the video page that is expected at
 * pager index 1. The presenter supplies categories through setCategories and hot words through
 * setHotSearches. mPages is shared with the pager adapter and is rebuilt in place. App events
 * either pause the music and save its URL, or resume it. Stop, refresh and lazy-load requests are
 * routed to the video page through invokeVideoAction. Child page visibility is driven by hand from
 * onPageSelected, onPageVisible and onPageInvisible.
 */
package com.renrefen.megatron.music.view;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.BannerConfig;
import com.renrefen.megatron.common.bean.HotSearch;
import com.renrefen.megatron.common.bean.MusicCategory;
import com.renrefen.megatron.common.bean.MusicMediaSource;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.global.BannerControl;
import com.renrefen.megatron.main.controller.MainTabPresenter;
import com.renrefen.megatron.main.view.BaseMainTabFragment;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.music.adapter.MusicCategoryIndicatorAdapter;
import com.renrefen.megatron.music.adapter.MusicCategoryMediaSourcePageAdapter;
import com.renrefen.megatron.music.control.MusicControl;
import com.renrefen.megatron.music.control.player.MusicPlayer;
import com.renrefen.megatron.music.presenter.MusicCategoryPresenter;
import com.renrefen.megatron.widget.BannerControlView;
import com.renrefen.megatron.widget.CompatViewPager;
import com.renrefen.megatron.widget.SearchBar;
import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.base.activity_fragment.BaseFragment;
import com.pelraria.business.app.interfaces.Layout;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.magicindicator.MagicIndicator;
import com.pelraria.business.magicindicator.ViewPagerHelper;
import com.pelraria.business.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Random;

/**
 * The presenter is created from the annotation, and the layout is inflated from
 * R.layout.fragment_music.
 */
@RequiresPresenter(MusicCategoryPresenter.class)
@Layout(R.layout.fragment_music)
public class MusicCategoryFragment extends BaseMainTabFragment<MusicCategoryPresenter> {

    private SearchBar searchBar;

    private BannerControlView bannerControlView;
    private MagicIndicator magicIndicator;
    private CompatViewPager viewPager;
    private View contentContainer;
    private View netErrorContainer;

    /**
     * This is the same list instance passed to the page adapter at construction. setCategories
     * clears and refills it, then notifies the adapter instead of replacing the list.
     */
    private List<MusicCategoryMediaSourcePageAdapter.MusicCategoryPage> mPages = new ArrayList<>();
    private CommonNavigator mCommonNavigator;
    private MusicCategoryIndicatorAdapter mMusicCategoryIndicatorAdapter;
    private MusicCategoryMediaSourcePageAdapter mMusicCategoryPageAdapter;

    // 当前选中的媒资
    private MusicMediaSource currentSource;
    // 播放控制器
    private MusicPlayer musicPlayer;

    /**
     * Set only when savePlayerUrl2PauseAudio actually paused playing music. Cleared by
     * resumePlayer and by event 1006.
     */
    private boolean mIsResumePlayer;
    /**
     * The URL store value that resumePlayer writes back before toggling playback.
     */
    private String mPlayerResumeUrl;

    // 当前热词
    private HotSearch mHotSearch;

    /**
     * The child page currently treated as visible. It receives setUserVisibleHint and
     * onPageVisible or onPageInvisible calls on tab and page changes.
     */
    private BaseFragment mCurFragment;

    // 是否没有分类数据源
    private boolean isCategoryEmpty = false;

    // 显示横幅
    private void showBanner(BannerControlView bannerControlView, BannerControl.Location location, Map<BannerControl.Location, BannerConfig> map) {
        BannerControl.INSTANCE.showBanner(getActivity(), bannerControlView, location, map);
    }

    /**
     * 发送分发
     */
    private void dispatchEvent(AppEvent appEvent) {
        if (CommonUtils.isNull(appEvent)) {
            return;
        }

        // If music is playing, event 43 only saves the URL and pauses, and the video page is not
        // asked to stop. Otherwise request 100001 (canStop) goes to the video page.
        if (appEvent.getType() == 43) {
            if (!CommonUtils.isNull(musicPlayer) && musicPlayer.isPlaying()) {
                savePlayerUrl2PauseAudio();
                return;
            }
            invokeVideoAction(100001);
        } else if (appEvent.getType() == 44) {
            // Type 44 resumes, but only while the music tab is active. Resuming saved music
            // wins over refreshing the video page.
            if (!isMusicTabActive()) {
                return;
            }
            if (resumePlayer()) {
                return;
            }
            invokeVideoAction(100002);
        }
    }

    /**
     * 调用视频页面的操作
     */
    private boolean invokeVideoAction(int requestType) {
        // Returns false when the pager or adapter is missing, when there is no video page, or when
        // requestType is not one of the three codes. Otherwise it returns the video page's own
        // answer.
        if (CommonUtils.isAnyEmpty(viewPager, mMusicCategoryPageAdapter)) {
            return false;
        }
        VideoColorRingFragment ringFragment = getVideoFragment();
        if (CommonUtils.isNull(ringFragment)) {
            return false;
        }
        switch (requestType) {
            case 100001:
                return ringFragment.canStop();
            case 100002:
                return ringFragment.canRefresh();
            case 100003:
                return ringFragment.tryLazyLoad();
        }
        return false;
    }

    /**
     * 恢复播放
     */
    private boolean resumePlayer() {
        // The saved URL is written back to MusicControl.urlStore before the player is fetched, so
        // the player toggles on that URL. toggle is called only when the player is not already
        // playing. The flag is cleared, so a second call returns false until another pause is
        // saved.
        if (mIsResumePlayer) {
            MusicControl.urlStore.save(mPlayerResumeUrl);
            ensureMusicPlayer();
            if (!musicPlayer.isPlaying()) {
                musicPlayer.toggle();
            }
            mIsResumePlayer = false;
            return true;
        }
        return false;
    }

    /**
     * 暂停音乐播放
     */
    private void savePlayerUrl2PauseAudio() {
        // Nothing is recorded when the player is idle, so resumePlayer later restarts only music
        // this method really paused.
        ensureMusicPlayer();
        if (!musicPlayer.isPlaying()) {
            return;
        }
        mIsResumePlayer = true;
        mPlayerResumeUrl = MusicControl.urlStore.load();
        musicPlayer.pause();
    }

    /**
     * 确保初始化了播放对象
     */
    private void ensureMusicPlayer() {
        // musicPlayer stays null until first needed and is set back to null in onDestroyView.
        // After that, it is fetched again from MusicControl.
        if (!CommonUtils.isNull(musicPlayer)) {
            return;
        }
        musicPlayer = MusicControl.getPlayer();
    }

    /**
     * 音乐 Tab 是否激活可用
     */
    private boolean isMusicTabActive() {
        FragmentActivity activity = getActivity();
        // Returns false whenever the host is not MainActivity or has no MainTabPresenter, so event
        // 44 is ignored in those cases.
        if (!(activity instanceof MainActivity)) {
            return false;
        }
        MainTabPresenter mainTabPresenter = ((MainActivity) activity).getMainTabPresenter();
        if (CommonUtils.isNull(mainTabPresenter)) {
            return false;
        }
        return mainTabPresenter.isMusicTabActive();
    }

    /**
     * 绑定广告
     */
    private void bindTopBanner() {
        // Only the MUSIC_TOP_RIGHT location is requested. The callback shows the loaded map in
        // bannerControlView.
        BannerControl.INSTANCE.loadBanners(map -> showBanner(bannerControlView, BannerControl.Location.MUSIC_TOP_RIGHT, map),
                new BannerControl.Location[]{BannerControl.Location.MUSIC_TOP_RIGHT});

    }

    // 回到页面时，若有当前媒资且音乐未在播放，交给 presenter 处理
    @Override
    protected void onTabShow() {
        super.onTabShow();
        if (CommonUtils.isNull(currentSource)) {
            return;
        }
        // musicPlayer may still be null here, so it is fetched before its state is read.
        ensureMusicPlayer();
        if (musicPlayer.isPlaying()) {
            return;
        }
        getPresenter().reportPlay(currentSource);
    }

    @Override
    public int getStatusBarViewId() {
        return R.id.status_bar;
    }

    @Override
    public void initViews() {
        searchBar = (SearchBar) findView(R.id.search_bar);
        bannerControlView = (BannerControlView) findView(R.id.bcv_top_right);
        magicIndicator = (MagicIndicator) findView(R.id.music_category);
        viewPager = (CompatViewPager) findView(R.id.view_pager);
        contentContainer = findView(R.id.content_container);
        netErrorContainer = findView(R.id.net_error_container);
        TelleLix.getInstance().setViewPosition(rootView, 1);
    }

    @Override
    public void initListeners() {
        // The navigator adapter is bound to viewPager, and ViewPagerHelper keeps the indicator and
        // the pager in step. Both must be set up before setCategories notifies them.
        mCommonNavigator = new CommonNavigator(getContext());
        mMusicCategoryIndicatorAdapter = new MusicCategoryIndicatorAdapter(viewPager);
        mCommonNavigator.setAdapter(mMusicCategoryIndicatorAdapter);
        magicIndicator.setNavigator(mCommonNavigator);
        mMusicCategoryPageAdapter = new MusicCategoryMediaSourcePageAdapter(mPages, getChildFragmentManager());
        viewPager.setAdapter(mMusicCategoryPageAdapter);

        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Starts the first category load. The same call is used for retry and for a later reload
        // when categories are empty.
        getPresenter().initLoadHint();
    }

    /**
     * 获取包含视频功能的页面
     */
    private VideoColorRingFragment getVideoFragment() {
        // The video page is looked up only at adapter index 1. With fewer than two pages, or
        // another fragment type at index 1, this returns null.
        if (mMusicCategoryPageAdapter.getCount() <= 1) {
            return null;
        }
        // 视频流音乐在第二个
        BaseFragment mediaSourceFragment = mMusicCategoryPageAdapter.getFragment(1);
        if (!(mediaSourceFragment instanceof VideoColorRingFragment)) {
            return null;
        }
        return (VideoColorRingFragment) mediaSourceFragment;
    }

    @Override
    public void initData() {

        // Returns before any listener is attached when the indicator or search bar is missing.
        if (CommonUtils.isAnyEmpty(magicIndicator, searchBar)) {
            return;
        }

        searchBar.setOnClickListener(new SearchBarClickListener(this));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // The previous page is hidden before the new one is shown. This way at most one
                // child page holds the visible hint at a time.
                BaseFragment currentFragment = mMusicCategoryPageAdapter.getFragment(index);

                if (!CommonUtils.isNull(mCurFragment)) {
                    mCurFragment.setUserVisibleHint(false);
                    mCurFragment.onPageInvisible();
                }

                mCurFragment = currentFragment;

                if (!CommonUtils.isNull(mCurFragment)) {
                    mCurFragment.setUserVisibleHint(true);
                    mCurFragment.onPageVisible(true);
                }

                // 禁止外层 viewPager 不能处理事件
                if (mCurFragment instanceof VideoColorRingFragment) {
                    // The inner touch handling takes over only when the video page's presenter is
                    // ready. Every other page leaves interception to the outer pager.
                    setPagerInterceptAbandoned(((VideoColorRingFragment) mCurFragment).isPresenterReady());
                } else {
                    setPagerInterceptAbandoned(false);
                }
            }
        });

        netErrorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                // Without a network the error page stays and a toast is shown. With a network the
                // categories load again.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showCenterToast(R.string.error_net_unavailable);
                    return;
                }
                getPresenter().initLoadHint();
            }
        });
    }

    @Override
    public void onPageInvisible() {
        // Only the URL is refreshed here, and mIsResumePlayer is left unchanged. The child page is
        // hidden and the video page is asked to stop (100001) before the base class handles the
        // tab.
        mPlayerResumeUrl = MusicControl.urlStore.load();
        if (!CommonUtils.isNull(mCurFragment)) {
            mCurFragment.setUserVisibleHint(false);
            mCurFragment.onPageInvisible();
        }
        invokeVideoAction(100001);
        super.onPageInvisible();
    }

    @Override
    public boolean applyTheme() {
        return true;
    }

    /**
     * 点击搜索
     */
    final void onSearchBarClick(View v) {
        // When no hot word has been picked yet, search opens with an empty default word.
        String defaultWord = "";
        if (!CommonUtils.isNull(mHotSearch)) {
            defaultWord = mHotSearch.getContent();
        }

        ActivityNavigator.openSearch(getActivity(), getOneLevUrl(), defaultWord);
    }

    public void setCategories(ArrayList<MusicCategory> categories) {
        // The flag is taken from the raw list, so a list made only of nulls is not counted as
        // empty even though it adds no pages.
        isCategoryEmpty = CommonUtils.isCollectionEmpty(categories);
        mPages.clear();
        // 填充分页
        if (!CommonUtils.isCollectionEmpty(categories)) {
            int position = 0;
            for (MusicCategory category : categories) {
                if (CommonUtils.isNull(category)) {
                    continue;
                }
                // position counts only non-null categories, so auto-play goes to the first real
                // page. For example, [null, A, B] gives A auto_play true and B false.
                mPages.add(new MusicCategoryMediaSourcePageAdapter.MusicCategoryPage(category, MusicCategoryMediaSourceFragment.newInstance(category, getOneLevUrl(), 0 == position ? true : false)));
                position++;
            }
        }

        // If the presenter reports that it did not update the tabs, both adapters are refreshed
        // here. The offscreen limit becomes max(3, count): 5 pages keep all 5 alive, and 2 pages
        // give 3.
        if (!getPresenter().updateCategoryTabs(mPages, mMusicCategoryIndicatorAdapter, viewPager)) {
            mMusicCategoryPageAdapter.notifyDataSetChanged();
            mCommonNavigator.notifyDataSetChanged();
            viewPager.setOffscreenPageLimit(Math.max(3, mPages.size()));
        }
        // The first page is marked visible directly, because onPageSelected does not fire for the
        // initial item. If no category was added, there is no first page and it is skipped.
        mCurFragment = mPages.isEmpty() ? null : mMusicCategoryPageAdapter.getFragment(0);
        if (!CommonUtils.isNull(mCurFragment)) {
            mCurFragment.onPageVisible(true);
        }
        // Showing content always hides the network error page, even if no pages were added.
        contentContainer.setVisibility(View.VISIBLE);
        netErrorContainer.setVisibility(View.GONE);
    }

    public void setHotSearches(List<HotSearch> hotSearches) {
        // Does nothing for an empty list or an unavailable activity.
        if (CommonUtils.isCollectionEmpty(hotSearches) || isActivityUnavailable()) {
            return;
        }

        if (CommonUtils.isNull(searchBar)) {
            return;
        }
        // One hot word is picked at random on each call. For example, with 4 entries, nextInt(4)
        // gives an index from 0 to 3.
        mHotSearch = hotSearches.get(new Random().nextInt(hotSearches.size()));
        searchBar.setHint("为你推荐：" + mHotSearch.getContent());
    }

    @Override
    protected void onAppEvent(Observable observable, Object data) {
        super.onAppEvent(observable, data);
        if (CommonUtils.isNull(data) || !(data instanceof AppEvent)) {
            return;
        }
        AppEvent appEvent = (AppEvent) data;

        // Events 1001, 1006 and 1009 are handled here. Every other AppEvent type goes to
        // dispatchEvent, where only 43 and 44 act.
        if (appEvent.getType() == 1001) {
            getPresenter().updateCategoryTabs(mPages, mMusicCategoryIndicatorAdapter, viewPager);
        } else if (appEvent.getType() == 1006) {
            mIsResumePlayer = false;
        } else if (appEvent.getType() == 1009) {
            savePlayerUrl2PauseAudio();
        } else {
            dispatchEvent((AppEvent) data);
        }
    }

    @Override
    public void onPageVisible(boolean isLazyLoad) {
        super.onPageVisible(isLazyLoad);
        // 没有分类数据源
        if (isCategoryEmpty) {
            // This retries the load whenever no categories are known, including after
            // parseArguments has set the flag.
            getPresenter().initLoadHint();
        }
        // The child page is shown again before the play and refresh decision below.
        getPresenter().getDialogDelegate();
        if (!CommonUtils.isNull(mCurFragment)) {
            mCurFragment.setUserVisibleHint(true);
            mCurFragment.onPageVisible(true);
        }
        // 恢复播放
        if (resumePlayer() || mCurFragment instanceof VideoColorRingFragment) {
            // 所有Tab不刷新
        } else {
            // Reached only when nothing was resumed and the current page is not the video page.
            // Request 100002 (canRefresh) goes to the video page.
            invokeVideoAction(100002);
        }
        bindTopBanner();
    }

    /**
     * 防止 ViewPager 无法滑动
     */
    public void setPagerInterceptAbandoned(boolean abandon) {
        // May be called before initViews, when viewPager is still null.
        if (CommonUtils.isNull(viewPager)) {
            return;
        }
        viewPager.setAbandonInterceptTouchEvent(abandon);
    }

    @Override
    public void onDestroyView() {
        // The player is released and cleared with the view, so the next use gets a new one from
        // MusicControl.
        if (!CommonUtils.isNull(musicPlayer)) {
            musicPlayer.release();
        }
        musicPlayer = null;
        super.onDestroyView();
    }

    /**
     * 播放媒资
     */
    public void playMediaSource(MusicMediaSource mediaSource, boolean isAuto2Play) {
        if (CommonUtils.isNull(mediaSource)) {
            return;
        }
        // The video page gets request 100003 (tryLazyLoad) before any music is started or toggled.
        invokeVideoAction(100003);
        ensureMusicPlayer();
        // Selecting the current source again toggles it while the music control is active or
        // auto-play is asked for. Any other source replaces the current one. The old source's
        // playing flag is cleared, the control is shown, and the new source is set on the player.
        if (mediaSource.equals(currentSource) && (MusicControl.isActive() || isAuto2Play)) {
            musicPlayer.toggle();
        } else {
            if (!CommonUtils.isNull(currentSource)) {
                currentSource.setPlaying(false);
            }
            // 显示播放控件
            ((MainActivity) getActivity()).showMusicControl();
            musicPlayer.setMediaSource(mediaSource);
            currentSource = mediaSource;
        }
    }

    /**
     * 没有分页且无网络时显示网络错误页
     */
    public void parseArguments() {
        // The error page is shown only when the adapter has no pages and there is no network. The
        // empty flag is set in every case, so the next onPageVisible loads again.
        if (mMusicCategoryPageAdapter.getCount() < 1 && !NetworkUtils.isNetworkAvailable(getContext())) {
            contentContainer.setVisibility(View.GONE);
            netErrorContainer.setVisibility(View.VISIBLE);
        }
        isCategoryEmpty = true;
    }

    /**
     * @return 当前正在播放的媒资
     */
    public MusicMediaSource getCurrentMediaSource() {
        return currentSource;
    }

    /**
     * 是否音视频页面播放
     */
    public boolean isVideoPagePlaying() {
        // True only when the pager shows item 1, that item is a VideoColorRingFragment, and its
        // applyTheme returns true.
        if (CommonUtils.isAnyEmpty(viewPager, mMusicCategoryPageAdapter)) {
            return false;
        }
        if (viewPager.getCurrentItem() != 1) {
            return false;
        }
        VideoColorRingFragment ringFragment = getVideoFragment();
        if (CommonUtils.isNull(ringFragment)) {
            return false;
        }
        return ringFragment.applyTheme();
    }

    /**
     * 音乐是否播放
     */
    public boolean isPlaying() {
        // False before the player is first fetched and after onDestroyView.
        if (CommonUtils.isNull(musicPlayer)) {
            return false;
        }
        return musicPlayer.isPlaying();
    }
}
