/*
 * Fragment that shows a plain red view and, in each lifecycle or visibility override, calls the
 * superclass first and then reports the same event for this fragment to TrackMethodHook.
 */
package com.renrefen.megatron.search.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellelix.tracker.TrackMethodHook;

public class DemoFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No layout is inflated; the view is built in code from the host activity, so
        // getActivity() must be non-null here.
        View v = new View(getActivity());
        v.setBackgroundColor(Color.RED);
        return v;
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		TrackMethodHook.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		TrackMethodHook.onFragmentPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		TrackMethodHook.onFragmentResume(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		TrackMethodHook.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}
