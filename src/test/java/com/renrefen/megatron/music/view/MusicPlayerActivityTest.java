/*
 * Opens MusicPlayerActivity with a source passed in its intent, the way the list does. It checks
 * the shown title and singer, and the event types that the previous, play/pause and next buttons
 * post on AppEventBus. It also checks how the screen follows a progress broadcast. The setting
 * tests run the set-as-ringtone button through its gates: the daily ad flag kept in
 * DailyFlagStore, the storage permission, then a download from BackendServer shown behind
 * SetRingProgressDialog. On success the system default ringtone points at a media store entry. On
 * a failed download a toast shows and the button goes back to its first text.
 */
package com.renrefen.megatron.music.view;

import static com.renrefen.megatron.global.AppTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.MusicMediaSource;
import com.renrefen.megatron.common.dialog.RingAdDialog;
import com.renrefen.megatron.common.dialog.RingPermissionDialog;
import com.renrefen.megatron.music.dialog.SetRingProgressDialog;
import com.renrefen.megatron.ringset.RingSetTest;
import com.renrefen.megatron.utils.DailyFlagStore;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.session.AppEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import stub.backend.BackendServer;

/**
 * The player screen as the list opens it: it shows the track, follows the player's broadcasts,
 * hands its buttons to the playing list, and sets the track as ringtone behind the progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {

    /**
     * Parses the JSON into a MusicMediaSource, puts it under key_media_play_source and runs the
     * activity through setup, that is create, start and resume.
     */
    private static MusicPlayerActivity open(Application app, String json) {
        MusicMediaSource source = new Gson().fromJson(json, MusicMediaSource.class);
        Intent open = new Intent(app, MusicPlayerActivity.class).putExtra("key_media_play_source", source);
        return Robolectric.buildActivity(MusicPlayerActivity.class, open).setup().get();
    }

    @Test
    public void thePlayerShowsTheTrackFollowsItAndSendsTheControlsToThePlayingList() {
        Application app = RuntimeEnvironment.getApplication();
        MusicPlayerActivity activity = open(app, "{\"id\":\"r1\",\"title\":\"清晨闹钟\",\"singer\":\"小铃\"}");
        assertEquals("清晨闹钟", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("小铃", ((TextView) activity.findViewById(R.id.tv_singer)).getText().toString());

        final List<Integer> events = new ArrayList<>();
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                events.add(((AppEvent) arg).getType());
            }
        };
        // The bus is a single shared instance, so the observer is removed in finally and cannot
        // leak into other tests.
        AppEventBus.getInstance().addObserver(observer);
        try {
            activity.findViewById(R.id.iv_previous).performClick();
            activity.findViewById(R.id.iv_play_or_pause).performClick();
            activity.findViewById(R.id.iv_next).performClick();
            // One event for each click, in click order: previous, play/pause, next.
            assertEquals("[1002, 1003, 1004]", events.toString());
        } finally {
            AppEventBus.getInstance().deleteObserver(observer);
        }

        MusicMediaSource next = new Gson().fromJson("{\"id\":\"r2\",\"title\":\"来电轻音\"}", MusicMediaSource.class);
        // The broadcast names another source, r2, so the title check below shows that the screen
        // takes the track from the broadcast and not from its own intent. The progress is 1000 out
        // of 3000.
        app.sendBroadcast(new Intent("com.renrefen.megatron.ACTION_MEDIA_PLAY_UPDATE_PROGRESS").putExtra("key_media_play_source", next)
                .putExtra("key_media_play_duration_max", 3000).putExtra("key_media_play_duration_progress", 1000));
        // Delivers the broadcast to the activity's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来电轻音", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1000, ((ProgressBar) activity.findViewById(R.id.pb_progress)).getProgress());
    }

    @Test
    public void setAsRingtoneDownloadsBehindTheProgressDialogAndSetsTheSystemRingtone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(RingSetTest.MediaStoreProvider.class, "media");
        // Today's ad for this ring was seen already, so the ring is set at once.
        DailyFlagStore.INSTANCE.markShownToday("r1", false);
        // BackendServer.start() returns the server's base address, and the audio URL is built on
        // it.
        MusicPlayerActivity activity = open(app, "{\"id\":\"r1\",\"title\":\"清晨闹钟\",\"audiourl\":\""
                + BackendServer.start() + "/media/r1.wav\"}");
        TextView setRing = activity.findViewById(R.id.tv_set_ring);
        assertEquals(app.getString(R.string.music_set_ring), setRing.getText().toString());

        setRing.performClick();
        // The ad and permission gates are passed, so the click opens the progress dialog straight
        // away.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SetRingProgressDialog);
        idleUntil(() -> app.getString(R.string.music_ring_set).contentEquals(setRing.getText()));

        assertEquals(app.getString(R.string.music_ring_set), setRing.getText().toString());
        assertFalse(dialog.isShowing());
        // The ringtone URI is not fixed in advance; only its media-store prefix is checked.
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE).toString().startsWith("content://media/"));
    }
    @Test
    public void noRingIsSetWithoutTheDailyAdOrStoragePermissionAndABadDownloadFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = BackendServer.start();
        String json = "{\"id\":\"r3\",\"title\":\"短信提示\",\"audiourl\":\"" + base + "/media/r3.wav\"}";

        // First set of the day: the reward ad comes first, and with no ad nothing is downloaded.
        MusicPlayerActivity activity = open(app, json);
        // r3 has no ad flag for today, so the click shows the ad dialog and not the download.
        activity.findViewById(R.id.tv_set_ring).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof RingAdDialog);
        ad.findViewById(R.id.bt_look).performClick();
        // Waits for the ad dialog to close after bt_look is clicked; no ring is set and no file is
        // fetched.
        idleUntil(() -> !ad.isShowing());
        assertFalse(ad.isShowing());

        // Ad seen, but no storage permission: the permission dialog asks for it, still no download.
        DailyFlagStore.INSTANCE.markShownToday("r3", false);
        activity.findViewById(R.id.tv_set_ring).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RingPermissionDialog);
        // The server got no request for the file, which shows the permission gate stops before any
        // download.
        assertTrue(BackendServer.received("/media/r3.wav").isEmpty());

        // With permission, a download the server doesn't have fails and closes the progress dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A new activity with a path the server does not serve; the r3 ad flag set above still
        // holds.
        MusicPlayerActivity missing = open(app, json.replace("/media/r3.wav", "/gone/r3.wav"));
        missing.findViewById(R.id.tv_set_ring).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof SetRingProgressDialog);
        idleUntil(() -> !progress.isShowing());
        // The toast text is the download failure message shown by the activity.
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // The button is back to its set-ring text, so a later tap can try again.
        assertEquals(app.getString(R.string.music_set_ring), ((TextView) missing.findViewById(R.id.tv_set_ring)).getText().toString());
    }
}
