/*
 * Hands out one process-wide player that forwards calls to the bound playback service and, until
 * that service connects, records what callers asked for. getPlayer binds on demand and returns the
 * proxy. setMediaSource, toggle, pause and stop update the proxy's own source and pending-play
 * flag, and they reach the service once it exists. Listener registrations are kept in lists and
 * replayed onto every newly connected service. Session and UrlStore are plain static holders, and
 * setMediaSource writes the audio URL into urlStore on every call.
 */
package com.renrefen.megatron.music.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.renrefen.megatron.common.bean.MusicMediaSource;
import com.renrefen.megatron.music.control.player.MusicPlayer;
import com.renrefen.megatron.music.control.service.NewMusicControlService;
import com.pelraria.business.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐播放控制入口：绑定播放服务，交出一个随时可用的播放器（服务连上之前的调用先记下，连上后交给服务），
 * 并保存当前播放会话（哪个列表页在播）和播放地址
 */
public class MusicControl {

    /**
     * 当前拥有播放的列表页
     */
    public static final Session session = new Session();

    /**
     * 当前播放的音频地址
     */
    public static final UrlStore urlStore = new UrlStore();

    private static final MusicControl INSTANCE = new MusicControl();

    /**
     * 单曲循环
     */
    private static boolean repeatOne = false;

    private final PlayerProxy player = new PlayerProxy();

    public static MusicControl getInstance() {
        return INSTANCE;
    }

    /**
     * Every call asks the proxy to bind, which does nothing while already bound, so callers can
     * fetch the player freely. The first call in the process starts the service binding.
     */
    public static MusicPlayer getPlayer() {
        INSTANCE.player.bind();
        return INSTANCE.player;
    }

    public static boolean isPlaying() {
        return INSTANCE.player.isPlaying();
    }

    /**
     * Same value as isPlaying, as is isPlaybackLocked, including the pending value that isPlaying
     * reports before the service connects.
     */
    public static boolean isActive() {
        return isPlaying();
    }

    public static boolean isPlaybackLocked() {
        return isPlaying();
    }

    public static boolean isRepeatOne() {
        return repeatOne;
    }

    /**
     * 是否有设置过的音乐（未停止、未释放）
     */
    public boolean hasMusic() {
        // Becomes non-null on setMediaSource and returns to null on stop or release; pause leaves
        // it set.
        return player.source != null;
    }

    public static class Session {
        private String tag;
        private Enum<?> sourceType;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public Enum<?> getSourceType() {
            return sourceType;
        }

        public void setSourceType(Enum<?> sourceType) {
            this.sourceType = sourceType;
        }
    }

    public static class UrlStore {
        private String url;

        public void save(String url) {
            this.url = url;
        }

        public String load() {
            return url;
        }
    }

    /**
     * Stands in for the service's MusicPlayer binder. Calls go straight to service when it is
     * connected. Otherwise source and pendingPlay record the request, and the four listener lists
     * hold registrations for replay.
     */
    private static class PlayerProxy implements MusicPlayer, ServiceConnection {

        private MusicPlayer service;
        /**
         * Taken from the return value of bindService. It stays false if the context is missing or
         * binding fails, so the next bind call tries again.
         */
        private boolean bound;
        private MusicMediaSource source;
        // 服务连上后要交给它的操作
        private boolean pendingPlay;
        private final List<MediaPlayer.OnBufferingUpdateListener> bufferingListeners = new ArrayList<>();
        private final List<MediaPlayer.OnCompletionListener> completionListeners = new ArrayList<>();
        private final List<MediaPlayer.OnErrorListener> errorListeners = new ArrayList<>();
        private final List<MediaPlayer.OnPreparedListener> preparedListeners = new ArrayList<>();

