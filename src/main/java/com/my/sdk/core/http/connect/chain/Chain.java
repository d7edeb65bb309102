/*
 * The pipeline view an interceptor gets: the current request, and proceed to hand a request to the
 * next link.
 */
package com.my.sdk.core.http.connect.chain;

import com.my.sdk.core.http.Request;
import com.my.sdk.core.http.Response;

import java.io.IOException;

/**
 * The rest of the interceptors, ending in the connection.
 */
public interface Chain {

    Request request();

    Response proceed(Request request) throws IOException;
}
