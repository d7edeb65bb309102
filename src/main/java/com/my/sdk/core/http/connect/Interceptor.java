/*
 * One link of the request pipeline: it gets the chain, may pass on a changed request, and returns
 * the response.
 */
package com.my.sdk.core.http.connect;

import com.my.sdk.core.http.Response;
import com.my.sdk.core.http.connect.chain.Chain;

import java.io.IOException;

/**
 * Sees each request before it is sent and may change or repeat it.
 */
public interface Interceptor {

    Response intercept(Chain chain) throws IOException;
}
