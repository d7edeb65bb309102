/*
 * Reads install parameters from the ShareInstall SDK and reports an install log to the server
 * once. fetchInstallParams parses the SDK's JSON answer into three strings and passes them to an
 * InstallCallback. checkAppVersionInstall uses it to upload a log when the cached app version
 * equals the current one and no upload has been recorded. Once the upload request completes,
 * whether it succeeded or failed, the channel value is stored and a persisted flag is set that
 * stops later uploads.
 */
package com.renrefen.megatron.common.promotion;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.my.sdk.stpush.common.inner.Constants;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.channel.DeviceInfo;
import com.pelraria.business.app.channel.DeviceReport;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.pelraria.business.http.ApiRouter;
import com.pelraria.business.http.ResponseCallback;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareInstallHelper {

    public static void checkAppVersionInstall() {
        final Context context = AppContext.getContext();
        if (CommonUtils.isNull(context)) {
            return;
        }
        // The cached version under key_app_ver is compared with the current one, and the upload
        // proceeds only when they match and the upload flag is unset. On every path that reaches
        // the upload, isNew is therefore false, so isupdate is sent as "0".
        final String preVersion = CacheHelper.getString("key_app_ver", "");
        final String curVersion = DeviceReport.getAppVersion();
        final boolean isNew = !preVersion.equals(curVersion);//新版本
        final boolean haveUploaded = hasUploadedInstallLog(context);
        final boolean needUpload = !isNew && !haveUploaded;
        if (!needUpload) {
            return;
        }
        fetchInstallParams(new InstallCallback() {
            @Override
            public void onNoParams() {

            }

            @Override
            public void onParamsReceived(String result, String code, String title) {
                // Only the channel value is required here; the code and title are not used in this
                // flow.
                final boolean isNullResult = CommonUtils.isNullOrEmptyString(result);
                if (isNullResult) {
                    return;
                }
                uploadInstallLog(result, isNew);
            }
        });
    }

    /**
     * With a context present, the SDK is always asked; without one, onNoParams fires
     * synchronously. Params count as present when either result or code is non-empty, and a JSON
     * parse error reports onNoParams. An empty SDK response returns without calling either
     * callback method.
     */
    public static void fetchInstallParams(final InstallCallback callback) {
        final Context context = AppContext.getContext();
        if (CommonUtils.isNull(context)) {
            notifyNoInstallParams(callback);
            return;
        }
        ShareInstall.getInstance().getInstallParams(new AppGetInstallListener() {
            @Override
            public void onGetInstallFinish(String resultData) {
                LogUtils.debug("ShareInstall" + ">>" + resultData);
                // The extra log line is written only when the push SDK's DEBUG constant is set.
                if (Constants.DEBUG) {
                    Log.e("SIM", "" + resultData);
                }
                final boolean isNullData = CommonUtils.isEmptyString(resultData);
                if (isNullData) {
                    return;
                }
                try {
                    final JSONObject jsonObject = new JSONObject(resultData);
                    final String result = jsonObject.optString("");
                    final String code = jsonObject.optString("");
                    final String title = jsonObject.optString("");
                    final boolean success = !CommonUtils.isEmptyString(result) || !CommonUtils.isEmptyString(code);
                    if (success) {
                        notifyInstallParams(result, code, title, callback);
                    } else {
                        notifyNoInstallParams(callback);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyNoInstallParams(callback);
                }
            }
        });
    }

    private static boolean hasUploadedInstallLog(Context context) {
        if (CommonUtils.isNull(context)) {
            return false;
        }
        return CacheHelper.getBoolean("share_install_log_upload", false);
    }

    /**
     * Stores the channel value in DeviceInfo and sets the persisted flag that
     * hasUploadedInstallLog reads; an empty value changes neither.
     */
    private static void markInstallLogUploaded(String result) {
        if (CommonUtils.isNullOrEmptyString(result)) {
            return;
        }
        DeviceInfo.setChannelQid(result);
        CacheHelper.putBoolean("share_install_log_upload", true);
    }

    private static void notifyInstallParams(final String result, final String code,
                                            final String title, final InstallCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onParamsReceived(result, code, title);
    }

    private static void uploadInstallLog(final String result, final boolean isNew) {
        if (CommonUtils.isNullOrEmptyString(result)) {
            return;
        }
        // Without an open id, no request is sent and nothing is marked, so a later check tries
        // again.
        final String openid = DeviceReport.getOpenId();
        final boolean invalidOpenId = CommonUtils.isNullOrEmptyString(openid);
        if (invalidOpenId) {
            return;
        }
        final String batchId = CacheHelper.getString("share_install_batchid", "null");
        // The batch id falls back to the literal "null" both when it is absent and when it is
        // stored empty.
        final String installBatchId = !TextUtils.isEmpty(batchId) ? batchId : "null";
        final Map<String, String> map = new HashMap<>();
        map.put("isupdate", isNew ? "1" : "0");//'是否由app更新触发    否：0  是：1'
        map.put("isreturn", "0");//'是否是点击回流触发   否：0  是：1'
        map.put("installbatchid", installBatchId);//安装批号（没有时为"null"）
        map.put("shareinstallqid", result);//ShareInstall 返回的渠道参数
        map.put("appinfo", DeviceReport.getAppInfo(false, false));
        // Both outcomes mark the log as uploaded, so checkAppVersionInstall does not repeat a
        // failed request.
        ApiRouter.getInstance().request(ApiUrls.SHARE_INSTALL_LOG_URL, map, new ResponseCallback() {
            @Override
            public void onSuccess(String responseData) {
                markInstallLogUploaded(result);
            }

            @Override
            public void onFailure(String errorData) {
                markInstallLogUploaded(result);
            }
        });
    }

    private static void notifyNoInstallParams(final InstallCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onNoParams();
    }

    public interface InstallCallback {

        /**
         * 安装参数
         *
         * @param result      渠道参数
         * @param code        邀请码
         * @param title       邀请来源
         */
        void onParamsReceived(String result, String code, String title);

        /**
         * 没有安装参数
         */
        void onNoParams();
    }

    /**
     * Lets a subclass implement only onParamsReceived, since onNoParams does nothing here.
     */
    public abstract static class InstallCallbackAdapter implements InstallCallback {

        /**
         * 没有安装参数
         */
        @Override
        public void onNoParams() {

        }
    }

    public interface InstallUploadCallback {
        /**
         * 上传成功
         */
        void onUploadSuccess();

        /**
         * 上传失败
         */
        void onUploadFailure();
    }
}
