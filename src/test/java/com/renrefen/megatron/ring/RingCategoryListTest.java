/*
 * Checks two ring-tab adapters without starting the app. RingCategoryAdapter is bound into a
 * RecyclerView measured by hand, and RingFragmentPageAdapter is queried directly for its count,
 * titles and fragments. The categories are bare VideoCategory objects with only a name set.
 */
package com.renrefen.megatron.ring;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.VideoCategory;
import com.renrefen.megatron.ring.adapter.RingCategoryAdapter;
import com.renrefen.megatron.ring.adapter.RingFragmentPageAdapter;
import com.renrefen.megatron.ring.view.EmptyRingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The ring tab's category parts: the grid binds each category's name, and the tab pager has one
 * page per category, titled with its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RingCategoryListTest {

    /**
     * Builds a VideoCategory with only its name set, the one field these checks read.
     */
    private static VideoCategory category(String name) {
        VideoCategory category = new VideoCategory();
        category.setName(name);
        return category;
    }

    @Test
    public void categoryGridShowsEachCategoryName() {
        // The application context is wrapped with AppTheme, so the category rows inflate under the
        // app's theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RingCategoryAdapter(Arrays.asList(category("热门"), category("搞笑"))));
        // An exact 480 by 800 measure and layout makes the RecyclerView create and bind its rows;
        // without a layout pass it has no children to inspect.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        assertEquals("热门", ((TextView) list.getChildAt(0).findViewById(R.id.tv_category_title)).getText().toString());
        assertEquals("搞笑", ((TextView) list.getChildAt(1).findViewById(R.id.tv_category_title)).getText().toString());
    }

    @Test
    public void tabPagerHasOnePagePerCategoryTitledWithItsName() {
        // Pages are keyed by position, 0 and 1, matching the pager positions the adapter serves.
        SparseArray<RingFragmentPageAdapter.CategoryPage> pages = new SparseArray<>();
        String[] names = {"推荐", "影视"};
        for (int i = 0; i < names.length; i++) {
            RingFragmentPageAdapter.CategoryPage page = new RingFragmentPageAdapter.CategoryPage();
            page.setCategory(category(names[i]));
            page.setFragment(new EmptyRingFragment());
            pages.put(i, page);
        }
        // A bare FragmentActivity supplies only the FragmentManager the adapter needs.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RingFragmentPageAdapter adapter = new RingFragmentPageAdapter(pages, activity.getSupportFragmentManager());

        assertEquals(2, adapter.getCount());
        assertEquals("影视", adapter.getPageTitle(1));
        Fragment second = adapter.getItem(1);
        // getItem hands back the same fragment instance stored in the page rather than creating a
        // new one.
        assertEquals(pages.get(1).getFragment(), second);
        // A null page map is accepted and counts as zero pages.
        assertEquals(0, new RingFragmentPageAdapter(null, activity.getSupportFragmentManager()).getCount());
    }
}
