/*
 * Static front end for the app's HTTP calls. Each public method checks its url and callback, sends
 * the request through the matching HttpRequests variant, and passes the raw reply to
 * handleResponse with a TNetParamEncrypt tag. handleResponse decodes the reply according to that
 * tag and runs the login-token check, then parseBody turns the text into the callback's type,
 * either returning it as a String or parsing it with Gson. Transport errors, empty replies, a
 * matching token check and exceptions during decoding or parsing all end in onError through fail.
 * A null callback or empty url returns silently, with no callback fired.
 */
package com.renrefen.megatron.common.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renrefen.megatron.web.bridge.TNetParamEncrypt;
import com.pelraria.business.crypto.PayloadCrypto;
import com.pelraria.business.crypto.RequestSigner;
import com.pelraria.business.http.HttpRequests;
import com.pelraria.business.http.ResponseCallback;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;

import java.lang.reflect.Type;
import java.util.Map;

public class RequestHelper {

    /**
     * 将返回内容转换为回调所需的数据类型
     *
     * @param content  返回的 Json String
     * @param config   提供返回数据类型的回调
     *
     * @return <T>
     */
    private static <T> T parseBody(String content, final ResultCallback<T> config)
            throws Throwable {
        // Empty content or a null callback yields null, which deliverResult still passes to
        // onSuccess.
        if (CommonUtils.isEmptyString(content) || CommonUtils.isNull(config)){
            return null;
        }
        // getResultClass takes precedence over getResultType; the base class returns null from
        // getResultClass, so by default the generic type argument decides. Example: an anonymous
        // ResultCallback<String> gives String.class and the text is returned as is, while
        // ResultCallback<List<String>> gives a ParameterizedType that Gson parses.
        Type retType = config.getResultType();
        Class<T> T = config.getResultClass();
        //是否返回值为String类型
        if (T == String.class) {
            return (T) content;
        } else if (T != null) {
            //如果设置了返回值类型，则转换
            return parseJson(content, T);
        } else if (retType == String.class) {
            //是否返回String类型
            return (T) content;
        } else if (retType != null) {
            //如果设置了返回值类型，则转换
            return parseJson(content, retType);
        }
        // Reached only when neither a class nor a type is available; the callback then receives
        // null.
        return null;
    }

    private static <T> T parseJson(String json, Class<T> classOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // A new Gson instance is made on each call; malformed JSON throws, and handleResponse
        // catches that and reports "response parsing error".
        Gson gson = new Gson();
        return gson.fromJson(json, classOfT);
    }

    private static <T> T parseJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    /**
     * data may be null here, for example when the decoded text was empty.
     */
    private static <T> void deliverResult(final ResultCallback<T> resultCallback, final T data) {
        if (CommonUtils.isNull(resultCallback)) {
            return;
        }

        resultCallback.onSuccess(data);
    }

