/*
 * Each patch check or config fetch is first throttled by its own interval and then queued on a
 * private executor. Every request sends base parameters built from the conditions, the app key,
 * the app version and the stored patch version, as a GET query. A check asks the listener first,
 * compares the offered version with the stored one, and downloads a newer patch into a per-version
 * file. Success and failure are both reported back to the listener. create must run before
 * getInstance.
 */
package com.tordavex.sdk.server;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tordavex.sdk.server.callback.PatchRequestListener;
import com.tordavex.sdk.server.callback.ResultCallback;
import com.tordavex.sdk.server.model.DownloadRequest;
import com.tordavex.sdk.server.model.Downloader;
import com.tordavex.sdk.server.utils.PatchFileUtil;
import com.tordavex.sdk.util.ChannelUtil;
import com.tordavex.sdk.util.PatchInfoStore;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the patch server. A check sends the app key, app version, installed patch version and
 * the patch conditions to {@link #SYNC_PATH}; the answer's "data" may carry "patchVersion" and
 * "url" (a newer patch, downloaded and handed to the listener), "rollback" (true: roll back) and
 * "config" (the dynamic config). An answer without a newer version means "no patch". Requests run
 * on one background thread, one after another.
 */
public class PatchServerClient {

    private static final String TAG = "Tinker.PatchServerClient";

    /**
     * Set to a base URL (like http://127.0.0.1:PORT), this replaces the patch server's host.
     */
    public static final String BACKEND_PROPERTY = "megatron.backend";
    /**
     * The default base URL used when the backend property is not set.
     */
    private static final String HOST = "https://patch.tordavex.example";
    public static final String SYNC_PATH = "/patch/sync";
    public static final String REPORT_PATH = "/patch/report";
    /**
     * One hour in milliseconds; both intervals are a whole number of hours multiplied by this.
     */
    private static final long HOUR = 60L * 60 * 1000;
    private static final int TIMEOUT = 15000;

    /**
     * Every create call replaces this; volatile so getInstance on another thread sees the newest
     * client.
     */
    private static volatile PatchServerClient sInstance;

    private final Context context;
    private final PatchRequestListener listener;
    private final DownloadFactory downloadFactory;
    private final String appKey;
    private final String manifestAppVersion;
    /**
     * Extra request parameters, guarded by this object's lock; baseParams copies them while
     * holding it.
     */
    private final Map<String, String> conditions = new HashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * In milliseconds, or -1 when interval checks are off; the default is three hours.
     */
    private long fetchPatchInterval = 3 * HOUR;
    private long fetchConfigInterval = 3 * HOUR;
    /**
     * Wall-clock time when the last check started. The initial 0 makes the first non-immediate
     * check due at once.
     */
    private long lastPatchCheck;
    private long lastConfigFetch;

    private PatchServerClient(Context context, PatchRequestListener listener, DownloadFactory downloadFactory) {
        this.context = context;
        this.listener = listener;
        this.downloadFactory = downloadFactory;
        // The app key and the manifest version are read once, here.
        this.appKey = PatchFileUtil.getAppKey(context);
        this.manifestAppVersion = PatchFileUtil.getAppVersion(context);
    }

    /**
     * Each call builds a new client with its own executor and replaces the singleton. Older
     * references keep working with their own state.
     */
    public static PatchServerClient create(Context context, PatchRequestListener listener, DownloadFactory downloadFactory) {
        synchronized (PatchServerClient.class) {
            sInstance = new PatchServerClient(context, listener, downloadFactory);
        }
        return sInstance;
    }

    public static PatchServerClient getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("PatchServerClient.create must run first");
        }
        return sInstance;
    }

    /**
     * The version set by the host, else the manifest's.
     */
    public String getAppVersion() {
        // Read on every call, so a version the host sets later is used by the next request and the
        // next patch file name.
        String version = ChannelUtil.getAppVersion();
        return TextUtils.isEmpty(version) ? manifestAppVersion : version;
    }

    /**
     * @param hours a negative value turns interval checks off (only immediate ones run)
     */
    public void setFetchPatchInterval(int hours) {
        // For example, 2 gives 7,200,000 ms and any negative value gives -1, which due treats as
        // never due; 0 makes every check due.
        fetchPatchInterval = hours < 0 ? -1 : hours * HOUR;
    }

    public void setFetchDynamicConfigInterval(int hours) {
        fetchConfigInterval = hours < 0 ? -1 : hours * HOUR;
    }

    /**
     * Both condition setters store the value the same way. A null value is kept here but left out
     * of the URL by buildUrl.
     */
    public synchronized void setPatchCondition(String key, String value) {
        conditions.put(key, value);
    }

    public synchronized void updatePatchCondition(String key, String value) {
        conditions.put(key, value);
    }

    /**
     * Null clears the stored version, and the server then receives "0".
     */
    public void setPatchVersion(Integer version) {
        PatchInfoStore.getInstance().setPatchVersion(version);
    }

    /**
     * For example, with last = 1,000 and interval = 3,600,000, a check is due once the clock
     * reaches 3,601,000.
     */
    private static boolean due(long last, long interval) {
        return interval >= 0 && System.currentTimeMillis() - last >= interval;
    }

    /**
     * @param immediately check now; otherwise only when the fetch interval has passed since the
     *                    last check
     */
    public void fetchPatchUpdate(final boolean immediately) {
        if (!immediately && !due(lastPatchCheck, fetchPatchInterval)) {
            return;
        }
        // The time is recorded before the task runs, so a check that fails still waits a full
        // interval before the next non-immediate one.
        lastPatchCheck = System.currentTimeMillis();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                checkPatch();
            }
        });
    }

    /**
     * Checks when due, then again every fetch interval while the process lives.
     */
    public void fetchPatchUpdateWithIntervalPoll() {
        fetchPatchUpdate(false);
        // No further poll is scheduled when interval checks are off or the interval is zero. Every
        // call posts its own follow-up, so two calls run two polling chains, and the due check
        // throttles their requests.
        if (fetchPatchInterval > 0) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchPatchUpdateWithIntervalPoll();
                }
            }, fetchPatchInterval);
        }
    }

    public void fetchDynamicConfig(final ResultCallback callback, boolean immediately) {
        if (!immediately && !due(lastConfigFetch, fetchConfigInterval)) {
            return;
        }
        lastConfigFetch = System.currentTimeMillis();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This shares the sync request with patch checks, so it also sends the
                    // conditions and the current patch version.
                    JSONObject data = sync();
                    HashMap<String, String> configs = new HashMap<>();
                    // A missing "config" gives an empty map that is still passed to onSuccess.
                    // Values are read as strings, so {"a":1} gives "1".
                    JSONObject config = data.optJSONObject("config");
                    if (config != null) {
                        Iterator<String> keys = config.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            configs.put(key, config.optString(key));
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(configs);
                    }
                } catch (Exception e) {
                    // Network failures, HTTP failures, server error codes and bad JSON all arrive
                    // here.
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    private void checkPatch() {
        // Order matters: updatePatchConditions runs before sync, whose baseParams reads the
        // conditions when the request is built.
        if (!listener.beforePatchRequest()) {
            return;
        }
        listener.resumePendingPatch();
        listener.updatePatchConditions();
        final JSONObject data;
        try {
            data = sync();
        } catch (Exception e) {
            listener.onPatchSyncFail(e);
            return;
        }
        // Rollback takes priority over any version offered in the same answer.
        if (data.optBoolean("rollback")) {
            listener.onPatchRollback();
            return;
        }
        final Integer current = PatchInfoStore.getInstance().getPatchVersion();
        final int newVersion = data.optInt("patchVersion", 0);
        String url = data.optString("url");
        // For example, with current 3, an offer of 3 means no patch, while an offer of 4 with a
        // url is downloaded. With no stored version, any positive offer that has a url is taken.
        if (newVersion <= 0 || TextUtils.isEmpty(url) || (current != null && newVersion <= current)) {
            TinkerLog.i(TAG, "no patch, current version: %s", current);
            return;
        }
        // The target file is named from the app version and the new patch version, and is resolved
        // before the download starts.
        final File patchFile = PatchFileUtil.getPatchFile(context, getAppVersion(), String.valueOf(newVersion));
        downloadFactory.createDownload(new DownloadRequest(url)).loadData(new Downloader.DataCallback<InputStream>() {
            @Override
            public void onDataReady(InputStream data) {
                try {
                    OutputStream out = new FileOutputStream(patchFile);
                    try {
                        copy(data, out);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    // A write failure is sent to onLoadFailed, so the listener sees write and
                    // download failures the same way.
                    onLoadFailed(e);
                    return;
                }
                // Only a fully written file reaches onPatchUpgrade, along with the new and
                // previous versions. The stored version is not changed here.
                listener.onPatchUpgrade(patchFile, newVersion, current);
            }

            @Override
            public void onLoadFailed(Exception e) {
                listener.onPatchDownloadFail(e, newVersion, current);
            }
        });
    }

    /**
     * Queued behind any running check. A failure to send the report is only logged.
     */
    public void reportPatchFail(final Integer version, final int errorCode) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = baseParams();
                // String.valueOf turns a null version into the text "null".
                params.put("patchVersion", String.valueOf(version));
                params.put("code", String.valueOf(errorCode));
                try {
                    request(REPORT_PATH, params);
                } catch (Exception e) {
                    TinkerLog.w(TAG, "reportPatchFail failed: %s", e.getMessage());
                }
            }
        });
    }

    /**
     * Forgets the installed patch and every condition.
     */
    public synchronized void cleanAll() {
        PatchInfoStore.getInstance().setPatchVersion(null);
        // Resetting the timestamps makes the next non-immediate check and config fetch due at
        // once, unless interval checks are off.
        conditions.clear();
        lastPatchCheck = 0;
        lastConfigFetch = 0;
    }

    private synchronized Map<String, String> baseParams() {
        // Copied under the lock so that later condition changes cannot alter a request already
        // being built. The fixed keys below override conditions with the same name.
        Map<String, String> params = new HashMap<>(conditions);
        params.put("appKey", appKey);
        params.put("appVersion", getAppVersion());
        Integer current = PatchInfoStore.getInstance().getPatchVersion();
        // When no patch is stored, "0" is sent.
        params.put("currentPatchVersion", current == null ? "0" : String.valueOf(current));
        return params;
    }

    /**
     * The "data" of the sync answer; an error code or bad answer throws.
     */
    private JSONObject sync() throws Exception {
        // The answer's code must read as "0". optString turns a numeric 0 into "0", so both the
        // string and the number are accepted.
        JSONObject answer = new JSONObject(request(SYNC_PATH, baseParams()));
        if (!"0".equals(answer.optString("code"))) {
            throw new IOException("patch server error: " + answer.optString("msg"));
        }
        JSONObject data = answer.optJSONObject("data");
        // A successful answer without "data" acts as an empty one: no rollback, no version and no
        // config.
        return data == null ? new JSONObject() : data;
    }

    /**
     * Builds the request URL on the backend property's base when set.
     */
    static String buildUrl(String path, Map<String, String> params) {
        String base = System.getProperty(BACKEND_PROPERTY);
        if (TextUtils.isEmpty(base)) {
            base = HOST;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        Uri.Builder builder = Uri.parse(base + path).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                // Uri.Builder URL-encodes the values, and null values are left out. The map's
                // iteration order sets the parameter order.
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }

    private static String request(String path, Map<String, String> params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(buildUrl(path, params)).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            // Any status other than 200 throws before the body is read, so callers never see error
            // bodies.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("patch server HTTP " + code);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            // The body is decoded as UTF-8 once it has been fully read.
            return out.toString("UTF-8");
        } finally {
            // disconnect runs even when the status check throws.
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // Loops until read returns -1 or 0. Neither stream is closed here; each caller closes its
        // own.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
