/*
 * Forwards a click on the search bar to MusicCategoryFragment.onSearchBarClick, after first
 * reporting it to TrackMethodHook.
 */
package com.renrefen.megatron.music.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

/**
 * 搜索按钮的点击事件
 */
final class SearchBarClickListener implements View.OnClickListener {

    private final MusicCategoryFragment fragment;

    SearchBarClickListener(MusicCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        fragment.onSearchBarClick(v);
    }

}
