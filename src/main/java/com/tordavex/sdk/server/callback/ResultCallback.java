package com.tordavex.sdk.server.callback;

import java.util.HashMap;

public interface ResultCallback {
    /**
     * Called with the received configs.
     */
    void onSuccess(HashMap<String, String> configs);

    /**
     * Receives the exception that ended the request.
     */
    void onFailure(Exception e);
}
