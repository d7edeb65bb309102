package com.tellelix.tracker;

import android.text.TextUtils;
import android.view.View;

import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.models.PageEvent;
import com.tellelix.tracker.models.ViewNode;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.PathUtil;

/**
 * @Description: 主动上报事件
 */
public class ActiveReportProxy {

    private static final String TAG = "ActiveReportProxy";

    /**
     * 主动上报点击事件的接口
     *
     * @param showContent 控件展示的内容，比如按钮的文本内容
     * @param widgetId    控件ID，通常定义一个常量。全局唯一
     * @param event_type  事件类型，区分点击，长按等事件
     * @param view        控件
     */
    public static void reportView(String showContent, String widgetId, int event_type, View view) {
        reportView(showContent, widgetId, "", "", event_type, view);
    }

    /**
     * 主动上报点击事件的接口
     *
     * @param showContent      控件展示的内容，比如按钮的文本内容
     * @param widgetId         控件ID，通常定义一个常量。全局唯一
     * @param widgetSecondType 二级标识id
     * @param event_type       事件类型，区分点击，长按等事件
     * @param view             控件
     */
    public static void reportView(String showContent, String widgetId, String widgetSecondType, int event_type, View view) {
        reportView(showContent, widgetId, widgetSecondType, "", event_type, view);
    }

    /**
     * 主动上报点击事件的接口
     *
     * @param showContent      控件展示的内容，比如按钮的文本内容
     * @param widgetId         控件ID，通常定义一个常量。全局唯一
     * @param widgetSecondType 二级标识id
     * @param widgetThirdlyType 三级标识id
     * @param event_type       事件类型，区分点击，长按等事件
     * @param view             控件
     */
    public static void reportView(String showContent, String widgetId, String widgetSecondType, String widgetThirdlyType, int event_type, View view) {
        try {
            // The numeric event type is passed as a string, so 1 becomes "1".
            ActionEvent event = ActionEvent.makeEventByType(event_type + "");
            // Track type "2" marks events reported actively through this class.
            event.setTrackType("2");
            event.setWidget_id(widgetId);
            event.setShow_content(showContent);
            event.setWidSecondType(widgetSecondType);
            event.setWidThirdlyType(widgetThirdlyType);

            // A null view is allowed; the event is then sent without coordinates or a widget path.
            if (view != null) {
                ViewNode viewNode = PathUtil.getViewNode(view);
                int[] pointXY = new int[2];
                view.getLocationOnScreen(pointXY);
                // Start and end are both the view's centre on screen, so a 100x40 view at (10,20)
                // gives "60,40" for both.
                event.setTouch_end((pointXY[0] + view.getWidth() / 2) + "," + (pointXY[1] + view.getHeight() / 2));//点击范围
                event.setTouch_start((pointXY[0] + view.getWidth() / 2) + "," + (pointXY[1] + view.getHeight() / 2));//触摸范围

                // Set last, after the view node is resolved from the same view.
                event.setWidget_path(viewNode.mParentXPath.toString());
            }

            TrackerAgent.trackEvent(widgetId, view, event);
        } catch (Exception e) {
            // Any failure while building or sending the event is printed and swallowed, so callers
            // never see an exception.
            e.printStackTrace();
        }
    }


    /**
     * 主动上报页面时长接口
     * 开发者可以用这个来上报h5页面和native页面
     *
     * @param pageName  页面名称
     * @param startTime 页面开始展示的时间戳
     * @param endTime   页面结束展示的时间戳
     */
    public static void reportPageTime(String pageName, long startTime, long endTime) {
        // Zero or negative timestamps are rejected with a log; an empty page name is dropped
        // silently.
        if (startTime <= 0 || endTime <= 0) {
            LogUtil.e(TAG, "startTime and endTime must be > 0");
            return;
        }
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        // Durations shorter than PAGE_MINUTE are dropped; it defaults to 0 unless assigned, so
        // then only negative durations are filtered.
        if (endTime - startTime < PConfig.PAGE_MINUTE) {
            return;
        }
        PageEvent pageEvent = PageEvent.makeAppPageEvent(pageName, startTime, endTime);
        TelleLix.getInstance().addPageEvent(pageEvent);
    }

}
