/*
 * Binds MusicMediaSource rows of a music list: cover, title, label, singer, listen count, likes
 * and new/hot tags. The row marked playing also gets an operator area whose "set ringtone" button
 * keeps flipping with a coin-reward button. convert fills each row through the bind helpers, while
 * the public *At methods redraw parts of an already bound row by adapter position. The flip state
 * is one set per adapter: runnable, counter, holder, two animators and a main-looper handler.
 * Because scheduleFlip resets that state before starting, a new schedule cancels any earlier one.
 */
package com.renrefen.megatron.music.adapter

import android.animation.AnimatorInflater
import android.os.Handler
import android.os.Looper
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrefen.megatron.R
import com.renrefen.megatron.common.bean.MusicMediaSource
import com.renrefen.megatron.global.CloudControlManager
import com.pelraria.lib.common.image.ImageLoader
import com.pelraria.lib.common.util.CommonUtils
import com.pelraria.lib.common.util.CountFormatUtils
import com.gx.easttv.core.common.utils.DensityUtils
import com.songwo.ring.extend.updateVisibility
import kotlin.math.roundToInt

/**
 *@描述  音乐播放列表适配器
 */
class MusicMediaSourceAdapter : BaseQuickAdapter<MusicMediaSource, MusicMediaSourceAdapter.VH>(
    R.layout.item_music_play_list
) {

    /**
     * The first flip runs RING_TIMEOUT (8000 ms) after the playing row is bound, and later flips
     * follow every FLIP_INTERVAL (3000 ms).
     */
    companion object {
        /**
         * 首次翻转“设为铃声”按钮前的延迟
         */
        const val RING_TIMEOUT = 8 * 1000L

        /**
         * “设为铃声” 与金币提示的翻转时间间隔
         */
        const val FLIP_INTERVAL = 3 * 1000L
    }

    /**
     * Created by scheduleFlip and never set back to null, so after the first schedule the null
     * checks in resetFlip and onDetachedFromRecyclerView always pass.
     */
    private var flipRunnable: Runnable? = null
    /**
     * An even value means the next run brings the coin view in, and an odd value brings the
     * ringtone view back.
     */
    private var flipCount = 0
    /**
     * Holder whose row was last scheduled to flip. bindPlayState compares against it so that only
     * that row's stop cancels the flip.
     */
    private var flipHolder: VH? = null
    private var listener: SourceBindListener? = null
    /**
     * resetFlip clears every callback and message on this handler. In the shown code, only flip
     * runnables are posted to it.
     */
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Both animators are loaded once and retargeted on every flip, so all rows share them.
     */
    private val mLeftInSet by lazy {
        AnimatorInflater.loadAnimator(
            mContext,
            R.animator.flip_music_item_set_ring_left_in
        )
    }
    private val mRightOutSet by lazy {
        AnimatorInflater.loadAnimator(
            mContext,
            R.animator.flip_music_item_set_ring_right_out
        )
    }
    //是否显示点赞数
    private var showLikeCount = true
    //与 iscache 比较的值
    private val cacheFlag = "1"

    inner class VH(view: View?) : BaseViewHolder(view) {

        init {
            b(R.id.music_source_play_hot_zone)
            b(R.id.tv_collection)
            b(R.id.tv_set_color_ring)
            b(R.id.tv_set_ring)
            b(R.id.tv_set_ring_eran_gold)
        }
    }

    /**
     * end() jumps any running flip to its final values. Zeroing the counter makes the next
     * schedule start with the coin side again.
     */
    private fun resetFlip() {
        mLeftInSet.end()
        mRightOutSet.end()
        flipCount = 0
        if (flipRunnable != null) {
            mHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * 彩铃
     */
    private fun updateColorRing(tvSetColorRing: View?, mediaSource: MusicMediaSource?) {
        // A null config counts as not under audit. Example: a colorRingUrl of "  " trims to an
        // empty string, so the view is hidden even while the row is playing.
        val config = CloudControlManager.getCloudControlConfig()
        var isAudit = if (CommonUtils.isNull(config)) false else config.isExamine
        val colorRing = mediaSource?.colorRingUrl?.trim()
        val isColorRing = !CommonUtils.isCharSequenceEmpty(colorRing)
        val isPlaying = mediaSource?.isPlaying ?: false
        tvSetColorRing?.run {
            updateVisibility(if (isPlaying && !isAudit && isColorRing) View.VISIBLE else View.GONE)
        }
    }

    /**
     * The flip is skipped when a config exists and setRingAdCoinStatus is false, though a null
     * config still flips. It is also skipped when the item is already set as a ringtone. In both
     * cases, resetFlip has already stopped any earlier flip.
     */
    private fun scheduleFlip(mediaSource: MusicMediaSource, holder: VH) {
        resetFlip()
        val config = CloudControlManager.getCloudControlConfig()
        if (!CommonUtils.isNull(config) && !config.setRingAdCoinStatus) {
            return
        }
        if (mediaSource.isSetRing) {
            return
        }

        val tvSetRing: TextView = holder.getView(R.id.tv_set_ring)
        val tvSetRingOfGold: TextView = holder.getView(R.id.tv_set_ring_eran_gold)
        // Camera distance grows with screen density, for example 48000 at density 3. A larger
        // distance lessens perspective stretching during rotationY animations.
        val scale = mContext.resources.displayMetrics.density
        tvSetRing.cameraDistance = 16000 * scale
        tvSetRingOfGold.cameraDistance = 16000 * scale
        flipHolder = holder
        flipRunnable = object : Runnable {
            override fun run() {
                // Timeline: at count 0 (8 s) the coin view turns in, at 1 (11 s) the ringtone view
                // returns, at 2 (14 s) the coin view turns in again, and so on. Only the side
                // turning in is made clickable.
                val isGold = flipCount % 2 == 0
                if (isGold) {
                    mLeftInSet.setTarget(tvSetRingOfGold)
                    mRightOutSet.setTarget(tvSetRing)
                } else {
                    mLeftInSet.setTarget(tvSetRing)
                    mRightOutSet.setTarget(tvSetRingOfGold)
                }
                mLeftInSet.start()
                mRightOutSet.start()
                tvSetRing.isClickable = !isGold
                tvSetRingOfGold.isClickable = isGold
                // On the first flip the ringtone button switches from the gray style set in
                // bindPlayState to the red style, so it shows red when it turns back.
                if (flipCount == 0) {
                    tvSetRing.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.color_ff2f42
                        )
                    )
                    tvSetRing.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_music_set_ring_red,
                        0,
                        0,
                        0
                    )
                    tvSetRing.setBackgroundResource(R.drawable.shape_rectangle_ffdfe5_14)
                }
                flipCount++
                mHandler.removeCallbacks(this)
                mHandler.postDelayed(flipRunnable, FLIP_INTERVAL)
            }
        }
        mHandler.postDelayed(flipRunnable, RING_TIMEOUT)
    }

    /**
     * 赞
     */
    private fun bindLikeCount(vh: VH, mediaSource: MusicMediaSource) {
        // With showLikeCount on, only the text changes and visibility is left alone. With it off,
        // the view is shown only when iscache equals cacheFlag. The like icon follows isLike in
        // both cases. bindPlayState runs afterwards in convert and sets the final visibility.
        val tvLike = vh.getView<TextView>(R.id.tv_collection)
        //显示点赞数
        if (showLikeCount){
            tvLike.text = CountFormatUtils.formatLikeCount(mediaSource.znum)
        }else{//不显示点赞数，按 iscache 决定是否显示点赞标签
            if (mediaSource.iscache==cacheFlag){
                tvLike.visibility = View.VISIBLE
            }else{
                tvLike.visibility = View.INVISIBLE
            }
        }
        tvLike.setCompoundDrawablesWithIntrinsicBounds(
            if (mediaSource.isLike)
                R.drawable.ic_music_like_add
            else
                R.drawable.ic_music_like_cancel
            ,
            0, 0, 0
        )
    }

    /**
     * 播放状态
     */
    private fun bindPlayState(vh: VH, mediaSource: MusicMediaSource) {
        vh.getView<View>(R.id.set_ring_background).clearAnimation()
        // The like view is first shown, then hidden again under the same iscache rule as
        // bindLikeCount. A null iscache also fails the equality test, so it is hidden too.
        if (mediaSource.isPlaying) {
            vh.getView<Group>(R.id.music_source_operator_group).visibility =
                View.VISIBLE
            vh.getView<TextView>(R.id.tv_collection).visibility =
                View.VISIBLE
            //iscache 为空或不等于 cacheFlag，并且不显示点赞数
            if ((CommonUtils.isCharSequenceEmpty(mediaSource.iscache)
                        || mediaSource.iscache!=cacheFlag) && !showLikeCount){
                    vh.getView<TextView>(R.id.tv_collection).visibility = View.INVISIBLE
            }
            vh.d(R.id.media_source_play_status, R.drawable.ic_playing)
            // The coin view starts transparent and unclickable. Only the flip animation reveals it
            // and makes it clickable.
            val tvSetRingOfGold = vh.getView<TextView>(R.id.tv_set_ring_eran_gold)
            tvSetRingOfGold.visibility = View.VISIBLE
            tvSetRingOfGold.text = "赚300金币"
            tvSetRingOfGold.alpha = 0f
            tvSetRingOfGold.isClickable = false

            val tvSetColorRing = vh.getView<View>(R.id.tv_set_color_ring)
            updateColorRing(tvSetColorRing, mediaSource)

            // A recycled holder may keep rotation, alpha or clickability from an earlier flip, so
            // the ringtone view is restored to its front-facing state. Its style is gray when not
            // yet set as a ringtone and red when it is.
            val tvSetRing = vh.getView<TextView>(R.id.tv_set_ring)
            tvSetRing.alpha = 1f
            tvSetRing.isClickable = true
            tvSetRing.rotationY = 0f
            tvSetRing.text = "设为铃声"
            if (!mediaSource.isSetRing) {
                tvSetRing.setBackgroundResource(R.drawable.shape_rectangle_eaeaea_14)
                tvSetRing.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_music_set_ring_gray,
                    0,
                    0,
                    0
                )
                tvSetRing.setTextColor(
                    ContextCompat.getColor(
                        tvSetRing.context,
                        R.color.color_666666
                    )
                )
            } else {
                tvSetRing.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_ff2f42
                    )
                )
                tvSetRing.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_music_set_ring_red,
                    0,
                    0,
                    0
                )
                tvSetRing.setBackgroundResource(R.drawable.shape_rectangle_ffdfe5_14)
            }
            tvSetRing.visibility = View.VISIBLE
            // Each bind of a playing row restarts the 8-second countdown.
            scheduleFlip(mediaSource, vh)
        } else {
            // Binding other, non-playing rows must not cancel the playing row's flip, so only the
            // flipping holder resets it.
            if (flipHolder === vh) {
                resetFlip()
            }
            vh.getView<View>(R.id.tv_set_color_ring).updateVisibility(View.GONE)
            vh.getView<Group>(R.id.music_source_operator_group).visibility =
                View.GONE
            vh.getView<TextView>(R.id.tv_collection).visibility =
                View.GONE
            vh.d(R.id.media_source_play_status, R.drawable.ic_pause)
        }
        // The progress text and bar both read currentDuration, with the bar's max taken from
        // maxDuration.
        val progressBar = vh.getView<ProgressBar>(R.id.music_source_play_progress)
        vh.setText(
            R.id.tv_play_progress,
            formatDuration(mediaSource.currentDuration.toInt())
        )
        progressBar.max = mediaSource.maxDuration
        progressBar.progress = mediaSource.currentDuration
    }


    private fun bindTags(vh: VH, mediaSource: MusicMediaSource) {
        val newIcon = vh.getView<View>(R.id.tv_music_media_source_new)
        val hotIcon = vh.getView<View>(R.id.tv_music_media_source_hot)
        // Icon codes: "1" shows new only, "2" shows hot only, and "3" shows both. Null is treated
        // as "0", and it hides both, like any other value.
        when (mediaSource.icon ?: "0") {
            "1" -> {
                newIcon.visibility = View.VISIBLE
                hotIcon.visibility = View.GONE
            }
            "2" -> {
                newIcon.visibility = View.GONE
                hotIcon.visibility = View.VISIBLE
            }
            "3" -> {
                newIcon.visibility = View.VISIBLE
                hotIcon.visibility = View.VISIBLE
            }
            else -> {
                newIcon.visibility = View.GONE
                hotIcon.visibility = View.GONE
            }
        }
    }

    /**
     * The listener is notified before any view is filled. A null item leaves the recycled row
     * showing whatever it held before.
     */
    override fun convert(helper: VH, item: MusicMediaSource?) {
        if (CommonUtils.isAnyEmpty(helper)) {
            return
        }
        if (item != null) {
            listener?.onSourceBound(item)
            val imgCover = helper.getView<ImageView>(R.id.iv_playing_cover)
            val imgUrl = item.imgurl
            // A null image URL falls back to a fixed placeholder drawable.
            if (imgUrl != null) {
                ImageLoader.loadImage(mContext, imgCover, imgUrl)
            } else {
                imgCover.setImageResource(R.drawable.ic_launcher_background)
            }
            val tvPlayingTitle = helper.getView<TextView>(R.id.tv_playing_title)
            tvPlayingTitle?.run {
                this.requestLayout()
                this.text = item.title
            }
            val labelName = item.label
            // A label counts as shown only when non-empty. The singer then gets a 6 dp left
            // padding to separate it from the label; otherwise the padding is 0.
            val isLabelShow = !CommonUtils.isNullOrEmptyString(labelName)
            val tvLabel = helper.getView<TextView>(R.id.tv_label)
            tvLabel?.run {
                visibility = if (isLabelShow) View.VISIBLE else View.GONE
                this.text = item.label
            }
            val tvPlayingAuthor = helper.getView<TextView>(R.id.tv_playing_author)
            tvPlayingAuthor?.run {
                this.text = item.singer
                this.setPadding(
                    if (isLabelShow) DensityUtils.dp2px(mContext, 6) else 0,
                    this.paddingTop,
                    this.paddingRight,
                    this.paddingBottom
                )
            }
            helper.setText(R.id.tv_playing_heat, CountFormatUtils.formatListenCount(item.listencount).toString())
            helper.setText(R.id.tv_music_desc, item.aword)
            // Order matters: bindPlayState runs after bindLikeCount and has the final say on the
            // like view's visibility.
            bindLikeCount(helper, item)
            bindPlayState(helper, item)
            bindTags(helper, item)
        }

    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancelling here stops posted flips from animating views after the list is detached.
        if (flipRunnable != null) {
            resetFlip()
        }
    }

    interface SourceBindListener {
        /**
         * Called once per bind in convert, for every non-null item.
         */
        fun onSourceBound(source: MusicMediaSource)
    }

    fun setListener(listener: SourceBindListener?) {
        this.listener = listener
    }

    fun getListener(): SourceBindListener? = listener

    fun setShowLikeCount(showLikeCount: Boolean) {
        this.showLikeCount = showLikeCount
    }

    fun getShowLikeCount():Boolean = showLikeCount

    /**
     * 彩铃
     */
    fun updateColorRingAt(
        index: Int,
        mediaSource: MusicMediaSource?
    ): Boolean {
        // getViewByPosition finds nothing when the row is not currently laid out, and then the
        // method returns false without changing anything.
        val holder = getViewByPosition(getRecyclerView(), index, R.id.tv_set_color_ring)
        return if (holder != null) {
            updateColorRing(holder, mediaSource)
            return true
        } else {
            false
        }
    }

    fun formatDuration(milliseconds: Int): String {
        // Milliseconds are rounded to the nearest second and shown as MM:SS, with minutes not
        // capped. Examples: 125400 ms becomes 125 s, shown as "02:05". 59500 ms rounds to 60 s,
        // shown as "01:00". 6000000 ms becomes 6000 s, shown as "100:00".
        val second = (milliseconds / 1000F).roundToInt()
        return "${if (second / 60 > 0) {
            val minute = second / 60
            if (minute < 10) {
                "0$minute"
            } else {
                "$minute"
            }
        } else {
            "00"
        }}:${if (second % 60 >= 10) {
            (second % 60).toString()
        } else {
            "0${second % 60}"
        }}"
    }

    /**
     * 赞
     */
    fun updateLikeCountAt(
        mediaSource: MusicMediaSource,
        index: Int
    ): Boolean {
        return if (CommonUtils.isNull(mediaSource)) {
            false
        } else {
            // The count text changes only while showLikeCount is on, but the like icon always
            // follows isLike. The method returns false when the view is missing or is not a
            // TextView.
            val holder = getViewByPosition(getRecyclerView(), index, R.id.tv_collection)
            if (holder is TextView) {
                //显示点赞数时才更新数量
                if (this.showLikeCount){
                    holder.text = CountFormatUtils.formatLikeCount(mediaSource.znum)
                }
                holder.setCompoundDrawablesWithIntrinsicBounds(
                    if (mediaSource.isLike)
                        R.drawable.ic_music_like_add else R.drawable.ic_music_like_cancel,
                    0,
                    0,
                    0
                )
                return true
            } else {
                return false
            }
        }
    }

    fun refreshPlayStateAt(index: Int, mediaSource: MusicMediaSource?): Boolean {
        var holder: VH? = null
        // A null mediaSource leaves holder null, so the method returns false. A holder that is not
        // a VH also yields false.
        mediaSource?.run {
            holder = getRecyclerView()?.findViewHolderForAdapterPosition(index) as? VH
        }

        return if (holder != null) {
            // A full play-state rebind, which for a playing item also reschedules the flip.
            bindPlayState(holder!!, mediaSource!!)
            return true
        } else {
            false
        }
    }

    fun updateSetRingCountAt(
        mediaSource: MusicMediaSource,
        index: Int
    ): Boolean {
        return if (CommonUtils.isNull(mediaSource)) {
            false
        } else {
            val holder = getViewByPosition(getRecyclerView(), index, R.id.tv_set_ring)
            if (holder is TextView) {
                // The ringtone button's text becomes the formatted set-ring count, and then all
                // flipping stops for the adapter.
                holder.text = CountFormatUtils.formatSetRingCount(mediaSource.setRingCount)
                holder.run {
                    mHandler.removeCallbacksAndMessages(null)
                    resetFlip()
                }
                return true
            } else {
                return false
            }
        }
    }
}
