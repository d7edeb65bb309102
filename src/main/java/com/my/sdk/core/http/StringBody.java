/*
 * Text body that writes its content as UTF-8 bytes and defaults to a JSON content type;
 * Http.connect also uses it for form-encoded params. Null content is stored as "", so writeTo
 * sends zero bytes instead of failing. The content type is passed through unchanged.
 */
package com.my.sdk.core.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A text body (JSON or plain text), sent as UTF-8.
 */
public class StringBody implements RequestBody {

    private final String content;
    private final String contentType;

    public StringBody(String content) {
        this(content, "application/json; charset=utf-8");
    }

    public StringBody(String content, String contentType) {
        this.content = content == null ? "" : content;
        this.contentType = contentType;
    }

    @Override
    public String contentType() {
        return contentType;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The charset is fixed, so non-ASCII text such as Chinese takes three bytes per character
        // whatever the content type string says.
        out.write(content.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public String toString() {
        return content;
    }
}
