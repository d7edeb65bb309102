/*
 * Drives the music tab in MainActivity end to end. The category pages and the first category's
 * list are loaded from BackendServer, and the first item starts playing through MusicControl and
 * the bound service. The test then sends the notification receiver's next, previous, close and
 * play/pause actions and checks which item is playing and the notification itself. setUp registers
 * long media for r1 to r3 under the server's base address and binds the service, so playback
 * starts for real under Robolectric.
 */
package com.renrefen.megatron.music.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.music.adapter.MusicCategoryMediaSourcePageAdapter;
import com.renrefen.megatron.music.control.MusicControl;
import com.renrefen.megatron.music.control.service.NewMusicControlService;
import com.renrefen.megatron.music.receiver.MusicNotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.backend.BackendServer;

/**
 * The music tab as the user opens it in MainActivity: the categories and the first category's
 * music come from the backend stand-in, the first item plays by itself, and the notification's
 * buttons move the playing list.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTabTest {

    private Application app;
    private String base;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        base = BackendServer.start();
        for (String id : new String[]{"r1", "r2", "r3"}) {
            // 600000 ms is ten minutes, so no track ends and moves the list on by itself while the
            // test runs.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/" + id + ".wav"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        NewMusicControlService service = Robolectric.buildService(NewMusicControlService.class).create().get();
        // The binder is registered for the service's component, so MusicControl's bind connects to
        // this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NewMusicControlService.class), service.onBind(new Intent()));
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // At most 250 rounds of 20 ms looper time plus 20 ms sleep, about five seconds, and then
        // it returns without failing.
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only the children laid out on screen are read, in adapter order, so the list must have
        // been measured and laid out first.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_playing_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theMusicTabListsCategoriesAndMusicPlaysAndTheNotificationMovesThePlayer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tv_tab_music).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        MusicCategoryFragment tab = (MusicCategoryFragment) activity.getMusicFragment();
        ViewPager pager = tab.getView().findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter().getCount() == 2);
        assertEquals("热门", pager.getAdapter().getPageTitle(0));
        assertEquals("提示音", pager.getAdapter().getPageTitle(1));

        MusicCategoryMediaSourceFragment first = (MusicCategoryMediaSourceFragment)
                ((MusicCategoryMediaSourcePageAdapter) pager.getAdapter()).getFragment(0);
        idleUntil(() -> first.mediaSourceAdapter != null && first.mediaSourceAdapter.getItemCount() == 3 && MusicControl.isPlaying());
        // The item query was made for the first category, whose colid is m1.
        assertEquals("m1", BackendServer.received("/lzringtone/ringtone/query/qrings").get(0).get("colid"));
        RecyclerView list = first.playList;
        list.measure(0, 0);
        // A 480 by 2000 layout is tall enough for all three rows to get child views.
        list.layout(0, 0, 480, 2000);
        assertEquals("[清晨闹钟, 来电轻音, 短信提示]", titles(list).toString());

        // The first item plays by itself, through MusicControl and the service's player.
        assertTrue(MusicControl.isPlaying());
        assertEquals(base + "/media/r1.wav", MusicControl.urlStore.load());
        assertEquals("r1", tab.getCurrentMediaSource().getId());

        // The notification's next button moves the list to the second item, previous back.
        MusicNotificationReceiver receiver = new MusicNotificationReceiver();
        // The receiver is called directly, with no broadcast involved.
        receiver.onReceive(app, new Intent(MusicNotificationReceiver.actionNext));
        // The wait covers both the list moving to r2 and the new track starting, because switching
        // can pause on the way.
        idleUntil(() -> "r2".equals(tab.getCurrentMediaSource().getId()) && MusicControl.isPlaying());
        assertEquals(base + "/media/r2.wav", MusicControl.urlStore.load());
        // Clears the remaining queued work so it cannot run after the previous action below.
        shadowOf(Looper.getMainLooper()).idle();
        receiver.onReceive(app, new Intent(MusicNotificationReceiver.actionPrevious));
        idleUntil(() -> "r1".equals(tab.getCurrentMediaSource().getId()));
        assertEquals(base + "/media/r1.wav", MusicControl.urlStore.load());
        shadowOf(Looper.getMainLooper()).idle();

        // The player's state shows in the notification, whose close button stops the music and
        // removes it; play/pause starts it again.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 100001 is the id under which the playing notification is posted.
        Notification notification = shadowOf(manager).getNotification(100001);
        assertEquals(MusicNotificationReceiver.actionNotificationClick, shadowOf(notification.contentIntent).getSavedIntent().getAction());
        receiver.onReceive(app, new Intent(MusicNotificationReceiver.actionClose));
        idleUntil(() -> !MusicControl.isPlaying());
        assertFalse(MusicControl.isPlaying());
        // Close both stops the music and cancels the notification.
        assertNull(shadowOf(manager).getNotification(100001));
        // play/pause still works after close and starts the music again.
        receiver.onReceive(app, new Intent(MusicNotificationReceiver.actionPlayOrPause));
        idleUntil(MusicControl::isPlaying);
        assertTrue(MusicControl.isPlaying());
    }
}
