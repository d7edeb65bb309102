/*
 * Sets ringtones, alarm sounds and downloaded rings in a Robolectric app with a small media
 * provider registered under the "media" authority. Downloads go through RingtoneUtils and local
 * files through RingSetTask on RingSetExecutor; each callback writes its outcome into the shared
 * result array, and waitFor runs the main looper until the chosen slot is filled. The tests then
 * compare that outcome with system settings, the default ringtone or recorded progress.
 */
package com.renrefen.megatron.ringset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.renrefen.megatron.ringset.setter.RingSetCallback;
import com.renrefen.megatron.ringset.setter.RingSetExecutor;
import com.renrefen.megatron.ringset.setter.RingSetTask;
import com.renrefen.megatron.utils.RingtoneUtils;
import com.pelraria.business.AppContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

/**
 * The plain Application runs instead of the app's own, so setUp hands AppContext the context
 * itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RingSetTest {

    /** The device's media store: takes the audio record and tells its type. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Counts up from 1 on each insert; setUp registers a new provider per test, so each test's
         * first insert gets id 1.
         */
        private long nextId = 1;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        /**
         * Every URI reports audio/x-wav, whatever file was inserted.
         */
        @Override public String getType(Uri uri) { return "audio/x-wav"; }
        /**
         * Appends the next id to the given URI: the first insert at U returns U/1, the second U/2.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, nextId++); }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    /**
     * Slot 0 holds the callback outcome text and slot 1 the downloaded file path; JUnit makes a
     * new instance per test, so both start null.
     */
    private final String[] result = new String[2];

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Polls up to 500 times, 10 ms apart, so about 5 s; it returns without failing if the slot
     * stays null.
     */
    private void waitFor(int index) throws InterruptedException {
        for (int i = 0; i < 500 && result[index] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private RingSetCallback callback() {
        return new RingSetCallback() {
            @Override public void onSuccess(int type, String title, String path) { result[0] = "success " + type + " " + path; }
            @Override public void onFailure(int type, String title, String path) { result[0] = "failure"; }
            @Override public void onPermissionDenied(int type, String title, String path) { result[0] = "denied"; }
        };
    }

    private File audioFile() throws IOException {
        // Rewrites the same three-byte ring.wav in the cache directory on each call.
        File file = new File(app.getCacheDir(), "ring.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    @Test
    public void aRingDownloadedFromTheBackendBecomesTheSystemRingtone() throws Exception {
        String url = BackendServer.start() + "/media/r1.wav";
        RingtoneUtils.INSTANCE.downloadAudioRing(url, app, new RingtoneUtils.VideoRingCallback() {
            @Override public void onStart() { }
            @Override public void onProgress(int progress) { }
            @Override public void onSuccess(File file, int code, String msg, String data) { result[0] = data; result[1] = file.getPath(); }
            @Override public void onFail() { result[0] = "fail"; }
            @Override public void onCancel() { result[0] = "cancel"; }
        });
        waitFor(0);

        assertTrue(result[0], result[0].startsWith("content://media/"));
        assertTrue(new File(result[1]).length() > 0);
        // The inserted URI must now be the system's default ringtone.
        assertEquals(Uri.parse(result[0]), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void aSlowRingDownloadReportsChangedProgressAtMostEveryTenthOfASecond() throws Exception {
        // Port 0 makes the system pick a free port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/media/slow.wav", exchange -> {
            // Announces 100 bytes, sends 50, then pauses 300 ms before the rest, a gap longer than
            // a tenth of a second.
            exchange.sendResponseHeaders(200, 100);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[50]);
                out.flush();
                Thread.sleep(300);
                out.write(new byte[50]);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        server.start();
        final List<Integer> progress = new ArrayList<>();
        RingtoneUtils.INSTANCE.downloadAudioRing("http://127.0.0.1:" + server.getAddress().getPort() + "/media/slow.wav", app,
                new RingtoneUtils.VideoRingCallback() {
            @Override public void onStart() { }
            @Override public void onProgress(int p) { progress.add(p); }
            @Override public void onSuccess(File file, int code, String msg, String data) { result[0] = "done"; }
            @Override public void onFail() { result[0] = "fail"; }
            @Override public void onCancel() { result[0] = "cancel"; }
        });
        waitFor(0);
        // Stopped only after waiting, so the second half is not cut off.
        server.stop(0);

        // one step while the rest is held back, then the end
        assertEquals(progress.toString(), 2, progress.size());
        assertEquals(100, (int) progress.get(1));
    }

    @Test
    public void aNotificationSoundOrAlarmGoesToItsOwnSetting() throws Exception {
        String path = audioFile().getPath();
        RingSetExecutor.getInstance().execute(new RingSetTask(RingtoneManager.TYPE_ALARM, app, path, "ring", false, callback()));
        waitFor(0);

        assertTrue(result[0], result[0].startsWith("success 4 content://media/"));
        // "success 4 " is 10 characters, so substring(10) leaves just the inserted URI to compare
        // with ALARM_ALERT.
        assertEquals(result[0].substring(10), Settings.System.getString(app.getContentResolver(), Settings.System.ALARM_ALERT));
    }

    @Test
    public void withoutPermissionToChangeSystemSettingsNoRingIsSet() throws Exception {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Marks the write-settings operation as errored for this app, so the task must report
        // denied.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        RingSetExecutor.getExecutor().execute(new RingSetTask(RingtoneManager.TYPE_RINGTONE, app, audioFile().getPath(), "ring", false, callback()));
        waitFor(0);

        assertEquals("denied", result[0]);
    }

    @Test
    public void aMissingFileFails() throws Exception {
        // The directory does not exist, so the file cannot be read.
        RingSetExecutor.getInstance().execute(new RingSetTask(RingtoneManager.TYPE_RINGTONE, app, "/nowhere/ring.wav", "ring", false, callback()));
        waitFor(0);
        // Fails with its own message when no callback arrived within waitFor.
        assertNotNull(result[0]);
        assertEquals("failure", result[0]);
    }
}
