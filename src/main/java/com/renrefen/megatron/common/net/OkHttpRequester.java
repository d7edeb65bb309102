/*
 * Implements the HTTP proxy interface on one OkHttp client, built once with 60-second read,
 * connect and write timeouts. GET puts its parameters into the query string through buildUrl, POST
 * sends them as a URL-encoded form from buildFormBody, and the two download methods stream the
 * response body into a given file. Every network call is enqueued, so its callbacks run later on
 * OkHttp's worker threads, not the caller's. deliverString simply hands its input back on the
 * caller's thread. Input checks report ERROR_PARAM at once, before any request is built, and every
 * use of a callback is guarded against null.
 */
package com.renrefen.megatron.common.net;

import net.jalvavan.easttv.thirdplatform.network.http.HttpCallback;
import net.jalvavan.easttv.thirdplatform.network.http.HttpFileCallback;
import net.jalvavan.easttv.thirdplatform.network.http.HttpRequestProxy;
import net.jalvavan.easttv.thirdplatform.network.http.HttpStringCallback;
import net.jalvavan.easttv.thirdplatform.utils.ObjectUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Simple OkHttp 以及封装
 *
 */
public class OkHttpRequester implements HttpRequestProxy {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static OkHttpRequester instance;

    /**
     * The first check skips locking once the instance exists; the second, inside the synchronized
     * block, keeps two threads racing on first use from each constructing one.
     */
    public static OkHttpRequester getInstance(){
        if (instance == null){
            synchronized (OkHttpRequester.class){
                if (instance == null){
                    instance = new OkHttpRequester();
                }
            }
        }
        return instance;
    }

    /**
     * 错误码： 网络错误
     */
    private static final int ERROR_NETWORK = -10001;

    /**
     * 错误码： 参数错误
     */
    private static final int ERROR_PARAM = -10002;

    /**
     * Built by initClient from the private constructor; each request method reports ERROR_PARAM if
     * it is missing.
     */
    private OkHttpClient client;

    private OkHttpRequester(){
        this.initClient();
    }

    private void initClient() {
        // An existing client is kept, so calling initClient again leaves its settings untouched.
        if (!ObjectUtils.isNull(this.client)) {
            return;
        }
        // newBuilder starts from a default client's settings; 60 * 1000 milliseconds gives a
        // 60-second limit for each of read, connect and write.
        this.client = new OkHttpClient().newBuilder()
            .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
            .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
            .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
            .build();
    }

