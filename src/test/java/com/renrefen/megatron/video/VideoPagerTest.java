/*
 * Tests parts of the vertical video pager built directly in a themed context, without opening the
 * app's screens. A CustomRecyclerView driven by ViewPagerLayoutManager, with a five-item adapter
 * of RingVideoItemView pages, is measured and laid out by hand at 480x800 to check which pages are
 * reported as selected. TextHelper is checked with count strings, and GalleryAdvHolder is checked
 * both with no ad bound and with a proxy AdSource that records which of its methods are called.
 */
package com.renrefen.megatron.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvenex.shadow.mediation.source.AdSource;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.RingVideoEntity;
import com.renrefen.megatron.video.ad.GalleryAdvHolder;
import com.renrefen.megatron.video.videodetail.util.TextHelper;
import com.renrefen.megatron.video.videodetail.view.cutomviewpager.CustomRecyclerView;
import com.renrefen.megatron.video.videodetail.view.cutomviewpager.PageChangeListener;
import com.renrefen.megatron.video.videodetail.view.cutomviewpager.ViewPagerLayoutManager;
import com.renrefen.megatron.video.videoring.view.item.RingVideoItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The vertical video pager's parts: full-screen pages that report which page is selected, counts
 * shown in "w" (ten thousands), and the ad template that stays hidden without a material.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoPagerTest {

    /**
     * The AppTheme wrapper lets views that read theme attributes resolve them outside an activity.
     */
    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void pagerSelectsFirstPageThenTheOneScrolledTo() {
        CustomRecyclerView pager = new CustomRecyclerView(context);
        ViewPagerLayoutManager layoutManager =
                new ViewPagerLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Every onPageSelected position is kept in order, so the assertions compare the whole
        // sequence as a string.
        final List<Integer> selected = new ArrayList<>();
        layoutManager.setPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }

            @Override
            public void onPageRelease(int position) {
            }

            @Override
            public void onScrollStateChanged(int state) {
            }
        });
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // pages are bound the way the ring pager binds them: each fills the pager
                RingVideoItemView holder = new RingVideoItemView(new FrameLayout(parent.getContext()));
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((RingVideoItemView) holder).bind(context, new RingVideoEntity(), position);
            }

            @Override
            public int getItemCount() {
                // A fixed five pages, so page 3 exists to scroll to.
                return 5;
            }
        });
        FrameLayout root = new FrameLayout(context);
        // The pager's fixed 480x800 size matches the sizes used in layout(), so each page can fill
        // it.
        root.addView(pager, new FrameLayout.LayoutParams(480, 800));
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(root);
        // Layout is run by hand instead of waiting for a frame, so the assertions see the pages
        // straight away.
        layout(root);

        // Only one page is attached at a time, and it spans the pager's full 800 px height; the
        // first layout already reports page 0 as selected.
        assertEquals(1, pager.getChildCount());
        assertEquals(800, pager.getChildAt(0).getHeight());
        assertEquals("[0]", selected.toString());

        // scrollToPage takes effect on the next layout pass, which adds 3 to the list after 0.
        layoutManager.scrollToPage(3);
        layout(root);
        assertEquals("[0, 3]", selected.toString());
        assertEquals(3, pager.getChildAdapterPosition(pager.getChildAt(0)));
        assertEquals("ring_page_3", ((RingVideoItemView) pager.findViewHolderForAdapterPosition(3)).getPageTag(3));
    }

    @Test
    public void countsFromTenThousandAreShownInW() {
        // Counts below 10000 are kept as they are. 12999 is 1.2999 ten-thousands and shows as
        // "1.2w", so the decimal is cut, not rounded up. formatCount turns 350400 into "35w" with
        // no decimal, and null or non-numeric input gives "0".
        assertEquals("9999", TextHelper.formatWanCount("9999"));
        assertEquals("1w", TextHelper.formatWanCount("10000"));
        assertEquals("1.2w", TextHelper.formatWanCount("12999"));
        assertEquals("35w", TextHelper.formatCount("350400"));
        assertEquals("0", TextHelper.formatWanCount(null));
        assertEquals("0", TextHelper.formatWanCount("abc"));
    }

    @Test
    public void adTemplateStaysHiddenWithoutMaterial() {
        FrameLayout page = new FrameLayout(context);
        GalleryAdvHolder holder = new GalleryAdvHolder(page);

        // The holder adds its template view to the page when it is constructed.
        assertEquals(1, page.getChildCount());
        assertFalse(holder.isShowing());
        // With no ad bound, showing, pausing and resetting leave the template GONE and isShowing
        // false.
        holder.onShow("up");
        holder.onPause();
        holder.reset();
        assertEquals(View.GONE, page.getChildAt(0).getVisibility());
        holder.onDestroy();
        assertFalse(holder.isShowing());
        assertTrue(page.getChildAt(0).getVisibility() != View.VISIBLE);
    }

    @Test
    public void galleryAdVideoPlaysWhileItsPageShowsAndPausesWhenItHides() {
        final List<String> calls = new ArrayList<>();
        // The proxy records the name of each AdSource method called on it and returns null for
        // every call.
        AdSource ad = (AdSource) Proxy.newProxyInstance(AdSource.class.getClassLoader(),
                new Class<?>[]{AdSource.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        GalleryAdvHolder holder = new GalleryAdvHolder(new FrameLayout(context));
        holder.bind(ad, false);
        // Calls made while binding are cleared so that only the show and hide calls are compared.
        calls.clear();

        holder.onShow("up");
        holder.onHide();
        // Showing the page resumes the ad's video, and hiding it pauses it, in that order.
        assertEquals("[resumeVideo, pauseVideo]", calls.toString());
    }

    /**
     * Exact 480x800 specs, laid out at the origin, so the pager's children get a definite size.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
