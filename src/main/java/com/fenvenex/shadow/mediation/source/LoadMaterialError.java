/*
 * Immutable pair of an error code and a message explaining why a load produced no material, with a
 * toString meant for logs.
 */
package com.fenvenex.shadow.mediation.source;

/**
 * Why a load ended without material: 1 frequency limit, 2 config off, 3 empty config, 4 timeout,
 * 6 empty callback, 7 empty source, 8 slot type mismatch, or a source's own code.
 */
public class LoadMaterialError {
    private final int code;
    private final String message;

    public LoadMaterialError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public LoadMaterialError(int code, String message, Throwable cause) {
        this(code, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // For code 4 and message timeout this prints LoadMaterialError{code=4, message=timeout},
        // and a null message prints as null.
        return "LoadMaterialError{code=" + code + ", message=" + message + "}";
    }
}
