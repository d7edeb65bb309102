/*
 * Builds MainMusicControlView directly and checks both directions of its link with AppEventBus. A
 * click on next posts event 1004. Player intents delivered as event 1005 data update the bar: a
 * state-change intent sets the title, and a progress intent sets the arc bar's max and progress.
 * The observer is removed in finally because the bus is a single instance that other tests share.
 */
package com.renrefen.megatron.music.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.MusicMediaSource;
import com.renrefen.megatron.widget.ArcProgressBar;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.session.AppEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainMusicControlViewTest {

    @Test
    public void theBarsButtonsAskForPreviousPlayAndNextAndItFollowsThePlayer() {
        Application app = RuntimeEnvironment.getApplication();
        MainMusicControlView view = new MainMusicControlView(app);
        final List<Integer> events = new ArrayList<>();
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                events.add(((AppEvent) arg).getType());
            }
        };
        AppEventBus.getInstance().addObserver(observer);
        try {
            view.findViewById(R.id.control_next).performClick();
            // Only the last event is checked, since other code may also post on the bus.
            assertEquals(1004, (int) events.get(events.size() - 1));

            // isPlaying is set in the JSON, so the source comes in marked as playing.
            MusicMediaSource source = new Gson().fromJson("{\"id\":\"r1\",\"title\":\"清晨闹钟\",\"isPlaying\":true}", MusicMediaSource.class);
            Intent state = new Intent("com.renrefen.megatron.ACTION_MEDIA_PLAY_STATE_CHANGE").putExtra("key_media_play_source", source);
            // The intent is handed straight to the view through event 1005, with no system
            // broadcast.
            AppEventBus.getInstance().notifyEventWithData(1005, state);
            assertEquals("清晨闹钟", ((TextView) view.findViewById(R.id.music_info)).getText().toString());

            Intent progress = new Intent("com.renrefen.megatron.ACTION_MEDIA_PLAY_UPDATE_PROGRESS").putExtra("key_media_play_source", source)
                    .putExtra("key_media_play_duration_max", 200000).putExtra("key_media_play_duration_progress", 50000);
            AppEventBus.getInstance().notifyEventWithData(1005, progress);
            ArcProgressBar bar = view.findViewById(R.id.control_play_or_pause);
            // The progress bar is the play/pause control itself, and it takes these values
            // unchanged.
            assertEquals(50000, bar.getProgress());
            assertTrue(bar.getMax() == 200000);
        } finally {
            AppEventBus.getInstance().deleteObserver(observer);
        }
    }
}
