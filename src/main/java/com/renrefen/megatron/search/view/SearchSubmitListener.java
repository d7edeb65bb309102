/*
 * Click listener for the search button: records the click with TrackMethodHook, then has the
 * activity submit the current query.
 */
package com.renrefen.megatron.search.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class SearchSubmitListener implements View.OnClickListener {

    private final SearchActivity activity;

    SearchSubmitListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TrackMethodHook.onClick(view);
        activity.onSearchClick(view);
    }
}
