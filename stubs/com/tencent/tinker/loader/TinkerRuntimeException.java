// Stand-in for Tinker's com.tencent.tinker.loader.TinkerRuntimeException (Tinker is not served by any registry).
package com.tencent.tinker.loader;

public class TinkerRuntimeException extends RuntimeException {

    public TinkerRuntimeException(String message) {
        super(message);
    }

    public TinkerRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
