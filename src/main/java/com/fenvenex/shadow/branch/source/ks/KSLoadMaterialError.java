/*
 * Checked exception pairing an SDK error code with its message.
 */
package com.fenvenex.shadow.branch.source.ks;

/**
 * <pre>
 * 快手错误
 */
public class KSLoadMaterialError extends Exception {

    private final int code;

    public KSLoadMaterialError(int code, String message) {
        super(message);
        this.code = code;
    }
}
