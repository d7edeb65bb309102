/*
 * Inflates gzip data into UTF-8 text, reading in 4 KB chunks. Null or empty input and any
 * IOException, such as data without a gzip header, give "" instead of an error. So "" stands for
 * both an empty body and a failure.
 */
package com.my.sdk.stpush.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * GZIP 解压 of a socket frame's body, as UTF-8 text; "" when it isn't gzip data.
 */
public class GzipUtils {

    public static String decompress(byte[] data) {
        if (data == null || data.length == 0) return "";
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Stops when read returns -1 at end of stream; the > 0 test also guards against a
                // zero-length read looping forever.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                // The stream is closed on every path, including a read that throws.
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
