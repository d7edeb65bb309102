/*
 * Static text helpers for building request values. They cover conversions to and from text that
 * fall back instead of throwing, a placeholder for empty values and URL form encoding. They also
 * produce an MD5 hex digest and choose between two strings by length.
 */
package com.fenvenex.shadow.util;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;

public class StringUtils {

    public static final String NULL_STRING = "null";

    /**
     * Empty or null input becomes the literal text "null", so callers always get a non-null value
     * to send.
     */
    public static String orNullString(String str){
        // TextUtils.isEmpty treats both null and "" as empty; whitespace-only text passes through
        // unchanged.
        return TextUtils.isEmpty(str) ? NULL_STRING : str ;
    }

    /**
     * Accepts anything whose text starts with "http", case-sensitive; null or empty gives false.
     */
    public static boolean isHttpUrl(String url){
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    /**
     * Form-encodes with UTF-8; null and empty input come back as they are.
     */
    public static String urlEncode(String url){
        String result = url;
        if(TextUtils.isEmpty(url)){
            return url;
        }
        // If encoding throws, the unencoded input is returned rather than null.
        try {
            // Spaces become + and reserved characters become percent escapes, so a b&c gives
            // a+b%26c.
            result = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
        }
        return result ;
    }

    public static String intToString(int val){
        return String.valueOf(val);
    }

    public static String longToString(long val){
        return String.valueOf(val);
    }

    /**
     * True for null, blank text, or the word "null" in any case after trimming, matching the
     * placeholder that orNullString produces.
     */
    public static boolean isEmptyOrNull(String text){
        return text == null || "".equalsIgnoreCase(text.trim()) || "null".equalsIgnoreCase(text.trim());
    }

    /**
     * Null or unparsable text yields defaultValue instead of throwing.
     */
    public static float parseFloat(String floatStr, float defaultValue){
        try {
            // Float.valueOf also accepts NaN, Infinity and text with surrounding whitespace, so
            // these do not fall back to defaultValue.
            return Float.valueOf(floatStr) ;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLong(String longStr, long defaultValue){
        try{
            // Unlike the float parse, surrounding whitespace or a decimal point makes this fail,
            // so "12.0" gives defaultValue.
            return Long.valueOf(longStr);
        }catch (Exception e){
            return defaultValue;
        }
    }

    public static String floatToString(float val){
        // Uses Float's own text form, e.g. 1.0f becomes "1.0".
        return "" + val ;
    }

    public static String boolToString(boolean val){
        // Booleans are sent as "1" or "0", not "true" or "false".
        return val ? "1" : "0";
    }

    /**
     * Null or unparsable input gives 0, so 0 cannot be told apart from a parse failure.
     */
    public static int parseInt(String intStr){
        try{
            // A value outside the int range, such as 3000000000, also gives 0.
            return Integer.valueOf(intStr);
        } catch (Exception e){
            return 0 ;
        }
    }

    /**
     * 返回32位md5数据
     */
    public static String md5(String str){
        // Inputs that isEmptyOrNull rejects, including the text "null", hash to null instead of to
        // a digest.
        if(isEmptyOrNull(str)) return null;
        try {
            // getBytes uses the platform default charset, so non-ASCII input hashes by that
            // encoding.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            StringBuffer hexString = new StringBuffer();
            for(byte b : digest){
                // Each byte becomes exactly two lowercase hex digits, giving 32 characters for the
                // 16-byte digest.
                hexString.append(String.format("%02x", b));
            }
            return hexString.toString();
        } catch (Exception e) {
            // A missing MD5 algorithm is only printed, and the method then returns null.
            e.printStackTrace();
        }
        return null ;
    }

    /**
     * A null side yields the other one; when lengths are equal, a wins.
     */
    public static String pickLonger(String a, String b){
        if(a == null ) return b ;
        if(b == null ) return a ;
        // Length counts UTF-16 chars, so for a=abc and b=xy the result is abc.
        return a.length() >= b.length() ? a : b ;
    }

    /**
     * A null side yields the other one; when lengths are equal, b wins.
     */
    public static String pickShorter(String a, String b){
        if(a == null ) return b ;
        if(b == null ) return a ;
        return a.length() >= b.length() ? b : a ;
    }

    /**
     * The text, or "" for null.
     */
    public static String safeString(String str){
        return str == null ? "" : str;
    }
}
