// Stand-in for ijkplayer's player interface (tv.danmaku.ijk.media.player.IMediaPlayer), which no
// registry serves: the listener types and info codes the project uses; the project's IjkVideoView
// implements it over android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

/**
 * Declares only these seven calls, whereas ijkplayer's interface also has setDataSource,
 * prepareAsync and listener setters.
 */
public interface IMediaPlayer {

    int MEDIA_INFO_UNKNOWN = 1;
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    int MEDIA_ERROR_UNKNOWN = 1;

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
