/*
 * Immutable code and message pair describing a failed reward video load or play. It has no
 * toString, so it prints with Object's default text.
 */
package com.fenvenex.shadow.mediation.source;

/**
 * Why a reward video could not be loaded or played.
 */
public class RewardVideoError {
    private final int code;
    private final String message;

    public RewardVideoError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
