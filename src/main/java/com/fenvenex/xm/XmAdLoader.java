/*
 * Builds the ad server url from an AdPosition, fetches it with a blocking GET on one shared
 * background thread, parses the JSON into AdItems and hands them to a callback. The three load
 * methods differ only in how they wrap the ads for their listener: every ad as a native ad, or the
 * first ad as a fullscreen or reward ad. Errors come out as ERROR_NO_AD when no server is set or
 * no ad is left, and as ERROR_NETWORK for any failure of fetching or parsing.
 */
package com.fenvenex.xm;

import android.text.TextUtils;

import com.fenvenex.dsp.ad.AdItem;
import com.fenvenex.xm.impl.NativeAdImpl;
import com.fenvenex.xm.listener.FullscreenAdListener;
import com.fenvenex.xm.listener.NativeAdListener;
import com.fenvenex.xm.listener.RewardAdListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the XM ad server for the ads of a slot, off the main thread:
 * GET {server}/xm/ad?appid=&slotid=&count=&reqid=&pgtype=&subtype=&w=&h= answers
 * {"code": 0, "data": [ad, ...]} (see AdBase.parse). Listeners are called on the loading thread.
 */
public class XmAdLoader {
    /** No ad server is set, or it has no ad for the slot. */
    public static final int ERROR_NO_AD = 204;
    /** The server could not be reached or answered garbage. */
    public static final int ERROR_NETWORK = 500;

    /** System property naming the base url of the ad server, e.g. http://127.0.0.1:8080. */
    static final String SERVER_PROPERTY = "megatron.backend";

    /**
     * One thread serves all loaders, so requests run one after another in the order they were
     * submitted, and a request stuck on its timeouts delays the ones queued behind it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final XmAdSdk sdk;

    /**
     * Package-private, because the loader comes from XmAdSdk, whose config it reads at each
     * request.
     */
    XmAdLoader(XmAdSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * The one place the ad server's urls are made; null when no server is set.
     */
    public static String buildUrl(String path, Map<String, String> params) {
        // The base is read at each call, so setting the property later still takes effect; an
        // empty or unset property gives null.
        String base = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        // A trailing slash is cut, so "base/" plus "/xm/ad" gives "base/xm/ad".
        StringBuilder url = new StringBuilder(base.endsWith("/") ? base.substring(0, base.length() - 1) : base).append(path);
        char separator = '?';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Values are UTF-8 encoded and a null value is sent empty, so a null reqid gives
                // "reqid="; keys go in as they are, and empty params add no "?".
                url.append(separator).append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (IOException ignore) {
        }
        return url.toString();
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static String get(String url) throws IOException {
        // Blocking: connect and read may each wait up to 10 seconds, so it runs off the main
        // thread, as request does.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200, even another 2xx, fails with the status code in the
            // message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Lets request serve all three load methods, and exactly one of its two calls is made per
     * request.
     */
    private interface AdsCallback {
        void onError(int code, String message);

        void onAds(List<AdItem> ads);
    }

    private void request(final AdPosition position, final AdsCallback callback) {
        // The app id is taken on the caller's thread when the load is asked for, so an init made
        // afterwards does not reach this request.
        position.setAppId(sdk.getConfig().getAppId());
        execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new LinkedHashMap<>();
                params.put("appid", position.getAppId());
                params.put("slotid", position.getSlotId());
                params.put("count", String.valueOf(position.getAdCount()));
                params.put("reqid", position.getRequestId());
                params.put("pgtype", position.getPgType());
                params.put("subtype", String.valueOf(position.getSubType()));
                params.put("w", String.valueOf(position.getImageWidth()));
                params.put("h", String.valueOf(position.getImageHeight()));
                String url = buildUrl("/xm/ad", params);
                if (url == null) {
                    callback.onError(ERROR_NO_AD, "no ad server");
                    return;
                }
                List<AdItem> ads;
                try {
                    ads = parse(get(url), position);
                } catch (Exception e) {
                    callback.onError(ERROR_NETWORK, String.valueOf(e.getMessage()));
                    return;
                }
                // An answer with a code other than 0, no data array or no object items gives an
                // empty list, and so ERROR_NO_AD.
                if (ads.isEmpty()) {
                    callback.onError(ERROR_NO_AD, "no ad");
                } else {
                    callback.onAds(ads);
                }
            }
        });
    }

    /**
     * The ads of a server answer, at most as many as asked for; a code other than 0 gives none.
     */
    static List<AdItem> parse(String body, AdPosition position) throws Exception {
        // A body that is not a JSON object throws, and a missing code reads as -1 and gives no
        // ads.
        JSONObject json = new JSONObject(body);
        List<AdItem> ads = new ArrayList<>();
        JSONArray data = json.optJSONArray("data");
        if (json.optInt("code", -1) != 0 || data == null) {
            return ads;
        }
        // Stops once adCount ads are taken, and skips items that are not objects without counting
        // them: with a count of 2, data [1, {a}, {b}, {c}] gives {a} and {b}.
        for (int i = 0; i < data.length() && ads.size() < position.getAdCount(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            AdItem ad = new AdItem();
            ad.parse(item);
            ad.setAdPosition(position);
            ads.add(ad);
        }
        return ads;
    }

    public void loadNativeAd(AdPosition position, final NativeAdListener listener) {
        request(position, new AdsCallback() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onAds(List<AdItem> ads) {
                // Wraps every ad, in the order the server sent them.
                List<XmNativeAd> list = new ArrayList<>(ads.size());
                for (AdItem ad : ads) {
                    list.add(new NativeAdImpl(ad));
                }
                listener.onAdLoaded(list);
            }
        });
    }

    public void loadFullscreenAd(AdPosition position, final FullscreenAdListener listener) {
        request(position, new AdsCallback() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onAds(List<AdItem> ads) {
                // Only the first ad is used; request never calls onAds with an empty list, so
                // get(0) always has an item.
                listener.onAdLoaded(new XmFullscreenAd(ads.get(0)));
            }
        });
    }

    public void loadRewardAd(AdPosition position, final RewardAdListener listener) {
        request(position, new AdsCallback() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onAds(List<AdItem> ads) {
                listener.onAdLoaded(new XmRewardAd(ads.get(0)));
            }
        });
    }
}
