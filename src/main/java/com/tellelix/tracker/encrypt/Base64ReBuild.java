/*
 * Static helpers that Base64-encode a UTF-8 string a given number of times and decode one layer
 * back.
 */
package com.tellelix.tracker.encrypt;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 上报参数与返回结果的编解码（UTF-8 + Base64，不换行）
 */
public class Base64ReBuild {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 编码 times 次；times 小于 1 时原样返回
     */
    public static String encode(String data, int times) {
        // A null input passes through as null.
        if (data == null) {
            return null;
        }
        String result = data;
        // Each round encodes the previous round's text: encode("a", 2) gives "YQ==" and then
        // "WVE9PQ==", so undoing it takes two decode calls.
        for (int i = 0; i < times; i++) {
            result = Base64.encodeToString(result.getBytes(UTF_8), Base64.NO_WRAP);
        }
        return result;
    }

    /**
     * 解码一次；不是合法的 Base64 时抛出 IOException
     */
    public static String decode(String data) throws IOException {
        if (data == null) {
            return null;
        }
        try {
            return new String(Base64.decode(data, Base64.NO_WRAP), UTF_8);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad base64 data", e);
        }
    }
}
