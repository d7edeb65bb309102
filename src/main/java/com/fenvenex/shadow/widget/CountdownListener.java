/*
 * onStart comes once, onTick with each count above 0, and onFinish at 0.
 */
package com.fenvenex.shadow.widget;

/**
 * Steps of a CountdownCloseView's countdown.
 */
public interface CountdownListener {
    void onStart();

    void onTick(int leftTime);

    void onFinish();
}
