/*
 * Click listener for the clear button: records the click with TrackMethodHook, then has the
 * activity empty the search box.
 */
package com.renrefen.megatron.search.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class SearchClearListener implements View.OnClickListener {

    private final SearchActivity activity;

    SearchClearListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TrackMethodHook.onClick(view);
        activity.onClearClick(view);
    }
}
