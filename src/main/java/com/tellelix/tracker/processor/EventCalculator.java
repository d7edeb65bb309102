/*
 * Tracks which views of one window have been shown and turns newly shown ones into batched show
 * ActionEvents. Each obtainImpress call first clears the shown mark of views that are hidden or no
 * longer trackable, and drops hidden WebViews. It then walks the window from the root view with a
 * ViewTraveler, which records unmarked trackable nodes in mNewImpressViews. Those records become
 * show events of up to 100 elements. For non-dialog windows, the most common page ID among them is
 * saved as the current page. The marks, viewMap and the WebView list persist across calls, so a
 * view is reported again only after its mark was cleared.
 */
package com.tellelix.tracker.processor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.R;
import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.models.ViewNode;
import com.tellelix.tracker.utils.HookJsHelper;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCalculator {
    static final String TAG = "PIO.EventCalculator";
    /**
     * Keyed by ViewNode hash code: true means already reported, false means reported before but
     * since hidden, so the next traversal may report it again.
     */
    private SparseBooleanArray mImpressedViews;
    private String pageID;
    /**
     * WebViews already seen as shown, held weakly so they can still be collected.
     */
    private List<WeakReference<View>> mImpressedWebView;

    private WeakReference<View> mRootView;
    private String mPage;
    private long mPtm;
    /**
     * Passed to the window traversal; the value "/DialogWindow" also skips page-ID saving in
     * obtainImpress.
     */
    private final String mWindowPrefix;

    private List<ViewNode> mTodoViewNode;

    public EventCalculator(String page, long ptm, View rv, String windowPrefix) {
        mImpressedViews = new SparseBooleanArray();
        mImpressedWebView = new ArrayList<>();
        mTodoViewNode = new ArrayList<>();
        mPtm = ptm;
        mRootView = new WeakReference<>(rv);
        mPage = page;
        mWindowPrefix = windowPrefix;
    }

    /**
     * Non-null only while obtainImpress runs; the traveler callback, makeActionEvent and getPageID
     * all rely on it being set.
     */
    List<EventStruct> mNewImpressViews;
    private ViewTraveler mViewTraveler = new ViewTraveler() {
        @Override
        public void traverseCallBack(ViewNode vn) {

            LogUtil.d(TAG, "traverseCallBack:" + vn.mParentXPath);

            // The hook helper stored as a tag under R.integer.track_js gets webShow only if this
            // exact WebView instance is not already in the list.
            if (vn.mView instanceof WebView) {
                try {
                    WebView webView = (WebView) vn.mView;
                    boolean f = true;
                    if (mImpressedWebView != null) {
                        for (WeakReference<View> webViewWeakReference : mImpressedWebView) {
                            if (webViewWeakReference != null && webViewWeakReference.get() != null && webViewWeakReference.get() == webView) {
                                f = false;
                            }
                        }
                    }
                    if (webView != null && f) {
                        HookJsHelper hookJsHelper = (HookJsHelper) webView.getTag(R.integer.track_js);
                        if (hookJsHelper != null) {
                            hookJsHelper.webShow();
                        }
                    }
                    mImpressedWebView.add(new WeakReference<View>(webView));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A node is recorded when its hash has no true mark and its widget ID needs tracking.
            // The mark, the record and a weak view reference are stored together, so later calls
            // can recheck that view's visibility.
            if (!mImpressedViews.get(vn.hashCode()) && TelleLix.isNeedTrack(vn.getWidgetID())) {
                final EventStruct es = genEventStruct(vn);
                mImpressedViews.put(vn.hashCode(), true);
                mNewImpressViews.add(es);
                viewMap.put(vn.hashCode(), new WeakReference<View>(vn.mView));
            }

            if (!mImpressedViews.get(vn.hashCode()) && TelleLix.isNeedTrack(vn.getWidgetID())) {
                final EventStruct es = genEventStruct(vn);
                mImpressedViews.put(vn.hashCode(), true);
                mNewImpressViews.add(es);
                viewMap.put(vn.hashCode(), new WeakReference<View>(vn.mView));
            }
        }

        @Override
        public boolean needTraverse(ViewNode vn) {
            // Nodes flagged to ignore impressions are skipped on top of the base traversal rule.
            return super.needTraverse(vn) && !vn.isIgnoreImp();
        }
    };


    /**
     * Copies the node's path, list position, content, inherited info, image hash, banner text and
     * widget ID into a record stamped with the current time.
     */
    public static EventStruct genEventStruct(ViewNode vn) {
        EventStruct es = new EventStruct();
        es.xpath = vn.mParentXPath;
        es.time = System.currentTimeMillis();
        es.index = vn.mLastListPos;
        es.content = vn.mViewContent;
        es.obj = vn.mInheritableGrowingInfo;
        es.imgHashcode = vn.mImageViewDHashCode;
        es.bannerText = vn.mBannerText;
        es.widget_id = vn.getWidgetID();
        return es;
    }

    private void refreshFloatListView() {
    }


    @Nullable
    public List<ActionEvent> obtainImpress() {

        // Fresh list for this call; the traveler appends to it, and it is set back to null before
        // returning.
        mNewImpressViews = new ArrayList<>();

        // 防止页面由于轮播或其他原因使得 view 不可见
        final int size = mImpressedViews.size();

        // Hidden or untrackable views get their mark set to false rather than removed, so an item
        // that scrolls out and back is reported again. Entries whose view was collected keep their
        // mark.
        for (int i = 0; i < size; ++i) {
            final int hash = mImpressedViews.keyAt(i);
            WeakReference<View> weakReference = viewMap.get(hash);
            if (weakReference != null && weakReference.get() != null) {
                View view = weakReference.get();
                if (!ViewNode.isNeedTrack(view) || !view.isShown()) {
                    mImpressedViews.put(hash, false);
                }
            }
        }
        if (mImpressedWebView != null) {
            for (int i = 0; i < mImpressedWebView.size(); i++) {
                WeakReference<View> weakReference = mImpressedWebView.get(i);
                if (weakReference != null && weakReference.get() != null) {
                    View view = weakReference.get();
                    if (!ViewNode.isNeedTrack(view) || !view.isShown()) {
                        mImpressedWebView.remove(weakReference);
                    }
                }
            }
        }
        // 根 View 带有该 tag 时不遍历
        if (mRootView != null && mRootView.get() != null && mRootView.get().getTag(84159253) == null) {
            // Only this traversal adds new records. Without it, only the marks cleared above
            // change, and an empty list is returned.
            ViewHelper.traverseWindow(mRootView.get(), mWindowPrefix, mViewTraveler);

        }

        // When nothing new was recorded, makeActionEvent adds nothing and returns null, so the
        // list comes back empty.
        ArrayList<ActionEvent> eventList = new ArrayList<>(2);
        ActionEvent ae = makeActionEvent(eventList);

        // dialog 页面场景

        if (ae != null && !"/DialogWindow".equals(mWindowPrefix)) {
            try {
                // 取曝光控件中出现最多的页面ID作为当前页面ID
                String pageID1 = "";
                pageID1 = getPageID();
                this.pageID = pageID1;
                LogUtil.d("zz", "obtainImpress: pid " + pageID1);
                TelleLix.getInstance().savePageEvent(pageID1);
                // 曝光过 WebView 时不视为原生页面
                if (mImpressedWebView != null && mImpressedWebView.size() > 0) {
                    TelleLix.getInstance().lastPageIsApp = false;
                } else {
                    TelleLix.getInstance().lastPageIsApp = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mNewImpressViews = null;
        return eventList;

    }

    //获取屏幕尺寸
    private static Point screenPoint = null;

    /**
     * Caches the screen size from the first Activity context passed and reuses it on every later
     * call. Until an Activity has been passed, it returns false. Otherwise it returns
     * View.getLocalVisibleRect for a screen-sized rect, which is true when any part of the view is
     * visible.
     */
    public static boolean getLocalVisibleRect(Context context, View view) {
        //获取屏幕尺寸
        if (screenPoint == null && context instanceof Activity) {
            screenPoint = new Point();
            ((Activity) context).getWindowManager().getDefaultDisplay().getSize(screenPoint);
        }
        if (screenPoint != null) {
            int w = screenPoint.x;
            int h = screenPoint.y;
            Rect r2 = new Rect(0, 0, w, h);
            int location[] = new int[2];
            view.getLocationInWindow(location);
            boolean b = view.getLocalVisibleRect(r2);
            return b;
        } else {
            return false;
        }

    }

    /**
     * Returns the child position of v, or getChildCount() when v is not a direct child; for
     * example, three children and no match give 3.
     */
    private int indexOfViewInParent(View v, ViewGroup vg) {

        int index;

        for (index = 0; index < vg.getChildCount(); index++) {
            if (vg.getChildAt(index) == v) {
                break;
            }
        }

        return index;
    }

    // 这里有优化措施，可以把一个 activiy 或 dialog 拆成多个 VPV 上报
    ActionEvent makeActionEvent(List<ActionEvent> list) {
        // Splits the records into events of at most 100 elements. For example, 250 records give
        // events covering 0-99, 100-199 and 200-249, and the third is returned. Each event's elems
        // is a subList view over mNewImpressViews, not a copy.
        int size = mNewImpressViews.size();
        if (size <= 0) {
            return null;
        }

        final int s = 100;

        ActionEvent ae = null;

        for (int i = 0; i < size; i += s) {

            int end = Math.min(i + s, size);

            ae = ActionEvent.makeShowEvent();
            ae.elems = mNewImpressViews.subList(i, end);
            ae.setPageTime(mPtm);
            ae.setPage_identifier(mPage);
            list.add(ae);

        }
        return ae;
    }

    Map<String, Integer> pMap = new HashMap<>();

    //PageID存储到该数据结构
    private String getPageID() {

        // pMap is a field reused across calls, so stale counts are cleared first.
        pMap.clear();
        String last = "";
        int current = 0;
        int size = mNewImpressViews.size();
        for (int i = 0; i < size; i++) {
            EventStruct eventStruct = mNewImpressViews.get(i);
            String pageID = TelleLix.getPageID(eventStruct.widget_id);
            Integer num = pMap.get(pageID);
            if (num != null) {
                Integer n = num + 1;
                pMap.put(pageID, n);
            } else {
                pMap.put(pageID, 1);
            }
        }


        // Keeps the first entry with a strictly higher count than any before it. Between equal
        // counts, the winner depends on HashMap iteration order.
        for (Map.Entry<String, Integer> entry : pMap.entrySet()) {

            if (current < entry.getValue()) {
                current = entry.getValue();
                last = entry.getKey();
            }

        }

        // 如果存在页面ID相同的控件个数 == 1, 而且页面下面不只有一个控件，则不认为是当前页面
        if (current == 1 && pMap.size() > 1) {
            return "";
        }

        // Worked cases: counts {A:1, B:1} give "", a single record {A:1} gives A, and {A:2, B:1}
        // gives A.
        return last;

    }

    public long getPtm() {
        return mPtm;
    }

    public String getPage() {
        return mPage;
    }

    /**
     * Maps ViewNode hash codes to weak view references, so obtainImpress can recheck visibility
     * without keeping views alive.
     */
    private Map<Integer, WeakReference<View>> viewMap = new HashMap<>();
}
