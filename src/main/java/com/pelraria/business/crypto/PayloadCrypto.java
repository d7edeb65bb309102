/*
 * Turns text into single-line Base64 of its UTF-8 bytes for sending, and turns replies back into
 * text, passing plain JSON through untouched; RequestCodec and RequestSigner reuse decode and the
 * shared UTF_8 charset.
 */
package com.pelraria.business.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 日志类请求的数据封装：请求体为 UTF-8 文本的 Base64；回复是 Base64 时解开，是明文 JSON 时原样返回
 */
public class PayloadCrypto {

    static final Charset UTF_8 = Charset.forName("UTF-8");

    private PayloadCrypto() {
    }

    public static String wrapPayload(String payload) {
        if (payload == null) {
            return "";
        }
        return Base64.encodeToString(payload.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String unwrapPayload(String data) {
        return decode(data);
    }

    /**
     * 明文 JSON 原样返回，其余按 Base64 解开；解不开时抛 IllegalArgumentException
     */
    static String decode(String data) {
        if (data == null) {
            return "";
        }
        String text = data.trim();
        // Base64 has no '{' or '[', so a reply that starts with either can only be plain JSON;
        // empty text is returned as it is.
        if (text.isEmpty() || text.startsWith("{") || text.startsWith("[")) {
            return text;
        }
        return new String(Base64.decode(text, Base64.DEFAULT), UTF_8);
    }
}
