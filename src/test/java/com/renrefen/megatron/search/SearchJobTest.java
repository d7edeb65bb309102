/*
 * Drives the search activity end to end against BackendServer. It waits for the hot-word list,
 * checks that an empty search only shows a prompt toast and sends nothing, then types a query. It
 * then waits for the results fragment and checks both the request the backend recorded and the
 * results the fragment lists. Every wait uses idleUntil because the list data arrives
 * asynchronously.
 */
package com.renrefen.megatron.search;

import static com.renrefen.megatron.global.AppTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.MusicMediaSource;
import com.renrefen.megatron.search.view.SearchActivity;
import com.renrefen.megatron.search.view.SearchMediaSourceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

/**
 * The search page as the program opens it: hot words come from the backend, ranked; a typed query
 * lists the music results the backend answers; an empty box is not searched.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Test
    public void showsHotWordsThenAQueryListsTheMusicResults() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView hot = activity.findViewById(R.id.rlv_search_hot);
        // The adapter starts empty, so reading it before the backend answers would see zero items.
        idleUntil(() -> hot.getAdapter().getItemCount() > 0);
        BaseQuickAdapter<?, ?> hotAdapter = (BaseQuickAdapter<?, ?>) hot.getAdapter();
        // The backend answers with four hot words, the first ranked "1".
        assertEquals(4, hotAdapter.getItemCount());
        assertEquals("闹钟", ((com.renrefen.megatron.common.bean.HotSearch) hotAdapter.getItem(0)).getContent());
        assertEquals("1", ((com.renrefen.megatron.common.bean.HotSearch) hotAdapter.getItem(0)).getNumber());

        // Nothing typed and no default word: the user is asked to type, nothing is sent.
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // An empty record for the search endpoint proves the empty box never reached it.
        assertTrue(BackendServer.received("/lzringtone/ringtone/search/sringsbyskw").isEmpty());

        EditText edit = activity.findViewById(R.id.edit_search);
        edit.setText("来电");
        activity.findViewById(R.id.tv_search).performClick();
        // The results fragment is added with its class name as its tag, so finding it shows the
        // search ran.
        idleUntil(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(SearchMediaSourceFragment.class.getName()) != null);
        SearchMediaSourceFragment results = (SearchMediaSourceFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SearchMediaSourceFragment.class.getName());
        assertNotNull(results);
        List<Map<String, String>> sent = BackendServer.received("/lzringtone/ringtone/search/sringsbyskw");
        // The typed query travels as the skw parameter of the first recorded search request.
        assertEquals("来电", sent.get(0).get("skw"));

        RecyclerView list = results.getView().findViewById(R.id.music_play_list);
        // The fragment's list fills only after the search response arrives, so the test waits
        // again.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        assertEquals("清晨闹钟", ((MusicMediaSource) adapter.getItem(0)).getTitle());
    }
}
