/*
 * Body contract for Http.connect, which sets Content-Type from contentType and then lets writeTo
 * stream the bytes.
 */
package com.my.sdk.core.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The body a request sends.
 */
public interface RequestBody {

    String contentType();

    void writeTo(OutputStream out) throws IOException;
}
