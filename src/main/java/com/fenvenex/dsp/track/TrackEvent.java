/*
 * Builds its progress record from extra each time it is read, rather than taking one in the
 * constructor.
 */
package com.fenvenex.dsp.track;

import com.fenvenex.xm.report.ProgressReport;
import com.fenvenex.xm.video.VideoProgress;

/**
 * A video event of the XM ad views, by tracking key ("1" start, "7" complete, "8" pause, "33"
 * error, "tick" progress, ...) at a play position in ms.
 */
public class TrackEvent extends ProgressReport {
    public EventExtra extra;

    public TrackEvent(String eventKey, long position) {
        super(eventKey, position, null);
    }

    @Override
    public VideoProgress getVideoProgress() {
        VideoProgress progress = new VideoProgress();
        // Without extra, a default VideoProgress is returned.
        if (extra != null) {
            progress.videoTime = extra.duration;
            progress.beginTime = extra.beginTime;
            // A begin time of 0 marks a play from the first frame: beginTime 0 gives 1 and
            // beginTime 5000 gives 0.
            progress.playFirstFrame = extra.beginTime == 0 ? 1 : 0;
            progress.playLastFrame = extra.completed;
        }
        return progress;
    }
}
