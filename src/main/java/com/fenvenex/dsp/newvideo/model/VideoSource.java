/*
 * Holds the address a player opens as its data source.
 */
package com.fenvenex.dsp.newvideo.model;

/**
 * 播放源
 */
public class VideoSource {
    public String url;
}
