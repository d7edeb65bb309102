/*
 * WebView with a JS bridge: pages call one registered object named _dsbridge with
 * "namespace.method" and a JSON argument. call finds the target object by namespace, reads data
 * and _dscbstub from the JSON, and invokes a public @JavascriptInterface method by reflection.
 * Async methods get a JsCompletionHandler that later evaluates script calling the page's callback
 * function. JS arrives on a WebView background thread, so script evaluation is posted to the main
 * thread.
 */
package com.pelraria.lib.common.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>带 JS 桥的 WebView</p>
 * 页面通过 {@code window._dsbridge.call("命名空间.方法", JSON.stringify({data: 参数, _dscbstub: 回调名}))} 调用
 * {@link #addJavascriptObject(Object, String)} 注册对象上带 {@link JavascriptInterface} 的方法：
 * <ul>
 * <li>{@code 方法(Object arg, CompletionHandler handler)}：异步，结果经 handler 调用页面的回调函数
 * {@code 回调名({code: 0, data: 结果})}；</li>
 * <li>{@code 方法(Object arg)}：同步，返回 {@code {code: 0, data: 结果}}。</li>
 * </ul>
 * 找不到方法时返回 {@code {code: -1}}。
 */
public class DWebView extends WebView {

    private static final String TAG = "DWebView";
    public static final String BRIDGE_NAME = "_dsbridge";

    /**
     * Namespace to target object; "" is the default namespace for method names that have no dot.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Registers one entry object instead of the user objects themselves, so every JS call passes
     * through call and its lookup rules.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, BRIDGE_NAME);
    }

    /**
     * 注册 JS 可调用的对象
     *
     * @param namespace 命名空间，null 视为 ""
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (object == null) {
            return;
        }
        // Registering again under the same namespace replaces the earlier object.
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    public void removeJavascriptObject(String namespace) {
        // Maps null to "" the same way addJavascriptObject does, so both calls use the same key.
        javaScriptNamespaceInterfaces.remove(namespace == null ? "" : namespace);
    }

    /**
     * 在主线程执行一段 JS，不关心返回值
     */
    public void evaluateJavascript(final String script) {
        // Async results come from whatever thread the Java method uses, and the WebView must be
        // used on the main thread, so off-main calls are posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runScript(script);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runScript(script);
                }
            });
        }
    }

    private void runScript(String script) {
        // API 19 is where evaluateJavascript first exists; older versions run the script through a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= 19) {
            super.evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    /**
     * Returns a JSON string: code -1 on any failure, code 0 for a sync result with data, and code
     * 0 alone for an async call that has started.
     */
    String call(String methodName, String argStr) {
        JSONObject result = new JSONObject();
        try {
            // Set first so every early return and every caught exception reports code -1.
            result.put("code", -1);
            if (methodName == null) {
                return result.toString();
            }
            String namespace = "";
            // Splits at the last dot: "user.info.get" gives namespace "user.info" and method
            // "get", and "get" alone uses namespace "".
            int dot = methodName.lastIndexOf('.');
            if (dot >= 0) {
                namespace = methodName.substring(0, dot);
                methodName = methodName.substring(dot + 1);
            }
            Object target = javaScriptNamespaceInterfaces.get(namespace);
            if (target == null) {
                Log.e(TAG, "namespace not found: " + namespace);
                return result.toString();
            }
            Object arg = null;
            String callback = null;
            if (argStr != null && argStr.length() > 0) {
                JSONObject args = new JSONObject(argStr);
                arg = args.opt("data");
                // A JSON null in data reaches the Java method as Java null.
                if (arg == JSONObject.NULL) {
                    arg = null;
                }
                // Without a _dscbstub field the callback stays null, and the async handler then
                // drops every result.
                callback = args.optString("_dscbstub", null);
            }
            Class<?> clazz = target.getClass();
            // The async form wins when both forms exist, so a sync overload with the same name is
            // never reached.
            Method async = findMethod(clazz, methodName, Object.class, CompletionHandler.class);
            if (async != null) {
                // Returns code 0 at once; the real result arrives later through the handler.
                async.invoke(target, arg, new JsCompletionHandler(callback));
                result.put("code", 0);
                return result.toString();
            }
            Method sync = findMethod(clazz, methodName, Object.class);
            if (sync != null) {
                Object ret = sync.invoke(target, arg);
                result.put("code", 0);
                // A null return becomes JSON null, so the data key is always present.
                result.put("data", ret == null ? JSONObject.NULL : ret);
                return result.toString();
            }
            Log.e(TAG, "method not found: " + methodName);
        } catch (Exception e) {
            // Also catches bad JSON in argStr and exceptions thrown by the invoked method, which
            // reach here wrapped in InvocationTargetException.
            Log.e(TAG, "call " + methodName + " failed", e);
        }
        return result.toString();
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>... types) {
        try {
            // getMethod sees only public methods, including inherited ones, and needs the exact
            // parameter types Object or Object plus CompletionHandler.
            Method method = clazz.getMethod(name, types);
            // Public methods without @JavascriptInterface are treated as not found, so JS can
            // reach only annotated methods.
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * 把结果交给页面的回调函数；complete 后回调被删除
     */
    private class JsCompletionHandler implements CompletionHandler<Object> {

        /**
         * Name of the global page function that receives results; it may be null.
         */
        private final String callback;

        JsCompletionHandler(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean complete) {
            // Without a callback name there is nothing to call, so the result is dropped without
            // an error.
            if (callback == null || callback.length() == 0) {
                return;
            }
            try {
                JSONObject data = new JSONObject();
                data.put("code", 0);
                data.put("data", value == null ? JSONObject.NULL : value);
                // For callback "cb1" and value 5 this builds cb1({"code":0,"data":5}); and adds
                // delete window.cb1; when complete.
                String script = callback + "(" + data.toString() + ");";
                if (complete) {
                    // Removing the global after the final result stops later calls from reaching
                    // it; progress sends keep it.
                    script += "delete window." + callback + ";";
                }
                evaluateJavascript(script);
            } catch (Exception e) {
                Log.e(TAG, "callback failed", e);
            }
        }
    }
}
