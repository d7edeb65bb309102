/*
 * Wraps a RingVideoPageView as a ring video list item. create builds the page view and holder
 * together. bind lets the base class store the context and entity and set full-size layout params,
 * then hands the entity to the page view and tags it with its position.
 */
package com.renrefen.megatron.video.videoring.holder

import android.content.Context
import android.view.View
import com.renrefen.megatron.common.bean.RingVideoEntity
import com.renrefen.megatron.video.videoring.view.item.RingVideoItemView
import com.renrefen.megatron.video.videoring.view.widget.RingVideoPageView

class RingVideoViewHolder(itemView: View) : RingVideoItemView(itemView) {

    companion object {

        @JvmStatic
        fun create(context: Context?): RingVideoViewHolder {
            val pageView = RingVideoPageView(context)
            return RingVideoViewHolder(pageView)
        }
    }

    /**
     * This cast works only when the holder was built around a RingVideoPageView, as create does;
     * any other view throws at construction.
     */
    private val pageView = itemView as RingVideoPageView

    override fun bind(
            context: Context,
            entityInfo: RingVideoEntity,
            position: Int) {
        super.bind(context, entityInfo, position)
        pageView.setEntity(entityInfo)
        pageView.tag = getPageTag(position)
    }
}
