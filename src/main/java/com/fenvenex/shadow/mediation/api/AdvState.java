/*
 * An immutable value that pairs an action-button type with a download progress. Both are set once
 * in the constructor and never checked, so a progress outside 0..100 comes back unchanged.
 */
package com.fenvenex.shadow.mediation.api;

/**
 * State of an ad's action button: a type (-1 none, 1 download, 2 downloading, 3 install,
 * 4 open, 5 download again, 6 paused) and a progress 0..100.
 */
public class AdvState {
    private final int type;
    private final int progress;

    public AdvState(int type, int progress) {
        this.type = type;
        this.progress = progress;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }
}
