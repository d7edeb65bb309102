/*
 * Shows ring video categories in a three-column grid and opens a sub-list screen when an entry is
 * chosen. newInstance stores the categories and a first-level URL in the arguments. initViews
 * builds an adapter and grid, then initListeners reads the list back from the arguments and hands
 * it to the adapter. The callback set in initData indexes the same categories field, so it must be
 * filled before entries are chosen. GridSpacingItemDecoration spaces the cells evenly around the
 * grid.
 */
package com.renrefen.megatron.ring.view

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter
import com.renrefen.megatron.R
import com.renrefen.megatron.common.bean.VideoCategory
import com.renrefen.megatron.main.view.BaseMainTabFragment
import com.renrefen.megatron.ring.adapter.RingCategoryAdapter
import com.renrefen.megatron.ring.presenter.CategoryPresenter
import com.pelraria.business.app.interfaces.Layout
import com.pelraria.business.utils.DensityUtils
import com.pelraria.lib.common.systembar.StatusBarUtil

@RequiresPresenter(CategoryPresenter::class)
@Layout(R.layout.fragment_category)
class CategoryFragment: BaseMainTabFragment<CategoryPresenter>() {

    private var recyclerView: RecyclerView? = null
    private var categoryAdapter: RingCategoryAdapter? = null
    private var categories: List<VideoCategory>? = null

    companion object {
        const val LIST_KEY = "list"

        @JvmStatic
        fun newInstance(categories: List<VideoCategory>?, oneLev: String?): CategoryFragment {
            val fragment = CategoryFragment()
            val args = Bundle()
            // A null list is stored as an empty ArrayList, so later reads of LIST_KEY see a list
            // whenever the arguments are present.
            args.putParcelableArrayList(LIST_KEY, ArrayList(categories ?: emptyList()))
            args.putString("key_one_lev_url", oneLev)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initViews() {
        recyclerView = findView(R.id.rlv_ring_category) as RecyclerView?
        categories = ArrayList()
        categoryAdapter = RingCategoryAdapter(this.categories)
        var paddingTop = recyclerView?.paddingTop ?: 0
        // From API 19 the status bar height is added to the top padding so the first row starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            paddingTop += StatusBarUtil.getStatusBarHeight(activity)
        }
        recyclerView?.let {
            it.setPadding(it.left, paddingTop, it.right, it.bottom)
            it.layoutManager = GridLayoutManager(it.context, 3)

            // The 3 here must match the grid's span count, or the column math in the decoration no
            // longer lines up.
            it.addItemDecoration(GridSpacingItemDecoration(3, DensityUtils.dp(8)))
            it.adapter = categoryAdapter
        }
    }

    override fun initListeners() {
        val args: Bundle? = arguments
        if(args!=null) {
            // This replaces the empty list the adapter was built with, and the list from the
            // arguments is then passed to the adapter through updateCategories.
            categories = args.getParcelableArrayList(LIST_KEY)
            updateCategories(categories)
        }
    }

    override fun initData() {
        categoryAdapter?.a(BaseQuickAdapter.c { adapter: BaseQuickAdapter<Any?, BaseViewHolder?>, view: View?, position: Int ->
            // 处理item点击事件
            if (position in 0 until (categories?.size ?: 0)) {
                val clickedCategory = categories?.get(position)
                clickedCategory?.let {
                    SubVideoListActivity.start(
                        this.context,
                        it.name,
                        it.colid,
                        tryLazyLoad(),
                        pageName,
                        mapCategoryToId(it.name),
                        pageExtra
                    )
                }
            }
        })
    }

    /**
     * Known category names map to fixed codes, and any other name, including null, maps to an
     * empty string.
     */
    private fun mapCategoryToId(name: String?): String {
        return when(name) {
            "美女" -> "30001"
            "卡通" -> "30002"
            "风景" -> "30003"
            "搞笑" -> "30004"
            "舞蹈" -> "30005"
            "情侣" -> "30006"
            "帅哥" -> "30007"
            "炫酷" -> "30008"
            else -> ""
        }
    }

    fun updateCategories(newCategories: List<VideoCategory>?) {
        // Null is turned into an empty list before it reaches the adapter's b.
        val updated = newCategories ?: emptyList()
        categoryAdapter?.b(updated)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Gives each cell left and right offsets so that the outer edges and the gaps between columns
     * get equal spacing. For example, with 3 columns and a spacing of 24: totalSpacing is 96 and
     * columnWidth is 32, giving left/right of 24/8, 16/16 and 8/24. Every cell gives up 32 in
     * total, and each gap between columns is 8+16=24.
     */
    inner class GridSpacingItemDecoration(
        private val spanCount: Int,
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)

            val column = position % spanCount

            // Calculate left/right offsets to distribute spacing evenly
            val totalSpacing = spacing * (spanCount + 1)
            val columnWidth = totalSpacing / spanCount

            outRect.left = spacing * (column + 1) - column * columnWidth
            outRect.right = (column + 1) * columnWidth - spacing * (column + 1)

            // Only rows after the first get a top gap, since the first row already sits on the
            // padded top edge.
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }
    }
}
