/*
 * Binds rows of the hot-search adapter by hand, without a layout pass. It checks what each row
 * shows for a hot word with a label and for one without.
 */
package com.renrefen.megatron.search.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.HotSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchRecommendAdapterTest {

    /**
     * Creates a holder for the item's view type and binds the given position into it, as a
     * RecyclerView would for one visible row, then returns the row view.
     */
    private static View bind(SearchRecommendAdapter adapter, RecyclerView parent, int position) {
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void showsEachHotWordWithRankHeatAndOnlyTheLabelsItHas() {
        // The rows are inflated with the app's theme wrapped around the application, not with the
        // bare application context.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        // Two words: rank 1 with the label "hot", and rank 4 with no label.
        SearchRecommendAdapter adapter = new SearchRecommendAdapter(Arrays.asList(
                new HotSearch("1", "闹钟", "250000", "hot"),
                new HotSearch("4", "短信", "180000", null)));

        View first = bind(adapter, parent, 0);
        assertEquals("闹钟", text(first, R.id.tv_content).getText().toString());
        assertEquals("250000", text(first, R.id.tv_hot_value).getText().toString());
        // Rank 1 draws its number selected, while rank 4 below does not.
        assertTrue(text(first, R.id.tv_number).isSelected());
        // A non-null label shows its view. The null label at position 1 hides it with GONE.
        assertEquals(View.VISIBLE, text(first, R.id.tv_label).getVisibility());

        // The variable is named for its rank, 4, though the row sits at position 1.
        View fourth = bind(adapter, parent, 1);
        assertFalse(text(fourth, R.id.tv_number).isSelected());
        assertEquals(View.GONE, text(fourth, R.id.tv_label).getVisibility());
    }
}