    /**
     * 推送字符串
     */
    public static <T> void postPayload(final String url, String payload,
                                       final ResultCallback<T> resultCallback) {
        // No request is made and no callback fires when the callback is null or the url is empty.
        if (CommonUtils.isNull(resultCallback)
                || CommonUtils.isCharSequenceEmpty((CharSequence) url))
            return;

        // The outgoing payload is wrapped by PayloadCrypto, and the reply is unwrapped through the
        // GAME_LOG branch of handleResponse.
        String body = PayloadCrypto.wrapPayload(payload);

        HttpRequests.postPayload(url, body, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                handleResponse(resultCallback, url, "POST", result, TNetParamEncrypt.GAME_LOG);
            }

            @Override
            public void onFailure(String errorMsg) {
                fail(resultCallback, errorMsg);
            }
        });
    }

    /**
     * Get 请求
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param resultCallback  请求返回数据
     */
    public static <T> void get(final String url, Map<String, String> params,
                               final ResultCallback<T> resultCallback) {
        if (CommonUtils.isNull(resultCallback) || CommonUtils.isCharSequenceEmpty((CharSequence) url)) {
            return;
        }

        // Plain requests use NONE: the body is parsed as received.
        HttpRequests.get(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                handleResponse(resultCallback, url, "GET", result, TNetParamEncrypt.NONE);
            }

            @Override
            public void onFailure(String errorMsg) {
                fail(resultCallback, errorMsg);
            }
        });
    }

    /**
     * The raw ResultCallback type lets one helper serve every T; it only forwards the message to
     * onError.
     */
    private static void fail(final ResultCallback resultCallback, final String errorMsg) {
        if (CommonUtils.isNull(resultCallback)) {
            return;
        }

        resultCallback.onError(errorMsg);
    }

    /**
     * 信息解析
     *
     * @param resultCallback 接口回调
     * @param url 接口地址
     * @param result 接口返回值
     */
    private static <T> void handleResponse(final ResultCallback<T> resultCallback,
                                           String url, String method,
                                           String result, TNetParamEncrypt paramEncrypt) {
        if (CommonUtils.isNull(resultCallback)) {
            return;
        }

        // An empty reply is reported as an error here and never reaches decoding or parseBody.
        if (CommonUtils.isEmptyString(result)) {
            fail(resultCallback, "result is empty");
            return;
        }

        String realData;
        try {
            // The tag must match how the request was sent: JAVA and PHP decode through
            // RequestSigner, GAME_LOG unwraps through PayloadCrypto, and NONE passes the text
            // through. Any other constant gives an empty string, which parseBody maps to null.
            switch (paramEncrypt) {
                case JAVA:
                case PHP:
                    realData = RequestSigner.decodeResponse(result);
                    break;
                case GAME_LOG:
                    realData = PayloadCrypto.unwrapPayload(result);
                    break;
                case NONE: // plain requests come back unencoded
                    realData = result;
                    break;
                default: //其他
                    realData = "";
                    break;
            }

            // When verifyToken returns true for the decoded text, the caller gets onError with an
            // empty message and no parsing is done.
            if (LoginTokenVerifier.verifyToken(realData)) {
                fail(resultCallback, "");
                return;
            }

            // Parsing runs inside the try, so a Gson exception lands in the catch below instead of
            // escaping to HttpRequests.
            T data = parseBody(realData, resultCallback);
            deliverResult(resultCallback, data);
        } catch (Throwable e) {
            LogUtils.logThrowable(e);
            fail(resultCallback, "response parsing error");
        }
    }

    /**
     * POST 请求
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param resultCallback  请求返回数据
     */
    public static <T> void post(final String url, final Map<String, String> params,
                                final ResultCallback<T> resultCallback) {
        if (CommonUtils.isNull(resultCallback) || CommonUtils.isCharSequenceEmpty((CharSequence) url)) {
            return;
        }

        HttpRequests.post(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                handleResponse(resultCallback, url, "POST", result, TNetParamEncrypt.NONE);
            }

            @Override
            public void onFailure(String errorMsg) {
                fail(resultCallback, errorMsg);
            }
        });
    }

    /**
     * 业务接口请求：同 {@link #post}
     */
    public static <T> void request(final String url, final Map<String, String> params,
                                   final ResultCallback<T> resultCallback) {
        // request and sendRequest are plain aliases of post, so their replies are also read with
        // the NONE tag.
        post(url, params, resultCallback);
    }

    /**
     * 同 {@link #request}
     */
    public static <T> void sendRequest(final String url, final Map<String, String> params,
                                       final ResultCallback<T> resultCallback) {
        post(url, params, resultCallback);
    }

    /**
     * GET 请求
     * 数据加密 RequestSigner
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param resultCallback  请求返回数据
     */
    public static <T> void getEncrypted(final String url, final Map<String, String> params,
                                        final ResultCallback<T> resultCallback) {
        if (CommonUtils.isNull(resultCallback) || CommonUtils.isCharSequenceEmpty((CharSequence) url)) {
            return;
        }

        // The encrypted transport is paired with the JAVA tag, so replies go through
        // RequestSigner.decodeResponse; postEncrypted below does the same.
        HttpRequests.getEncrypted(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                handleResponse(resultCallback, url, "GET", result, TNetParamEncrypt.JAVA);
            }

            @Override
            public void onFailure(String errorMsg) {
                fail(resultCallback, errorMsg);
            }
        });
    }

    /**
     * post 请求
     * 数据加密 RequestSigner
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param resultCallback  请求返回数据
     */
    public static <T> void postEncrypted(final String url, final Map<String, String> params,
                                         final ResultCallback<T> resultCallback) {
        if (CommonUtils.isNull(resultCallback) || CommonUtils.isCharSequenceEmpty((CharSequence) url)) {
            return;
        }

        HttpRequests.postEncrypted(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                handleResponse(resultCallback, url, "POST", result, TNetParamEncrypt.JAVA);
            }

            @Override
            public void onFailure(String errorMsg) {
                fail(resultCallback, errorMsg);
            }
        });
    }

    /**
     * get 请求
     * 数据加密方式 PHP
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param resultCallback  请求返回数据
     */
    public static <T> void getPhp(final String url, final Map<String, String> params,
                                  final ResultCallback<T> resultCallback) {
        if (CommonUtils.isNull(resultCallback) || CommonUtils.isCharSequenceEmpty((CharSequence) url)) {
            return;
        }

        // The PHP variants use their own HttpRequests calls but share the RequestSigner decoding
        // path with JAVA.
        HttpRequests.getPhp(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                handleResponse(resultCallback, url, "GET", result, TNetParamEncrypt.PHP);
            }

            @Override
            public void onFailure(String errorMsg) {
                fail(resultCallback, errorMsg);
            }
        });
    }

    /**
     * post 请求
     * 数据加密方式 PHP
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param resultCallback  请求返回数据
     */
    public static <T> void postPhp(final String url, final Map<String, String> params,
                                   final ResultCallback<T> resultCallback) {
        if (CommonUtils.isNull(resultCallback) || CommonUtils.isCharSequenceEmpty((CharSequence) url)) {
            return;
        }

        HttpRequests.postPhp(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                handleResponse(resultCallback, url, "POST", result, TNetParamEncrypt.PHP);
            }

            @Override
            public void onFailure(String errorMsg) {
                fail(resultCallback, errorMsg);
            }
        });
    }

    /**
     * post 请求
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param resultCallback  请求返回数据
     */
    public static <T> void postGameLog(final String url, final Map<String, String> params,
                                       final ResultCallback<T> resultCallback) {
        if (CommonUtils.isNull(resultCallback) || CommonUtils.isCharSequenceEmpty((CharSequence) url)) {
            return;
        }

        // Replies here are unwrapped with GAME_LOG, just as in postPayload; only postPayload wraps
        // the outgoing body itself.
        HttpRequests.postGameLog(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                handleResponse(resultCallback, url, "POST", result, TNetParamEncrypt.GAME_LOG);
            }

            @Override
            public void onFailure(String errorMsg) {
                fail(resultCallback, errorMsg);
            }
        });
    }


}
