/*
 * Report event for a video position, holding the position and the play state whose fields feed the
 * url macros.
 */
package com.fenvenex.xm.report;

import com.fenvenex.xm.video.VideoProgress;

/**
 * A video event at a play position, in ms.
 */
public class ProgressReport extends ReportEvent {
    private final long progress;
    private final VideoProgress videoProgress;

    public ProgressReport(String eventKey, long progress, VideoProgress videoProgress) {
        super(eventKey);
        this.progress = progress;
        // Both values are kept as given, and videoProgress is not checked for null.
        this.videoProgress = videoProgress;
    }

    public long getProgress() {
        return progress;
    }

    public VideoProgress getVideoProgress() {
        return videoProgress;
    }
}
