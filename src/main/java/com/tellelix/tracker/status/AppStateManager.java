/*
 * Keeps track of which activity, dialog and root window the app is currently showing, so other
 * code can ask for them later. As lifecycle callbacks, created and resumed activities become the
 * foreground activity. Resume caches the decor view hash as the root window id, and creating or
 * pausing a non-child activity resets that id to -1 so the next read recomputes it lazily.
 * Activities and the dialog are held only through weak references, so getters may return null once
 * they are collected. It also derives a hashed key from the foreground activity's intent extras,
 * unless that activity's class carries the UniqueType annotation.
 */
package com.tellelix.tracker.status;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.tellelix.tracker.annotation.UniqueType;
import com.tellelix.tracker.utils.JsonParser;
import com.tellelix.tracker.utils.Md5Util;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

/**
 * 主要管理当前状态，其实是一种状态模式
 */
public class AppStateManager implements Application.ActivityLifecycleCallbacks {
    private int mCurrentRootWindowsHashCode = -1;    //当前窗口ID
    private WeakReference<Activity> mResumedActivity = new WeakReference<Activity>(null); //当前可见的Activity
    private WeakReference<Activity> mForeGroundActivity = new WeakReference<Activity>(null);//最顶层显示的Activity
    private WeakReference<Dialog> mDialog = new WeakReference<Dialog>(null);//最顶层显示的Dialog
    private boolean isWebviewWindow = false;        //当前窗口是否是webview
    /**
     * Only stored and returned through the accessors below; nothing else in this class reads it.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Null is ignored, so the last dialog set stays reachable until it is garbage collected.
     */
    public void setCurrentDialog(Dialog mCurrentDialog) {
        if (mCurrentDialog != null) {
            mDialog = new WeakReference<Dialog>(mCurrentDialog);
        }
    }

    public Dialog getDialog() {
        return mDialog.get();
    }


    // 需要根据click激活页面更新 View Tree.
    public boolean isNeedForceRefresh() {
        return needForceRefresh;
    }


    public void setNeedForceRefresh(boolean needForceRefresh) {
        this.needForceRefresh = needForceRefresh;
    }

    /**
     * Public and also written through the setter. The view-tree listener in this package sets it
     * to true on every scroll, and nothing in this class resets it.
     */
    public boolean needForceRefresh = false;


    public AppStateManager() {
    }


    /**
     * Sets both the foreground and the resumed reference to the same activity, so a resume also
     * moves the foreground.
     */
    public void setResumedActivity(Activity mResumedActivity) {
        this.mForeGroundActivity = new WeakReference<Activity>(mResumedActivity);
        this.mResumedActivity = new WeakReference<Activity>(mResumedActivity);

    }

    public Activity getResumedActivity() {
        return mResumedActivity.get();
    }


    public void setCurrentRootWindowsHashCode(int mCurrentRootWindowsHashCode) {
        this.mCurrentRootWindowsHashCode = mCurrentRootWindowsHashCode;
    }


    public Activity getForeGroundActivity() {
        return mForeGroundActivity.get();
    }

    // 设置前景.
    public void setForeGroundActivity(Activity mForeGroundActivity) {
        // Changes only the foreground reference and leaves the resumed one untouched, which lets
        // creation mark a new activity before it resumes.
        this.mForeGroundActivity = new WeakReference<Activity>(mForeGroundActivity);
    }



    /**
     * Best way to get customization root window
     *
     * @return current root windows id
     */
    public int getCurrentRootWindowsHashCode() {
        // Lazy fallback: while the id is -1 (unset after a create or pause), it caches and returns
        // the foreground activity's decor view hash; with no live foreground activity it stays -1.
        if (mCurrentRootWindowsHashCode == -1 && mForeGroundActivity != null && mForeGroundActivity.get() != null) {
            mCurrentRootWindowsHashCode = mForeGroundActivity.get().getWindow().getDecorView().hashCode();
        }
        return mCurrentRootWindowsHashCode;
    }


    /**
     * 是否是webview窗口
     */
    public boolean isWebviewWindow() {
        return isWebviewWindow;
    }


    public void setCurrentWindowIsWeb(boolean currentWindowIsWebview) {
        this.isWebviewWindow = currentWindowIsWebview;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // New Activity coming, mark it as foreground and reset the root window id.
        setForeGroundActivity(activity);
        // A child activity embedded in a parent shares that parent's window, so only a top-level
        // activity resets the root window id.
        if (!activity.isChild()) {
            mCurrentRootWindowsHashCode = -1;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setResumedActivity(activity);
        if (!activity.isChild()) {
            // The decor view hash identifies the window; for example, resuming activity B over A
            // replaces A's cached id with B's.
            mCurrentRootWindowsHashCode = activity.getWindow().getDecorView().hashCode();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!activity.isChild()) {
            mCurrentRootWindowsHashCode = -1;
        }
        // Clears the resumed reference but keeps the foreground one, so getForeGroundActivity
        // still returns the last activity while getResumedActivity returns null until the next
        // resume.
        mResumedActivity = new WeakReference<Activity>(null);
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

    /**
     * 添加UniqueType注解，生成hashCode时过滤页面参数
     */
    public boolean isUniquePage() {
        boolean has = false;
        Activity currentActivity = getForeGroundActivity();
        if (currentActivity != null) {
            Class currentActivityCls = currentActivity.getClass();
            Annotation[] annotations = currentActivityCls.getAnnotations();
            // Scans the concrete class's runtime annotations and returns true on the first
            // UniqueType; with no foreground activity or no match the result is false.
            for (Annotation annotation : annotations) {
                if (annotation instanceof UniqueType) {
                    return true;
                }
            }
        }

        return has;
    }

    /**
     * Builds each extra as key=json; in descending key order and hashes the whole string with
     * Md5Util. Returns an empty string when there is no foreground activity, no extras, the page
     * is UniqueType, or anything throws.
     */
    public String getIntentExtraMd5() {
        Activity currentActivity = getForeGroundActivity();

        if (currentActivity != null) {
            Intent intent = currentActivity.getIntent();
            Bundle mBundle = intent.getExtras();
            if (mBundle == null)
                return "";
            try {
                // Pages marked UniqueType ignore their parameters, so every instance of such a
                // page gets the same empty key.
                if (isUniquePage()) {
                    return "";
                }
                Set<String> mSortedSet = mBundle.keySet();
                // The reversed comparator sorts keys in descending order, e.g. {"a","b"} gives
                // "b=...;a=...;". A fixed order keeps the hash the same for equal extras whatever
                // order the Bundle iterates in.
                Set<String> sortedKeys = new TreeSet<String>(new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o2.compareTo(o1);
                    }
                });
                sortedKeys.addAll(mSortedSet);
                StringBuilder sb = new StringBuilder();
                for (String key : sortedKeys) {
                    Object obj = mBundle.get(key);
                    String jsonString = "";
                    // A value that fails to serialize contributes an empty string, so only its key
                    // still affects the hash.
                    try {
                        jsonString = JsonParser.object2JsonString(obj);
                    } catch (Exception e) {

                    }
                    sb.append(key)
                            .append("=")
                            .append(jsonString)
                            .append(";");
                }
                return Md5Util.parseStrToMd5L16(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
