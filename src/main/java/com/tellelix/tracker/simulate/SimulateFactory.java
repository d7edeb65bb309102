/*
 * Keeps every mark it adds in a static list so that removeAllViews can detach them all in one
 * pass. Both methods touch views and an unsynchronized list, so both must run on the UI thread.
 */
package com.tellelix.tracker.simulate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tellelix.tracker.circle.FloatViewContainer;
import com.tellelix.tracker.processor.ProcessorCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 行为回放：在当前页面的触摸位置上画标记，切到后台时全部移除
 */
public class SimulateFactory {

    /**
     * The side length of each square mark, in pixels.
     */
    private static final int MARK_SIZE = 40;
    private static final List<View> sMarks = new ArrayList<>();

    /**
     * @param touchPoint "x,y" 屏幕坐标，即事件的触摸点
     */
    public static void addMark(String touchPoint) {
        Activity activity = ProcessorCenter.coreAppState() == null ? null : ProcessorCenter.coreAppState().getResumedActivity();
        if (activity == null || TextUtils.isEmpty(touchPoint) || !touchPoint.contains(",")) {
            return;
        }
        try {
            // Only the first two parts are used: "120, 300,9" places a mark at (120, 300). A part
            // that is not a number is caught below.
            String[] xy = touchPoint.split(",");
            int x = Integer.parseInt(xy[0].trim());
            int y = Integer.parseInt(xy[1].trim());
            FloatViewContainer mark = new FloatViewContainer(activity);
            mark.setBackgroundColor(0x88FF0000);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(MARK_SIZE, MARK_SIZE);
            // Centers the mark on the point: x = 120 gives a left margin of 100, and y = 300 gives
            // a top margin of 280.
            lp.leftMargin = x - MARK_SIZE / 2;
            lp.topMargin = y - MARK_SIZE / 2;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(mark, lp);
            // Only marks that were actually added to the decor view are tracked.
            sMarks.add(mark);
        } catch (NumberFormatException e) {
            // "null" 等无坐标的事件不画
        }
    }

    public static void removeAllViews() {
        for (View mark : sMarks) {
            // Marks that are already detached are skipped, but they are still removed from the
            // list by clear.
            if (mark.getParent() instanceof ViewGroup) {
                ((ViewGroup) mark.getParent()).removeView(mark);
            }
        }
        sMarks.clear();
    }
}
