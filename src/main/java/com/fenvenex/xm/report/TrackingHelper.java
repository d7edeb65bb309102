/*
 * Handles tracking actions that arrive as scheme URLs by queueing a tracking task for the ad
 * record. handleTracking accepts only actions with the tracking prefix and a record, strips and
 * decodes the prefix, and calls sendTracking. sendTracking copies the record's ids and click time
 * into a DspTracking, which builds device, app and location parameters plus a request signature
 * when it is constructed. The DspTracking is given to a TrackingTask through the TrackingCallback
 * interface. appendSignature separately adds a device-based suffix to a URL, at most once.
 */
package com.fenvenex.xm.report;

import android.text.TextUtils;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.report.TrackingCallback;
import com.fenvenex.shadow.mediation.report.TrackingTask;
import com.fenvenex.shadow.util.DeviceInfo;
import com.fenvenex.shadow.util.NetworkUtil;
import com.fenvenex.xm.AdPosition;
import com.fenvenex.xm.ad.AdRecord;
import com.fenvenex.xm.util.HashUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class TrackingHelper {

    /**
     * Returns false for an empty action, one without the tracking prefix, or a null record.
     * Otherwise it returns true, even when sendTracking then skips a record with an empty ad id.
     */
    public static boolean handleTracking(String action, AdRecord ar)
    {
        if (TextUtils.isEmpty(action))
        {
            return false;
        }
        if (!action.startsWith("fenvenex://mediation/tracking"))
        {
            return false;
        }
        if (ar == null) {
            return false;
        }
        String trackingUrl = action.replace("fenvenex://mediation/tracking/", "");
        // The one-argument decode uses the platform default charset, and malformed percent escapes
        // throw here without being caught.
        trackingUrl = URLDecoder.decode(trackingUrl);
        sendTracking("tracking", trackingUrl, ar);
        return true;
    }

    /**
     * Empty input is returned as is. The suffix is _XYZ_ plus the device suffix id, or 999999 when
     * that id is empty, and a URL that already ends with it is left alone. Example: suffix id 1234
     * turns "a/t" into "a/t_XYZ_1234", and a second call returns the same string.
     */
    public static String appendSignature(String trackingUrl)
    {
        String imei = (HashUtil.isEmpty(DeviceInfo.getSuffixId())) ? "999999" : DeviceInfo.getSuffixId();
        String sign = "_XYZ_" + imei;
        if (TextUtils.isEmpty(trackingUrl))
        {
            return (trackingUrl);
        }
        if (trackingUrl.endsWith(sign))
        {
            return trackingUrl;
        }
        return (trackingUrl + sign);
    }
    /**
     * Only the tracking type does anything. Other types are ignored, as are records with an empty
     * ad id.
     */
    private static void sendTracking(String trackingType, String trackingUrl, AdRecord ar)
    {
        if ("tracking".equals(trackingType))
        {
            String adId = ar.getAdId();
            if (TextUtils.isEmpty(adId))
            {
                return;
            }
            AdPosition adPosition = ar.getAdPosition();
            String requestId = ar.getRequestId();
            String adInstanceId = ar.getSource();
            long clickTime = ar.getClickTime();
            String webCallbackParams = ar.getWebCallbackParams();
            DspTracking tracking = new DspTracking(adId, requestId, adInstanceId, clickTime, webCallbackParams, adPosition);
            TrackingTask task = new TrackingTask(tracking);
            SdkContext.get().execute(task);
        }
    }

    /**
     * Tracking callback holding an ad id and a parameter map filled at construction. putParam can
     * add or overwrite entries afterwards.
     */
    private static class DspTracking implements TrackingCallback {
        private String adId;
        private Map<String, String> params;

        public DspTracking(String adId, String reqId, String adInstanceId, long clickTime, String webCallbackParams,
                           AdPosition adPosition) {
            this.adId = adId;
            this.params = new HashMap<String, String>();
            params.put("source", SdkContext.get().toParam(adInstanceId));
            params.put("web_callback_params", SdkContext.get().toParam(webCallbackParams));
            // A missing position gives the literal text null for pgtype, tagid and appid, not a
            // toParam result.
            params.put("pgtype", adPosition == null ? "null" : SdkContext.get().toParam(adPosition.getPgType()));
            params.put("apptypeid", SdkContext.get().toParam(SdkContext.get().getBaseInfo().getTypeId()));
            params.put("tagid", adPosition == null ? "null" : SdkContext.get().toParam(adPosition.getTagId()));
            params.put("appid", adPosition == null ? "null" : SdkContext.get().toParam(adPosition.getAppId()));
            String muid = SdkContext.get().toParam(DeviceInfo.getMuid());
            String imei = DeviceInfo.getImei();
            // The signing id falls back to the OAID when the IMEI is empty.
            if (HashUtil.isEmpty(imei)) {
                imei = DeviceInfo.getOaid();
            }
            // The sign hashes the request id joined to the hash of the signing id, so both values
            // change it. The imei parameter below still holds the IMEI value itself, even when the
            // OAID was used for signing.
            String sign = HashUtil.hash(reqId + "" + HashUtil.hash(imei));
            params.put("sign", SdkContext.get().toParam(sign));
            params.put("req_id", SdkContext.get().toParam(reqId));
            params.put("imei", SdkContext.get().toParam(DeviceInfo.getImei()));
            params.put("deviceid", SdkContext.get().toParam(DeviceInfo.getDeviceId()));
            params.put("muid", SdkContext.get().toParam(muid));
            params.put("accid", SdkContext.get().toParam(DeviceInfo.getAccId()));
            params.put("appqid", SdkContext.get().toParam(DeviceInfo.getAppQid()));
            params.put("appver", SdkContext.get().toParam(DeviceInfo.getAppVer()));
            params.put("appverint", SdkContext.get().toParam(DeviceInfo.getAppVerInt()));
            params.put("osversion", SdkContext.get().toParam(DeviceInfo.getOsVersion()));
            params.put("device", SdkContext.get().toParam(DeviceInfo.getDevice()));
            params.put("devicebrand", SdkContext.get().toParam(DeviceInfo.getDeviceBrand()));
            params.put("network", SdkContext.get().toParam(DeviceInfo.getNetwork()));
            params.put("istourist", SdkContext.get().toParam(DeviceInfo.getIsTourist()));
            params.put("oaid", SdkContext.get().toParam(DeviceInfo.getOaid()));
            params.put("aaid", SdkContext.get().toParam(DeviceInfo.getAaid()));
            params.put("appvers", SdkContext.get().toParam(""));
            params.put("appversint", SdkContext.get().toParam(""));
            params.put("basestation", SdkContext.get().toParam(DeviceInfo.getBaseStation()));
            params.put("coordtime", SdkContext.get().toParam("" + DeviceInfo.getCoordTime()));
            params.put("devicetype", "1");
            params.put("imsi", SdkContext.get().toParam(DeviceInfo.getImei()));
            params.put("installtime", SdkContext.get().toParam(DeviceInfo.getInstallTime()));
            params.put("lat", SdkContext.get().toParam(DeviceInfo.getLat()));
            params.put("lng", SdkContext.get().toParam(DeviceInfo.getLng()));
            params.put("mac", SdkContext.get().toParam(DeviceInfo.getMac()));
            params.put("operatortype", SdkContext.get().valueOf(NetworkUtil.getOperatorType(SdkContext.get().getContext())));
            params.put("packagename", SdkContext.get().toParam(DeviceInfo.getPackageName()));
            params.put("screenheight", SdkContext.get().valueOf(DeviceInfo.getScreenHeight()));
            params.put("screenwidth", SdkContext.get().valueOf(DeviceInfo.getScreenWidth()));
            params.put("useragent", SdkContext.get().toParam(DeviceInfo.getUserAgent()));
            params.put("adsdkver", SdkContext.get().toParam("null"));
            params.put("province", SdkContext.get().toParam(SdkContext.get().getProvince()));
            params.put("city", SdkContext.get().toParam(SdkContext.get().getCity()));
            // The click time is the one the record held when this object was built, formatted by
            // formatTime.
            params.put("click_time", SdkContext.get().formatTime(clickTime));
        }

        @Override
        public String getAdId() {
            return adId;
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void putParam(String key, String value) {
            // Values added later get the same toParam treatment as most constructor values.
            value = SdkContext.get().toParam(value);
            params.put(key, value);
        }

        @Override
        public String getTrackingType() {
            return "dspFormTracking";
        }
    };
}
