/*
 * Keeps an ext string, restored from SdkContext storage when the object is created and refreshed
 * by fetch. fetch sends one request to the ext URL with location and source parameters. When the
 * reply's code is "1" and its data holds ext, the new value replaces the cached one and is saved
 * under the same key. Each outcome the code handles, including an invalid URL where nothing is
 * sent, ends in one call to the callback, which PollingScheduler uses to start its own request.
 */
package com.fenvenex.shadow.mediation.polling;

import com.fenvenex.shadow.base.ExtraDataProcessor;
import com.fenvenex.shadow.base.NetworkResponse;
import com.fenvenex.shadow.base.SdkContext;
import com.solmevik.network.request.StringRequest;

import java.util.Map;

import org.json.JSONObject;

public class ExtFetcher {

    private String ext;

    private ExtFetcher() {
        // This restores the ext saved by an earlier successful fetch, so getExt has a value before
        // any request finishes; it is null when nothing was stored.
        ext = SdkContext.getInstance().getString(SdkContext.getInstance().getContext(), "KEY_ADV_POLLING_EXT", null);
    }

    /**
     * The holder class is initialized, and the instance created, on the first getInstance call;
     * the language's class initialization makes this run once.
     */
    private static class ExtHolder {
        private static ExtFetcher INSTANCE = new ExtFetcher();
    }

    public static ExtFetcher getInstance() {
        return ExtHolder.INSTANCE;
    }

    /**
     * The callback is the only completion signal, so callers chain their next step on it rather
     * than on the request.
     */
    public void fetch(final ExtCallback callback) {
        String url = SdkContext.getInstance().getExtUrl();
        if (!SdkContext.getInstance().isUrlValid(url)) {
            callback.onComplete();
            return;
        }

        StringRequest extRequest = new StringRequest(1, url, new NetworkResponse.ResponseListener<String>() {
            @Override
            public void onSuccess(NetworkResponse<String> response) {
                try {
                    String json = response.body;
                    ExtraDataProcessor processor = SdkContext.getInstance().getExtraDataProcessor();
                    // When an ExtraDataProcessor is set, the body is decoded before parsing,
                    // matching how getParams encodes the outgoing map.
                    if (processor != null) {
                        json = processor.decode(json);
                    }
                    JSONObject root = new JSONObject(json);
                    // Only a code of "1" with an ext key changes the value. A reply without the
                    // key keeps the old ext, and a parse failure is printed and ignored.
                    if ("1".equals(root.optString("code"))) {
                        JSONObject data = root.optJSONObject("data");
                        if (data != null) {
                            if (data.has("ext")) {
                                ext = data.optString("ext");
                                SdkContext.getInstance().putString(SdkContext.getInstance().getContext(), "KEY_ADV_POLLING_EXT", ext);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after the try block, so a malformed reply still lets the caller go on.
                callback.onComplete();
            }

            @Override
            public void onError(NetworkResponse<String> response) {
                callback.onComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                String lat = SdkContext.getInstance().formatCoordinate(SdkContext.getInstance().getPresetParams().getLatitude());
                String lng = SdkContext.getInstance().formatCoordinate(SdkContext.getInstance().getPresetParams().getLongitude());
                String srcplat = SdkContext.getInstance().getPresetParams().getSrcPlat();
                String srcqid = SdkContext.getInstance().getPresetParams().getSrcQid();
                Map<String, String> params = SdkContext.getInstance().getCommonParams();
                params.put("lat", SdkContext.getInstance().encode(lat));
                params.put("lng", SdkContext.getInstance().encode(lng));
                params.put("srcplat", SdkContext.getInstance().encode(srcplat));
                params.put("srcqid", SdkContext.getInstance().encode(srcqid));
                ExtraDataProcessor processor = SdkContext.getInstance().getExtraDataProcessor();
                if (processor != null) {
                    return processor.encode(params);
                }
                return params;
            }
        };
        // Each attempt is limited to 2000 ms, and the caller's callback waits on this because it
        // fires only from the listener.
        extRequest.setRetryPolicy(new com.solmevik.network.core.RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 2000;
            }
        });
        SdkContext.getInstance().addRequest(extRequest);
    }

    /**
     * Returns the last known ext, which may be null; PollingScheduler sends it as its ext
     * parameter.
     */
    public String getExt() {
        return ext;
    }

    public interface ExtCallback {
        void onComplete();
    }
}
