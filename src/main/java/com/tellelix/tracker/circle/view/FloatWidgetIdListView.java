/*
 * Shows a floating list of widgets, one button per widget labelled with its name, id and page, and
 * a tap on the button clicks that widget's own view. Construction builds a separate mask window: a
 * tinted container holding the inflated list layout, added through the shared FloatWindowManager
 * at 500 by 500 pixels in the top-left corner. replaceListData swaps the backing list on the list
 * view's thread and tells the adapter to refresh. remove takes down both this view and the mask
 * window.
 */
package com.tellelix.tracker.circle.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.tellelix.tracker.R;
import com.tellelix.tracker.circle.FloatViewContainer;
import com.tellelix.tracker.circle.FloatWindowManager;
import com.tellelix.tracker.circle.PendingStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示当前页面的widgetId列表
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class FloatWidgetIdListView extends FloatViewContainer {

    /**
     * Starts empty, so the adapter reports zero rows until replaceListData supplies data; the
     * adapter reads this field on every call, so replacing the reference is how new data reaches
     * it.
     */
    private List<FloatWidgetItem> widgetItems = new ArrayList<>();
    private WidgetAdapter adapter;
    private ListView mListView;
    private View contentView;
    private FloatViewContainer mMaskView;

    public FloatWidgetIdListView(Context context) {
        super(context);
        // Builds the mask and the list right away, so adapter and mListView are set before any
        // public method can run.
        initMaskView();
    }

    /**
     * 初始化遮罩层，设置整体浮窗的大小
     */
    @SuppressLint({"RtlHardcoded", "ResourceAsColor"})
    private void initMaskView() {
        mMaskView = new FloatViewContainer(getContext());
        // ARGB colour: an alpha of 0x2B out of 0xFF over black gives a faint dark tint behind the
        // list.
        mMaskView.setBackgroundColor(0x2B000000);

        contentView = LayoutInflater.from(getContext()).inflate(R.layout.float_widgets_layout, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // The inflated layout lives inside the mask container, not inside this view, so the list
        // is shown only through the mask window.
        mMaskView.addView(contentView);
        initView();

        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(500, 500,
                PendingStatus.FLOAT_VIEW_TYPE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Anchors the window at the top-left corner, so its x and y offsets, left at zero, count
        // from there.
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.setTitle("MaskWindow:" + getContext().getPackageName());
        FloatWindowManager.getInstance().addView(mMaskView, mLayoutParams);
    }

    /**
     * 设置列表
     */
    private void initView() {
        mListView = contentView.findViewById(R.id.ls_widgets);
        mListView.setAdapter(adapter = new WidgetAdapter());
    }

    /**
     * 传入最新的数据，并且刷新列表
     */
    public void replaceListData(final List<FloatWidgetItem> widgetItems) {
        // The swap and the adapter notification both run on the UI thread through post; a caller
        // should not mutate the list after handing it over.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // The list must not be null, because getCount and getView read it directly on the
                // next layout pass.
                FloatWidgetIdListView.this.widgetItems = widgetItems;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void remove() {
        // Removes both windows through the same manager; the mask window holds the visible list,
        // so removing only this view would leave the list on screen.
        FloatWindowManager.getInstance().removeView(FloatWidgetIdListView.this);
        FloatWindowManager.getInstance().removeView(mMaskView);
    }

    /**
     * widget的显示列表主要信息，包含控件的id,控件的name以及所在页面的name还有该view的引用
     */
    public static class FloatWidgetItem {
        private String widgetId;
        private String widgetName;

        private String pageName;
        /**
         * The live view that a row's button clicks through to; it must be set for every item
         * shown, since onClick dereferences it.
         */
        private View mView;

        public String getWidgetId() {
            return widgetId;
        }

        public void setWidgetId(String widgetId) {
            this.widgetId = widgetId;
        }

        public String getWidgetName() {
            return widgetName;
        }

        public void setWidgetName(String widgetName) {
            this.widgetName = widgetName;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public View getmView() {
            return mView;
        }

        public void setmView(View mView) {
            this.mView = mView;
        }
    }

    private class WidgetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return widgetItems.size();
        }

        @Override
        public Object getItem(int position) {
            return widgetItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so no state
            // carries over between positions.
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.float_widgets_item, null);
            Button button = contentView.findViewById(R.id.btn_widget_info);
            final FloatWidgetItem item = widgetItems.get(position);
            // For example, name login, id btn_ok and page MainActivity give the two-line label
            // login(btn_ok) followed by MainActivity.
            button.setText(item.widgetName + "(" + item.widgetId + ")\n" + item.pageName);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the tap to the real widget, firing its own click listener as if the
                    // user had pressed it.
                    item.mView.performClick();
                }
            });
            return contentView;
        }
    }
}
