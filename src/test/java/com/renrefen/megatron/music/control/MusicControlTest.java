/*
 * Checks that MusicControl's player is driven through the bound NewMusicControlService: play,
 * pause, resume, the end of a track, audio focus changes and a source with no audio. setUp starts
 * the service, hands its binder to Robolectric's bindService, takes the player from MusicControl
 * and idles the main looper. It also records every state-change and play-next broadcast into a
 * list that the tests read. Each test starts playback with setMediaSource and a Gson-built source,
 * then idles so queued main-thread work runs before the assertions. tearDown releases the player
 * and destroys the service so that every test connects afresh.
 */
package com.renrefen.megatron.music.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;
import com.renrefen.megatron.common.bean.MusicMediaSource;
import com.renrefen.megatron.music.control.player.MusicPlayer;
import com.renrefen.megatron.music.control.service.NewMusicControlService;
import com.pelraria.business.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicControlTest {

    /**
     * Registered below with a 3000 ms duration, so the track ends after three seconds of looper
     * time.
     */
    private static final String URL = "http://127.0.0.1/media/r1.wav";
    private Application app;
    private ServiceController<NewMusicControlService> service;
    private MusicPlayer player;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // The receiver sees only these two actions; its onReceive runs on the main thread when the
        // looper is idled.
        IntentFilter filter = new IntentFilter("com.renrefen.megatron.ACTION_MEDIA_PLAY_STATE_CHANGE");
        filter.addAction("com.renrefen.megatron.ACTION_MEDIA_PLAY_NEXT");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        // MediaInfo is given a 3000 ms duration and zero preparation delay, so prepare finishes
        // without any extra clock advance.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(3000, 0));
        service = Robolectric.buildService(NewMusicControlService.class).create();
        IBinder binder = service.get().onBind(new Intent());
        // After this, MusicControl's bindService call connects to this service instance and gets
        // this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NewMusicControlService.class), binder);
        // The service connection is only delivered by the idle() that follows, so work that needs
        // the service must come after it.
        player = MusicControl.getPlayer();
        idle();
    }

    @After
    public void tearDown() {
        // Releasing the player before destroying the service keeps the next test's getPlayer from
        // reusing this connection.
        player.release();
        service.destroy();
    }

    /**
     * Runs the tasks already queued on the main looper without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With null the JSON holds a literal null for audiourl rather than a quoted string. For
     * example, source(null) gives "audiourl":null and a source with no audio to play.
     */
    private static MusicMediaSource source(String audioUrl) {
        return new Gson().fromJson("{\"id\":\"r1\",\"title\":\"清晨闹钟\",\"audiourl\":" + (audioUrl == null ? "null" : "\"" + audioUrl + "\"") + "}", MusicMediaSource.class);
    }

    /** Player broadcasts as the list pages get them, on the main thread (the progress ticks come from the timer thread). */
    private final List<Intent> broadcasts = new ArrayList<>();

    private List<Intent> broadcasts() {
        return broadcasts;
    }

    @Test
    public void playAndPauseGoFromMusicControlThroughTheServicePlayer() {
        // Sets the source and starts playback. The state broadcast is only received once the idle
        // runs.
        player.setMediaSource(source(URL));
        idle();
        assertTrue(MusicControl.isPlaying());
        assertTrue(MusicControl.getInstance().hasMusic());
        // The URL of the source that was played is stored, and the store returns it.
        assertEquals(URL, MusicControl.urlStore.load());
        // The last broadcast counts because progress ticks and other broadcasts may come before
        // it.
        Intent state = broadcasts().get(broadcasts().size() - 1);
        assertEquals("com.renrefen.megatron.ACTION_MEDIA_PLAY_STATE_CHANGE", state.getAction());
        assertTrue(state.getBooleanExtra("key_media_play_state", false));

        player.toggle();
        idle();
        assertFalse(MusicControl.isPlaying());
        // The fallback is true, so a broadcast without the extra fails this check instead of
        // passing.
        assertFalse(broadcasts().get(broadcasts().size() - 1).getBooleanExtra("key_media_play_state", true));

        // Resuming needs no idle: isPlaying is true as soon as toggle returns.
        player.toggle();
        assertTrue(MusicControl.isPlaying());
    }

    @Test
    public void callsMadeBeforeTheServiceConnectsArePassedOnWhenItDoes() {
        // Releasing drops the connection, so the next getPlayer has to bind again.
        player.release();
        MusicPlayer again = MusicControl.getPlayer();
        again.setMediaSource(source(URL));
        // The player reports playing before the service has connected, because the request is held
        // until then.
        assertTrue(again.isPlaying());
        idle();
        assertTrue(MusicControl.isPlaying());
        // Stopping clears the music, so hasMusic is false.
        again.stop();
        assertFalse(MusicControl.getInstance().hasMusic());
    }

    @Test
    public void theEndOfATrackAsksForTheNextOne() {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        final boolean[] completed = {false};
        player.addCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed[0] = true;
            }
        });
        player.setMediaSource(source(URL));
        idle();
        // Moving the clock 3100 ms takes it past the 3000 ms duration, so the completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
        assertTrue(completed[0]);
        boolean next = false;
        // Every broadcast is scanned, since the play-next broadcast need not be the last one.
        for (Intent intent : broadcasts()) {
            next |= "com.renrefen.megatron.ACTION_MEDIA_PLAY_NEXT".equals(intent.getAction());
        }
        assertTrue(next);
    }

    @Test
    public void aTransientFocusLossPausesAndRegainingFocusResumes() {
        player.setMediaSource(source(URL));
        idle();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener the player passed when it asked for focus on starting playback.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // A transient loss pauses at once, with no idle needed.
        assertFalse(MusicControl.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Resuming on regained focus needs the queued main-thread work to run first.
        idle();
        assertTrue(MusicControl.isPlaying());
    }

    @Test
    public void aPermanentFocusLossPauses() {
        player.setMediaSource(source(URL));
        idle();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle();
        assertFalse(MusicControl.isPlaying());
    }

    @Test
    public void aSourceWithoutAudioIsNotPlayed() {
        // The audiourl is null, so nothing starts.
        player.setMediaSource(source(null));
        idle();
        assertFalse(MusicControl.isPlaying());
    }
}
