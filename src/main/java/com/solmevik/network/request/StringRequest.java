/*
 * Turns a raw response body into text. The charset is taken from the Content-Type header when it
 * names one, the bytes are decoded with it, and the string is stored as the response's result.
 */
package com.solmevik.network.request;

import com.fenvenex.shadow.base.NetworkResponse;
import com.solmevik.network.core.Request;

import java.nio.charset.Charset;

/**
 * Request whose answer is the body as text (UTF-8 unless the content type names a charset).
 */
public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, NetworkResponse.ResponseListener<String> listener) {
        super(method, url, listener);
    }

    @Override
    protected NetworkResponse<String> parseNetworkResponse(NetworkResponse<String> response) {
        String charset = "UTF-8";
        String type = response.headers != null ? response.headers.get("Content-Type") : null;
        if (type != null) {
            for (String part : type.split(";")) {
                String p = part.trim();
                // Every parameter is checked, so the last charset= wins, and case is ignored:
                // "text/html; Charset=ISO-8859-1" gives "ISO-8859-1", since substring(8) drops the
                // eight letters of "charset=".
                if (p.toLowerCase().startsWith("charset=")) {
                    charset = p.substring(8);
                }
            }
        }
        // A missing body decodes to an empty string, not null.
        byte[] data = response.data != null ? response.data : new byte[0];
        String text;
        try {
            text = new String(data, Charset.forName(charset));
        } catch (Exception e) {
            text = new String(data, Charset.forName("UTF-8"));
        }
        response.setResult(text);
        return response;
    }
}
