/*
 * Checks a view's type by class name through reflection, so code can recognize these RecyclerView
 * and ViewPager classes without linking against their libraries.
 */
package com.tellelix.tracker.utils;

/**
 * 按类名判断控件类型，使宿主不带 support / AndroidX 库时也能运行
 */
public class ClassExistHelper {

    public static boolean instanceOfAndroidXRecyclerView(Object view) {
        return instanceOf(view, "androidx.recyclerview.widget.RecyclerView");
    }

    public static boolean instanceOfSupportRecyclerView(Object view) {
        return instanceOf(view, "android.support.v7.widget.RecyclerView");
    }

    public static boolean instanceOfSupportViewPager(Object view) {
        return instanceOf(view, "android.support.v4.view.ViewPager");
    }

    private static boolean instanceOf(Object object, String className) {
        if (object == null) {
            return false;
        }
        try {
            // A class that cannot be loaded throws, and that becomes false. The lookup through
            // Class.forName is repeated on every call.
            return Class.forName(className).isInstance(object);
        } catch (Throwable e) {
            return false;
        }
    }
}