        void bind() {
            if (bound) {
                return;
            }
            Context context = AppContext.getContext();
            if (context == null) {
                return;
            }
            // BIND_AUTO_CREATE creates the service if it is not running. The binder arrives later
            // through onServiceConnected.
            bound = context.bindService(new Intent(context, NewMusicControlService.class), this, Context.BIND_AUTO_CREATE);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A binder that does not implement MusicPlayer is ignored and service stays null, so
            // every call keeps taking the pending path.
            if (!(binder instanceof MusicPlayer)) {
                return;
            }
            service = (MusicPlayer) binder;
            // All stored listeners are registered again, so this service instance gets both those
            // added before the connection and those kept from an earlier connection.
            for (MediaPlayer.OnBufferingUpdateListener l : bufferingListeners) service.addBufferingUpdateListener(l);
            for (MediaPlayer.OnCompletionListener l : completionListeners) service.addCompletionListener(l);
            for (MediaPlayer.OnErrorListener l : errorListeners) service.addErrorListener(l);
            for (MediaPlayer.OnPreparedListener l : preparedListeners) service.addPreparedListener(l);
            // The source is handed over only if play is still wanted. For example, setMediaSource
            // followed by one toggle before connecting sets pendingPlay to true and then false, so
            // nothing is handed over. The flag is cleared either way because the service now
            // answers isPlaying.
            if (pendingPlay && source != null) {
                service.setMediaSource(source);
            }
            pendingPlay = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing bound lets the next bind call request a new binding. The listener lists are
            // kept for replay onto the next service.
            service = null;
            bound = false;
        }

        @Override
        public void toggle() {
            bind();
            if (service != null) {
                service.toggle();
            } else if (source != null) {
                // Without a service, toggle flips the wish to play the stored source. With no
                // source there is nothing to start, so it does nothing.
                pendingPlay = !pendingPlay;
            }
        }

        @Override
        public void setMediaSource(MusicMediaSource mediaSource) {
            bind();
            source = mediaSource;
            // The URL is stored before the service is checked, so urlStore holds the latest source
            // even while the binding is still connecting.
            urlStore.save(mediaSource.getAudiourl());
            if (service != null) {
                service.setMediaSource(mediaSource);
            } else {
                pendingPlay = true;
            }
        }

        @Override
        public boolean isPlaying() {
            // Before the connection this reports the pending wish, so isPlaying is true right
            // after setMediaSource even though no audio has started.
            return service != null ? service.isPlaying() : pendingPlay;
        }

        @Override
        public void pause() {
            pendingPlay = false;
            if (service != null) {
                service.pause();
            }
        }

        @Override
        public void stop() {
            pendingPlay = false;
            // Dropping the source makes hasMusic false and keeps a later connection from handing
            // the source over.
            source = null;
            if (service != null) {
                service.stop();
            }
        }

        /**
         * 解绑服务，服务销毁时释放 MediaPlayer；之后再用会重新绑定一个新的服务
         */
        @Override
        public void release() {
            pendingPlay = false;
            source = null;
            if (bound) {
                try {
                    AppContext.getContext().unbindService(this);
                } catch (IllegalArgumentException e) {
                    // 已解绑
                }
            }
            bound = false;
            service = null;
            // Unlike a disconnect, release forgets all listeners, so callers must register them
            // again after the next getPlayer.
            bufferingListeners.clear();
            completionListeners.clear();
            errorListeners.clear();
            preparedListeners.clear();
        }

        @Override
        public void addBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
            if (listener == null) return;
            // The list keeps duplicates, so adding the same listener twice stores and forwards it
            // twice. Each remove call takes one stored occurrence out.
            bufferingListeners.add(listener);
            if (service != null) service.addBufferingUpdateListener(listener);
        }

        @Override
        public void addCompletionListener(MediaPlayer.OnCompletionListener listener) {
            if (listener == null) return;
            completionListeners.add(listener);
            if (service != null) service.addCompletionListener(listener);
        }

        @Override
        public void addErrorListener(MediaPlayer.OnErrorListener listener) {
            if (listener == null) return;
            errorListeners.add(listener);
            if (service != null) service.addErrorListener(listener);
        }

        @Override
        public void addPreparedListener(MediaPlayer.OnPreparedListener listener) {
            if (listener == null) return;
            preparedListeners.add(listener);
            if (service != null) service.addPreparedListener(listener);
        }

        @Override
        public void removeBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
            bufferingListeners.remove(listener);
            if (service != null) service.removeBufferingUpdateListener(listener);
        }

        @Override
        public void removeCompletionListener(MediaPlayer.OnCompletionListener listener) {
            completionListeners.remove(listener);
            if (service != null) service.removeCompletionListener(listener);
        }

        @Override
        public void removeErrorListener(MediaPlayer.OnErrorListener listener) {
            errorListeners.remove(listener);
            if (service != null) service.removeErrorListener(listener);
        }

        @Override
        public void removePreparedListener(MediaPlayer.OnPreparedListener listener) {
            preparedListeners.remove(listener);
            if (service != null) service.removePreparedListener(listener);
        }
    }
}
