/*
 * Two-way codec for request traffic: implementors supply encode and decode, and the processParams,
 * process and processResponse defaults only forward to them, so each name gives the same result.
 */
package com.fenvenex.shadow.base;

import java.util.Map;

/**
 * Wraps request params and unwraps response bodies (ExtraDataCodec).
 */
public interface ExtraDataProcessor {
    Map<String, String> encode(Map<String, String> params);

    String decode(String body);

    default Map<String, String> processParams(Map<String, String> params) {
        return encode(params);
    }

    default Map<String, String> process(Map<String, String> params) {
        return encode(params);
    }

    default String processResponse(String body) {
        return decode(body);
    }
}
