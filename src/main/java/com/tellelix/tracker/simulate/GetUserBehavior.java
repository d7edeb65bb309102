/*
 * The request carries the host's common parameters plus the time range, the app key and resEncr
 * "1", and goes out as a form POST through HttpRequetManager. The reply is parsed on the network
 * thread. Its "data" array is then walked on the UI thread, and each item's "aq" string is passed
 * to SimulateFactory.addMark.
 */
package com.tellelix.tracker.simulate;

import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.UrlConstant;
import com.tellelix.tracker.net.Callback;
import com.tellelix.tracker.net.HttpRequetManager;
import com.tellelix.tracker.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 取回一段时间内本设备上报的行为，在当前页面回放其触摸点
 */
public class GetUserBehavior {

    private static final String TAG = "GetUserBehavior";
    /**
     * Created eagerly. It holds no state, so every call is independent and overlapping calls each
     * draw their own marks.
     */
    private static final GetUserBehavior INSTANCE = new GetUserBehavior();

    public static GetUserBehavior getINSTANCE() {
        return INSTANCE;
    }

    /**
     * @param startTime 毫秒时间戳字符串
     * @param endTime   毫秒时间戳字符串
     */
    public void getUserBehavior(String startTime, String endTime) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> common = TelleLix.getInstance().getCommonParams();
        if (common != null) {
            // Common parameters go in first, so the fixed keys set below override any common
            // parameter with the same name.
            params.putAll(common);
        }
        params.put("starttime", startTime);
        params.put("endtime", endTime);
        params.put("appkey", TelleLix.getInstance().getAppKey());
        params.put("resEncr", "1");
        HttpRequetManager.post(UrlConstant.URL_GET_USER_BEHAVIOR, params, null, new Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    // This runs on the network thread. Only the view work below is moved to the UI
                    // thread.
                    final JSONArray data = new JSONObject(response).optJSONArray("data");
                    // A reply without a "data" array draws nothing.
                    if (data == null) {
                        return;
                    }
                    TelleLix.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.optJSONObject(i);
                                if (item != null) {
                                    // Items that are not objects are skipped. A missing "aq"
                                    // becomes an empty string, which addMark ignores.
                                    SimulateFactory.addMark(item.optString("aq"));
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Malformed JSON is only logged, and no marks are drawn.
                    LogUtil.e(TAG, "bad behavior response", e);
                }
            }

            @Override
            public void onFailure() {
                LogUtil.d(TAG, "getUserBehavior failed");
            }
        });
    }
}
