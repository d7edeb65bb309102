/*
 * A single synchronous call that runs one queued request with extra headers and returns the raw
 * response, throwing IOException or VAdError on failure.
 */
package com.fenvenex.shadow.base;

import com.solmevik.network.core.HttpResponse;
import com.solmevik.network.core.Request;
import com.solmevik.network.err.VAdError;

import java.io.IOException;
import java.util.Map;

/**
 * The HTTP client the request queue runs its requests through (MediationConfig's "image loader"
 * slot); see HttpStack.
 */
public interface ImageLoader {
    HttpResponse execute(Request<?> request, Map<String, String> additionalHeaders) throws IOException, VAdError;
}
