/*
 * Appends query parameters to URLs on the business domain. Existing query values are parsed,
 * caller values and optionally the app version are merged over them, and the URL is rebuilt. URLs
 * matching PrefKeys.DEVICE_PARAMS_URL also get device parameters merged in. The shorter addParams
 * overloads turn on both the version and the host check. getHost and getPath fall back to the
 * input when it cannot be parsed.
 */
package com.renrefen.megatron.web.url;

import com.pelraria.business.AppContext;
import com.pelraria.business.PrefKeys;
import com.pelraria.business.app.channel.DeviceInfo;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class UrlHelper {

    private static final String NULL_TEXT = "null";

    /**
     * 业务域名地址
     */
    private static final String HOST_DOMAIN = "app-domain.example";

    /**
     * 添加url参数
     *
     * @param url 原url地址
     * @return url
     */
    public static String addParams(final String url) {
        return addParams(url, null);
    }

    /**
     * 添加url参数
     *
     * @param url          原url地址
     * @param appendParams 需要在url地址中追加的参数
     * @return url
     */
    public static String addParams(final String url, Map<String, String> appendParams) {
        return addParams(url, true, true, appendParams);
    }

    /**
     * 添加url参数
     *
     * @param url                     原url地址
     * @param needAppendDefaultParams 是否需要追加默认参数
     * @param appendParams            需要在url地址中追加的参数
     * @return url
     */
    public static String addParams(final String url, boolean needAppendDefaultParams, Map<String, String> appendParams) {
        return addParams(url, needAppendDefaultParams, true, appendParams);
    }

    /**
     * Returns the input unchanged in four cases: it is empty, there is no app context, the host
     * check is on and the host is outside the business domain, or the URL is malformed.
     */
    public static String addParams(final String url, boolean needAppendDefaultParams,
                                   boolean checkHost, Map<String, String> appendParams) {
        if (CommonUtils.isEmptyString(url)) {
            return url;
        }

        if (CommonUtils.isNull(AppContext.getContext())) {
            return url;
        }

        String u = url;
        try {
            URL uu = new URL(u);
            String host = uu.getHost();
            //命中指定地址时追加设备参数
            if (StringConvertUtils.containsAny(url, PrefKeys.DEVICE_PARAMS_URL)) {
                if (CommonUtils.isMapEmpty(appendParams)) {
                    appendParams = new LinkedHashMap<>();
                }
                // Device parameters go into the caller's own map when it already has entries, so
                // that map is changed as a side effect.
                appendParams.putAll(DeviceInfo.buildParamMap());
                LogUtils.debug(appendParams.toString());
            }
            //非业务域名的地址不需要加入参数
            if (!isBusinessHost(host) && checkHost) {
                return u;
            }
            // Existing query parameters are read before the query is cut off. A caller value with
            // the same key replaces the old one, so "?x=1" plus {x=2} gives x=2.
            LinkedHashMap<String, String> params = CommonUtils.parseQueryParams(u);
            u = StringConvertUtils.substringBefore(u, "?");

            if (!CommonUtils.isMapEmpty(appendParams)) {
                Collection<Map.Entry<String, String>> entrySet = appendParams.entrySet();
                for (Map.Entry entry : entrySet) {
                    params.put((String) entry.getKey(), (String) entry.getValue());
                }
            }
            if (needAppendDefaultParams) {
                String appVer = DeviceInfo.getAppVersion();
                // An empty version is sent as the literal text "null", so "appver" is always
                // present when defaults are requested.
                params.put("appver", CommonUtils.isEmptyString(appVer) ? NULL_TEXT : appVer);
            }
            u = CommonUtils.appendQueryParams(u, params, false);
            LogUtils.debug("url>>" + u);
        } catch (final MalformedURLException e) {
            e.printStackTrace();
        }
        return u;
    }

    /**
     * Matches the domain itself or any subdomain, ignoring case. "M.app-domain.example" matches,
     * while "otherapp-domain.example" does not, because the dot is required.
     */
    private static boolean isBusinessHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals(HOST_DOMAIN) || h.endsWith("." + HOST_DOMAIN);
    }

    public static LinkedHashMap<String, String> parseQuery(String url) {
        return CommonUtils.parseQueryParams(url);
    }

    /**
     * 解析出url参数中的host部分
     *
     * @param url {@link String} 带解析的url
     * @return 解析出来的host
     */
    public static String getHost(final String url) {
        // Falls back to the input string when parsing fails, so "not a url" returns "not a url".
        String host = url;
        try {
            URL ul = new URL(url);
            host = ul.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }

    /**
     * 解析出url参数中的path部分
     *
     * @param url {@link String} 带解析的url
     * @return 解析出来的path
     */
    public static String getPath(final String url) {
        String path = url;
        try {
            URL ul = new URL(url);
            path = ul.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
