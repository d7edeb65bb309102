/*
 * Shows a banner made of an image and a line of text, which can become a countdown, and reports
 * clicks on it. init reads the image and text sizes from styled attributes. bindBanner hides the
 * view for a missing or hidden config, loads the image, sets the text or starts a countdown, and
 * installs a click listener that passes the config to the caller and reports the click. The
 * countdown's Handler is kept as a tag on the text view, so stopping and detaching can cancel it.
 */
package com.renrefen.megatron.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.gx.easttv.core.common.utils.DensityUtils
import com.renrefen.megatron.R
import com.renrefen.megatron.common.bean.BannerConfig
import com.renrefen.megatron.global.BannerControl
import com.renrefen.megatron.report.pio.ActiveEvent
import com.renrefen.megatron.report.pio.ActiveEventReporter
import com.renrefen.megatron.utils.ClickUtils
import com.tellelix.tracker.TrackMethodHook
import com.pelraria.lib.common.image.ImageLoader
import com.gx.easttv.core.common.utils.ObjectUtils

/**
 * 描述: 图片＋文字组件
 */
class BannerControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each countdown step defaults to one second, and any shorter step is raised to at least 16
     * ms.
     */
    companion object {
        private const val TICK_DEFAULT = 1000L
        private const val TICK_DEFAULT_MIN = 16L
    }

    private val imageView: ImageView
    private val contentView: TextView

    private var imageWidth = 0.0f
    private var imageHeight = 0.0f
    private var textSize = 0.0f
    private var textWidth = 0.0f
    private var textHeight = 0.0f

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_banner_control, this)
        imageView = inflate.findViewById(R.id.iv_banner_image)!!
        contentView = inflate.findViewById(R.id.tv_banner_content)!!

        val obtainStyledAttributes = context.obtainStyledAttributes(
                attrs, R.styleable.BannerControlView, defStyleAttr, 0)
        // Attributes are read by raw index within the BannerControlView styleable, so these
        // numbers must match that styleable's order: 0 image height, 1 image width, 2 text size, 3
        // text height, 4 text width.
        imageWidth = obtainStyledAttributes.getDimension(1, 0f)
        imageHeight = obtainStyledAttributes.getDimension(0, 0f)
        textSize = obtainStyledAttributes.getDimension(2, DensityUtils.toPx(11f))
        textWidth = obtainStyledAttributes.getDimension(4, 0f)
        textHeight = obtainStyledAttributes.getDimension(3, 0f)
        applyImageSize(imageWidth, imageHeight)
        setTextSize(textSize)
        // The text view's width and height are forced only when the value is positive; zero leaves
        // the layout's own size.
        if (textWidth > 0) setTextViewWidth(textWidth)
        if (textHeight > 0) setTextViewHeight(textHeight)
        obtainStyledAttributes.recycle()
    }

    /**
     * Formats milliseconds as mm:ss and adds a leading hh: only when at least one hour remains.
     * For example, 3725000 ms is 3725 s, which gives hour 1, minute 2 and second 5, so "01:02:05";
     * 65000 ms gives "01:05". Partial seconds are dropped.
     */
    private fun formatTime(ms: Long): CharSequence {
        val buffer = StringBuffer()
        val hour = ms / 1000 / 3600
        if (hour > 0) {
            val hourStr = String.format("%1\$02d:", hour)
            buffer.append(hourStr)
        }
        val minute = ms / 1000 % 3600 / 60
        val minuteStr = String.format("%1\$02d:", minute)
        buffer.append(minuteStr)
        val second = ms / 1000 % 60
        val secondStr = String.format("%1\$02d", second)
        buffer.append(secondStr)
        return buffer
    }

    /**
     * Shows the remaining time at once, then each tick subtracts the interval and updates the
     * text, and the title replaces the time once the remainder reaches zero. For example, totalMs
     * 3000 with the default tick shows 00:03, 00:02, 00:01 and then the title.
     */
    private fun startCountdown(totalMs: Long, tickMs: Long = TICK_DEFAULT, text: String?) {
        // Cancels any countdown already posted on the shared handler, so a rebind never runs two
        // countdowns on the same text.
        stopCountdown(contentView, null)
        // The handler is created on first use and kept in the text view's tag under
        // R.id.tv_countdown, so stopCountdown can find it from the view alone. Handler() uses the
        // calling thread's looper.
        var handler = contentView.getTag(R.id.tv_countdown) as? Handler
        if (ObjectUtils.isNull(handler)) {
            handler = Handler()
            contentView.setTag(R.id.tv_countdown, handler)
        }
        val countdownHandler = handler ?: return
        val millisInFuture = totalMs
        val countDownInterval = maxOf(tickMs, TICK_DEFAULT_MIN)
        var millisUntilFinished = millisInFuture
        val countdownRunnable = object : Runnable {
            override fun run() {
                countdownHandler.removeCallbacks(this)
                millisUntilFinished -= countDownInterval
                updateText()
                countdownHandler.postDelayed(this, countDownInterval)
            }

            fun updateText() {
                val content: CharSequence? = if (millisUntilFinished <= 0) {
                    text
                } else {
                    formatTime(millisUntilFinished)
                }
                contentView.text = content
            }
        }
        countdownRunnable.updateText() // first tick, update immediately
        countdownHandler.postDelayed(countdownRunnable, countDownInterval)
    }

    /**
     * Removes every pending callback and message from the view's countdown handler, if one exists,
     * and sets the text only when one is given. A null view is ignored.
     */
    private fun stopCountdown(view: View?, text: CharSequence? = null) {
        view ?: return
        val countdownHandler = view.getTag(R.id.tv_countdown) as? Handler
        countdownHandler?.removeCallbacksAndMessages(null)
        if (text != null) {
            (view as? TextView)?.text = text
        }
    }

    private fun applyImageSize(imageWidth: Float, imageHeight: Float) {
        val layoutParams = imageView.layoutParams
        layoutParams.width = imageWidth.toInt()
        layoutParams.height = imageHeight.toInt()
        imageView.layoutParams = layoutParams
    }

    private fun setTextSize(textSize: Float) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    private fun setTextViewHeight(textHeight: Float) {
        contentView.height = textHeight.toInt()
    }

    private fun setTextViewWidth(textWidth: Float) {
        contentView.width = textWidth.toInt()
    }

    private fun getMaxHeight(): Int {
        var maxHeight = 0
        val count = childCount
        for (i in 0 until count) {
            val childView = getChildAt(i)
            val measuredHeight = childView.measuredHeight
            if (maxHeight < measuredHeight) {
                maxHeight = measuredHeight
            }
        }
        return maxHeight
    }

    private fun getMaxWidth(): Int {
        var maxWidth = 0
        val count = childCount
        for (i in 0 until count) {
            val childView = getChildAt(i)
            val measuredWidth = childView.measuredWidth
            if (maxWidth < measuredWidth) {
                maxWidth = measuredWidth
            }
        }
        return maxWidth
    }

    fun bindBanner(config: BannerConfig?, listener: OnBannerClickListener?) {
        if (config == null || !config.isShow()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        val imgUrl = config.imgUrl
        if (imgUrl.isNullOrEmpty()) {
            imageView.visibility = View.GONE
        } else {
            // Only URLs ending in ".gif" (case-sensitive) go through the GIF loader; all other
            // URLs use the plain loader.
            if (imgUrl.endsWith(".gif")) {
                ImageLoader.loadGif(context, imageView, imgUrl)
            } else {
                ImageLoader.load(context, imageView, imgUrl)
            }
            imageView.visibility = View.VISIBLE
        }
        (contentView as? View)?.visibility = if (config.showContent()) View.VISIBLE else View.GONE
        if (config.showContent()) {
            // A positive countdown starts the timer, with the title as its final text. Otherwise
            // any running countdown is stopped before the title is set, so an old timer cannot
            // overwrite it.
            if (config.countdown() > 0) {
                startCountdown(config.countdown(), text = config.title)
            } else {
                stopCountdown(contentView)
                contentView.text = config.title
            }
        }
        if (listener != null) {
            // The config is stored as this view's tag and read back on click, so the listener and
            // report get the latest bound config. BannerControl tracking uses the config captured
            // by this particular bind.
            tag = config
            this.setOnClickListener {
                TrackMethodHook.onClick(it)
                // Fast repeat clicks, as judged by ClickUtils, are dropped before any callback or
                // report runs.
                if (ClickUtils.isFastClick(it)) {
                    return@setOnClickListener
                }
                val bannerConfig = it?.tag as? BannerConfig
                listener.onBannerClick(bannerConfig)
                BannerControl.trackBannerClick(config)
                ActiveEventReporter.reportWithExtras(
                        ActiveEvent.BANNER_CONTROL_CLICK,
                        bannerConfig?.formatActiveEventType(),
                        bannerConfig?.type ?: "",
                        it
                )
            }
        }
    }

    override fun onDetachedFromWindow() {
        stopCountdown(contentView)
        super.onDetachedFromWindow()
    }

    /**
     * Children are measured with the parent's specs. Under AT_MOST each axis shrinks to the
     * largest child (0 with no children); otherwise the spec size is used as given.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(
                if (widthMode == MeasureSpec.AT_MOST) getMaxWidth() else widthSize,
                if (heightMode == MeasureSpec.AT_MOST) getMaxHeight() else heightSize
        )
    }

    interface OnBannerClickListener {

        fun onBannerClick(config: BannerConfig?)
    }
}
