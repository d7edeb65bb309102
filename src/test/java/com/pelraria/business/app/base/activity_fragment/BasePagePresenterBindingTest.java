/*
 * Checks that BaseActivity and BaseFragment create the presenter named by @RequiresPresenter,
 * inflate the page layout and keep the presenter bound to the page until it is destroyed.
 * PagePresenter records the lifecycle callbacks it receives in calls, so each test can compare the
 * sequence after the host goes away. Page and PageFragment are minimal hosts using the framework's
 * one-line list item layout, whose TextView has id text1. Finding that view therefore proves the
 * layout was inflated.
 */
package com.pelraria.business.app.base.activity_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.pelraria.business.app.interfaces.Layout;
import com.renrefen.megatron.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A page on BaseActivity / BaseFragment shows its layout and gets the presenter its
 * {@code @RequiresPresenter} names, bound to the page for its whole life.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BasePagePresenterBindingTest {

    /**
     * The super calls in onCreate and onDestroy are kept so the base class still binds the view
     * and marks the host destroyed. Both tests assert on that through getView, getActivity and
     * isHostDestroyed.
     */
    public static class PagePresenter<T> extends LoadHintDelegate<T> {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCreate(T view, Bundle savedInstanceState) {
            super.onCreate(view, savedInstanceState);
            calls.add("onCreate");
        }

        @Override
        public void onCreateView(T view) {
            // No super call here; only the recorded entry matters for the order check.
            calls.add("onCreateView");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            calls.add("onDestroy");
        }
    }

    public static class ActivityPresenter extends PagePresenter<Page> {
    }

    public static class FragmentPresenter extends PagePresenter<PageFragment> {
    }

    @RequiresPresenter(ActivityPresenter.class)
    public static class Page extends BaseActivity<ActivityPresenter> {
        Object presenterViewInLoadData;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place when the base class sets up
            // the page.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void loadData(Bundle savedInstanceState) {
            // Captures what the presenter sees as its view at loadData time. The test expects the
            // page itself, so the presenter must already be bound when loadData runs.
            presenterViewInLoadData = getPresenter().getView();
        }

        @Override
        protected void initViews(Bundle savedInstanceState) {
        }

        @Override
        protected void initEvents() {
        }
    }

    @Layout(android.R.layout.simple_list_item_1)
    @RequiresPresenter(FragmentPresenter.class)
    public static class PageFragment extends BaseFragment<Page, FragmentPresenter> {
        @Override
        public void initViews() {
        }

        @Override
        public void initListeners() {
        }

        @Override
        public void initData() {
        }
    }

    @Test
    public void activityPageShowsItsLayoutAndBindsItsPresenter() {
        // setup() drives create, start and resume, so by the next line the presenter exists and
        // loadData has run.
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page page = controller.get();
        ActivityPresenter presenter = page.getPresenter();

        assertNotNull(page.findViewById(android.R.id.text1));
        assertSame(page, page.presenterViewInLoadData);
        assertSame(page, presenter.getActivity());

        // Expected order is onCreate, onCreateView, onDestroy; PagePresenter records no other
        // callback.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onCreate", "onCreateView", "onDestroy"), presenter.calls);
        assertTrue(presenter.isHostDestroyed());
    }

    @Test
    public void fragmentPageShowsItsLayoutAndBindsItsPresenter() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        PageFragment fragment = new PageFragment();
        // commitNow runs the transaction immediately, so the fragment's view and presenter exist
        // on the next line.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        FragmentPresenter presenter = fragment.getPresenter();

        assertNotNull(fragment.findView(android.R.id.text1));
        assertSame(page, fragment.activity);
        assertSame(fragment, presenter.getView());
        assertSame(page, presenter.getActivity());

        // Removing with commitNow destroys the fragment synchronously, so the calls list is
        // complete when it is checked.
        page.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertEquals(Arrays.asList("onCreate", "onCreateView", "onDestroy"), presenter.calls);
        assertTrue(presenter.isHostDestroyed());
    }
}
