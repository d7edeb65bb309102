/*
 * Decodes replies through PayloadCrypto.decode, so plain JSON passes through unchanged and Base64
 * is unpacked.
 */
package com.pelraria.business.crypto;

/**
 * 推送标签接口的回复解码，与 PayloadCrypto 相同的格式
 */
public class RequestCodec {

    private RequestCodec() {
    }

    public static String decodeResponse(String response) {
        return PayloadCrypto.decode(response);
    }
}
