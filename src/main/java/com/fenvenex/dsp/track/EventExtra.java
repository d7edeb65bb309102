/*
 * Plain carrier of the extra fields that a video tracking event copies into its progress record.
 */
package com.fenvenex.dsp.track;

/**
 * What a video event adds: the video's length and where the play began (ms), 1 when it played to
 * the end, the player's status and the scene (1 feed, 3 full screen).
 */
public class EventExtra {
    public long duration;
    public long beginTime;
    public int completed;
    public int status;
    public int scene;
}
