/*
 * Tests how the bijection and expansion base classes bind a presenter to an Activity, a support
 * Fragment and a FrameLayout. Each host here names a RecordingPresenter subclass in
 * RequiresPresenter. The presenter logs every lifecycle call in calls and keeps the objects it was
 * given in onCreate and onCreateView, so a test can compare both the full call order and the
 * identity of the host. HostActivity only supplies a container with id android.R.id.custom for the
 * fragment and the custom view. PlainActivity leaves out the annotation to show a host that has no
 * presenter.
 */
package com.gx.easttv.core.common.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.BeamFragment;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.gx.easttv.core.common.infrastructure.expansion._activity_fragment.BeamBasePresenter;
import com.gx.easttv.core.common.infrastructure.expansion._activity_fragment._BeamBaseActivity;
import com.gx.easttv.core.common.infrastructure.expansion._view.BeamBaseFrameLayout;
import com.gx.easttv.core.common.infrastructure.expansion._view.ViewPresenter;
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
 * Hosts (Activity, Fragment, ViewGroup) create the presenter named by @RequiresPresenter and hand it
 * their lifecycle with themselves as the view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PresenterBindingTest {

    /**
     * Generic over the host type, so each subclass fixes its own host class and getView returns
     * that type.
     */
    public static class RecordingPresenter<T> extends BeamBasePresenter<T> {
        /**
         * Lifecycle calls in the order they arrive; tests compare this list with an exact expected
         * sequence.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Kept so that tests can use assertSame to check the host passed itself and not some other
         * object.
         */
        Object createdWith;
        Object viewCreatedWith;

        @Override
        public void onCreate(T view, Bundle savedInstanceState) {
            calls.add("onCreate");
            createdWith = view;
        }

        @Override
        public void onCreateView(T view) {
            calls.add("onCreateView");
            viewCreatedWith = view;
        }

        @Override
        public void onResume() {
            calls.add("onResume");
        }

        @Override
        public void onPause() {
            calls.add("onPause");
        }

        @Override
        public void onDestroyView() {
            calls.add("onDestroyView");
        }

        @Override
        public void onDestroy() {
            calls.add("onDestroy");
        }
    }

    public static class ActivityPresenter extends RecordingPresenter<TestActivity> {
    }

    @RequiresPresenter(ActivityPresenter.class)
    public static class TestActivity extends _BeamBaseActivity<ActivityPresenter> {
        /**
         * A snapshot of calls taken right after super.onCreate and before setContentView, showing
         * what the presenter had received by then.
         */
        String presenterCallsAtLayout;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            presenterCallsAtLayout = getPresenter().calls.toString();
            setContentView(new FrameLayout(this));
        }
    }

    /**
     * Same base class and presenter type as TestActivity but without RequiresPresenter, so the
     * base class is never told which presenter to create.
     */
    public static class PlainActivity extends _BeamBaseActivity<ActivityPresenter> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    public static class FragmentPresenter extends RecordingPresenter<TestFragment> {
    }

    @RequiresPresenter(FragmentPresenter.class)
    public static class TestFragment extends BeamFragment<FragmentPresenter> {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The fragment returns a plain layout, yet the presenter still receives the fragment
            // itself in onCreateView, not this layout.
            return new FrameLayout(inflater.getContext());
        }
    }

    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate because an AppCompat activity needs an
            // AppCompat theme in place when its content view is created.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The container gets android.R.id.custom so that the fragment transaction and the view
            // test can both find it by id.
            container.setId(android.R.id.custom);
            setContentView(container);
        }
    }

    /**
     * Counts calls to its own initLayout and onHide; the view test compares these with the view's
     * own layoutInits.
     */
    public static class TestViewPresenter extends ViewPresenter<TestView> {
        int initLayoutCalls;
        int hideCalls;

        @Override
        public void initLayout() {
            initLayoutCalls++;
        }

        @Override
        public void onHide() {
            hideCalls++;
        }
    }

    @RequiresPresenter(TestViewPresenter.class)
    public static class TestView extends BeamBaseFrameLayout<TestViewPresenter> {
        int layoutInits;

        public TestView(Context context) {
            super(context);
        }

        @Override
        protected void initLayout() {
            layoutInits++;
        }

        @Override
        public ViewParent getParentView() {
            return getParent();
        }
    }

    @Test
    public void activityCreatesItsPresenterAndHandsItTheLifecycle() {
        // setup() runs create, start, postCreate, resume and visible, so by this point the
        // presenter has seen onCreate, onCreateView and onResume.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        ActivityPresenter presenter = activity.getPresenter();

        // created and given onCreate before the subclass lays out its content
        assertEquals("[onCreate]", activity.presenterCallsAtLayout);
        // The activity is at once the presenter's created-with object, its view and its activity.
        assertSame(activity, presenter.createdWith);
        assertSame(activity, presenter.viewCreatedWith);
        assertSame(activity, presenter.getView());
        assertSame(activity, presenter.getActivity());

        // Pausing, stopping and destroying add onPause, onDestroyView and onDestroy; stop itself
        // produces no presenter call.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onCreate", "onCreateView", "onResume", "onPause", "onDestroyView", "onDestroy"),
                presenter.calls);
    }

    @Test
    public void fragmentPresenterGetsTheFragmentAndItsActivity() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        TestFragment fragment = new TestFragment();
        // commitNow runs the transaction at once on the resumed host, so the presenter has
        // received onCreate, onCreateView and onResume before the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        FragmentPresenter presenter = fragment.getPresenter();

        assertSame(fragment, presenter.createdWith);
        assertSame(fragment, presenter.viewCreatedWith);
        // For a fragment, both getActivity and getContext give the host activity, not the
        // fragment.
        assertSame(host, presenter.getActivity());
        assertSame(host, presenter.getContext());

        // Removing the fragment drives it through pause and destroy, which gives the same six-step
        // sequence as the activity.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertEquals(Arrays.asList("onCreate", "onCreateView", "onResume", "onPause", "onDestroyView", "onDestroy"),
                presenter.calls);
    }

    @Test
    public void viewPresenterIsBoundAndTheLayoutBuiltAtConstruction() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Construction alone creates and binds the presenter and builds the layout once; no parent
        // or window is needed for that.
        TestView view = new TestView(host);
        TestViewPresenter presenter = view.getPresenter();
        // The view serves as both the presenter's view and its container.
        assertSame(view, presenter.getView());
        assertSame(view, presenter.getContainer());
        assertEquals(1, view.layoutInits);
        assertEquals(1, presenter.initLayoutCalls);

        // leaving the window hides the presenter; coming back revives it without rebuilding the layout
        ViewGroup container = host.findViewById(android.R.id.custom);
        // Attach, detach and attach again add one onHide and exactly one more presenter
        // initLayout, for a total of 2, while the view's own layoutInits stays at 1.
        container.addView(view);
        container.removeView(view);
        container.addView(view);

        assertEquals(1, view.layoutInits);
        assertEquals(1, presenter.hideCalls);
        assertEquals(2, presenter.initLayoutCalls);
    }

    @Test
    public void hostWithoutAnnotationHasNoPresenterAndStillRuns() {
        ActivityController<PlainActivity> controller = Robolectric.buildActivity(PlainActivity.class).setup();
        // Without RequiresPresenter, getPresenter returns null, and the full lifecycle still runs
        // without an error.
        assertNull(controller.get().getPresenter());
        controller.pause().stop().destroy();
    }
}
