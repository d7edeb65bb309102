/*
 * Base holder for ring video items. bind stores the context and entity for subclasses and makes
 * the item view fill its parent, and getPageTag builds a tag string for each position.
 */
package com.renrefen.megatron.video.videoring.view.item

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.renrefen.megatron.common.bean.RingVideoEntity
import com.renrefen.megatron.video.videodetail.view.holder.BaseViewHolder

open class RingVideoItemView(itemView: View) : BaseViewHolder(itemView) {

    companion object {
        private const val PAGE_TAG_PREFIX = "ring_page_"
    }

    var ringContext: Context? = null
    var entity: RingVideoEntity? = null

    fun getPageTag(position: Int): String {
        // For example, position 3 gives "ring_page_3", so each page in the list gets its own tag.
        return PAGE_TAG_PREFIX + position
    }

    open fun bind(context: Context, entityInfo: RingVideoEntity, position: Int) {
        ringContext = context
        entity = entityInfo
        // Any existing layout params are replaced with FrameLayout ones matching the parent on
        // both axes, so each item fills a whole page.
        itemView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        )
    }
}
