package com.renrefen.megatron.video;

import static com.renrefen.megatron.global.AppTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrefen.megatron.R;
import com.renrefen.megatron.video.videostream.view.fragment.SmallVideoStreamFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import stub.backend.BackendServer;

/**
 * The small video stream in the running app: a refresh asks the stream server for the first page
 * and shows its videos in the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoStreamTest {

    @Test
    public void refreshListsTheStreamServersVideos() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SmallVideoStreamFragment fragment = SmallVideoStreamFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView grid = fragment.getView().findViewById(R.id.recyclerView);

        fragment.refreshVideos();
        idleUntil(() -> !BackendServer.received("/generalflowvideo/video.gp").isEmpty()
                && fragment.getView().findViewById(R.id.ll_not_network).getVisibility() != View.VISIBLE
                && grid.getAdapter().getItemCount() >= 3);

        assertEquals(1, BackendServer.received("/generalflowvideo/video.gp").size());
        // two videos under the pull-to-refresh header, and neither empty state shown
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertFalse(fragment.getView().findViewById(R.id.ll_no_comment).getVisibility() == View.VISIBLE);
    }
}
