/*
 * Lists rows that each hold up to two RingVideoEntity cells side by side, plus an optional
 * trailing "no more" row. createItems pairs the flat entity list two at a time, and createPage
 * wraps it for one loaded page and decides whether to append the no-more row. convert binds each
 * row, wires cell clicks to the OnItemClickListener, and reports every bound entity to
 * videoSelectedListener. noMoreVisible is read only inside convert, so changing it affects only
 * rows bound afterwards.
 */
package com.renrefen.megatron.ring.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrefen.megatron.R
import com.renrefen.megatron.common.bean.HorizontalRingVideoItem
import com.renrefen.megatron.common.bean.RingVideoEntity
import com.renrefen.megatron.common.bean.RingVideoList
import com.renrefen.megatron.main.view.MainActivity
import com.tellelix.tracker.TrackMethodHook
import com.pelraria.business.utils.DensityUtils
import com.pelraria.lib.common.image.ImageLoader

class VideoListAdapter(data: List<RingVideoEntity>?)
    : BaseQuickAdapter<HorizontalRingVideoItem, VideoListAdapter.VideoListViewHolder>(
        R.layout.item_horizontal_video_popular, createItems(data)) {

    /**
     * Called from convert once for each non-null entity in a row every time that row is bound, so
     * rebinding a row reports the same entities again.
     */
    interface OnVideoShownListener {
        fun onVideoShown(value: RingVideoEntity)
    }

    interface OnItemClickListener {
        fun onItemClick(value: RingVideoEntity?)
    }

    private var clickListener: OnItemClickListener? = null

    var videoSelectedListener: OnVideoShownListener? = null

    companion object {
        @JvmStatic
        fun createItems(list: List<RingVideoEntity>?): List<HorizontalRingVideoItem> {
            return if (list == null) {
                ArrayList()
            } else {
                val retList = ArrayList<HorizontalRingVideoItem>()
                var tmp: RingVideoEntity?
                var index = 0
                while (index < list.size) {
                    tmp = list[index]
                    // True whenever index + 1 is in range, so only the last element of an
                    // odd-length list stands alone.
                    if (index < list.size - 1) {
                        retList.add(HorizontalRingVideoItem(tmp, list[index + 1]))
                    } else {
                        retList.add(HorizontalRingVideoItem(tmp))
                    }
                    index += 2
                }
                retList
            }
        }

        /**
         * A loaded page's rows, ending with the "no more" row when the list's total leaves no page
         * after this one; second, whether there is a next page.
         */
        @JvmStatic
        fun createPage(list: RingVideoList?, pageSize: Int): Pair<List<HorizontalRingVideoItem>, Boolean> {
            // The server's pagesize takes precedence over the requested pageSize.
            val size = list?.pagesize ?: pageSize
            // The page count is totalnum divided by size, rounded up, with size treated as 1 when
            // it is not positive; it is compared with pagenum + 1. Example: totalnum 25 and size
            // 10 give 3 pages, so pagenum 1 gives 3 > 2 (a next page) and pagenum 2 gives 3 > 3
            // (none). A null list gives 0 > 1, false.
            val hasNextPage = Math.ceil((list?.totalnum ?: 0).toDouble() / if (size <= 0) 1.0 else size.toDouble()) > (list?.pagenum ?: 0) + 1
            // Copied into an ArrayList so the marker row can be appended.
            val items = ArrayList(createItems(list?.videorings))
            if (!hasNextPage) {
                items.add(HorizontalRingVideoItem())
            }
            return Pair(items, hasNextPage)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.clickListener = listener
    }

    /**
     * When true, a no-more row binds with both its content and its text GONE; when false, the text
     * shows.
     */
    var noMoreVisible = false

    override fun convert(holder: VideoListViewHolder?, item: HorizontalRingVideoItem?) {
        if (item?.noMore == true) {
            holder?.contentView?.visibility = View.GONE
            if (noMoreVisible) {
                holder?.noMoreView?.visibility = View.GONE
            } else {
                holder?.noMoreView?.visibility = View.VISIBLE
            }

            // Only inside MainActivity does the text get 40dp of bottom padding. Any other context
            // resets the padding to zero, which matters because holders are recycled.
            if (mContext is MainActivity) {
                holder?.noMoreView?.setPadding(0, 0, 0, DensityUtils.dp2px(40))
            } else {
                holder?.noMoreView?.setPadding(0, 0, 0, 0)
            }
        } else {
            // Every visibility is set explicitly in both branches because a recycled holder may
            // last have shown the other state.
            holder?.contentView?.visibility = View.VISIBLE
            holder?.noMoreView?.visibility = View.GONE

            if (item?.hasLeft == true) {
                holder?.leftCell?.visibility = View.VISIBLE
                // The like icon is selected only when zan is exactly the string "1".
                holder?.leftLike?.isSelected = item?.ringVideoLeft?.zan == "1"
                holder?.leftCount?.text = item?.ringVideoLeft?.znum
                // Each bind sets a new listener, replacing the one left from the holder's previous
                // item; TrackMethodHook.onClick runs before the item callback.
                holder?.leftCell?.setOnClickListener {
                    TrackMethodHook.onClick(it)
                    clickListener?.onItemClick(item?.ringVideoLeft)
                }
                ImageLoader.loadImage(mContext, holder?.leftImage, item?.ringVideoLeft?.pvurl)
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space, so a lone entity stays
                // in its own column.
                holder?.leftCell?.visibility = View.INVISIBLE
            }

            if (item?.hasRight == true) {
                holder?.rightCell?.visibility = View.VISIBLE
                ImageLoader.loadImage(mContext, holder?.rightImage, item?.ringVideoRight?.pvurl)
                holder?.rightLike?.isSelected = item?.ringVideoRight?.zan == "1"
                holder?.rightCount?.text = item?.ringVideoRight?.znum
                holder?.rightCell?.setOnClickListener {
                    TrackMethodHook.onClick(it)
                    clickListener?.onItemClick(item?.ringVideoRight)
                }
            } else {
                holder?.rightCell?.visibility = View.INVISIBLE
            }


            if (item != null) {

                videoSelectedListener?.let {
                    item.ringVideoLeft?.let { left -> it.onVideoShown(left) }
                    item.ringVideoRight?.let { right -> it.onVideoShown(right) }
                }

            }

        }

    }

    inner class VideoListViewHolder(view: View?) : BaseViewHolder(view) {

        val contentView: View? = getView(R.id.ll_content)

        val noMoreView: View? = getView(R.id.tv_no_more)

        val leftCell: View? = getView(R.id.cell_left)

        val leftImage: ImageView? = leftCell?.findViewById(R.id.iv_video_image)

        val leftLike: ImageView? = leftCell?.findViewById(R.id.iv_like)

        val leftCount: TextView? = leftCell?.findViewById(R.id.tv_view_count)

        val rightCell: View? = getView(R.id.cell_right)

        val rightImage: ImageView? = rightCell?.findViewById(R.id.iv_video_image)

        val rightLike: ImageView? = rightCell?.findViewById(R.id.iv_like)

        val rightCount: TextView? = rightCell?.findViewById(R.id.tv_view_count)

    }

}
