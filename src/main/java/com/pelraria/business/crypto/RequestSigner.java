/*
 * Signs a parameter map. Entries are copied into key-sorted order and a timestamp is added if
 * absent. An MD5 hex digest of the joined key=value text is then stored as sign. HttpRequests
 * sends the result as query or form fields, and replies go through PayloadCrypto.decode.
 */
package com.pelraria.business.crypto;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名请求：参数按键排序后加 timestamp 与 sign（MD5）；回复与 PayloadCrypto 相同格式
 */
public class RequestSigner {

    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_SIGN = "sign";

    private RequestSigner() {
    }

    /**
     * @return 新的参数表，原表不变
     */
    public static Map<String, String> sign(Map<String, String> params) {
        TreeMap<String, String> signed = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    signed.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        // A sign passed in by the caller is dropped so it never feeds into its own digest.
        signed.remove(KEY_SIGN);
        // A caller-supplied timestamp is kept, so the same input always yields the same sign.
        if (!signed.containsKey(KEY_TIMESTAMP)) {
            signed.put(KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        }
        // Example: {b=2, a=1} becomes a=1&b=2&timestamp=<millis>, joined in TreeMap order without
        // URL-encoding.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        signed.put(KEY_SIGN, md5(text.toString()));
        return signed;
    }

    public static String decodeResponse(String response) {
        return PayloadCrypto.decode(response);
    }

    /**
     * Returns lowercase hex of 32 characters; on any exception the sign becomes an empty string.
     */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(PayloadCrypto.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from printing as sign-extended hex.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
