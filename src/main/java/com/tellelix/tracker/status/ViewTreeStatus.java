/*
 * A single listener receives view-tree events from every decor view it is attached to and passes
 * them on to registered ViewTreeChangeMonitor objects. Monitors are kept in a static list of
 * weak-reference slots. Removing a monitor empties its slot, and adding one reuses the first empty
 * slot before growing the list, so the list never shrinks. Layout and focus changes are forwarded
 * as they are, while a scroll first reinitialises WindowHelper and sets the force-refresh flag on
 * ProcessorCenter.coreAppState(). It can also build a text fingerprint of every visible leaf view
 * under a root and hash it to detect whether the visible content changed.
 */
package com.tellelix.tracker.status;

import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.tellelix.tracker.processor.EventCalculator;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.Md5Util;
import com.tellelix.tracker.utils.Utils;
import com.tellelix.tracker.utils.WindowHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 主要是控制view树的变化
 */
@RequiresApi(api = 16)
public class ViewTreeStatus implements
        ViewTreeObserver.OnDrawListener,
        ViewTreeObserver.OnGlobalFocusChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnScrollChangedListener {


    /**
     * Double-checked singleton; volatile, so another thread never sees a partly built instance.
     */
    public static volatile ViewTreeStatus viewTreeStatusObservable;
    /**
     * Iterated on every event. Entries are never removed, only cleared so they can be reused.
     */
    public static final List<SimpleRef> viewMonitors = new ArrayList<>();
    private View rootView;                                                      /** 当前根目录View **/
    /**
     * Hash of the last fingerprint from checkImpression; it starts empty, so the first check
     * reports a change.
     */
    private String currentImpressionKey = "";


    public static ViewTreeStatus getInstance() {
        if (viewTreeStatusObservable == null) {
            synchronized (ViewTreeStatus.class) {
                if (viewTreeStatusObservable == null) {
                    viewTreeStatusObservable = new ViewTreeStatus();
                }
            }
        }
        return viewTreeStatusObservable;
    }

    public void addViewTreeMonitor(ViewTreeChangeMonitor viewTreeMonitor) {
        if (viewTreeMonitor == null) {
            return;
        }
        // Fills the first slot whose monitor is null or was collected, so a monitor added again
        // after removal takes back a free slot instead of growing the list. There is no duplicate
        // check, so adding the same monitor twice takes two slots and it then gets each event
        // twice.
        int size = viewMonitors.size();
        for (int i = 0; i <= size - 1; i++) {
            SimpleRef _temp = viewMonitors.get(i);
            if (!_temp.isOccupied()) {
                _temp.update(viewTreeMonitor);
                return;
            }
        }
        viewMonitors.add(new SimpleRef(viewTreeMonitor));

    }

    public void removeViewtreeMonitor(ViewTreeChangeMonitor viewTreeMonitor) {
        if (viewTreeMonitor == null) {
            return;
        }
        int size = viewMonitors.size();
        // Clears every slot holding this exact instance, compared by identity, and leaves the list
        // size unchanged; a monitor that is not present changes nothing.
        for (int i = 0; i <= size - 1; i++) {
            SimpleRef _temp = viewMonitors.get(i);
            if (_temp != null && _temp.get() == viewTreeMonitor) {
                _temp.clear();
            }
        }
    }


    // + ViewTreeObserver.OnGlobalFocusChangeListener
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        for (SimpleRef _temp : viewMonitors) {
            ViewTreeChangeMonitor viewTreeMonitor = _temp.get();
            if (viewTreeMonitor != null) {
                viewTreeMonitor.onGlobalFocusChanged();
            }
        }
    }


    //  ViewTreeObserver.OnDrawListener
    @Override
    public void onDraw() {
        //取消关注
    }

    //    ViewTreeObserver.OnGlobalLayoutListener
    @Override
    public void onGlobalLayout() {
        // Slots that were cleared, or whose monitor was garbage collected, are skipped.
        for (SimpleRef _temp : viewMonitors) {
            ViewTreeChangeMonitor viewTreeMonitor = _temp.get();
            if (viewTreeMonitor != null) {
                viewTreeMonitor.onGlobalLayout();
            }
        }
    }

    // ViewTreeObserver.OnScrollChangedListener
    @Override
    public void onScrollChanged() {
        // Before notifying monitors, each scroll reinitialises WindowHelper and sets the
        // force-refresh flag that isNeedForceRefresh reports.
        WindowHelper.init();
        ProcessorCenter.coreAppState().setNeedForceRefresh(true);
        for (SimpleRef _temp : viewMonitors) {
            ViewTreeChangeMonitor viewTreeMonitor = _temp.get();
            if (viewTreeMonitor != null) {
                viewTreeMonitor.onScrollChanged();
            }
        }
    }


    /**
     * A mutable slot rather than a plain WeakReference, so it can be emptied and refilled in
     * place. A slot is free when it is cleared or when its monitor was garbage collected.
     */
    static class SimpleRef {
        WeakReference<ViewTreeChangeMonitor> ref;

        SimpleRef(ViewTreeChangeMonitor monitor) {
            ref = new WeakReference<>(monitor);
        }

        boolean isOccupied() {
            return ref != null && ref.get() != null;
        }

        void update(ViewTreeChangeMonitor monitor) {
            ref = new WeakReference<>(monitor);
        }

        void clear() {
            // A null ref makes get return null and isOccupied false, which marks the slot as
            // reusable.
            ref = null;
        }

        ViewTreeChangeMonitor get() {
            return ref == null ? null : ref.get();
        }
    }


    /**
     * 判断是否有变化
     */
    private boolean checkImpression(View root) {
        StringBuilder stringBuilder = new StringBuilder();
        // Returns true and stores the hash only when it differs from the last one. For example, a
        // visible leaf that appears, or whose content string changes, alters the text and so the
        // hash, giving true once; a second call on the same screen returns false.
        traverseViewGroup(root, stringBuilder);
        String snippet = Md5Util.parseStrToMd5L32(stringBuilder.toString());
        if (!currentImpressionKey.equals(snippet)) {
            currentImpressionKey = snippet;
            LogUtil.i("ViewTreeStatus", "checkImpression " +snippet);
            return true;
        }
        return false;
    }


    public StringBuilder traverseViewGroup(View root, StringBuilder stringBuilder) {
        // A null root appends the marker -1, so it still contributes to the fingerprint.
        if (root == null) {
            stringBuilder.append("-1");
            return stringBuilder;
        }
        if (root instanceof ViewGroup) {
            // Depth-first over the children in index order, so the same layout always gives the
            // same string. Nested groups recurse and add nothing of their own, only their leaves.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // For a leaf child the visibility check and content are taken from the child
                // itself, so each visible leaf appends its own entry.
                if (((ViewGroup) root).getChildAt(i) instanceof ViewGroup) {
                    traverseViewGroup(((ViewGroup) root).getChildAt(i), stringBuilder);
                } else {
                    View child = ((ViewGroup) root).getChildAt(i);
                    boolean isActualVisible = EventCalculator.getLocalVisibleRect(child.getContext(), child);
                    // A leaf is added as Type@content; only if EventCalculator reports a visible
                    // rect and isShown confirms that it and all its ancestors are visible.
                    if (isActualVisible && child.isShown()) {
                        stringBuilder.append(child.getClass().getSimpleName()).append("@").append(Utils.getViewContent(child, null)).append(";");
                    }
                }
            }
        } else {
            // Reached only when the root passed in is itself a leaf, which is then handled the
            // same way.
            boolean isActualVisible = EventCalculator.getLocalVisibleRect(root.getContext(), root);
            if (isActualVisible && root.isShown()) {
                stringBuilder.append(root.getClass().getSimpleName()).append("@").append(Utils.getViewContent(root, null)).append(";");
            }
        }

        return stringBuilder;
    }


    /**
     * API 18 激活
     */
    @RequiresApi(api = 18)
    public static class FocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {

        private static FocusListener instance;

        /**
         * Created on the first call and reused afterwards.
         */
        public static FocusListener getInstance() {
            if (instance == null) {
                instance = new FocusListener();
            }
            return instance;
        }

        /**
         * Window focus changes are received but ignored.
         */
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {

        }
    }


}
