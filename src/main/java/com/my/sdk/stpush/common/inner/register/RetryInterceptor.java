/*
 * Adds a sign parameter to HTTP requests and retries after I/O failures. Each attempt rebuilds the
 * request from chain.request(), copying its method, URL, headers, connection settings, body and
 * parameters, and adds a sign computed by PushInfoHelper.sign over the parameter values.
 */
package com.my.sdk.stpush.common.inner.register;

import android.annotation.SuppressLint;

import com.my.sdk.core.http.BodyRequest;
import com.my.sdk.core.http.Params;
import com.my.sdk.core.http.Request;
import com.my.sdk.core.http.RequestMethod;
import com.my.sdk.core.http.Response;
import com.my.sdk.core.http.Url;
import com.my.sdk.core.http.UrlRequest;
import com.my.sdk.core.http.connect.Interceptor;
import com.my.sdk.core.http.connect.chain.Chain;
import com.my.sdk.core_framework.utils.EmptyUtils;
import com.my.sdk.stpush.common.base.PushInfoHelper;

import java.io.IOException;

public class RetryInterceptor implements Interceptor {

    /**
     * Retries left for this instance. It is decremented on each failure and never restored, so
     * RetryInterceptor(2) allows at most three attempts over its lifetime.
     */
    private int retryCount;

    public RetryInterceptor() {
        // The no-argument form disables retries, so the first IOException is rethrown.
        this(0, false);
    }

    public RetryInterceptor(int retryCount) {
        this(retryCount, true);
    }

    private RetryInterceptor(int retryCount, boolean enableRetry) {
        this.retryCount = (enableRetry ? retryCount : 0);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public Response intercept(Chain chain) throws IOException {

        try {
            Request request = chain.request();
            request = buildRequest(request);
            Response response = chain.proceed(request);
            return response;
        } catch (IOException e) {
            // Retries call intercept again, rebuilding and re-signing the request. With a count of
            // 2, the attempts go fail, fail, and then a third failure is rethrown.
            if (retryCount <= 0) throw e;
            --retryCount;
            return intercept(chain);
        }
    }

    // 复制原请求并追加签名参数
    private Request buildRequest(Request request) {
        if (request == null) return null;
        RequestMethod method = request.method();
        Url url = request.url();
        Params params = request.params();
        String sign = PushInfoHelper.sign(params.getValues());
        Params.Builder builder = Params.newBuilder().putAll(params);
        // The sign field is added only when sign returns a non-blank value.
        if (!EmptyUtils.trimToEmptyNull(sign)) builder.put("sign", sign);
        Request.Builder requestBuilder;
        // Methods that allow a body are rebuilt as body requests carrying the original body; all
        // others are rebuilt as URL requests.
        if (method.allowBody()) {
            requestBuilder = BodyRequest.newBuilder(url, method);
        } else {
            requestBuilder = UrlRequest.newBuilder(url, method);
        }
        requestBuilder.headers(request.headers())
                .proxy(request.proxy())
                .sslSocketFactory(request.sslSocketFactory())
                .hostnameVerifier(request.hostnameVerifier())
                .connectTimeout(request.connectTimeout())
                .readTimeout(request.readTimeout())
                .tag(request.tag())
                .cacheKey(request.cacheKey())
                .converter(request.converter());
        if (requestBuilder instanceof BodyRequest.Builder) {
            return ((BodyRequest.Builder) requestBuilder).body(request.body()).params(builder.build()).build();
        }
        return ((UrlRequest.Builder) requestBuilder).params(builder.build()).build();
    }
}
