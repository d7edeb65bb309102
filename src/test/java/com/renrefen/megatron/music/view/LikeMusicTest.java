/*
 * Opens the music tab in MainActivity, waits for the categories and the first category's three
 * items to load over HTTP, then taps the like button on the second row. It asserts that the server
 * received an addLike request for r2 and that the adapter's second item is now liked.
 */
package com.renrefen.megatron.music.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.renrefen.megatron.R;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.music.adapter.MusicCategoryMediaSourcePageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stub.backend.BackendServer;

/**
 * A like tapped in the music list goes to the backend and marks the item liked (the "my likes"
 * page listing it is MyTabJobTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class LikeMusicTest {

    /**
     * Each round moves the main looper on 20 ms and sleeps 20 ms of real time, so that HTTP work
     * on other threads can finish. After 1000 rounds it gives up silently and leaves the following
     * assertion to fail.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void aTappedLikeReachesTheServerAndMarksTheItem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_music).performClick();
        // The 50 ms lets the fragment transaction started by the tab click run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        ViewPager pager = ((MusicCategoryFragment) main.getMusicFragment()).getView().findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter().getCount() == 2);
        MusicCategoryMediaSourceFragment first = (MusicCategoryMediaSourceFragment)
                ((MusicCategoryMediaSourcePageAdapter) pager.getAdapter()).getFragment(0);
        idleUntil(() -> first.mediaSourceAdapter != null && first.mediaSourceAdapter.getItemCount() == 3);
        RecyclerView list = first.playList;
        // Without a measure and layout the RecyclerView has no child views, and getChildAt returns
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        list.getChildAt(1).findViewById(R.id.tv_collection).performClick();
        idleUntil(() -> !BackendServer.received("/lzringtone/ringtone/addLike").isEmpty());
        // The second row carries id r2, so this shows the request came from the tapped row.
        assertEquals("r2", BackendServer.received("/lzringtone/ringtone/addLike").get(0).get("id"));
        assertEquals(true, first.mediaSourceAdapter.getItem(1).isLike());

    }
}
