/*
 * Static helpers for an Android app: clipboard copying, display-width truncation, phone, package
 * and process lookups, MIUI detection, permission checks, query-string parsing and building, price
 * maths and emptiness tests. The class holds no mutable state of its own beyond the public prefix
 * strings, so its methods can be called in any order. Several helpers build on each other: isMiui
 * joins a build.prop read with a reflective system-property read, isMainProcess relies on
 * getCurrentProcessName's three-step fallback, and computeRatioPrice hands its float result to
 * formatDownTwoDecimals. Most methods catch their own exceptions and return a fallback value
 * instead of throwing.
 */
package com.pelraria.lib.common.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.gx.easttv.core.common.utils.lang.StringUtils;
import com.gx.easttv.core.common.utils.parse.UpdateTypeParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CommonUtils extends com.gx.easttv.core.common.utils.BaseCommonUtils {

    public static String HTTP_PREFIX = "http://";
    public static String HTTPS_PREFIX = "https://";
    public static String FILE_PREFIX = "file://";
    public static final int DIGIT_COUNT = 12;

    /**
     * System property keys that isMiui looks for in build.prop and through the hidden
     * SystemProperties class.
     */
    private static final String MIUI_VERSION_CODE_KEY = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME_KEY = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE_KEY = "ro.miui.internal.storage";

    /**
     * copy to clipboard
     */
    public static boolean copyToClipboard(Context context, String text) {
        // Null or empty text is rejected before any system service is touched, so the clipboard is
        // left unchanged.
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        try {
            ClipboardManager ysClipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // The "simple text" label is only the ClipData description; the clipboard content is
            // the text argument.
            ClipData clipData = ClipData.newPlainText("simple text", text);
            ysClipboard.setPrimaryClip(clipData);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 以最大半宽字符数截断字符串
     *
     * @param target            需要截断的字符串
     * @param maxHalfWidthCount 最大半宽字符数
     */
    public static String truncateToWidth(String target, int maxHalfWidthCount,
                                         boolean isAppend) {
        if (TextUtils.isEmpty(target)) {
            return target;
        }

        // halfCount adds 1 for each ASCII char (code below 128) and 2 for any other char. chLen is
        // the cut index used once the width limit is passed.
        int halfCount = 0;
        int chLen = 0;
        int target_len = target.length();
        for (int i = 0; i < target_len; i++) {
            char ch = target.charAt(i);
            if (ch < 128) {
                halfCount += 1;
            } else {
                halfCount += 2;
            }

            // On an exact hit of the limit with more chars left, the cut goes after this char, and
            // the extra 2 forces halfCount past the limit so the string is truncated. Example:
            // "abcdef" with limit 4 reaches 4 at index 3, cuts at 4 and returns "abcd" plus "..."
            // if isAppend.
            if (maxHalfWidthCount == halfCount) {
                if (i + 1 < target_len) {
                    chLen = i + 1;
                    halfCount += 2;
                } else {
                    // Exact hit on the last char: the loop ends with halfCount equal to the limit,
                    // so the whole target is returned and this chLen is never used.
                    chLen = i;
                }
            }

            // A wide char that overshoots the limit by one is dropped. Example: "中文字" with limit 3
            // reaches 4 at index 1, so chLen is 1 and the result is "中".
            if (ch >= 128 && maxHalfWidthCount + 1 == halfCount) {
                chLen = i;
            }

            if (halfCount > maxHalfWidthCount) {
                break;
            }
        }

        // A limit of 0 or below truncates a non-empty target to an empty string, followed by "..."
        // when isAppend is set.
        if (halfCount <= maxHalfWidthCount) {
            return target;
        } else {
            if (isAppend) {
                return target.substring(0, chLen) + "...";
            } else {
                return target.substring(0, chLen);
            }

        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed;
                // the catch turns that into false.
                PackageInfo info = context.getApplicationContext().getPackageManager()
                        .getPackageInfo(packageName, 0);

                return info != null;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static String getPhoneNumber(Context context) {
        String line1Number = "";
        try {
            // Below API 23 the read happens with no runtime check; from 23 on it happens only when
            // READ_PHONE_STATE is granted, otherwise "" is returned.
            if (Build.VERSION.SDK_INT < 23 || (Build.VERSION.SDK_INT >= 23 &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getLine1Number may return null, and that null is passed on to the caller.
                line1Number = telephonyManager.getLine1Number();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return line1Number;
    }

    /**
     * 获取不带前缀的手机号
     */
    public static String getPhoneNumberWithoutPrefix(Context context) {
        String number = getPhoneNumber(context);
        // The guard only gates the call; replace removes every "+86" in the number, not only the
        // leading one.
        if (!TextUtils.isEmpty(number) && number.startsWith("+86")) {
            number = number.replace("+86", "");
        }
        return number;
    }

    public static boolean isMiui() {
        // True if build.prop has any of the three keys, or if the version-name system property
        // reads non-empty.
        return hasBuildProperty(MIUI_VERSION_CODE_KEY, MIUI_VERSION_NAME_KEY, MIUI_STORAGE_KEY) ||
                !isSystemPropertyEmpty(MIUI_VERSION_NAME_KEY);
    }

    private static boolean hasBuildProperty(String... keys) {
        // From API 25 on, build.prop is not read at all, so detection rests on
        // isSystemPropertyEmpty alone.
        if (Build.VERSION.SDK_INT >= 25) {
            return false;
        }

        try {
            Properties properties = new Properties();
            properties.load(new FileInputStream(new File(ApkFileUtils.getSystemDirectory(), "build.prop")));

            for (String key : keys) {
                // One present key is enough; any read or parse failure falls through to false.
                if (properties.getProperty(key, null) != null) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isSystemPropertyEmpty(String property) {
        String systemVersionName;
        try {
            // SystemProperties is a hidden platform class reached by reflection. get is static, so
            // the receiver passed to invoke is ignored.
            Method method = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            systemVersionName = (String) method.invoke(Class.forName("android.os.SystemProperties"), property);
            if (TextUtils.isEmpty(systemVersionName)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection failure counts as empty, so isMiui then gives false unless build.prop
            // matched.
            return true;
        }
        return false;
    }


    /**
     * 判断字符串是否为空 包括 null
     */
    public static boolean isEmptyString(String str) {
        // Whitespace-only text counts as empty because trimming happens before the check.
        return StringUtils.isEmpty(StringUtils.trim(str));
    }

    public static boolean isNullOrEmptyString(String str) {
        str = StringUtils.trim(str);
        // The literal text "null" (after trimming) also counts as empty, which suits values that
        // were serialized from a null.
        return StringUtils.isEmpty(str) || StringUtils.equals(str, "null");
    }

    // ///////////////////////////////////////////////////////////////////////////////////////
    // Format double or float
    // ///////////////////////////////////////////////////////////////////////////////////////

    /**
     * 保留两位小数点，替换掉多余的位数。（小数点后两位向下取整）
     */
    public static String formatDownTwoDecimals(String source) {
        // Blank input is returned as is. Non-numeric text makes new BigDecimal throw
        // NumberFormatException, which is not caught here.
        if (isEmptyString(source)) {
            return source;
        }
        // ROUND_DOWN cuts toward zero: "3.149" gives "3.14" and "-1.239" gives "-1.23".
        // String.valueOf calls BigDecimal.toString, so the Plain variant returns the same text.
        return String.valueOf(new BigDecimal(source).setScale(2, BigDecimal.ROUND_DOWN));
    }

    public static String formatDownTwoDecimalsPlain(String source) {
        if (isEmptyString(source)) {
            return source;
        }
        return new BigDecimal(source).setScale(2, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * 保留两位小数点，替换掉多余的位数。（小数点后两位向上取整）
     */
    public static String formatUpTwoDecimals(String source) {
        if (isEmptyString(source)) {
            return source;
        }
        // ROUND_UP rounds away from zero whenever any digit is dropped: "3.141" gives "3.15" and
        // "-1.231" gives "-1.24".
        return String.valueOf(new BigDecimal(source).setScale(2, BigDecimal.ROUND_UP));
    }

    public static String formatUpTwoDecimalsPlain(String source) {
        if (isEmptyString(source)) {
            return source;
        }
        return new BigDecimal(source).setScale(2, BigDecimal.ROUND_UP).toString();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////
    // Basical judge
    // ///////////////////////////////////////////////////////////////////////////////////////

    /*
     * 是否为空判定
     */
    public static boolean isCollectionEmpty(final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A null or empty argument array, or no arguments at all, counts as empty.
     */
    public static boolean isAnyEmpty(final Object... params) {
        if (isArrayEmpty(params)) {
            return true;
        }

        for (Object param : params) {
            if (isNull(param)) {
                return true;
            }

            // Only String arguments get the blank and "null" text check; other objects are only
            // tested for null.
            if (param instanceof String) {
                if (isNullOrEmptyString((String) param)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isMapEmpty(final Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isArrayEmpty(final Object[] objects) {
        return objects == null || objects.length <= 0;
    }

    public static boolean isIntArrayEmpty(final int[] collection) {
        return collection == null || collection.length <= 0;
    }

    public static boolean isCharSequenceEmpty(final CharSequence charSequence) {
        return charSequence == null || charSequence.length() <= 0;
    }

    /*
     * 非空判定
     */
    public static boolean isNotEmptyCollection(final Collection<?> c) {
        return !isCollectionEmpty(c);
    }

    public static boolean isNotEmptyMap(final Map<?, ?> map) {
        return !isMapEmpty(map);
    }

    public static boolean isNotEmptyArray(final Object[] objects) {
        return !isArrayEmpty(objects);
    }

    public static boolean isNotEmptyIntArray(final int[] objects) {
        return !isIntArrayEmpty(objects);
    }

    public static boolean isNotEmptyCharSequence(final CharSequence charSequence) {
        return !isCharSequenceEmpty(charSequence);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////
    // Permission
    // ///////////////////////////////////////////////////////////////////////////////////////

    /**
     * 是否拥有指定权限
     */
    public static boolean hasPermission(Context context, String permission) {
        if (isNull(context) || StringUtils.isEmpty(permission)) {
            return false;
        }

        // For apps targeting API 23 or later, the plain runtime grant is checked. For older
        // targets, PermissionChecker also takes app-ops into account, since install-time
        // permissions always report as granted.
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(context, permission)
                    == PermissionChecker.PERMISSION_GRANTED;
        }
    }

    /**
     * 是否拥有所有权限（空的权限项被跳过）
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        if (isNull(context)) {
            return false;
        }

        // No permissions asked means true. Blank entries are skipped, so a list of only blank
        // entries also gives true.
        if (isArrayEmpty(permissions)) {
            return true;
        }

        for (String item : permissions) {
            if (isCharSequenceEmpty(item)) {
                continue;
            }

            if (!hasPermission(context, item)) {
                return false;
            }
        }

        return true;
    }

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static String getCmdlineByPid(int pid) {
        String cmdLine = null;
        BufferedReader bufferedReader = null;
        try {
            // /proc/<pid>/cmdline holds the process arguments separated by NUL chars. readLine
            // gets them all, and trim strips the trailing NULs because String.trim removes every
            // char up to U+0020.
            String errorFilePath = "/proc/" + pid + "/cmdline";
            bufferedReader = new BufferedReader(new FileReader(errorFilePath));
            cmdLine = bufferedReader.readLine();
            if (!TextUtils.isEmpty(cmdLine)) {
                cmdLine = cmdLine.trim();
            }
        } catch (Throwable throwable) {
            // Any failure, such as a pid with no /proc entry, yields null instead of an exception.
            throwable.printStackTrace();
            cmdLine = null;
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return cmdLine;
    }

    public static LinkedHashMap<String, String> parseQueryParams(String url) {
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();

        try {
            // An invalid URL throws MalformedURLException, an IOException, and the method returns
            // an empty map. getQuery gives the raw text, so keys and values are not URL-decoded.
            java.net.URL parseUrl = new java.net.URL(url);
            String query = parseUrl.getQuery();
            if (StringUtils.isEmpty(StringUtils.trim(query))) {
                return queryParams;
            }
            String[] array = StringUtils.split(query, "&");
            if (isArrayEmpty(array)) {
                return queryParams;
            }

            for (int i = 0; i < array.length; i++) {
                String param = array[i];
                if (StringUtils.isEmpty(StringUtils.trim(param))) {
                    continue;
                }

                String[] kvArray = StringUtils.split(param, "=");
                if (isArrayEmpty(kvArray)) {
                    continue;
                }

                // "k=v" maps k to v. A split of any other length maps the first part to null, so
                // "flag" gives flag→null.
                if (kvArray.length == 2) {
                    // LinkedHashMap keeps first-seen key order; a repeated key takes the later
                    // value but keeps its first position.
                    queryParams.put(kvArray[0], kvArray[1]);
                } else {
                    queryParams.put(kvArray[0], null);
                }

            }
        } catch (java.io.IOException e1) {
        } catch (Exception e2) {
        }

        return queryParams;
    }

    public static String appendQueryParams(String url, Map<String, String> params, boolean isCheckEmptyValue) {
        if (isMapEmpty(params) || isEmptyString(url)) {
            return url;
        }

        try {
            StringBuilder sb = new StringBuilder();
            sb.append(url);

            // A '&' or '?' after index 0 means a query is taken to exist already, so pairs are
            // joined with '&'; otherwise '?' starts the query.
            if (url.indexOf('&') > 0 || url.indexOf('?') > 0) {
                sb.append("&");
            } else {
                sb.append("?");
            }

            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String val = entry.getValue();
                String key = entry.getKey();

                if (StringUtils.isEmpty(val) && !isCheckEmptyValue) {
                    sb.append(key).append("&");
                } else {
                    sb.append(key).append("=").append(val).append("&");
                }
            }
            // Removes the '&' after the last pair. params is known to be non-empty, so at least
            // one pair and '&' were appended.
            sb.deleteCharAt(sb.length() - 1);

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * 计算原价格 和 折扣 计算出 折扣金额。
     *
     * @param price 原 单个商品的标价格
     * @param ratio 折扣
     */
    public static String computeRatioPrice(String price, String ratio) {

        // The default ratio 1:10000 applies when ratio is blank or is not exactly two ":" parts,
        // so price "200" gives "0.02".
        int ratioA = 1;
        int ratioB = 10000;
        try {
            if (isNullOrEmptyString(price)) {
                return "0.00";
            }

            if (!isNullOrEmptyString(ratio)) {
                String[] temp = ratio.split(":");
                if (temp.length == 2) {
                    ratioA = UpdateTypeParser.toInt(temp[0]);
                    ratioB = UpdateTypeParser.toInt(temp[1]);
                }
            }

            // Example: price "200" with ratio "85:100" gives 200*85/100 = 170.0, formatted as
            // "170.00". The maths uses float, so large prices lose precision before the
            // two-decimal cut.
            float result = UpdateTypeParser.toFloat(price) * ratioA * 1.0f / ratioB;

            return formatDownTwoDecimals(String.valueOf(result));

        } catch (Exception e) {
            // A ratioB of 0 makes the float division give Infinity or NaN, which BigDecimal
            // rejects; that failure lands here as "0.00".
            return "0.00";
        }
    }

    /**
     * 是否是应用主进程
     */
    public static boolean isMainProcess(Context context) {
        if (CommonUtils.isNull(context)) {
            return false;
        }

        String processName = CommonUtils.getCurrentProcessName(context);

        // The default process carries the package name, so only that process matches. Because
        // getCurrentProcessName falls back to the package name when both lookups fail, that case
        // also returns true.
        return processName != null && processName.equals(context.getPackageName());
    }

    /**
     * 获取当前的进程名
     *
     * @return 当前的进程名 never null
     */
    public static String getCurrentProcessName(Context context) {
        if (CommonUtils.isNull(context)) {
            return "";
        }

        String processName = "";

        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // Finds this process by matching its pid in the running-process list; a null
                // service or list skips to the fallbacks.
                List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
                if (appProcessInfos != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
                        if (appProcessInfo.pid == android.os.Process.myPid()) {
                            processName = appProcessInfo.processName;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        if (!isNullOrEmptyString(processName)) {
            return processName;
        }

        // Second fallback: the /proc cmdline of this pid, which holds the process name as its
        // first argument.
        processName = CommonUtils.getCmdlineByPid(android.os.Process.myPid());
        if (!CommonUtils.isNullOrEmptyString(processName)) {
            return processName;
        }

        return context.getPackageName();
    }

    /**
     * 判断date1，date2 是否为同一天
     */
    public static boolean isSameDay(Date date1, Date date2) {
        // A new formatter is created on each call, since SimpleDateFormat keeps mutable state. It
        // uses the default time zone, so "same day" means the same local calendar date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String day1 = sdf.format(date1);
            String day2 = sdf.format(date2);
            if (StringConvertUtils.equals(day1, day2)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            // A null date makes format throw; the catch returns false.
            return false;
        }
    }

    public static boolean isValidValue(int resourceId) {
        // 0 and -1 are both treated as "no value", so any other int, negative ones included,
        // counts as valid.
        return resourceId != 0 && resourceId != -1;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
