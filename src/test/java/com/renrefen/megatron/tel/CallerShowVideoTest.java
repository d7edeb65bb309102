/*
 * Checks that a ring saved by RingtoneUtils is what the floating caller window plays. The audio
 * ring is fetched from BackendServer, and the test idles until the callback hands over the saved
 * file. It then starts the call listener and sends a ringing state with its broadcast. Finally it
 * compares the window's VideoView path with that file. Overlay permission is granted first and the
 * window is dismissed afterwards, as in CallerShowTest.
 */
package com.renrefen.megatron.tel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.VideoView;

import com.pelraria.business.AppContext;
import com.renrefen.megatron.R;
import com.renrefen.megatron.tel.manager.CallerShowManager;
import com.renrefen.megatron.tel.manager.FloatingWindowManager;
import com.renrefen.megatron.tel.receiver.PhoneStateReceiver;
import com.renrefen.megatron.utils.RingtoneUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

import stub.backend.BackendServer;

/**
 * The caller show plays the video the ring video path set: the downloaded ring's file is what the
 * floating window shows on the next incoming call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallerShowVideoTest {

    /** The device's media store: takes the ring's audio record. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Registered under the media authority so the download has a store to write into; only
         * insert returns anything useful.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Queries return null, so nothing is ever read back from this store.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "audio/x-wav"; }
        /**
         * Every insert returns the given URI with id 1 appended, giving the caller a row URI.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() {
        FloatingWindowManager.Companion.getInstance().dismiss();
    }

    @Test
    public void theNextCallShowsTheVideoTheRingPathSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // Must be in place before the download starts, since the download writes its audio record
        // there.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowSettings.setCanDrawOverlays(true);
        // A one-element array lets the anonymous callback hand the file out; it stays null until
        // onSuccess runs.
        final File[] set = new File[1];
        // BackendServer.start() yields the base URL that the ring path is appended to.
        RingtoneUtils.INSTANCE.downloadAudioRing(BackendServer.start() + "/media/r1.wav", app,
                new RingtoneUtils.VideoRingCallback() {
                    @Override public void onStart() { }
                    @Override public void onProgress(int progress) { }
                    @Override public void onSuccess(File file, int code, String msg, String data) { set[0] = file; }
                    @Override public void onFail() { }
                    @Override public void onCancel() { }
                });
        // Up to 500 passes of a 10 ms sleep plus a main-looper idle, about 5 s, so callbacks
        // posted to the main thread get to run.
        for (int i = 0; i < 500 && set[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(set[0]);

        CallerShowManager.Companion.getInstance().startCallListener(app);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        // The same pair of shadow state and broadcast that CallerShowTest's callState helper
        // sends.
        new PhoneStateReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "10086"));

        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View window = wm.getViews().get(0);
        VideoView video = window.findViewById(R.id.vv_call_video);
        // The shadow VideoView records the path it was given, which must equal the downloaded
        // file's absolute path.
        assertEquals(set[0].getAbsolutePath(), shadowOf(video).getVideoPath());
    }
}
