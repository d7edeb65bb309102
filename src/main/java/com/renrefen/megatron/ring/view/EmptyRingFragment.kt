/*
 * Displays a fixed empty-state layout for the ring tab and forwards its lifecycle and visibility
 * changes to TrackMethodHook. Each override calls the superclass first and then reports the same
 * event, so tracking sees the fragment after the framework has updated its state.
 */
package com.renrefen.megatron.ring.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrefen.megatron.R
import com.tellelix.tracker.TrackMethodHook

class EmptyRingFragment: Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_empty_ring,container,false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        TrackMethodHook.onFragmentHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        TrackMethodHook.onFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        TrackMethodHook.onFragmentResume(this)
    }

    /**
     * Visibility changes from a pager arrive here, not through onHiddenChanged, so both are
     * tracked.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        TrackMethodHook.setFragmentUserVisibleHint(this, isVisibleToUser)
    }
}
