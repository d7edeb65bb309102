/*
 * A mutable holder of one click: its public fields are written directly and read through the
 * getters, and every value is 0 until set.
 */
package com.fenvenex.xm;

/**
 * Size of the clicked view and the down and up points of the click, in pixels.
 */
public class ClickArea {
    public int width;
    public int height;
    public int downX;
    public int downY;
    public int upX;
    public int upY;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDownX() {
        return downX;
    }

    public int getDownY() {
        return downY;
    }

    public int getUpX() {
        return upX;
    }

    public int getUpY() {
        return upY;
    }
}
