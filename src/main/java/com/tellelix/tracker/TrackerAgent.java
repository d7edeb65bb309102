/*
 * Turns Activity, Dialog, WebView and back actions into ActionEvent objects posted on the default
 * EventBus, and each public entry point first checks the matching PConfig report switch. Dialog
 * tracking does more. It tags the dialog's decor view with the page id that is current at
 * injection time. After the first layout it counts the page ids of the leaf views and stores the
 * most frequent one as the dialog's own page id. It then reads the dialog's stored dismiss, cancel
 * and show messages by reflection and installs listeners that resend those messages and record a
 * page event.
 */
package com.tellelix.tracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.tellelix.eventbus.EventBus;
import com.tellelix.tracker.manager.JsBridgeManager;
import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.processor.DialogEvent;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.utils.HookJsHelper;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.PathUtil;
import com.tellelix.tracker.utils.StringEncrypt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class TrackerAgent {
    public static final String TAG = "TrackerAgent";
    public static final int TAG_CONTENT = 1000;
    public void trackPage(View view, Object root) {

    }

    /**
     * Posts the caller-built event unchanged; eventId is only written to the debug log.
     */
    public static void trackEvent(String eventId, View srcView, ActionEvent actionEvent) {
        LogUtil.d(TAG,"成功打点事件->@eventId = " + eventId);
        EventBus.getDefault().post(actionEvent);
    }

    /**
     * The widget id comes from passing the activity's canonical class name with "SHA-256" to
     * StringEncrypt.Encrypt, while the page identifier is the simple class name. Two activities
     * with the same simple name in different packages therefore share a page identifier but get
     * different widget ids.
     */
    public static void trackShow(Activity activity){
        if (!PConfig.isAppReport()) {
            return;
        }
        String pageIdentify = activity.getClass().getSimpleName();
        ActionEvent event = ActionEvent.makeShowEvent();
        event.setWidget_id(StringEncrypt.Encrypt(activity.getClass().getCanonicalName(),
                "SHA-256"));
        event.setPage_identifier(pageIdentify);
        EventBus.getDefault().post(event);
    }

    public static void trackShow(Dialog dialog) {
        if (!PConfig.isAppReport()) {
            return;
        }
        if (dialog == null) {
            return;
        }

        // The activity is resolved from the dialog's context so that the widget id can join the
        // activity and dialog class names. The same dialog class shown over two different
        // activities yields two widget ids.
        Activity activity = TrackMethodHook.getActivityFromContext(dialog.getContext());
        String pageIdentify = activity.getClass().getSimpleName();
        ActionEvent event = ActionEvent.makeShowEvent();
        event.setWidget_id(StringEncrypt.Encrypt(activity.getClass().getCanonicalName() + dialog.getClass().getCanonicalName(),
                "SHA-256"));
        event.setPage_identifier(pageIdentify);
        EventBus.getDefault().post(event);
        // The show event is posted before the DialogEvent, and listener injection runs only after
        // both posts.
        EventBus.getDefault().post(new DialogEvent());
        injectDialog(dialog);
    }


    /**
     * Maps each page id to the number of times it was counted. It is static, so every dialog's
     * layout pass clears and refills this one shared map.
     */
    private static Map<String,Integer> pageIdCount = new HashMap<>();
    /**
     * Dialogs whose dismiss, cancel and show listeners have already been wrapped.
     */
    private static final Set<Dialog> wrappedDialogs = Collections.newSetFromMap(new WeakHashMap<Dialog, Boolean>());
    /**
     * Each call adds at most one count. For a ViewGroup, the count goes to the page id of its last
     * non-group direct child, and nested groups add their own counts through recursion. For a
     * plain view, the count goes to its own page id. Example: direct children text A, button B and
     * a group holding C add one count for B's page, then one for C's page through the recursive
     * call. A group with no leaf children, or a blank page id, adds nothing.
     */
    private static void traverseViewGroup(View view){
        if (view == null) {
            return;
        }
        String pageId = "";
        if (view instanceof ViewGroup){
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View childAt = ((ViewGroup) view).getChildAt(i);
                if (childAt instanceof ViewGroup){
                    traverseViewGroup(childAt);
                }else{
                    pageId = TelleLix.getPageID(PathUtil.getViewNode(childAt).getWidgetID());
                }
            }
        }else{
            pageId = TelleLix.getPageID(PathUtil.getViewNode(view).getWidgetID());
        }
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        Integer count = pageIdCount.get(pageId);
        if (count == null) {
            count = 1;
        }else{
            count = count + 1;
        }
        pageIdCount.put(pageId,count);
    }

    /**
     * Gathers the declared fields of the dialog's class and of every superclass, because the
     * fields matched by name below may be declared anywhere up the chain.
     */
    private static void injectDialog(Dialog dialog){
        try {
            Class<?> dialogCls = dialog.getClass();
            List<Field> fields = new ArrayList<>();
            while (dialogCls != null) {
                Field[] tmpFields = dialogCls.getDeclaredFields();
                fields.addAll(Arrays.asList(tmpFields));
                dialogCls = dialogCls.getSuperclass();
            }

            // Without a window there is no decor view to tag, so no listener is wrapped either.
            if (null == dialog.getWindow()) {
                return;
            }
            final View dialogDecorView = dialog.getWindow().getDecorView();
            if (null == dialogDecorView) {
                return;
            }

            // Records the page id that is current at injection time. The dismiss and cancel
            // listeners later report this page, not the dialog's own page.
            dialogDecorView.setTag(R.id.context_page_id,TelleLix.getInstance().LAST_PAGE_ID);
            dialogDecorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so only the first layout pass computes
                    // the dialog page and later relayouts keep the stored tag.
                    dialogDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    pageIdCount.clear();
                    traverseViewGroup(dialogDecorView);
                    String pageId = getMaxPageId();
                    pageId = TextUtils.isEmpty(pageId)?TelleLix.getInstance().LAST_PAGE_ID:pageId;
                    dialogDecorView.setTag(R.id.dialog_page_id,pageId);
                }
            });

            // The layout listener above is registered on every call, but listeners are replaced
            // only on a dialog's first pass through here. The weak set lets a dialog be
            // garbage-collected once nothing else references it.
            if (!wrappedDialogs.add(dialog)) {
                return;
            }
            // Wrap the dialog's own dismiss/cancel/show messages so they still fire alongside page tracking
            for (final Field f: fields) {
                if ("mDismissMessage".equals(f.getName())) {
                    f.setAccessible(true);
                    // The field is read before setOnDismissListener overwrites it, so the message
                    // built for any earlier listener is kept and that listener still fires.
                    final Object dismissMessage = f.get(dialog);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            if (null != dismissMessage && (dismissMessage instanceof Message)) {
                                // A copy is sent through Message.obtain, the same way Dialog sends
                                // its own stored message, so the captured message stays intact for
                                // later dismissals.
                                Message.obtain((Message)dismissMessage).sendToTarget();
                            }
                            LogUtil.i(TAG, "我点击这里消失了");
                            Object pageId = dialogDecorView.getTag(R.id.context_page_id);
                            if(pageId != null){
                                TelleLix.getInstance().savePageEvent(pageId.toString());
                            }
                        }
                    });
                } else if ("mCancelMessage".equals(f.getName())) {
                    f.setAccessible(true);
                    final Object cancelMessage = f.get(dialog);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (null != cancelMessage && (cancelMessage instanceof Message)) {
                                Message.obtain((Message)cancelMessage).sendToTarget();
                            }
                            LogUtil.i(TAG, "取消了");

                            Object pageId = dialogDecorView.getTag(R.id.context_page_id);
                            if(pageId != null){
                                TelleLix.getInstance().savePageEvent(pageId.toString());
                            }
                        }
                    });
                }else if ("mShowMessage".equals(f.getName())) {
                    f.setAccessible(true);
                    final Object showMessage = f.get(dialog);
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            if (null != showMessage && (showMessage instanceof Message)) {
                                Message.obtain((Message)showMessage).sendToTarget();
                            }
                            LogUtil.i(TAG, "显示了");
                            // Show reports the dialog_page_id computed after layout, whereas
                            // dismiss and cancel report the page behind the dialog.
                            Object pageId = dialogDecorView.getTag(R.id.dialog_page_id);
                            if (pageId != null) {
                                TelleLix.getInstance().savePageEvent(pageId.toString());
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Returns the page id with the highest count, or an empty string when the map is empty. Only a
     * strictly larger count replaces the current pick, so a tie keeps whichever entry HashMap
     * iteration reaches first. Example: A=2 then B=3 gives B; A=3 then B=3 keeps A.
     */
    private static String getMaxPageId(){
        String pageId = "";
        Integer pageCount = 0;
        for (Map.Entry entry : pageIdCount.entrySet()) {
            if (TextUtils.isEmpty(pageId)) {
                pageId = entry.getKey().toString();
                pageCount = (Integer) entry.getValue();
            }else{
                if((Integer)entry.getValue() > pageCount){
                    pageId = entry.getKey().toString();
                    pageCount = (Integer) entry.getValue();
                }
            }
        }
        return pageId;
    }

    //Hybrid
    public static void trackWebView(WebView view){
        // This method is gated by the H5 switch rather than the app switch, and it passes the
        // hooking to JsBridgeManager.
        if (!PConfig.isH5Report()) {
            return;
        }
        JsBridgeManager.hookWebViewIfNeeded(view);
    }
    public static void trackOnProgressChanged(WebView webView,int progress){
        if (!PConfig.isH5Report()) {
            return;
        }
        LogUtil.d(TAG,"===================trackOnProgressChanged========================= " + progress);
        // Hooking runs before the tag lookup so that any HookJsHelper the manager attaches is
        // found on this same call. Without a helper, neither the app state nor the helper is
        // updated.
        JsBridgeManager.hookWebViewIfNeeded(webView);
        HookJsHelper helper = (HookJsHelper) webView.getTag(R.integer.track_js);
        if(helper == null){
            return;
        }
        if(ProcessorCenter.coreAppState() != null){
            // The current page URL is pushed into the app state before the helper handles this
            // progress value.
            ProcessorCenter.coreAppState().setUrl(webView.getUrl());
        }
        helper.onProgressChanged(webView,progress);
    }

    //back
    public static void trackBack(Activity activity,String url){
        if (!PConfig.isAppReport()) {
            return;
        }
        String pageIdentify = activity.getClass().getSimpleName();
        // A back action is reported as a click event whose touch start and touch end both carry
        // the given url, labelled with the activity's simple class name.
        ActionEvent actionEvent = ActionEvent.makeClickEvent();
        actionEvent.setPage_identifier(pageIdentify);
        actionEvent.setTouch_start(url);
        actionEvent.setTouch_end(url);
        EventBus.getDefault().post(actionEvent);
    }
}
