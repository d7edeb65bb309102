/*
 * Checks the project's pull-to-refresh header and footer inside SmartRefreshLayout, and a tab
 * indicator bound to a ViewPager, under Robolectric with the main looper paused. The refresh tests
 * build the layout in code, adding header, content and footer views in that order. They attach it
 * to an activity so it is measured, and idle advances time so animations and posted callbacks
 * complete. State and callback counters are checked after each step.
 */
package com.pelraria.business.smartrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelraria.business.magicindicator.MagicIndicator;
import com.pelraria.business.magicindicator.ViewPagerHelper;
import com.pelraria.business.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.pelraria.business.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.pelraria.business.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.pelraria.business.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.pelraria.business.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.pelraria.business.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;
import com.pelraria.business.smartrefresh.layout.SmartRefreshLayout;
import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;
import com.pelraria.business.smartrefresh.layout.listener.RefreshLoadMoreCallback;
import com.pelraria.business.smartrefresh.layout.constant.RefreshState;
import com.pelraria.business.smartrefresh.load.MegatronFooter;
import com.pelraria.business.smartrefresh.load.MusicRefreshHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Refresh views (the project's header and footer inside SmartRefreshLayout) and the page
 * indicator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RefreshViewsTest {

    /**
     * Runs every main-looper task due within the next three seconds of shadow time. That is enough
     * for the refresh start and finish animations in these tests to complete.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void autoRefreshRunsTheListenerAndFinishingReturnsToNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        // Children go in as header, content, footer, matching the order the layout is built with
        // here.
        layout.addView(new MusicRefreshHeader(activity));
        layout.addView(new FrameLayout(activity));
        layout.addView(new MegatronFooter(activity));
        // A fixed height of 800 pixels gives the layout a real size to lay out and animate in.
        activity.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        // Index 0 counts onRefresh and index 1 counts onLoadMore; the array lets the anonymous
        // callback update them.
        final int[] calls = new int[2];
        layout.setRefreshLoadMoreCallback(new RefreshLoadMoreCallback() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                calls[0]++;
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                calls[1]++;
            }
        });
        // Over-scroll is turned off and refresh is explicitly enabled before autoRefresh, so only
        // the refresh path is in play.
        layout.setEnableOverScroll(false);
        layout.setEnableRefresh(true);

        // autoRefresh returns true when it starts a refresh. The listener is only counted after
        // idle, once the start has been processed on the main looper.
        assertTrue(layout.autoRefresh());
        idle();
        assertEquals(1, calls[0]);
        // The state stays Refreshing until finishRefresh is called.
        assertEquals(RefreshState.Refreshing, layout.getState());

        layout.finishRefresh();
        idle();
        assertEquals(RefreshState.None, layout.getState());
        // A refresh alone never triggers load-more, so its counter is still 0.
        assertEquals(0, calls[1]);
    }

    @Test
    public void refreshIsRefusedWhenDisabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        layout.addView(new MusicRefreshHeader(activity));
        layout.addView(new FrameLayout(activity));
        layout.setEnableRefresh(false);
        // With refresh disabled, autoRefresh returns false at once, even though the layout is
        // never attached or idled.
        assertFalse(layout.autoRefresh());
    }

    @Test
    public void indicatorFollowsTheViewPager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ViewPager pager = new ViewPager(activity);
        // Minimal three-page adapter. instantiateItem returns the view itself as the page key, so
        // isViewFromObject compares by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        MagicIndicator indicator = new MagicIndicator(activity);
        CommonNavigator navigator = new CommonNavigator(activity);
        // The navigator's count of 3 matches the pager's, so every page has a title view.
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public IPagerTitleView getTitleView(android.content.Context context, int index) {
                ClipPagerTitleView title = new ClipPagerTitleView(context);
                title.setText("tab" + index);
                return title;
            }

            @Override
            public IPagerIndicator createIndicator(android.content.Context context) {
                return new LinePagerIndicator(context);
            }
        });
        indicator.setNavigator(navigator);
        // bind forwards the pager's page events to the indicator, so changing the current item
        // updates the titles.
        ViewPagerHelper.bind(indicator, pager);

        // false means no smooth scroll: the pager jumps straight to index 2, the last page.
        pager.setCurrentItem(2, false);
        idle();

        // After the jump only the title at index 2 is selected; index 0 lost its selection.
        assertTrue(((ClipPagerTitleView) navigator.getPagerTitleView(2)).isTitleSelected());
        assertFalse(((ClipPagerTitleView) navigator.getPagerTitleView(0)).isTitleSelected());
        assertTrue(navigator.getPagerIndicator() instanceof LinePagerIndicator);
    }
}