    /**
     * Get 请求
     *
     * @param url           请求URL
     * @param params        参数
     * @param callback      回调
     */
    @Override
    public void get(String url, TreeMap<String, String> params, final HttpCallback callback) {
        // An empty url fails with ERROR_PARAM before any Request is built, so Request.Builder.url
        // is never handed an empty string.
        if (ObjectUtils.isEmpty(url) || ObjectUtils.isNull(this.client)) {
            if (!ObjectUtils.isNull(callback)) {
                callback.onFailure(ERROR_PARAM, "url is null!!!");
            }
            return;
        }

        // buildUrl appends the parameters to the url; a null or empty map leaves the url
        // unchanged.
        Request request = new Request.Builder()
            .url(buildUrl(url, params))
            .get()
            .build();
        Call call = this.client.newCall(request);
        // enqueue returns at once; one of the two methods below fires later for this call.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!ObjectUtils.isNull(callback)) {
                    // Transport failures such as refused connections or timeouts report
                    // ERROR_NETWORK; an empty message is used only when the exception itself is
                    // null.
                    callback.onFailure(ERROR_NETWORK, !ObjectUtils.isNull(e) ? e.getMessage() : "");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!ObjectUtils.isNull(callback)) {
                    // Any completed response, whatever its HTTP status, is reported as success
                    // with the whole body read into a String by string().
                    callback.onSuccess(response.body().string());
                }
            }
        });
    }

    /**
     * Post 请求
     *
     * @param url           请求URL
     * @param params        参数
     * @param callback      回调
     */
    @Override
    public void post(String url, TreeMap<String, String> params, final HttpCallback callback) {
        if (ObjectUtils.isEmpty(url) || ObjectUtils.isNull(this.client)) {
            if (!ObjectUtils.isNull(callback)) {
                callback.onFailure(ERROR_PARAM, "url is null!!!");
            }
            return;
        }

        // Values are URL-encoded here and passed to FormBody.Builder.addEncoded as already encoded.
        FormBody formBody = buildFormBody(params);
        // Only the form body carries the parameters; unlike get, nothing is added to the url.
        final Request request = new Request.Builder()
            .url(url)
            .post(formBody)
            .build();
        Call call = this.client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!ObjectUtils.isNull(callback)) {
                    callback.onFailure(ERROR_NETWORK, !ObjectUtils.isNull(e) ? e.getMessage() : "");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!ObjectUtils.isNull(callback)) {
                    callback.onSuccess(response.body().string());
                }
            }
        });
    }

    /**
     * 传递字符数据
     *
     * @param data          字符数据
     * @param stringCallback 字符转换后的数据
     */
    @Override
    public void deliverString(final String data, HttpStringCallback stringCallback) {
        // No network work: data is passed straight through to onSuccess, and a null callback makes
        // this a no-op.
        if (!ObjectUtils.isNull(stringCallback)) {
            stringCallback.onSuccess(data);
        }
    }

    /**
     * 下载文件
     *
     * @param url    请求Url
     * @param resultFile 下载到本地文件名地址
     * @param callback   回调
     */
    @Override
    public void downloadFile(String url, final File resultFile, final HttpFileCallback callback) {
        // Validation runs in two steps, url and client first, then resultFile; either failure
        // reports ERROR_PARAM and returns without making a request.
        if (ObjectUtils.isEmpty(url) || ObjectUtils.isNull(this.client)) {
            if (!ObjectUtils.isNull(callback)) {
                callback.onFailure(ERROR_PARAM, "resultFile is null!!!");
            }
            return;
        }

        if (ObjectUtils.isNull(resultFile)) {
            if (!ObjectUtils.isNull(callback)) {
                callback.onFailure(ERROR_PARAM, "resultFile is null!!!");
            }
            return;
        }

        // A plain GET with no parameters, so the url must already carry any query it needs.
        Request request = new Request.Builder().url(url).build();
        Call call = this.client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!ObjectUtils.isNull(callback)) {
                    // Here transport failures are reported with ERROR_PARAM, unlike get and post,
                    // which use ERROR_NETWORK.
                    callback.onFailure(ERROR_PARAM, !ObjectUtils.isNull(e) ? e.getMessage() : "");
                }
            }

            @Override
            public void onResponse(Call call, Response downloadResponse) throws IOException {
                InputStream inputStream = null;
                // The body is copied through a 2048-byte buffer, so the whole file never has to be
                // held in memory.
                byte[] buffer = new byte[2048];
                FileOutputStream fileOutputStream = null;
                try {
                    downloadResponse.body().contentLength();
                    inputStream = downloadResponse.body().byteStream();
                    // The status is checked before the file is opened, so a non-2xx reply jumps to
                    // the catch with a message such as "HTTP 404" and leaves resultFile untouched.
                    if (!downloadResponse.isSuccessful()) {
                        throw new IOException("HTTP " + downloadResponse.code());
                    }
                    // Opening the stream truncates any existing file at this path before writing
                    // starts.
                    fileOutputStream = new FileOutputStream(resultFile);
                    int len;
                    // read returns -1 at end of stream; only the len bytes actually read are
                    // written, because the last chunk is usually shorter than the buffer.
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }

                    fileOutputStream.flush();
                    if (!ObjectUtils.isNull(callback)) {
                        // Success reports the absolute path of the file just written.
                        callback.onSuccess(resultFile.getAbsolutePath());
                    }
                } catch (IOException e) {
                    if (!ObjectUtils.isNull(callback)) {
                        callback.onFailure(ERROR_PARAM, !ObjectUtils.isNull(e) ? e.getMessage() : "");
                    }
                } finally {
                    // Both streams are closed whether copying succeeded or failed; a close error
                    // is also sent to onFailure, even if onSuccess or onFailure has already been
                    // called.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        if (!ObjectUtils.isNull(callback)) {
                            callback.onFailure(ERROR_PARAM, !ObjectUtils.isNull(e) ? e.getMessage() : "");
                        }
                    }
                }
            }
        });
    }

    /**
     * 下载文件
     *
     * @param url    请求Url
     * @param resultFile 下载到本地文件名地址
     * @param callback   回调
     */
    @Override
    public void downloadFileAsync(String url, final File resultFile, final HttpFileCallback callback) {
        // Runs the same enqueued download as downloadFile: the checks, status test, buffered copy
        // and stream cleanup all match.
        if (ObjectUtils.isEmpty(url) || ObjectUtils.isNull(this.client)) {
            if (!ObjectUtils.isNull(callback)) {
                callback.onFailure(ERROR_PARAM, "resultFile is null!!!");
            }
            return;
        }

        if (ObjectUtils.isNull(resultFile)) {
            if (!ObjectUtils.isNull(callback)) {
                callback.onFailure(ERROR_PARAM, "resultFile is null!!!");
            }
            return;
        }

        Request request = new Request.Builder().url(url).build();
        Call call = this.client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!ObjectUtils.isNull(callback)) {
                    callback.onFailure(ERROR_PARAM, !ObjectUtils.isNull(e) ? e.getMessage() : "");
                }
            }

            @Override
            public void onResponse(Call call, Response downloadResponse) throws IOException {
                InputStream inputStream = null;
                byte[] buffer = new byte[2048];
                FileOutputStream fileOutputStream = null;
                try {
                    downloadResponse.body().contentLength();
                    inputStream = downloadResponse.body().byteStream();
                    if (!downloadResponse.isSuccessful()) {
                        throw new IOException("HTTP " + downloadResponse.code());
                    }
                    fileOutputStream = new FileOutputStream(resultFile);
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }

                    fileOutputStream.flush();
                    if (!ObjectUtils.isNull(callback)) {
                        callback.onSuccess(resultFile.getAbsolutePath());
                    }
                } catch (IOException e) {
                    if (!ObjectUtils.isNull(callback)) {
                        callback.onFailure(ERROR_PARAM, !ObjectUtils.isNull(e) ? e.getMessage() : "");
                    }
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        if (!ObjectUtils.isNull(callback)) {
                            callback.onFailure(ERROR_PARAM, !ObjectUtils.isNull(e) ? e.getMessage() : "");
                        }
                    }
                }
            }
        });
    }

    /**
     * 构建并返回一个带参的URL
     *
     * @param urlPrefix 携带参数的URL前缀
     * @param params    参数集合
     * @return String
     */
    public static String buildUrl(String urlPrefix, Map<String, String> params) {
        // A null or empty map returns urlPrefix as given, with no '?' appended.
        if (ObjectUtils.isEmpty(params)) {
            return urlPrefix;
        }

        String resultUrl = urlPrefix;
        try {
            StringBuilder tempParams = new StringBuilder();
            tempParams.append(urlPrefix);
            if (urlPrefix.indexOf('&') > 0 || urlPrefix.indexOf('?') > 0) {
                tempParams.append("&");
            } else {
                tempParams.append("?");
            }

            // Only values are URL-encoded as UTF-8; keys are appended as given. Pairs follow the
            // map's iteration order, which is sorted by key when a TreeMap is passed.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = URLEncoder.encode(entry.getValue(), "UTF-8");
                // 将参数以参数名=参数值的形式传入
                tempParams.append(entry.getKey());
                tempParams.append("=");
                tempParams.append(value);
                tempParams.append("&");
            }

            // 将最后多余出的一个"&"删除
            tempParams.deleteCharAt(tempParams.length() - 1);
            resultUrl = tempParams.toString();
        } catch (UnsupportedEncodingException e) {

        }
        // UTF-8 is a standard charset on every Java platform, so the catch above is not expected
        // to run; if it did, urlPrefix would be returned without parameters.
        return resultUrl;
    }

    /**
     * 构建 FormBody
     *
     * @param params 参数值
     * @return FormBody
     */
    public static FormBody buildFormBody(Map<String, String> params) {
        // An empty map still yields an empty FormBody, so post always sends a body.
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (ObjectUtils.isEmpty(params)) {
            return formBuilder.build();
        }

        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = URLEncoder.encode(entry.getValue(), "UTF-8");
                // addEncoded takes both name and value as already encoded, and only the value was
                // encoded above, so keys must already be form-safe.
                formBuilder.addEncoded(entry.getKey(), value);
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding did fail, the loop stops, and the pairs added before the failure are
            // still built into the body.
            e.printStackTrace();
        }

        return formBuilder.build();
    }
}
