/*
 * Runs the widget-selection mode. A full-window translucent layer covers the resumed activity; a
 * tap on it finds the deepest trackable view under the finger and opens TrackCircleDialog with
 * that view's ViewNode. Lifecycle callbacks move the layer with the resumed activity while
 * selection is enabled. An optional floating list shows the configured widgets present on the
 * current page, refreshed on request and on every ViewTreeDrawEvent received through EventBus. All
 * state lives in the one shared instance.
 */
package com.tellelix.tracker.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.graphics.PixelFormat;

import com.tellelix.eventbus.EventBus;
import com.tellelix.eventbus.Subscribe;
import com.tellelix.eventbus.ThreadMode;
import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.TrackCircleDialog;
import com.tellelix.tracker.circle.view.FloatWidgetIdListView;
import com.tellelix.tracker.models.ViewNode;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.processor.ViewTraveler;
import com.tellelix.tracker.processor.ViewTreeDrawEvent;
import com.tellelix.tracker.utils.PathUtil;
import com.tellelix.tracker.utils.ViewHelper;
import com.tellelix.tracker.utils.WindowHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈选：圈选模式下在当前页面盖一层浮层，点中的控件弹出 TrackCircleDialog 配置控件 ID；
 * 可选地显示当前页面已配置控件的列表
 */
public class CircleManager implements Application.ActivityLifecycleCallbacks {

    private static final CircleManager sInstance = new CircleManager();

    private FloatViewContainer mCircleLayer;
    private FloatWidgetIdListView mWidgetListView;

    public static CircleManager getInstance() {
        return sInstance;
    }

    /**
     * 进入圈选模式
     */
    public void launchCircle() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With no resumed activity nothing is attached here; onActivityResumed attaches the layer
        // later, but only while isConfigClick() is true.
        Activity activity = ProcessorCenter.coreAppState() == null ? null : ProcessorCenter.coreAppState().getResumedActivity();
        if (activity != null) {
            attachCircleLayer(activity);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void attachCircleLayer(final Activity activity) {
        // Dropping any earlier layer first keeps at most one layer, and findViewAt relies on that
        // to skip it.
        removeCircleLayer();
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mCircleLayer = new FloatViewContainer(activity);
        // A mostly transparent black tint, so the page stays visible under the layer.
        mCircleLayer.setBackgroundColor(0x1A000000);
        mCircleLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release of a touch selects. The raw screen coordinates are compared
                // with each view's global visible rectangle.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    View target = findViewAt(decor, (int) event.getRawX(), (int) event.getRawY());
                    if (target != null) {
                        TrackCircleDialog dialog = new TrackCircleDialog(activity);
                        dialog.show();
                        dialog.setData(PathUtil.getViewNode(target));
                    }
                }
                // Every touch is consumed, so the page underneath gets no taps while the layer is
                // up.
                return true;
            }
        });
        // Added last to the decor view at full size, the layer is drawn above all existing content
        // and hit-tested before it.
        decor.addView(mCircleLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 该点下最深一层可见的控件（跳过圈选浮层本身）
     */
    private View findViewAt(View view, int x, int y) {
        // The layer covers everything, so without skipping it the search would always end at the
        // layer. An untrackable view prunes its whole subtree.
        if (view == mCircleLayer || !ViewNode.isNeedTrack(view)) {
            return null;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first because later children draw on top, so the
            // topmost view under the point wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findViewAt(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // No child contains the point, so the group itself is the deepest hit: a tap on empty
        // space inside a LinearLayout returns the LinearLayout.
        return view;
    }

    private void removeCircleLayer() {
        if (mCircleLayer != null && mCircleLayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCircleLayer.getParent()).removeView(mCircleLayer);
        }
        mCircleLayer = null;
    }

    public void showWidgetListView() {
        // Created once from the tracker's context. Without a context the list stays null, and
        // refreshWidgetList returns early.
        if (mWidgetListView == null && TelleLix.getInstance().getContext() != null) {
            mWidgetListView = new FloatWidgetIdListView(TelleLix.getInstance().getContext());
        }
        refreshWidgetList();
    }

    public void removeWidgetListView() {
        if (mWidgetListView != null) {
            mWidgetListView.remove();
            mWidgetListView = null;
        }
    }

    public void removeFloatViews() {
        removeCircleLayer();
        removeWidgetListView();
    }

    /**
     * 页面变化后刷新控件列表：列出当前页面上已配置的控件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewTreeChanged(ViewTreeDrawEvent event) {
        // MAIN mode keeps this view work on the main thread even when the event is posted
        // elsewhere.
        refreshWidgetList();
    }

    private void refreshWidgetList() {
        Activity activity = ProcessorCenter.coreAppState() == null ? null : ProcessorCenter.coreAppState().getResumedActivity();
        if (mWidgetListView == null || activity == null) {
            return;
        }
        final List<FloatWidgetIdListView.FloatWidgetItem> all = TelleLix.getInstance().getAllWidgetItems();
        final List<FloatWidgetIdListView.FloatWidgetItem> shown = new ArrayList<>();
        ViewHelper.traverseWindow(activity.getWindow().getDecorView(), WindowHelper.MAIN_WINDOW_PREFIX, new ViewTraveler() {
            @Override
            public void traverseCallBack(ViewNode viewNode) {
                // Each visited node is compared with every configured item, and each match yields
                // a new item carrying the node's view, leaving the originals unchanged. For
                // example, two nodes with the same widget ID give two entries.
                for (FloatWidgetIdListView.FloatWidgetItem item : all) {
                    if (viewNode.getWidgetID().equals(item.getWidgetId())) {
                        FloatWidgetIdListView.FloatWidgetItem copy = new FloatWidgetIdListView.FloatWidgetItem();
                        copy.setWidgetId(item.getWidgetId());
                        copy.setWidgetName(item.getWidgetName());
                        copy.setPageName(item.getPageName());
                        copy.setmView(viewNode.mView);
                        shown.add(copy);
                    }
                }
            }
        });
        // The list is replaced as a whole, so widgets no longer on the page drop out of it.
        mWidgetListView.replaceListData(shown);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The layer follows to each newly resumed activity only while selection is enabled.
        if (TelleLix.getInstance().isConfigClick()) {
            attachCircleLayer(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing always removes the layer, so it never stays on an activity leaving the
        // foreground.
        removeCircleLayer();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
