/*
 * Wraps an int state, and isEnabled is true only for exactly 1, so 2 or a combined value such as 3
 * counts as off.
 */
package com.fenvenex.shadow.mediation.source;

public class StateFlag {
    public static final int STATE_ENABLED = 1;
    public static final int STATE_DISABLED = STATE_ENABLED << 1;
    private int state;

    public StateFlag(int state) {
        this.state = state;
    }

    public final boolean isEnabled() {
        return state == STATE_ENABLED;
    }

    /**
     * The same as isEnabled: the video earned its reward.
     */
    public final boolean isSuccess() {
        return isEnabled();
    }
}
