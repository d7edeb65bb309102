package com.fenvenex.xm.video;

/**
 * Where a video play stands, for the macros of the progress tracking urls.
 */
public class VideoProgress {
    /** length of the video, ms */
    public long videoTime;
    /** where this play began, ms */
    public long beginTime;
    /** 1 when the play began at the first frame */
    public int playFirstFrame;
    /** 1 when the play reached the last frame */
    public int playLastFrame;
    /** 1 first play, 2 replay */
    public int type = 1;
}
