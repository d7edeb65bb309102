/*
 * Implemented by views that render a countdown; callers supply both numbers.
 */
package com.fenvenex.dsp.dialog;

/**
 * A countdown display: the whole length and what is left of it.
 */
public interface ProgressCounter {
    void setMax(int max);

    void setOverage(int overage);
}
