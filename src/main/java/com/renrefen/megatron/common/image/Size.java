/*
 * Mutable image width and height pair. The no-arg constructor leaves both at 0, and toString
 * prints, for example, "Size{width=640, height=480}".
 */
package com.renrefen.megatron.common.image;

/**
 * <图片尺寸值>
 * <p>
 *
 */
public final class Size {

    private int width; // 图片宽度值

    private int height; // 图片高度值

    public Size(){}

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "Size{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
