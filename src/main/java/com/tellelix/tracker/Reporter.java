/*
 * Sends widget-ID configuration requests to the tracking server through HttpRequetManager and
 * passes the replies on. Each request builds a string map holding the app key, resEncr set to 1
 * and the common parameters from TelleLix, then posts it and handles the reply in a Callback.
 * savaIdConfig shows the server's msg as a toast. savaH5IdConfig adds the submitted from_id to
 * TelleLix.idSets when the reply code is 0. checkWidgetID hands the raw reply to the caller's
 * IRequestCallback.
 */
package com.tellelix.tracker;

import android.text.TextUtils;
import android.widget.Toast;

import com.tellelix.tracker.net.Callback;
import com.tellelix.tracker.net.HttpRequetManager;
import com.tellelix.tracker.utils.Md5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class Reporter {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile Reporter sInstance;

    /**
     * Result hook for the H5 and widget-check requests: callbackSuccess gets the raw response
     * body, and callbackFail carries no detail.
     */
    public interface IRequestCallback {
        void callbackSuccess(String str);

        void callbackFail();
    }

    private static Map<String, String> params = new HashMap<>();

    public static String START_TYPE = "1";//app启动 类型
    public static String BATCH_NUMBER;//app启动 的批次
    public static long START_TIME;//app启动时间

    private Reporter() {

    }

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static Reporter getInstance() {
        if (sInstance == null) {
            synchronized (Reporter.class) {
                if (sInstance == null) {
                    sInstance = new Reporter();
                }
            }
        }
        return sInstance;
    }

    /**
     * 保存事件id配置接口
     */
    public void savaIdConfig(String widget_id, String widget_name, String pageName, String path, boolean isSingleWidget) {
        Map<String, String> map = new HashMap<>();
        map.put("widget_id", widget_id);
        map.put("widget_name", widget_name);
        map.put("report_from", "android");
        map.put("page_name", pageName);
        map.put("widget_path", path);
        Map<String, String> commParams = TelleLix.getInstance().getCommonParams();
        if (commParams != null) {
            String apptypeid = commParams.get("apptypeid");
            if (!TextUtils.isEmpty(apptypeid)) {
                map.put("apptypeid", apptypeid);
            }
        }
        map.put("appkey", TelleLix.getInstance().getAppKey());
        // A single widget is sent as widget_type 1, any other as 2.
        if (isSingleWidget) {
            map.put("widget_type", "1");
        } else {
            map.put("widget_type", "2");
        }
        // page_id is whatever Md5Util.parseStrToMd5L16 returns for pageName.
        map.put("page_id", Md5Util.parseStrToMd5L16(pageName));
        map.put("resEncr", "1");
        // Common parameters are merged last, so any key they share with the entries above, such as
        // appkey or page_name, replaces that entry.
        if (commParams != null) {
            map.putAll(commParams);
        }
        HttpRequetManager.post(UrlConstant.URL_SAVE_ID_CONFIG, map, null, new Callback() {
            @Override
            public void onResponse(String str) {
                try {
                    JSONObject mObject = new JSONObject(str);
                    // getString throws when msg is absent, and the empty catch then drops the
                    // reply without showing a toast.
                    final String str2 = mObject.getString("msg");
                    // Android shows a Toast only from a Looper thread, so the message is handed to
                    // runOnUIThread rather than shown directly.
                    TelleLix.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TelleLix.getInstance().getContext(), str2, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * 保存事件id配置接口
     *
     */
    public void savaH5IdConfig(final Map<String, String> params, final IRequestCallback iRequestCallback) {
        String saveUrl = UrlConstant.URL_SAVE_ID_CONFIG;
        // These puts write into the caller's own map, so the caller later sees appkey, resEncr and
        // the common parameters in it. The common parameters go in last and override keys with the
        // same name.
        params.put("appkey", TelleLix.getInstance().getAppKey());
        params.put("resEncr", "1");
        Map<String, String> commParams = TelleLix.getInstance().getCommonParams();
        if (commParams != null) {
            params.putAll(commParams);
        }

        HttpRequetManager.post(saveUrl, params, null, new Callback() {
            @Override
            public void onResponse(String str) {
                try {
                    JSONObject respJson = new JSONObject(str);
                    int code = respJson.getInt("code");
                    // Only code 0 records from_id and calls success; any other code or a parse
                    // error calls callbackFail.
                    if (code == 0) {
                        // from_id is read back from the map that was sent, and get returns null
                        // when the caller put no from_id.
                        TelleLix.getInstance().idSets.add(params.get("from_id"));
                        iRequestCallback.callbackSuccess(str);
                    } else {
                        iRequestCallback.callbackFail();
                    }
                } catch (Exception e) {
                    iRequestCallback.callbackFail();
                }
            }

            @Override
            public void onFailure() {
                // Network failure also reaches callbackFail.
                iRequestCallback.callbackFail();
            }
        });
    }

    /**
     * 检测控件ID是否为单一控件
     */
    public void checkWidgetID(String widgetId, final IRequestCallback iRequestCallback) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> commParams = TelleLix.getInstance().getCommonParams();
        if (commParams != null) {
            params.putAll(commParams);
        }
        // Here the common parameters go in first, so widget_id, resEncr and appkey written after
        // them take precedence. This is the reverse of the order in the two save methods.
        params.put("widget_id", widgetId);
        params.put("resEncr", "1");
        params.put("appkey", TelleLix.getInstance().getAppKey());
        String url = UrlConstant.URL_CHECK_WIDGETID;
        HttpRequetManager.post(url, params, null, new Callback() {
            @Override
            public void onResponse(String str) {
                try {
                    // Any response body counts as success because no code field is checked here,
                    // so the caller must parse the result itself.
                    iRequestCallback.callbackSuccess(str);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure() {
                iRequestCallback.callbackFail();
            }
        });
    }
}
