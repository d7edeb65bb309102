/*
 * Backs a view pager of category pages. Each position maps, through the SparseArray passed in, to
 * a holder that pairs a ready-made fragment with its video category, and the category name
 * supplies the tab title. The adapter remembers the fragment the pager marks as primary so callers
 * can reach the current page, and it reports that position to the tracker.
 */
package com.renrefen.megatron.ring.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.renrefen.megatron.common.bean.VideoCategory;
import com.tellelix.tracker.TelleLix;

public class RingFragmentPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, with positions used directly as keys, so the keys must run from 0 to the
     * count minus 1.
     */
    private SparseArray<CategoryPage> fragmentHolders;
    private Fragment currentFragment;

    public RingFragmentPageAdapter(SparseArray<CategoryPage> fragmentHolders, FragmentManager fm) {
        super(fm);
        this.fragmentHolders = fragmentHolders;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getCount() {
        // A null array yields an empty pager.
        return fragmentHolders != null ? fragmentHolders.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentHolders != null && fragmentHolders.size() >= position ? fragmentHolders.get(position).getFragment() : null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentHolders != null && fragmentHolders.size() >= position ? fragmentHolders.get(position).getCategory().getName() : "";
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if(object != null) {
            this.currentFragment = (Fragment) object;
        }
        if(container != null) TelleLix.getInstance().setViewPosition(container, position);
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Plain holder whose fields are set by the caller before the adapter reads them.
     */
    public static class CategoryPage {
        private Fragment fragment;
        private com.renrefen.megatron.common.bean.VideoCategory category;

        public VideoCategory getCategory() {
            return category;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        public void setCategory(VideoCategory category) {
            this.category = category;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }

}
