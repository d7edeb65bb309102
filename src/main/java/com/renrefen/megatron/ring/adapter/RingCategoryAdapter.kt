/*
 * Binds VideoCategory items into the item_ring_category layout, showing each category's name and
 * its simg image. It also passes each row's view and adapter position to the TelleLix tracker.
 */
package com.renrefen.megatron.ring.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrefen.megatron.R
import com.renrefen.megatron.common.bean.VideoCategory
import com.tellelix.tracker.TelleLix
import com.pelraria.lib.common.image.ImageLoader

class RingCategoryAdapter(data: List<VideoCategory>?) :
        BaseQuickAdapter<VideoCategory, RingCategoryAdapter.RingCategoryViewHolder>(R.layout.item_ring_category, data) {

    override fun convert(holder: RingCategoryViewHolder?, category: VideoCategory?) {
        holder?.titleView?.text = category?.name
        ImageLoader.loadImage(mContext, holder?.categoryImage, category?.simg)
        // apply on a nullable holder skips tracking when the holder is null; adapterPosition is
        // read at bind time.
        holder?.apply { TelleLix.getInstance().setViewPosition(itemView, adapterPosition) }
    }

    inner class RingCategoryViewHolder(view: View?) : BaseViewHolder(view) {

        val titleView: TextView = getView(R.id.tv_category_title)

        val categoryImage: ImageView? = getView(R.id.iv_category_image)
    }
}
